package com.bridevik.swing;

import java.awt.Color;
import java.awt.Graphics;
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
	private Color background = null;
	private Color separatorColor = null;
	private boolean separator = false;
	private Color selectedBackground = null;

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

	public boolean isFullView() {
		return fullDisplay;
	}

	/**
	 * Sets how the button looks.
	 * @param fullView shown full (true) or minimized
	 * @param background colour of the button
	 * @param foreground colour of the text and of the separator line
	 * @param separator whether a line is drawn along the top edge
	 * @param selectedBackground colour of the button while selected
	 */
	public void setLook(boolean fullView, Color background, Color foreground, boolean separator, Color selectedBackground) {
		this.background = background;
		this.separatorColor = foreground;
		this.separator = separator;
		this.selectedBackground = selectedBackground;
		if (foreground != null)
			setForeground(foreground);
		setDisplayType(fullView);
	}

	@Override
	protected void paintComponent(Graphics g) {
		Color fill = isSelected() && selectedBackground != null ? selectedBackground : background;
		if (fill != null) {
			g.setColor(fill);
			g.fillRect(0, 0, getWidth(), getHeight());
		}
		if (separator && separatorColor != null) {
			g.setColor(separatorColor);
			g.drawLine(0, 0, getWidth(), 0);
		}
		super.paintComponent(g);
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
