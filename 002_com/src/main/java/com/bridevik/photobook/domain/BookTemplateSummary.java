package com.bridevik.photobook.domain;

import com.bridevik.ui.Thumbnailable;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * What the template list shows of a template before it is read in full: name, orientation and
 * thumbnail.
 */
public class BookTemplateSummary implements Thumbnailable
{
	private String name;
	private int orientation;
	private File thumbnail;

	public BookTemplateSummary(String name, int orientation, File thumbnail)
	{
		this.name = name;
		this.orientation = orientation;
		this.thumbnail = thumbnail;
	}

	public String getName()
	{
		return name;
	}

	public int getOrientation()
	{
		return orientation;
	}

	public File getThumbnailFile()
	{
		return thumbnail;
	}

	public BufferedImage getThumbnail(Dimension size)
	{
		return readThumbnail(thumbnail, size);
	}

	/** The picture file scaled to the size, or null when it cannot be read. */
	static BufferedImage readThumbnail(File file, Dimension size)
	{
		try
		{
			if (file == null || !file.exists())
				return null;
			BufferedImage image = ImageIO.read(file);
			if (image == null || size == null)
				return image;
			BufferedImage result = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
			result.createGraphics().drawImage(image, 0, 0, size.width, size.height, null);
			return result;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public String getText()
	{
		return name;
	}

	public String toString()
	{
		return name;
	}
}
