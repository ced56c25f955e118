package com.dordefen.shared.util;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * Rectangle helpers for cropping and drag resizing.
 */
public class MyGeometry2 {

	/**
	 * The largest rectangle of the shape's proportions that fits inside r, at r's location.
	 */
	public Rectangle fill(Dimension shape, Rectangle r) {
		Dimension d = MyGeometry.scaleToFit(shape, r.getSize(), true);
		return new Rectangle(r.x, r.y, d.width, d.height);
	}

	/** The size scaled, shape kept, to the largest that fits inside the box, at the box's location. */
	public Rectangle scaleDownToFit(Dimension size, Rectangle box) {
		Dimension d = MyGeometry.scaleToFit(size, box.getSize(), true);
		return new Rectangle(box.x, box.y, d.width, d.height);
	}

	/** The rectangle moved so its centre is on the box's centre. */
	public Rectangle centerOn(Rectangle r, Rectangle box) {
		return MyGeometry.centerOn(r.getSize(), box);
	}
}
