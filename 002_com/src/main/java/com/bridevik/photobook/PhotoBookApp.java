package com.bridevik.photobook;

import com.bridevik.utils.BridevikUtils;

import java.awt.datatransfer.Clipboard;
import java.io.File;

import org.apache.log4j.Logger;

/**
 * Things the whole photo book editor shares: its logger, its own clipboard for page items and
 * the folders of its data and of the user's books.
 */
public class PhotoBookApp
{
	private static final Logger logger = Logger.getLogger("com.bridevik.photobook");

	private static final Clipboard clipboard = new Clipboard("photobook");

	public static Logger getLogger()
	{
		return logger;
	}

	/** The clipboard cut, copy and paste of page items use. */
	public static Clipboard getClipboard()
	{
		return clipboard;
	}

	/** The installed photo book data: products, layouts, templates, themes, borders, backgrounds. */
	public static File getDataFolder()
	{
		return new File(BridevikUtils.getDataFolder(), "photobook");
	}

	/** The folder the user's books are saved in, made if missing. */
	public static File getProjectsFolder()
	{
		File folder = new File(BridevikUtils.getUserAppFolder("photobook"), "Books");
		folder.mkdirs();
		return folder;
	}
}
