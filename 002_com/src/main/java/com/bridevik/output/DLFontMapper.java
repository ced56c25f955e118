package com.bridevik.output;

import com.dordefen.shared.util.Debug;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.DefaultFontMapper;

import java.awt.Font;
import java.io.File;

/**
 * Maps the fonts the pages use to PDF fonts. When text is drawn as shapes no PDF font is needed
 * and every font maps to the standard Helvetica; otherwise the system font folders are read, so a
 * font is embedded from its file when one is found.
 */
public class DLFontMapper extends DefaultFontMapper
{
	/** Where the systems keep their font files. */
	private static final String[] kFontFolders = {
		"C:/Windows/Fonts",
		"/Library/Fonts",
		"/System/Library/Fonts",
		System.getProperty("user.home") + "/Library/Fonts",
		"/usr/share/fonts",
		"/usr/local/share/fonts",
		System.getProperty("user.home") + "/.fonts",
	};

	private final boolean fShapesOnly;

	public DLFontMapper(boolean shapesOnly)
	{
		fShapesOnly = shapesOnly;
		if (!shapesOnly)
		{
			for (int i = 0; i < kFontFolders.length; i++)
			{
				registerFolder(new File(kFontFolders[i]));
			}
		}
	}

	/** Reads a font folder and the folders below it. */
	private void registerFolder(File folder)
	{
		if (!folder.isDirectory())
			return;
		try
		{
			insertDirectory(folder.getPath());
			File[] sub = folder.listFiles();
			if (sub != null)
			{
				for (int i = 0; i < sub.length; i++)
				{
					if (sub[i].isDirectory())
						registerFolder(sub[i]);
				}
			}
		}
		catch (Exception e)
		{
			Debug.debug(e);
		}
	}

	@Override
	public BaseFont awtToPdf(Font font)
	{
		try
		{
			if (fShapesOnly)
				return BaseFont.createFont(BaseFont.HELVETICA, BaseFont.WINANSI, BaseFont.NOT_EMBEDDED);
			return super.awtToPdf(font);
		}
		catch (Exception e)
		{
			Debug.debug(e);
			return super.awtToPdf(font);
		}
	}
}
