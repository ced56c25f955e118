package com.bridevik.porting;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;

/**
 * Painting services that depend on the Java version the program runs on: multi-stop gradients
 * and rendering hints.
 */
public class PortingVM {

	/**
	 * A gradient from start to end through the colours, each at the fraction of the same index.
	 * With fewer than two colours the paint is the single colour.
	 */
	public Paint getGradientPaint(Point2D start, Point2D end, float[] fractions, Color[] colors) {
		if (colors.length < 2 || start.equals(end))
			return colors[0];
		return new LinearGradientPaint(start, end, fractions, colors);
	}

	public void setRenderingHint(Graphics2D g, RenderingHints.Key key, Object value) {
		g.setRenderingHint(key, value);
	}
}
