package com.bridevik.photobook.domain;

import com.bridevik.ui.Thumbnailable;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;

/**
 * A look for the whole book: a name, a thumbnail, the background it puts on the pages and the
 * template it applies.
 */
public class BookTheme implements Thumbnailable
{
	private String name;
	private File thumbnail;
	private File background;
	private String templateName;

	public BookTheme(String name, File thumbnail, File background, String templateName)
	{
		this.name = name;
		this.thumbnail = thumbnail;
		this.background = background;
		this.templateName = templateName;
	}

	public String getName()
	{
		return name;
	}

	public File getBackground()
	{
		return background;
	}

	public String getTemplateName()
	{
		return templateName;
	}

	public BufferedImage getThumbnail(Dimension size)
	{
		return BookTemplateSummary.readThumbnail(thumbnail, size);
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
