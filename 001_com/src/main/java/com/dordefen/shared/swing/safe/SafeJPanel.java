package com.dordefen.shared.swing.safe;

import javax.swing.JPanel;

/**
 * The program's panel, the one {@link JFactory} makes and that its panels extend.
 */
public class SafeJPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	public SafeJPanel() {
		super();
	}
}
