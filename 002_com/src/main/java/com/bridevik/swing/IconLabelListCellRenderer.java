package com.bridevik.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/**
 * Renders a list value as an icon with a text label, below it (VERTICAL orientation) or beside
 * it (HORIZONTAL). The icon may get a thin border; selected cells get the selected border.
 * Subclasses draw their own kinds of values with the same settings.
 */
public class IconLabelListCellRenderer implements ListCellRenderer {

	/** SwingConstants.VERTICAL or HORIZONTAL. */
	protected int orientation = SwingConstants.VERTICAL;
	/** The size of the icons. */
	protected Dimension dimension = null;
	/** Border drawn round the icon; null for none. */
	protected Border iconBorder = null;
	/** Border drawn round a selected cell. */
	protected Border selectedBorder = BorderFactory.createLineBorder(new Color(60, 110, 180), 2);

	public void setDimension(Dimension dimension) {
		this.dimension = dimension;
	}

	/** Gives the icon a thin grey border. */
	public void setIconBorder() {
		iconBorder = BorderFactory.createLineBorder(Color.gray, 1);
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		JLabel label = new JLabel();
		if (value instanceof Icon)
			label.setIcon((Icon) value);
		else
			label.setText(value == null ? "" : value.toString());
		if (orientation == SwingConstants.HORIZONTAL) {
			label.setHorizontalTextPosition(SwingConstants.RIGHT);
			label.setVerticalTextPosition(SwingConstants.CENTER);
		} else {
			label.setHorizontalTextPosition(SwingConstants.CENTER);
			label.setVerticalTextPosition(SwingConstants.BOTTOM);
		}
		label.setOpaque(false);
		if (isSelected || cellHasFocus)
			label.setBorder(selectedBorder);
		return label;
	}
}
