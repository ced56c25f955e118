package com.bridevik.swing.dlborders;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * A dashed line of the given colour and width round a component; it marks the outline of a
 * text box that has no border of its own.
 */
public class DashBorder extends AbstractBorder {
	private static final long serialVersionUID = 1L;

	private final Color color;
	private final int thickness;

	public DashBorder(Color color, int thickness) {
		this.color = color;
		this.thickness = Math.max(1, thickness);
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setColor(color);
		g2.setStroke(new BasicStroke(thickness, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10F,
				new float[] { 4F * thickness, 3F * thickness }, 0F));
		float half = thickness / 2F;
		g2.draw(new java.awt.geom.Rectangle2D.Float(x + half, y + half, width - thickness, height - thickness));
		g2.dispose();
	}

	@Override
	public Insets getBorderInsets(Component c) {
		return new Insets(thickness, thickness, thickness, thickness);
	}

	@Override
	public Insets getBorderInsets(Component c, Insets insets) {
		insets.set(thickness, thickness, thickness, thickness);
		return insets;
	}
}
