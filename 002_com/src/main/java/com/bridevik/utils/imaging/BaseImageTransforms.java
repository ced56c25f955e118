package com.bridevik.utils.imaging;

import com.bridevik.imaging.Imaging;
import com.bridevik.utils.imaging.ImageOps.FilterOp;
import com.bridevik.utils.imaging.ImageOps.perfectlyclear.ImageEnhancement;
import com.bridevik.utils.imaging.ImageOps.perfectlyclear.PerfectlyClearParamBlock;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.io.File;

/**
 * Transformations of whole pictures: rotation, cropping, colour conversion and filters,
 * enhancement, blurring, inversion, and thumbnails with a drop shadow. Each returns a new picture
 * and leaves its source as it is (except where the result is the source unchanged).
 */
public class BaseImageTransforms {

	/**
	 * The picture turned clockwise by the degrees. Quarter turns are exact; other angles widen
	 * the picture to hold the turned one, on a transparent ground.
	 */
	public static BufferedImage RotateImage(BufferedImage image, int degrees) {
		if (image == null)
			return null;
		int deg = ((degrees % 360) + 360) % 360;
		if (deg == 0)
			return image;
		int w = image.getWidth();
		int h = image.getHeight();
		double rad = Math.toRadians(deg);
		double sin = Math.abs(Math.sin(rad));
		double cos = Math.abs(Math.cos(rad));
		int nw = (int) Math.round(w * cos + h * sin);
		int nh = (int) Math.round(w * sin + h * cos);
		boolean quarter = deg % 90 == 0;
		int type = quarter && !image.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_RGB
				: BufferedImage.TYPE_INT_ARGB;
		BufferedImage result = new BufferedImage(nw, nh, type);
		Graphics2D g = result.createGraphics();
		if (!quarter)
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		AffineTransform at = new AffineTransform();
		at.translate(nw / 2.0, nh / 2.0);
		at.rotate(rad);
		at.translate(-w / 2.0, -h / 2.0);
		g.drawImage(image, at, null);
		g.dispose();
		return result;
	}

	/** The part of the picture inside the rectangle, clipped to the picture. */
	public static BufferedImage CropImage(BufferedImage image, Rectangle crop) {
		Rectangle r = crop.intersection(new Rectangle(0, 0, image.getWidth(), image.getHeight()));
		if (r.isEmpty())
			return image;
		BufferedImage result = new BufferedImage(r.width, r.height,
				image.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		Graphics2D g = result.createGraphics();
		g.drawImage(image, -r.x, -r.y, null);
		g.dispose();
		return result;
	}

	/** The picture as packed RGB without alpha (transparent parts become white). */
	public static BufferedImage ConvertToRGB(BufferedImage image) {
		if (image.getType() == BufferedImage.TYPE_INT_RGB)
			return image;
		BufferedImage result = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = result.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return result;
	}

	/** The picture with the colour filter (a FilterOp type) applied. */
	public static BufferedImage DoColorFilter(BufferedImage image, int filterType) {
		return new FilterOp(filterType).CorrectImage(image);
	}

	/** The picture enhanced with the parameters. */
	public static BufferedImage enhanceImage(BufferedImage image, PerfectlyClearParamBlock params) {
		return ImageEnhancement.enhanceImage(image, params);
	}

	/** The picture softened by a 5 by 5 box blur; the edges keep their pixels. */
	public static BufferedImage blurImage(BufferedImage image) {
		int n = 5;
		float[] k = new float[n * n];
		for (int i = 0; i < k.length; i++)
			k[i] = 1f / k.length;
		BufferedImage src = image.getType() == BufferedImage.TYPE_INT_ARGB
				|| image.getType() == BufferedImage.TYPE_INT_RGB ? image : ConvertToRGB(image);
		return new ConvolveOp(new Kernel(n, n, k), ConvolveOp.EDGE_NO_OP, null).filter(src, null);
	}

	/** The picture's negative; alpha is kept. */
	public static BufferedImage inverseImage(BufferedImage image) {
		int w = image.getWidth();
		int h = image.getHeight();
		BufferedImage result = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		int[] row = new int[w];
		for (int y = 0; y < h; y++) {
			image.getRGB(0, y, w, 1, row, 0, w);
			for (int x = 0; x < w; x++)
				row[x] = (row[x] & 0xff000000) | (~row[x] & 0x00ffffff);
			result.setRGB(0, y, w, 1, row, 0, w);
		}
		return result;
	}

	/**
	 * A thumbnail of the picture file with a drop shadow at its lower right. The picture is scaled
	 * to fit width by height, or, where either is below 1, a size by size square; the shadow is
	 * the picture's outline moved shadowSize pixels down and right, in black of the opacity (0 to
	 * 1; below 0 means 0.4).
	 */
	public static BufferedImage getShadowedImage(int size, File file, int width, int height, int shadowSize,
			float shadowOpacity) throws Exception {
		BufferedImage image = Imaging.getBufferedImage(file);
		Dimension fit = width > 0 && height > 0 ? new Dimension(width, height) : new Dimension(size, size);
		image = Imaging.scaleImage(image, fit);
		float opacity = shadowOpacity < 0 ? 0.4f : Math.min(1f, shadowOpacity);
		int s = Math.max(0, shadowSize);
		int w = image.getWidth();
		int h = image.getHeight();
		BufferedImage result = new BufferedImage(w + s, h + s, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = result.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		if (s > 0) {
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity));
			g.setColor(Color.black);
			g.fillRect(s, s, w, h);
		}
		g.setComposite(AlphaComposite.SrcOver);
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return result;
	}
}
