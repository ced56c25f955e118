package com.bridevik.imaging;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * Conversions between AWT images and buffered images.
 */
public class ImageUtils2 {
	/**
	 * The image drawn into a new ARGB buffered image of its size (the image itself when it is one
	 * already); null when its size is not known.
	 */
	public static BufferedImage createBufferedImage(Image image) {
		if (image instanceof BufferedImage)
			return (BufferedImage) image;
		// Makes sure the pixels are loaded, so the size is known.
		image = new ImageIcon(image).getImage();
		int w = image.getWidth(null);
		int h = image.getHeight(null);
		if (w <= 0 || h <= 0)
			return null;
		BufferedImage result = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = result.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return result;
	}
}
