package com.dordefen.shared.swing;

import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Wraps a control so that it keeps its preferred size, flush left, inside a grid cell that is
 * larger than the control.
 */
public final class MyJWrapper {

	private MyJWrapper() {
	}

	public static JComponent wrap(JComponent jc) {
		JPanel result = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		result.setOpaque(false);
		result.setBorder(null);
		result.add(jc);
		return result;
	}
}
