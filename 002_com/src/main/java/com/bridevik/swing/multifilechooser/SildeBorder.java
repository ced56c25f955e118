package com.bridevik.swing.multifilechooser;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;

import javax.swing.border.AbstractBorder;

/**
 * The mount of a photo slide: a rounded frame round the picture. setClip limits painting to the
 * slide's rounded outline, so a background painted under it keeps the round corners.
 */
public class SildeBorder extends AbstractBorder {
	private static final long serialVersionUID = 1L;

	private static final int kInset = 6;
	private static final int kArc = 12;
	private static final Color kOutline = new Color(120, 120, 120);

	public SildeBorder() {
	}

	private static Shape outline(int x, int y, int width, int height) {
		return new RoundRectangle2D.Float(x + 0.5F, y + 0.5F, width - 1.5F, height - 1.5F, kArc, kArc);
	}

	/** Limits painting on g to the slide's rounded outline. */
	public void setClip(Graphics g, int x, int y, int width, int height) {
		((java.awt.Graphics2D) g).clip(outline(x, y, width, height));
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(kOutline);
		g2.setStroke(new BasicStroke(1F));
		g2.draw(outline(x, y, width, height));
		g2.dispose();
	}

	@Override
	public Insets getBorderInsets(Component c) {
		return new Insets(kInset, kInset, kInset, kInset);
	}

	@Override
	public Insets getBorderInsets(Component c, Insets insets) {
		insets.set(kInset, kInset, kInset, kInset);
		return insets;
	}
}
