/*
 * A JLabel subclass whose every constructor passes its arguments straight to the matching JLabel
 * constructor, adding no state or behavior of its own.
 */
package com.dordefen.shared.swing.safe;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * The program's label, the one {@link JFactory} makes and that label-based renderers extend.
 */
public class SafeJLabel extends JLabel {

	private static final long serialVersionUID = 1L;

	public SafeJLabel() {
		super();
	}

	public SafeJLabel(String text) {
		super(text);
	}

	public SafeJLabel(String text, int horizontalAlignment) {
		super(text, horizontalAlignment);
	}

	public SafeJLabel(Icon icon) {
		super(icon);
	}

	/**
	 * The icon and alignment form that JFactory uses for icon labels with a tool tip.
	 */
	public SafeJLabel(Icon icon, int horizontalAlignment) {
		super(icon, horizontalAlignment);
	}

	public SafeJLabel(String text, Icon icon, int horizontalAlignment) {
		super(text, icon, horizontalAlignment);
	}
}
