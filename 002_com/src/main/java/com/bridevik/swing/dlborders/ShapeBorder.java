/*
 * Clips the item's picture to an oval or a rounded rectangle inset by the border thickness, and
 * outlines that shape in the given colour. getCrop and paintBorder both build their shape with
 * shapeIn, so the crop and the outline share one geometry.
 */
package com.bridevik.swing.dlborders;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.RoundRectangle2D;

/**
 * Cuts the picture to a shape (an oval or a rounded rectangle) and outlines the shape.
 */
public class ShapeBorder extends DLBorder {
	private static final long serialVersionUID = 1L;

	public static final int kOval = 1;
	public static final int kRoundRect = 2;

	private final int shape;
	private final Color color;

	public ShapeBorder(int shape, Color color, int thickness) {
		super(thickness);
		this.shape = shape;
		this.color = color;
	}

	private Shape shapeIn(float x, float y, float w, float h) {
		if (shape == kOval)
			return new Ellipse2D.Float(x, y, w, h);
		// Any shape value other than kOval gives a rounded rectangle whose corner arc is a quarter
		// of the shorter side; 200×120 gives an arc of 30.
		float arc = Math.min(w, h) / 4F;
		return new RoundRectangle2D.Float(x, y, w, h, arc, arc);
	}

	@Override
	public Shape getCrop(Graphics g, Component c, int x, int y, int w, int h) {
		Insets in = getBorderInsets(c);
		return shapeIn(x + in.left, y + in.top, w - in.left - in.right, h - in.top - in.bottom);
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		// With zero thickness or no colour, no outline is drawn, but getCrop still cuts the
		// picture.
		if (thickness <= 0 || color == null)
			return;
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(color);
		g2.setStroke(new BasicStroke(thickness));
		// The half-stroke inset keeps the centred outline inside the rectangle.
		float half = thickness / 2F;
		g2.draw(shapeIn(x + half, y + half, width - thickness, height - thickness));
		g2.dispose();
	}
}
