package com.bridevik.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JToggleButton;

/**
 * A toggle button of the project bar that can be shown full (picture and text) or minimized.
 * Selecting it runs its action.
 */
public abstract class AbstractMinimizingButton extends JToggleButton {
	private static final long serialVersionUID = 1L;

	/** Shown full when true, minimized when false. */
	protected boolean fullDisplay = true;
	private final ActionListener listener;

	protected AbstractMinimizingButton(String text, ActionListener listener) {
		super(text);
		this.listener = listener;
		if (listener != null)
			addActionListener(listener);
	}

	/** true for the full look, false for the minimized one. */
	public void setDisplayType(boolean full) {
		fullDisplay = full;
		updateDisplay();
		revalidate();
		repaint();
	}

	/** Shows the current display type. */
	protected abstract void updateDisplay();

	/**
	 * Selects the button and runs its action, as a click would.
	 */
	public void performButtonSelected() {
		setSelected(true);
		if (listener != null)
			listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getActionCommand()));
	}
}
