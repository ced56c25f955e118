/*
 * Renders each page entry as a label. Its icon is an image of the page, scaled to fit the
 * renderer's size, and its text names the page below the icon. Values that are not pages holding
 * page data show their string form instead.
 */
package com.bridevik.photobook.ui.common;

import com.bridevik.photobook.domain.Page;
import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.swing.IconLabelListCellRenderer;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingConstants;

/**
 * Draws a page of the book in the page list: a small picture of the page, with the page name
 * (cover or number) below it.
 */
public class BookBrowseListCellRenderer extends IconLabelListCellRenderer
{
	private static final int TEXT_HEIGHT = 16;

	/** The size of a cell whose page picture has the given size. */
	public static Dimension getPrototypeComponent(Dimension dimension)
	{
		// Eight pixels of padding each way plus room for the name line, so a 72x72 page picture
		// gives an 80x96 cell.
		return new Dimension(dimension.width + 8, dimension.height + TEXT_HEIGHT + 8);
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus)
	{
		JLabel label = (JLabel)super.getListCellRendererComponent(list, null, index, isSelected, cellHasFocus);
		label.setHorizontalTextPosition(SwingConstants.CENTER);
		label.setVerticalTextPosition(SwingConstants.BOTTOM);
		if (value instanceof EditorPage && ((EditorPage)value).getPage() != null)
		{
			EditorPage page = (EditorPage)value;
			Dimension d = dimension != null ? dimension : new Dimension(72, 72);
			Dimension size = page.getNonZoomSize();
			if (size.width > 0 && size.height > 0)
			{
				// Fits the page inside the box and keeps its aspect. For example, a 612x792 page
				// in a 72x72 box gives s of about 0.0909 and a 55x72 image. The max with 1 keeps
				// each side at least one pixel.
				double s = Math.min((double)d.width / size.width, (double)d.height / size.height);
				d = new Dimension(Math.max(1, (int)(size.width * s)), Math.max(1, (int)(size.height * s)));
			}
			label.setIcon(new ImageIcon(page.getAsBufferedImage(d)));
			int n = page.getPage().getNumber();
			label.setText(n == Page.FRONT_COVER_NUMBER ? "Front" : n == Page.BACK_COVER_NUMBER ? "Back" : Integer.toString(n));
		}
		else
			label.setText(value == null ? "" : value.toString());
		if (iconBorder != null && !(isSelected || cellHasFocus))
			label.setBorder(iconBorder);
		return label;
	}
}
