package com.bridevik.utils.imaging;

import com.bridevik.imaging.Imaging;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Comparator;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.stream.ImageInputStream;

/**
 * Helpers about picture files: names and extensions, whether a picture can be transparent, where
 * the transparent opening of a frame picture is, the colour profile of the output, and the orders
 * in which pictures are listed.
 */
public class ImageUtils {
	/** getComparator: oldest first. */
	public static final int kSortByDateOldToNew = 0;
	/** getComparator: newest first. */
	public static final int kSortByDateNewToOld = 1;
	/** getComparator: by name. */
	public static final int kSortByName = 2;

	/** The file's name without its extension. */
	public static String getFileName(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/** The file's extension without the dot, or "" when it has none. */
	public static String getExtension(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		return dot >= 0 ? name.substring(dot + 1) : "";
	}

	/** Whether the picture of the file has an alpha channel, so it may hold transparent parts. */
	public static boolean tranparentImage(File file) {
		if (file == null || !file.exists())
			return false;
		try {
			ImageInputStream in = ImageIO.createImageInputStream(file);
			if (in == null)
				return false;
			try {
				Iterator<ImageReader> it = ImageIO.getImageReaders(in);
				if (!it.hasNext())
					return false;
				ImageReader reader = it.next();
				try {
					reader.setInput(in, true, true);
					Iterator<ImageTypeSpecifier> types = reader.getImageTypes(0);
					return types.hasNext() && types.next().getColorModel().hasAlpha();
				} finally {
					reader.dispose();
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return false;
		}
	}

	/** Whether the picture of the named file has an alpha channel. */
	public static boolean tranparentImage(String fileName) {
		return fileName != null && tranparentImage(new File(fileName));
	}

	/**
	 * The bounds of the transparent pixels (alpha below half) of the picture: the opening of a
	 * frame. A picture without transparent pixels has no opening: null.
	 */
	public static Rectangle GetTranparancyBounds(BufferedImage image) {
		int w = image.getWidth();
		int h = image.getHeight();
		if (!image.getColorModel().hasAlpha())
			return null;
		int minX = w, minY = h, maxX = -1, maxY = -1;
		int[] row = new int[w];
		for (int y = 0; y < h; y++) {
			image.getRGB(0, y, w, 1, row, 0, w);
			for (int x = 0; x < w; x++) {
				if ((row[x] >>> 24) < 128) {
					if (x < minX)
						minX = x;
					if (x > maxX)
						maxX = x;
					if (y < minY)
						minY = y;
					if (y > maxY)
						maxY = y;
				}
			}
		}
		if (maxX < 0)
			return null;
		return new Rectangle(minX, minY, maxX - minX + 1, maxY - minY + 1);
	}

	/**
	 * The transparent opening of the frame picture in the file, in the coordinates of the picture
	 * scaled to fit the size (its whole area when it has no transparent pixels); null when the
	 * file cannot be read.
	 */
	public static Rectangle GetTranparancyBounds(File file, Dimension size) {
		try {
			BufferedImage image = Imaging.getBufferedImage(file, size);
			Rectangle opening = GetTranparancyBounds(image);
			return opening != null ? opening : new Rectangle(0, 0, image.getWidth(), image.getHeight());
		} catch (Exception e) {
			return null;
		}
	}

	/** The colour profile pictures are output in: sRGB. */
	public static ICC_Profile getDefaultTargetProfile() {
		return ICC_Profile.getInstance(ColorSpace.CS_sRGB);
	}

	/**
	 * The order of files for the sorting type: kSortByDateOldToNew, kSortByDateNewToOld (by
	 * modification time) or kSortByName (ignoring case); any other type sorts by name.
	 */
	public static Comparator getComparator(int sortingType) {
		switch (sortingType) {
		case kSortByDateOldToNew:
			return new Comparator() {
				public int compare(Object a, Object b) {
					return Long.compare(((File) a).lastModified(), ((File) b).lastModified());
				}
			};
		case kSortByDateNewToOld:
			return new Comparator() {
				public int compare(Object a, Object b) {
					return Long.compare(((File) b).lastModified(), ((File) a).lastModified());
				}
			};
		default:
			return new Comparator() {
				public int compare(Object a, Object b) {
					return ((File) a).getName().compareToIgnoreCase(((File) b).getName());
				}
			};
		}
	}
}
