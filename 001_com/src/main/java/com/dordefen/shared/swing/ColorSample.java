/*
 * Paints a color swatch: the area inside the insets is filled with the color, or with white and a
 * gray cross when the color is null, then framed dark gray while enabled and light gray while
 * disabled.
 */
package com.dordefen.shared.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;

/**
 * A small swatch that shows a color, framed by a dark line; a swatch with no color shows a cross.
 */
public class ColorSample extends JComponent {

	private static final long serialVersionUID = 1L;

	private Color color = Color.black;

	public ColorSample() {
		setPreferredSize(new Dimension(40, 20));
		setMinimumSize(new Dimension(20, 12));
	}

	public void setColor(Color color) {
		this.color = color;
		repaint();
	}

	public Color getColor() {
		return color;
	}

	@Override
	protected void paintComponent(Graphics g) {
		Insets insets = getInsets();
		int x = insets.left;
		int y = insets.top;
		// One pixel less than the room, since drawRect covers w + 1 by h + 1 pixels; e.g. width 40
		// with no insets gives w = 39.
		int w = getWidth() - insets.left - insets.right - 1;
		int h = getHeight() - insets.top - insets.bottom - 1;
		if (w <= 0 || h <= 0) {
			return;
		}
		if (color != null) {
			g.setColor(color);
			g.fillRect(x, y, w, h);
		} else {
			g.setColor(Color.white);
			g.fillRect(x, y, w, h);
			g.setColor(Color.gray);
			g.drawLine(x, y, x + w, y + h);
			g.drawLine(x, y + h, x + w, y);
		}
		g.setColor(isEnabled() ? Color.darkGray : Color.lightGray);
		g.drawRect(x, y, w, h);
	}
}
