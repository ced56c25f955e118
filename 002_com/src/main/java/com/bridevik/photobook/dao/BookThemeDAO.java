package com.bridevik.photobook.dao;

import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.domain.BookTheme;

import java.awt.Dimension;
import java.io.File;
import java.util.Vector;

/**
 * Reads the book themes from themes.txt in the photo book data folder. One theme a line:
 * name|thumbnail|background|template (files relative to the data folder).
 */
public class BookThemeDAO
{
	private Dimension thumbnailSize = new Dimension(131, 131);

	public void setThumbnailSize(Dimension size)
	{
		thumbnailSize = size;
	}

	public Dimension getThumbnailSize()
	{
		return thumbnailSize;
	}

	public Vector<BookTheme> retrieveThemes()
	{
		Vector<BookTheme> result = new Vector<BookTheme>();
		File data = PhotoBookApp.getDataFolder();
		for (String[] f : ProductFamilyDAO.readRecords("themes.txt"))
		{
			if (f.length < 4)
				continue;
			result.add(new BookTheme(f[0], new File(data, f[1]), f[2].length() == 0 ? null : new File(data, f[2]), f[3]));
		}
		return result;
	}
}
