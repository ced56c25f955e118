package com.bridevik.imaging;

import com.bridevik.imaging.exif.ExifWriter;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Locale;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * The program's image controller: reads pictures (whole, scaled to a size, or quickly by
 * subsampling), tells their size without decoding them, scales them, and writes JPEG and PNG
 * files and bytes. getController gives the settings and counts of the loading.
 */
public class Imaging {

	/** Settings and counts of the image loading. */
	public static class Controller {
		private boolean skipImageLoader = false;
		private int loaded = 0;
		private int failed = 0;

		/**
		 * True reads pictures through Java's image readers only; false lets a picture they cannot
		 * read be tried with the system's image loader (Toolkit).
		 */
		public synchronized void setSkipImageLoader(boolean skip) {
			skipImageLoader = skip;
		}

		synchronized boolean isSkipImageLoader() {
			return skipImageLoader;
		}

		synchronized void count(boolean ok) {
			if (ok)
				loaded++;
			else
				failed++;
		}

		/** Prints the settings, the readers available and the counts. */
		public synchronized void dump() {
			System.out.println("Imaging: skipImageLoader=" + skipImageLoader + " loaded=" + loaded + " failed="
					+ failed + " readers=" + String.join(",", ImageIO.getReaderFileSuffixes()));
		}
	}

	private static final Controller sController = new Controller();

	public static Controller getController() {
		return sController;
	}

	/** Whether Java can read pictures of the file's type, judged by its extension. */
	public static boolean isSupportedImageType(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		if (dot < 0)
			return false;
		String ext = name.substring(dot + 1).toLowerCase(Locale.ENGLISH);
		String[] suffixes = ImageIO.getReaderFileSuffixes();
		for (int i = 0; i < suffixes.length; i++) {
			if (suffixes[i].equalsIgnoreCase(ext))
				return true;
		}
		return false;
	}

	/** The size of the picture, read from its header; throws when it is not a readable picture. */
	public static Dimension getImageSize(File file) throws IOException {
		ImageInputStream in = ImageIO.createImageInputStream(file);
		if (in == null)
			throw new IOException("Can't read " + file);
		try {
			Iterator<ImageReader> it = ImageIO.getImageReaders(in);
			if (!it.hasNext())
				throw new IOException("Not a supported picture: " + file);
			ImageReader reader = it.next();
			try {
				reader.setInput(in, true, true);
				return new Dimension(reader.getWidth(0), reader.getHeight(0));
			} finally {
				reader.dispose();
			}
		} finally {
			in.close();
		}
	}

	/** The size of the picture in the named file; see getImageSize(File). */
	public static Dimension getImageSize(String fileName) throws IOException {
		return getImageSize(new File(fileName));
	}

	/** The picture; throws when it cannot be read. */
	public static BufferedImage getBufferedImage(File file) throws IOException {
		BufferedImage image = null;
		try {
			image = ImageIO.read(file);
			if (image == null && !sController.isSkipImageLoader()) {
				java.awt.Image awt = java.awt.Toolkit.getDefaultToolkit().createImage(file.getPath());
				image = ImageUtils2.createBufferedImage(awt);
			}
		} finally {
			sController.count(image != null);
		}
		if (image == null)
			throw new IOException("Not a supported picture: " + file);
		return image;
	}

	/**
	 * The picture scaled down, keeping its proportions, to the size's width when it is wider than
	 * high, to its height when higher than wide, to cover the whole size when square (as the image
	 * cache measures a loaded picture).
	 */
	public static BufferedImage getBufferedImage(File file, Dimension size) throws IOException {
		BufferedImage image = getBufferedImage(file);
		if (size != null)
			size = image.getWidth() > image.getHeight() ? new Dimension(size.width, Integer.MAX_VALUE)
					: image.getWidth() < image.getHeight() ? new Dimension(Integer.MAX_VALUE, size.height)
					: new Dimension(Math.max(size.width, size.height), Math.max(size.width, size.height));
		return scaleImage(image, size);
	}

	/**
	 * The picture read at about the size, skipping pixels while reading (quicker than reading it
	 * whole for a thumbnail), then scaled to fit the size.
	 */
	public static BufferedImage getBufferedImageFast(File file, Dimension size) throws IOException {
		ImageInputStream in = ImageIO.createImageInputStream(file);
		if (in == null)
			throw new IOException("Can't read " + file);
		BufferedImage image = null;
		try {
			Iterator<ImageReader> it = ImageIO.getImageReaders(in);
			if (!it.hasNext())
				throw new IOException("Not a supported picture: " + file);
			ImageReader reader = it.next();
			try {
				reader.setInput(in, true, true);
				int w = reader.getWidth(0);
				int h = reader.getHeight(0);
				ImageReadParam param = reader.getDefaultReadParam();
				if (size != null && size.width > 0 && size.height > 0) {
					int step = Math.max(1, Math.min(w / size.width, h / size.height));
					param.setSourceSubsampling(step, step, 0, 0);
				}
				image = reader.read(0, param);
			} finally {
				reader.dispose();
			}
		} finally {
			in.close();
			sController.count(image != null);
		}
		return size == null ? image : scaleImage(image, size);
	}

	/**
	 * The picture scaled to fit within the size, keeping its proportions; a picture that already
	 * fits is returned as it is.
	 */
	public static BufferedImage scaleImage(BufferedImage image, Dimension size) {
		if (image == null || size == null || size.width <= 0 || size.height <= 0)
			return image;
		int w = image.getWidth();
		int h = image.getHeight();
		if (w <= size.width && h <= size.height)
			return image;
		double scale = Math.min((double) size.width / w, (double) size.height / h);
		int nw = Math.max(1, (int) Math.round(w * scale));
		int nh = Math.max(1, (int) Math.round(h * scale));
		int type = image.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB;
		BufferedImage result = new BufferedImage(nw, nh, type);
		Graphics2D g = result.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g.drawImage(image, 0, 0, nw, nh, null);
		g.dispose();
		return result;
	}

	/** Saves the picture as a JPEG file of quality 85. */
	public static void writeImageToJPEG(BufferedImage image, File file) throws IOException {
		writeImageToJPEG(image, file, 85);
	}

	/** Saves the picture as a JPEG file of the quality, 0 to 100. */
	public static void writeImageToJPEG(BufferedImage image, File file, int quality) throws IOException {
		writeImageToJPEG(image, file, quality, null, null);
	}

	/**
	 * Saves the picture as a JPEG file of the quality, 0 to 100, with the tag (an ExifWriter tag
	 * number) set to the values.
	 */
	public static void writeImageToJPEG(BufferedImage image, File file, int quality, int tag, Object[] tagValues)
			throws IOException {
		writeImageToJPEG(image, file, quality, new int[] { tag }, new Object[][] { tagValues });
	}

	private static void writeImageToJPEG(BufferedImage image, File file, int quality, int[] tags, Object[][] values)
			throws IOException {
		file.delete();
		ImageOutputStream out = ImageIO.createImageOutputStream(file);
		if (out == null)
			throw new IOException("Can't write " + file);
		try {
			writeJPEG(image, out, quality, tags, values);
		} finally {
			out.close();
		}
	}

	/** Writes the picture as a JPEG file of the quality, 0 to 100, to the stream, and closes it. */
	public static void writeImageToJPEG(BufferedImage image, OutputStream stream, int quality) throws IOException {
		ImageOutputStream out = ImageIO.createImageOutputStream(stream);
		try {
			writeJPEG(image, out, quality, null, null);
		} finally {
			out.close();
			stream.close();
		}
	}

	/** The picture as the bytes of a JPEG file of quality 85. */
	public static byte[] writeImageToJPEGByteArray(BufferedImage image) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageOutputStream out = ImageIO.createImageOutputStream(bytes);
		try {
			writeJPEG(image, out, 85, null, null);
		} finally {
			out.close();
		}
		return bytes.toByteArray();
	}

	/** The picture as the bytes of a PNG file. */
	public static byte[] writeImageToPNGByteArray(BufferedImage image) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		write(image, "png", bytes);
		return bytes.toByteArray();
	}

	private static void write(BufferedImage image, String format, OutputStream out) throws IOException {
		if (!ImageIO.write(image, format, out))
			throw new IOException("No writer for " + format);
	}

	/** JPEG has no alpha: a picture with alpha is drawn on white first. */
	private static BufferedImage toRGB(BufferedImage image) {
		if (image.getType() == BufferedImage.TYPE_INT_RGB || image.getType() == BufferedImage.TYPE_3BYTE_BGR)
			return image;
		BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = rgb.createGraphics();
		g.setColor(java.awt.Color.white);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return rgb;
	}

	private static void writeJPEG(BufferedImage image, ImageOutputStream out, int quality, int[] tags, Object[][] values)
			throws IOException {
		BufferedImage rgb = toRGB(image);
		ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
		try {
			ImageWriteParam param = writer.getDefaultWriteParam();
			param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			param.setCompressionQuality(Math.max(0, Math.min(100, quality)) / 100f);
			IIOMetadata metadata = null;
			if (tags != null) {
				metadata = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(rgb), param);
				try {
					ExifWriter.writeTags(metadata, tags, values);
				} catch (Exception e) {
					throw new IOException("Tags not written: " + e.getMessage());
				}
			}
			writer.setOutput(out);
			writer.write(null, new IIOImage(rgb, null, metadata), param);
		} finally {
			writer.dispose();
		}
	}
}
