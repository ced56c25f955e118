package com.bridevik.photobook.dao;

import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.domain.BookType;
import com.bridevik.photobook.domain.PageLayout;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

/**
 * Reads the page layouts from layouts.txt in the photo book data folder. One layout a line:
 * name|orientation|frames, where frames are ';'-separated items "p x y w h" (picture) or
 * "c x y w h" (text), as fractions of the page. Orientation 0 fits every book.
 */
public class PageLayoutDAO
{
	public Vector<PageLayout> retrieveLayouts()
	{
		Vector<PageLayout> result = new Vector<PageLayout>();
		for (String[] f : ProductFamilyDAO.readRecords("layouts.txt"))
		{
			if (f.length < 3)
				continue;
			PageLayout layout = new PageLayout(f[0], Integer.parseInt(f[1]));
			for (String item : f[2].split(";"))
			{
				String[] v = item.trim().split("\\s+");
				if (v.length != 5)
					continue;
				float x = Float.parseFloat(v[1]), y = Float.parseFloat(v[2]);
				float w = Float.parseFloat(v[3]), h = Float.parseFloat(v[4]);
				if (v[0].equals("c"))
					layout.addCaptionFrame(x, y, w, h);
				else
					layout.addPictureFrame(x, y, w, h);
			}
			result.add(layout);
		}
		return result;
	}

	/** The layouts made for the orientation, and those made for any. */
	public Vector<PageLayout> retrieveLayouts(int orientation)
	{
		Vector<PageLayout> result = new Vector<PageLayout>();
		for (PageLayout layout : retrieveLayouts())
			if (layout.getOrientation() == 0 || layout.getOrientation() == orientation)
				result.add(layout);
		return result;
	}

	public Vector<PageLayout> retrieveLayouts(BookType type)
	{
		return retrieveLayouts(type.getOrientation());
	}

	/** Adds the layout to the end of layouts.txt; false when it cannot be written. */
	public boolean storeLayout(PageLayout layout)
	{
		StringBuffer line = new StringBuffer();
		line.append(layout.getName().replace('|', ' ')).append('|').append(layout.getOrientation()).append('|');
		String sep = "";
		for (Rectangle2D.Float f : layout.getPictureFrames())
		{
			line.append(sep).append("p ").append(f.x).append(' ').append(f.y).append(' ').append(f.width).append(' ').append(f.height);
			sep = ";";
		}
		for (Rectangle2D.Float f : layout.getCaptionFrames())
		{
			line.append(sep).append("c ").append(f.x).append(' ').append(f.y).append(' ').append(f.width).append(' ').append(f.height);
			sep = ";";
		}
		try
		{
			Writer out = new OutputStreamWriter(new FileOutputStream(new File(PhotoBookApp.getDataFolder(), "layouts.txt"), true), "UTF-8");
			try
			{
				out.write(line.toString() + "\n");
			}
			finally
			{
				out.close();
			}
			return true;
		}
		catch (Exception e)
		{
			PhotoBookApp.getLogger().error("Cannot store the layout " + layout.getName(), e);
			return false;
		}
	}

	/** Takes the layout's line out of layouts.txt; false when it cannot be written. */
	public boolean deleteLayout(PageLayout layout)
	{
		File file = new File(PhotoBookApp.getDataFolder(), "layouts.txt");
		try
		{
			List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
			for (int i = 0; i < lines.size(); i++)
			{
				String[] f = lines.get(i).split("\\|", -1);
				if (!lines.get(i).trim().startsWith("#") && f.length >= 3 && f[0].trim().equals(layout.getName())
						&& f[1].trim().equals(String.valueOf(layout.getOrientation())))
				{
					lines.remove(i);
					Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
					return true;
				}
			}
			return false;
		}
		catch (Exception e)
		{
			PhotoBookApp.getLogger().error("Cannot delete the layout " + layout.getName(), e);
			return false;
		}
	}

	public PageLayout retrieveLayout(String name)
	{
		for (PageLayout layout : retrieveLayouts())
			if (layout.getName().equalsIgnoreCase(name))
				return layout;
		return null;
	}
}
