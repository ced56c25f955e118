package com.bridevik.framework.menus;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * A row of picture buttons of which one at a time is selected (for example the cursor tools).
 * Each button has its own action listeners.
 */
public class ButtonPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JToggleButton[] fButtons;

	private final ButtonGroup fGroup = new ButtonGroup();

	public ButtonPanel(String name, Image[] images, int selected, Dimension size, String[] toolTips) {
		super(new FlowLayout(FlowLayout.CENTER, 2, 1));
		setName(name);
		setOpaque(false);
		fButtons = new JToggleButton[images.length];
		for (int i = 0; i < images.length; i++) {
			Image image = images[i];
			if (image != null && size != null)
				image = image.getScaledInstance(size.width, size.height, Image.SCALE_SMOOTH);
			JToggleButton b = new JToggleButton(image != null ? new ImageIcon(image) : null);
			b.setFocusable(false);
			if (toolTips != null && i < toolTips.length)
				b.setToolTipText(toolTips[i]);
			fButtons[i] = b;
			fGroup.add(b);
			add(b);
		}
		if (selected >= 0 && selected < fButtons.length)
			fButtons[selected].setSelected(true);
	}

	public void addActionListener(int index, ActionListener listener) {
		fButtons[index].addActionListener(listener);
	}

	/** Index of the selected button, or -1. */
	public int getSelecteIndex() {
		for (int i = 0; i < fButtons.length; i++) {
			if (fButtons[i].isSelected())
				return i;
		}
		return -1;
	}

	/** Selects (or deselects) the button without running its actions. */
	public void setSelecteIndex(int index, boolean selected) {
		if (index < 0 || index >= fButtons.length)
			return;
		if (selected)
			fButtons[index].setSelected(true);
		else if (fButtons[index].isSelected())
			fGroup.clearSelection();
	}
}
