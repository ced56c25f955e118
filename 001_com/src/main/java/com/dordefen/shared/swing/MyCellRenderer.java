package com.dordefen.shared.swing;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.EmptyBorder;

/**
 * The renderer of the program's combo boxes: each item shows as its text, with a little room on
 * either side; an empty entry keeps the height of a line of text.
 */
public class MyCellRenderer extends DefaultListCellRenderer {

	private static final long serialVersionUID = 1L;

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		String text = value == null ? "" : value.toString();
		if (text.length() == 0) {
			text = " ";
		}
		super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
		setBorder(new EmptyBorder(1, 4, 1, 4));
		return this;
	}
}
