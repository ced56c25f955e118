package com.bridevik.swing.dlborders;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.border.AbstractBorder;

/**
 * A decorative border of a page item. It is set on the panel that holds the item and drawn
 * round it, and it may cut the item's picture to a shape: getCrop gives the shape the picture
 * is clipped to, in the coordinates of the rectangle the border is drawn in.
 */
public abstract class DLBorder extends AbstractBorder {
	private static final long serialVersionUID = 1L;

	/** The width of the border on each side. */
	protected int thickness;

	protected DLBorder(int thickness) {
		this.thickness = Math.max(0, thickness);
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

	/**
	 * The shape the picture is clipped to when the border is drawn in the rectangle x, y, w, h:
	 * here the part inside the border.
	 */
	public Shape getCrop(Graphics g, Component c, int x, int y, int w, int h) {
		Insets in = getBorderInsets(c);
		return new Rectangle(x + in.left, y + in.top, Math.max(0, w - in.left - in.right), Math.max(0, h - in.top - in.bottom));
	}
}
