package com.bridevik.utils.imaging.ImageOps.perfectlyclear;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * A picture handed to the enhancement library: a copy of the source in packed RGB, which the
 * library changes in place.
 */
public class ImageInfo {
	private final BufferedImage image;

	public ImageInfo(BufferedImage source) {
		image = new BufferedImage(source.getWidth(), source.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.drawImage(source, 0, 0, null);
		g.dispose();
	}

	/** What the library is passed a pointer to: the picture itself. */
	public Object getPerfectlyClearImageTransfer() {
		return image;
	}

	/** The picture, enhanced once the library has run. */
	public BufferedImage getImage() {
		return image;
	}
}
