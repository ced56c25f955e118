package com.dordefen.shared.util;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * Sizing and placing helpers: fitting a size into a box with its shape kept, covering a box,
 * centring.
 */
public class MyGeometry {

	private MyGeometry() {
	}

	public static double Degree2Radian(double degrees) {
		return degrees * Math.PI / 180.0;
	}

	/**
	 * The size scaled, shape kept, to the largest that fits inside the box; when enlarge is false a
	 * size already inside the box is left as it is.
	 */
	public static Dimension scaleToFit(Dimension size, Dimension box, boolean enlarge) {
		if (size.width <= 0 || size.height <= 0)
			return new Dimension(0, 0);
		double factor = Math.min((double)box.width / size.width, (double)box.height / size.height);
		if (!enlarge && factor > 1.0)
			factor = 1.0;
		return new Dimension((int)Math.round(size.width * factor), (int)Math.round(size.height * factor));
	}

	/** The size scaled, shape kept, to the smallest that covers the box. */
	public static Dimension scaleToFill(Dimension size, Dimension box) {
		if (size.width <= 0 || size.height <= 0)
			return new Dimension(box);
		double factor = Math.max((double)box.width / size.width, (double)box.height / size.height);
		return new Dimension((int)Math.ceil(size.width * factor), (int)Math.ceil(size.height * factor));
	}

	/** A rectangle of the size with its centre on the box's centre. */
	public static Rectangle centerOn(Dimension size, Rectangle box) {
		return new Rectangle(box.x + (box.width - size.width) / 2, box.y + (box.height - size.height) / 2,
				size.width, size.height);
	}

	/** The rectangle moved so its centre is on the box's centre. */
	public static Rectangle centerOn(Rectangle r, Rectangle box) {
		return centerOn(r.getSize(), box);
	}

	/** The size fitted inside the box as by scaleToFit, centred on it. */
	public static Rectangle fitInsideRect(Dimension size, Rectangle box, boolean enlarge) {
		return centerOn(scaleToFit(size, box.getSize(), enlarge), box);
	}

	/** Same as fitInsideRect. */
	public static Rectangle fit(Dimension size, Rectangle box, boolean enlarge) {
		return fitInsideRect(size, box, enlarge);
	}
}
