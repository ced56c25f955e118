package com.bridevik.photobook.ui.common;

import com.bridevik.swing.IconLabelListCellRenderer;
import com.bridevik.ui.Thumbnailable;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Draws a list value that has a thumbnail (layout, border) as its thumbnail at the renderer's
 * size, with its text as tool tip.
 */
public class ThumbnailListCellRenderer extends IconLabelListCellRenderer
{
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus)
	{
		JLabel label = (JLabel)super.getListCellRendererComponent(list, null, index, isSelected, cellHasFocus);
		label.setText("");
		if (value instanceof Thumbnailable)
		{
			Dimension d = dimension != null ? dimension : new Dimension(72, 72);
			BufferedImage image = ((Thumbnailable)value).getThumbnail(d);
			if (image != null)
				label.setIcon(new ImageIcon(image));
			label.setToolTipText(((Thumbnailable)value).getText());
		}
		else if (value != null)
			label.setText(value.toString());
		if (iconBorder != null && !(isSelected || cellHasFocus))
			label.setBorder(iconBorder);
		return label;
	}
}
