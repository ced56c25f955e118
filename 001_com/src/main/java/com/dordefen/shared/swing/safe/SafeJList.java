package com.dordefen.shared.swing.safe;

import javax.swing.JList;

/**
 * The program's list, the base its file and image lists extend.
 */
public class SafeJList extends JList {

	private static final long serialVersionUID = 1L;

	public SafeJList() {
		super();
	}
}
