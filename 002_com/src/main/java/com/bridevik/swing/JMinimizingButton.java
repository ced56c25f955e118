package com.bridevik.swing;

import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.SwingConstants;

/**
 * The project bar's button: full, it shows its picture with the text below; minimized, only the
 * small picture with the text as tooltip. The rollover picture shows under the mouse and when
 * selected.
 */
public class JMinimizingButton extends AbstractMinimizingButton {
	private static final long serialVersionUID = 1L;

	private final String text;
	private final Icon fullIcon;
	private final Icon rolloverIcon;
	private final Icon minimizedIcon;

	public JMinimizingButton(String text, Icon full, Icon rollover, Icon minimized, ActionListener listener) {
		super(text, listener);
		this.text = text;
		fullIcon = full;
		rolloverIcon = rollover;
		minimizedIcon = minimized;
		setBorderPainted(false);
		setContentAreaFilled(false);
		setFocusPainted(false);
		setRolloverEnabled(true);
		setHorizontalTextPosition(SwingConstants.CENTER);
		setVerticalTextPosition(SwingConstants.BOTTOM);
		updateDisplay();
	}

	@Override
	protected void updateDisplay() {
		if (fullDisplay) {
			setText(text);
			setToolTipText(null);
			setIcon(fullIcon);
			setRolloverIcon(rolloverIcon);
			setSelectedIcon(rolloverIcon);
		} else {
			setText(null);
			setToolTipText(text);
			setIcon(minimizedIcon);
			setRolloverIcon(minimizedIcon);
			setSelectedIcon(minimizedIcon);
		}
	}
}
