package com.bridevik.framework.menus;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSlider;

/**
 * A tool-panel slider. setValueOnly moves it without telling its change listeners (used when the
 * panel follows the selection); wrap puts a label beside it.
 */
public class MySlider extends JSlider {

	private static final long serialVersionUID = 1L;

	private boolean fSilent = false;

	public MySlider(int min, int max, int value) {
		super(min, max, value);
		setOpaque(false);
		setFocusable(false);
	}

	/** Sets the value without a change event to the listeners. */
	public void setValueOnly(int value) {
		fSilent = true;
		try {
			setValue(value);
		} finally {
			fSilent = false;
		}
	}

	protected void fireStateChanged() {
		if (fSilent)
			repaint();
		else
			super.fireStateChanged();
	}

	/**
	 * The slider with the label before it (horizontal: label left, else label above), in a
	 * panel of natural size.
	 */
	public JComponent wrap(boolean horizontal, JComponent label) {
		JPanel panel = new JPanel(new BorderLayout(2, 0));
		panel.setOpaque(false);
		if (label != null)
			panel.add(label, horizontal ? BorderLayout.WEST : BorderLayout.NORTH);
		panel.add(this, BorderLayout.CENTER);
		panel.setMaximumSize(panel.getPreferredSize());
		return panel;
	}
}
