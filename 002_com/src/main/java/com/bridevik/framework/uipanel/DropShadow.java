package com.bridevik.framework.uipanel;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;

/**
 * The soft shadow an item casts: made once from the item's picture (its subject) by blurring its
 * silhouette, and kept until invalidated. The shadow is shadowSize pixels larger on every side
 * than the subject and is drawn offset by the shadow distance.
 */
public class DropShadow {

	private int fShadowSize = 5;

	private Point fShadowDistance = new Point(4, 4);

	private float fOpacity = 0.5f;

	private Color fShadowColor = Color.black;

	private BufferedImage fShadow = null;

	public DropShadow() {
	}

	public boolean hasDropShadow() {
		return fShadow != null;
	}

	/** Drops the shadow made so far; the next paint makes it again from a new subject. */
	public void invalidateDropShadow() {
		fShadow = null;
	}

	/** Makes the shadow of the image's non-transparent pixels. */
	public void setSubject(BufferedImage subject) {
		fShadow = (subject == null) ? null : createShadow(subject);
	}

	public BufferedImage getShadow() {
		return fShadow;
	}

	public int getShadowSize() {
		return fShadowSize;
	}

	public Point getShadowDistance() {
		return fShadowDistance;
	}

	private BufferedImage createShadow(BufferedImage subject) {
		int size = fShadowSize * 2;
		BufferedImage mask = new BufferedImage(subject.getWidth() + size, subject.getHeight() + size,
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = mask.createGraphics();
		g2.drawImage(subject, fShadowSize, fShadowSize, null);
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_IN, fOpacity));
		g2.setColor(fShadowColor);
		g2.fillRect(0, 0, mask.getWidth(), mask.getHeight());
		g2.dispose();

		int kSize = fShadowSize * 2 + 1;
		float[] data = new float[kSize * kSize];
		java.util.Arrays.fill(data, 1.0f / data.length);
		ConvolveOp blur = new ConvolveOp(new Kernel(kSize, kSize, data), ConvolveOp.EDGE_NO_OP, null);
		return blur.filter(mask, null);
	}
}
