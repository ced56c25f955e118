package com.bridevik.framework.utils;

import com.dordefen.shared.storage.MyFileFilter;

import java.io.File;

/**
 * The picture file types the program reads, and the file-chooser filter that shows them.
 */
public class ImageTypes {

	/** Extensions, lower case, of the picture files the program reads. */
	public static final String[] kImageExtensions = { "jpg", "jpeg", "jpe", "png", "gif", "bmp", "tif", "tiff" };

	/** A filter that accepts folders and picture files. */
	public static MyFileFilter GetDefaultImageFileFilter() {
		return new MyFileFilter(kImageExtensions, "Image Files");
	}

	/** True for a file, not a folder, whose extension is one of the picture types. */
	public static boolean SuportedImageFile(File file) {
		if (file == null || file.isDirectory())
			return false;
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		if (dot < 0)
			return false;
		String ext = name.substring(dot + 1).toLowerCase();
		for (int i = 0; i < kImageExtensions.length; i++) {
			if (kImageExtensions[i].equals(ext))
				return true;
		}
		return false;
	}
}
