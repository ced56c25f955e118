package com.bridevik.framework.utils;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * Rectangle arithmetic for placing pictures: scaling a size to fill or to fit a target while
 * keeping its proportions, and centring one rectangle on another.
 */
public class GeometricTransforms {

	/**
	 * The size scaled, proportions kept, so that it covers the whole target (the overflow is
	 * cropped by the target); centred on the target when center is true, else at its corner.
	 */
	public static Rectangle fit(Dimension size, Rectangle target, boolean center) {
		if (size == null || size.width <= 0 || size.height <= 0)
			return new Rectangle(target);
		double scale = Math.max((double) target.width / size.width, (double) target.height / size.height);
		return place(size, scale, target, center);
	}

	/**
	 * The size scaled, proportions kept, to the largest that fits inside the target; centred on
	 * the target when center is true, else at its corner.
	 */
	public static Rectangle fitInsideRect(Dimension size, Rectangle target, boolean center) {
		if (size == null || size.width <= 0 || size.height <= 0)
			return new Rectangle(target);
		double scale = Math.min((double) target.width / size.width, (double) target.height / size.height);
		return place(size, scale, target, center);
	}

	/** The rectangle scaled, proportions kept, to cover the target, centred on it. */
	public static Rectangle scaleRectToFillTarget(Rectangle rect, Rectangle target) {
		return fit(rect.getSize(), target, true);
	}

	/** The largest size with the proportions of size that fits within limit. */
	public static Dimension getRatioSize(Dimension size, Dimension limit) {
		if (size == null || size.width <= 0 || size.height <= 0)
			return new Dimension(limit);
		double scale = Math.min((double) limit.width / size.width, (double) limit.height / size.height);
		return new Dimension((int) Math.round(size.width * scale), (int) Math.round(size.height * scale));
	}

	/** A rectangle of rect's size whose centre is the centre of target. */
	public static Rectangle centerRectOnRect(Rectangle rect, Rectangle target) {
		return new Rectangle(target.x + (target.width - rect.width) / 2, target.y + (target.height - rect.height) / 2,
				rect.width, rect.height);
	}

	private static Rectangle place(Dimension size, double scale, Rectangle target, boolean center) {
		int w = (int) Math.round(size.width * scale);
		int h = (int) Math.round(size.height * scale);
		Rectangle r = new Rectangle(target.x, target.y, w, h);
		return center ? centerRectOnRect(r, target) : r;
	}
}
