package com.dordefen.shared.swing.safe;

import javax.swing.JTabbedPane;

/**
 * The program's tabbed pane, the one {@link JFactory} makes and that its tabbed panels extend.
 */
public class SafeJTabbedPane extends JTabbedPane {

	private static final long serialVersionUID = 1L;

	public SafeJTabbedPane() {
		super();
	}
}
