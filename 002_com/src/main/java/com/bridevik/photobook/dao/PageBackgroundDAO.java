package com.bridevik.photobook.dao;

import com.bridevik.photobook.PhotoBookApp;

import java.io.File;
import java.util.Vector;

/**
 * The page backgrounds: the pictures in the backgrounds folder of the photo book data folder.
 */
public class PageBackgroundDAO
{
	public File getBackgroundsFolder()
	{
		return new File(PhotoBookApp.getDataFolder(), "backgrounds");
	}

	/** Whether the background file is on this machine. */
	public boolean isLocalBackground(File file)
	{
		return file != null && file.isFile();
	}

	public Vector<File> retrieveBackgrounds()
	{
		Vector<File> result = new Vector<File>();
		File[] files = getBackgroundsFolder().listFiles();
		if (files != null)
		{
			java.util.Arrays.sort(files);
			for (File f : files)
				if (f.isFile() && f.getName().toLowerCase().endsWith(".png"))
					result.add(f);
		}
		return result;
	}
}
