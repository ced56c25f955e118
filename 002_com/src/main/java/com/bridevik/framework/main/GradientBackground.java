package com.bridevik.framework.main;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Point;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * A panel with a painted background: a vertical gradient between two colours (kGradient), or a
 * picture from the resource folder stretched over the panel (kImage), drawn over the gradient
 * while it loads or when it is missing. Its layout is a BorderLayout unless another is set. The
 * static paint methods let other components paint the same gradients.
 */
public class GradientBackground extends JPanel {

	private static final long serialVersionUID = 1L;

	public static final int kGradient = 0;

	public static final int kImage = 1;

	/** The default colours, lighter first. */
	public static final Color[] kDefaultColors = { new Color(0xe8edf4), new Color(0xb4c3d8) };

	protected Color[] fColors = kDefaultColors;

	protected Image fImage = null;

	public GradientBackground() {
		this(kGradient, null);
	}

	/**
	 * @param type kGradient or kImage
	 * @param path the picture's file name in the resource folder (kImage only)
	 */
	public GradientBackground(int type, String path) {
		// A background holds its content over its whole area.
		super(new java.awt.BorderLayout());
		setOpaque(true);
		if (type == kImage && path != null) {
			File f = new File(path);
			if (!f.isAbsolute())
				f = new File("resource", path);
			if (f.isFile())
				fImage = new ImageIcon(f.getPath()).getImage();
		}
	}

	public void setColors(Color[] colors) {
		fColors = (colors == null || colors.length < 2) ? kDefaultColors : colors;
		repaint();
	}

	protected void paintComponent(Graphics g) {
		if (isOpaque()) {
			paintComponent(g, fColors, getSize());
			if (fImage != null)
				g.drawImage(fImage, 0, 0, getWidth(), getHeight(), this);
		}
	}

	/** Fills the area with a vertical gradient from colors[0] (top) to colors[1] (bottom). */
	public static void paintComponent(Graphics g, Color[] colors, Dimension size) {
		paintProjectlistComponent(g, colors, new Point(size.width / 2, 0), new Point(size.width / 2,
				size.height), size);
	}

	/** Fills the area with a gradient from colors[0] at start to colors[1] at end. */
	public static void paintProjectlistComponent(Graphics g, Color[] colors, Point start, Point end,
			Dimension size) {
		Color[] c = (colors == null || colors.length < 2) ? kDefaultColors : colors;
		Graphics2D g2 = (Graphics2D) g;
		Paint saved = g2.getPaint();
		g2.setPaint(new GradientPaint(start, c[0], end, c[1]));
		g2.fillRect(0, 0, size.width, size.height);
		g2.setPaint(saved);
	}
}
