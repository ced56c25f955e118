package com.bridevik.swing.dlborders;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * A frame of parallel lines round the picture: lines of the given width, each followed by a gap
 * of the same width.
 */
public class LinesBorder extends DLBorder {
	private static final long serialVersionUID = 1L;

	private final Color color;
	private final int lineWidth;
	private final int lines;

	public LinesBorder(Color color, int lineWidth, int lines) {
		super(Math.max(1, lineWidth) * (2 * Math.max(1, lines) - 1));
		this.color = color;
		this.lineWidth = Math.max(1, lineWidth);
		this.lines = Math.max(1, lines);
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setColor(color);
		g2.setStroke(new BasicStroke(lineWidth));
		for (int i = 0; i < lines; i++) {
			float off = i * 2 * lineWidth + lineWidth / 2F;
			g2.draw(new Rectangle2D.Float(x + off, y + off, width - 2 * off, height - 2 * off));
		}
		g2.dispose();
	}
}
