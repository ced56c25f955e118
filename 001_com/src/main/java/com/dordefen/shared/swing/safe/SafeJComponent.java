package com.dordefen.shared.swing.safe;

import javax.swing.JComponent;

/**
 * The program's lightweight component, the base its pages and drawing items extend.
 */
public class SafeJComponent extends JComponent {

	private static final long serialVersionUID = 1L;

	public SafeJComponent() {
		super();
	}
}
