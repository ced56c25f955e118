package com.bridevik.swing.imagebrowse;

import java.io.File;

/**
 * One piece of clip art in a browser: the picture file it is drawn from.
 */
public class ClipArt {
	private final File caFile;

	public ClipArt(File file) {
		caFile = file;
	}

	public File getCaFile() {
		return caFile;
	}

	@Override
	public String toString() {
		return caFile == null ? "" : caFile.getName();
	}
}
