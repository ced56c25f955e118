package com.bridevik.photobook.util;

import com.bridevik.photobook.domain.BookType;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.util.HashMap;
import java.util.Map;

/**
 * Sizes of the photo book editor: the window parts (scaled to the screen), and the page, cover
 * and spine sizes of the open book's type, in inches, with the conversions to screen points.
 */
public class SizeCalculator
{
	private static final float POINTS_PER_INCH = 72.0f;

	private final Map<String, Dimension[]> components = new HashMap<String, Dimension[]>();
	private double scale = 1.0;
	private BookType bookType = null;

	public SizeCalculator()
	{
		// name -> {preferred, minimum, maximum}
		components.put("MainWindow", new Dimension[] { new Dimension(1024, 740), new Dimension(800, 600), new Dimension(4096, 4096) });
		components.put("ContentPanel", new Dimension[] { new Dimension(220, 600), new Dimension(180, 300), new Dimension(400, 4096) });
	}

	/** Inches to points, as pages are laid out. */
	public static int translateToScreen(float inches)
	{
		return Math.round(inches * POINTS_PER_INCH);
	}

	/** Inches to pixels of this screen. */
	public static int translateToActualScreen(float inches)
	{
		int dpi = 96;
		try
		{
			dpi = Toolkit.getDefaultToolkit().getScreenResolution();
		}
		catch (Exception e)
		{
			// headless: keep 96
		}
		return Math.round(inches * dpi);
	}

	/** Scales the window part sizes to the screen: smaller on screens under 1024x768. */
	public void setScalingBase()
	{
		try
		{
			Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
			scale = Math.min(1.0, Math.min(screen.width / 1024.0, screen.height / 768.0));
		}
		catch (Exception e)
		{
			scale = 1.0;
		}
	}

	private Dimension size(String name, int which)
	{
		Dimension[] d = components.get(name);
		if (d == null)
			return new Dimension(100, 100);
		return new Dimension((int)(d[which].width * scale), (int)(d[which].height * scale));
	}

	public Dimension getComponentSize(String name)
	{
		return size(name, 0);
	}

	public Dimension getMinComponentSize(String name)
	{
		return size(name, 1);
	}

	public Dimension getMaxComponentSize(String name)
	{
		return size(name, 2);
	}

	public void setBookType(BookType bookType)
	{
		this.bookType = bookType;
	}

	private BookType type()
	{
		if (bookType == null)
		{
			BookType t = new BookType();
			t.setWidth(8.5f);
			t.setHeight(11f);
			return t;
		}
		return bookType;
	}

	/** The size, in pixels, of a page that is the given pixels high. */
	public Dimension calcSizeByHeight(int height)
	{
		return new Dimension(Math.round(height * getPageWidth() / getPageHeight()), height);
	}

	/** The size, in pixels, of a page that is the given pixels wide. */
	public Dimension calcSizeByWidth(int width)
	{
		return new Dimension(width, Math.round(width * getPageHeight() / getPageWidth()));
	}

	/** Spine width in inches for the number of regular pages. */
	public float getSpineWidth(int pages)
	{
		return type().getSpine().getWidth(pages);
	}

	/** Inner page width in inches. */
	public float getPageWidth()
	{
		return type().getCorrectedWidth();
	}

	public float getPageHeight()
	{
		return type().getCorrectedHeight();
	}

	/** Cover width in inches. */
	public float getUncorrectedPageWidth()
	{
		return type().getWidth();
	}

	public float getUncorrectedPageHeight()
	{
		return type().getHeight();
	}

	/** The gutter in pixels at the transform's scale. */
	public int getScaledGutterWidth(AffineTransform transform)
	{
		return (int)Math.round(type().getGutterOffset() * transform.getScaleX());
	}
}
