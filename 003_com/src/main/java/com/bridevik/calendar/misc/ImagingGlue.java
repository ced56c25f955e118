package com.bridevik.calendar.misc;

import com.dordefen.shared.util.Debug;
import com.bridevik.calendar.util.Environment;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * The image file work of the calendar and cards: sizes and resolution, loading whole, scaled or
 * partial images, color space checks and writing JPEG. Sizes on the page are in points (72 to
 * the inch).
 */
public class ImagingGlue
{
	private ImagingGlue()
	{
	}

	/** Prepares the image readers once at start. */
	public static void setupImaging()
	{
		ImageIO.setUseCache(false);
		ImageIO.scanForPlugins();
	}

	/** The extension of the file name in lower case, without the dot; empty when there is none. */
	public static String getExtension(File file)
	{
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
	}

	private interface ReaderWork
	{
		Object run(ImageReader reader) throws IOException;
	}

	private static Object withReader(File file, ReaderWork work) throws IOException
	{
		ImageInputStream in = ImageIO.createImageInputStream(file);
		if (in == null)
			throw new IOException("Cannot open image " + file);
		try
		{
			Iterator readers = ImageIO.getImageReaders(in);
			if (!readers.hasNext())
				throw new IOException("Unsupported image format: " + file);
			ImageReader reader = (ImageReader) readers.next();
			try
			{
				reader.setInput(in, true, true);
				return work.run(reader);
			}
			finally
			{
				reader.dispose();
			}
		}
		finally
		{
			in.close();
		}
	}

	/** The pixel size, read from the file header without decoding the picture. */
	public static Dimension GetImageSize(File file) throws IOException
	{
		return (Dimension) withReader(file, new ReaderWork()
		{
			public Object run(ImageReader reader) throws IOException
			{
				return new Dimension(reader.getWidth(0), reader.getHeight(0));
			}
		});
	}

	/** The resolution an image of imageSize pixels gets when drawn at drawingSize points. */
	public static int GetDPI(Dimension imageSize, Dimension drawingSize)
	{
		if (drawingSize.width <= 0 || drawingSize.height <= 0)
			return 0;
		int dpiX = imageSize.width * 72 / drawingSize.width;
		int dpiY = imageSize.height * 72 / drawingSize.height;
		return Math.min(dpiX, dpiY);
	}

	/** The pixel size that fills drawingSize points at dpi. */
	public static Dimension calculateTargetSizebyDPI(File file, Dimension drawingSize, int dpi)
	{
		return new Dimension(Math.max(1, drawingSize.width * dpi / 72), Math.max(1, drawingSize.height * dpi / 72));
	}

	/** The largest size with the image's proportions that fits in target. */
	public static Dimension fitInDimensions(Dimension imageSize, Dimension target)
	{
		if (imageSize == null || target == null || imageSize.width <= 0 || imageSize.height <= 0)
			return null;
		double scale = Math.min(target.width / (double) imageSize.width, target.height / (double) imageSize.height);
		return new Dimension(Math.max(1, (int) Math.round(imageSize.width * scale)), Math.max(1,
				(int) Math.round(imageSize.height * scale)));
	}

	private static ColorModel getColorModel(File file) throws IOException
	{
		return (ColorModel) withReader(file, new ReaderWork()
		{
			public Object run(ImageReader reader) throws IOException
			{
				ImageTypeSpecifier type = reader.getRawImageType(0);
				if (type == null)
				{
					Iterator types = reader.getImageTypes(0);
					type = types.hasNext() ? (ImageTypeSpecifier) types.next() : null;
				}
				return type != null ? type.getColorModel() : null;
			}
		});
	}

	/** True when the file's pixels are in an RGB color space. */
	public static boolean isRGB(File file)
	{
		try
		{
			ColorModel cm = getColorModel(file);
			return cm != null && cm.getColorSpace().getType() == ColorSpace.TYPE_RGB;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	/** True when the file's pixels are sRGB. */
	public static boolean ImageIsSRGB(File file)
	{
		try
		{
			ColorModel cm = getColorModel(file);
			return cm != null && cm.getColorSpace().isCS_sRGB();
		}
		catch (IOException e)
		{
			return false;
		}
	}

	/** The whole picture. */
	public static BufferedImage LoadImage(File file) throws IOException
	{
		BufferedImage image = ImageIO.read(file);
		if (image == null)
			throw new IOException("Cannot read image " + file);
		return image;
	}

	/** The picture scaled to size pixels. */
	public static BufferedImage LoadImage(File file, Dimension size) throws IOException
	{
		return scale(LoadImage(file), size.width, size.height);
	}

	/** The picture scaled by scale. */
	public static BufferedImage LoadImage(File file, double scale) throws IOException
	{
		BufferedImage image = LoadImage(file);
		if (scale == 1.0)
			return image;
		return scale(image, (int) Math.round(image.getWidth() * scale), (int) Math.round(image.getHeight() * scale));
	}

	/** The picture; without transparency support it is flattened onto white. */
	public static BufferedImage LoadImage(File file, boolean supportsTransparency) throws IOException
	{
		BufferedImage image = LoadImage(file);
		if (supportsTransparency || !image.getColorModel().hasAlpha())
			return image;
		return toRGB(image);
	}

	/** The part of the picture inside region (in pixels). */
	public static BufferedImage LoadPartialImage(File file, final Rectangle region) throws IOException
	{
		return (BufferedImage) withReader(file, new ReaderWork()
		{
			public Object run(ImageReader reader) throws IOException
			{
				Rectangle bounds = new Rectangle(0, 0, reader.getWidth(0), reader.getHeight(0)).intersection(region);
				if (bounds.isEmpty())
					throw new IOException("Region outside the image");
				ImageReadParam param = reader.getDefaultReadParam();
				param.setSourceRegion(bounds);
				return reader.read(0, param);
			}
		});
	}

	/**
	 * The picture as JPEG bytes, scaled to the print resolution for drawingSize points when it is
	 * larger; null when the file cannot be read.
	 */
	public static byte[] LoadImageAsJpeg(File file, Dimension drawingSize, int quality)
	{
		try
		{
			BufferedImage image = LoadImage(file);
			Dimension target = fitInDimensions(new Dimension(image.getWidth(), image.getHeight()), calculateTargetSizebyDPI(
					file, drawingSize, Environment.fRDPI));
			if (target != null && target.width < image.getWidth())
				image = scale(image, target.width, target.height);
			return writeImageToJPEGByteArray(image, quality);
		}
		catch (IOException e)
		{
			Debug.debug(e);
			return null;
		}
	}

	/** Writes the image as a JPEG file; quality runs from 0 to 100. */
	public static void writeImageToJPEG(BufferedImage image, File file, int quality) throws IOException
	{
		ImageOutputStream out = ImageIO.createImageOutputStream(file);
		if (out == null)
			throw new IOException("Cannot write " + file);
		try
		{
			writeJPEG(image, out, quality);
		}
		finally
		{
			out.close();
		}
	}

	public static byte[] writeImageToJPEGByteArray(BufferedImage image, int quality) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageOutputStream out = ImageIO.createImageOutputStream(bytes);
		try
		{
			writeJPEG(image, out, quality);
		}
		finally
		{
			out.close();
		}
		return bytes.toByteArray();
	}

	private static void writeJPEG(BufferedImage image, ImageOutputStream out, int quality) throws IOException
	{
		Iterator writers = ImageIO.getImageWritersByFormatName("jpeg");
		if (!writers.hasNext())
			throw new IOException("No JPEG writer");
		ImageWriter writer = (ImageWriter) writers.next();
		try
		{
			ImageWriteParam param = writer.getDefaultWriteParam();
			param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			param.setCompressionQuality(Math.max(0, Math.min(100, quality)) / 100f);
			writer.setOutput(out);
			writer.write(null, new IIOImage(toRGB(image), null, null), param);
		}
		finally
		{
			writer.dispose();
		}
	}

	/** JPEG has no alpha: anything else is drawn onto white as plain RGB. */
	private static BufferedImage toRGB(BufferedImage image)
	{
		if (image.getType() == BufferedImage.TYPE_INT_RGB || image.getType() == BufferedImage.TYPE_3BYTE_BGR)
			return image;
		BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = rgb.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, rgb.getWidth(), rgb.getHeight());
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return rgb;
	}

	private static BufferedImage scale(BufferedImage image, int width, int height)
	{
		width = Math.max(1, width);
		height = Math.max(1, height);
		if (width == image.getWidth() && height == image.getHeight())
			return image;
		int type = image.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB;
		BufferedImage result = new BufferedImage(width, height, type);
		Graphics2D g = result.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g.drawImage(image, 0, 0, width, height, null);
		g.dispose();
		return result;
	}
}
