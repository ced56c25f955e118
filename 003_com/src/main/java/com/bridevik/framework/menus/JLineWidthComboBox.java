package com.bridevik.framework.menus;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Chooses a frame line width in points; each entry shows a line of that width (0 means no
 * frame).
 */
public class JLineWidthComboBox extends JComboBox {

	private static final long serialVersionUID = 1L;

	public static final int[] kWidths = { 0, 1, 2, 3, 4, 6, 8, 10, 12, 16, 20 };

	/** True while the program sets the width, so only the user's choice reaches the listeners. */
	private boolean fSetting = false;

	public JLineWidthComboBox(int width) {
		for (int i = 0; i < kWidths.length; i++)
			addItem(Integer.valueOf(kWidths[i]));
		setRenderer(new LineRenderer());
		setSelectedWidth(width);
	}

	public int getSelectedWidth() {
		Object o = getSelectedItem();
		return (o instanceof Number) ? ((Number) o).intValue() : 0;
	}

	/**
	 * Shows the width, adding it to the list when it is not there. It tells no listener: the
	 * window sets it to follow the selection.
	 */
	public void setSelectedWidth(int width) {
		Integer value = Integer.valueOf(width);
		boolean found = false;
		for (int i = 0; i < getItemCount() && !found; i++)
			found = value.equals(getItemAt(i));
		if (!found) {
			int i = 0;
			while (i < getItemCount() && ((Integer) getItemAt(i)).intValue() < width)
				i++;
			insertItemAt(value, i);
		}
		fSetting = true;
		try {
			setSelectedItem(value);
		} finally {
			fSetting = false;
		}
	}

	protected void fireActionEvent() {
		if (!fSetting)
			super.fireActionEvent();
	}

	private static class LineRenderer extends JLabel implements ListCellRenderer {

		private static final long serialVersionUID = 1L;

		private int fWidth = 0;

		LineRenderer() {
			setOpaque(true);
			setPreferredSize(new Dimension(64, 20));
		}

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			fWidth = (value instanceof Number) ? ((Number) value).intValue() : 0;
			setText(fWidth == 0 ? "None" : "");
			setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
			setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
			return this;
		}

		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			if (fWidth > 0) {
				Graphics2D g2 = (Graphics2D) g;
				g2.setColor(getForeground() != null ? getForeground() : Color.black);
				g2.setStroke(new BasicStroke(Math.min(fWidth, getHeight() - 4)));
				g2.drawLine(4, getHeight() / 2, getWidth() - 4, getHeight() / 2);
			}
		}
	}
}
