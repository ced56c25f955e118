package com.bridevik.photobook.editor.book;

import com.bridevik.photobook.ui.impl.PictureImage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

/**
 * Fills the empty frames of a page (the back cover) with a summary of the book's pictures over
 * time: the pictures are put in the order they were taken (file time) and an evenly spaced
 * choice of them, first to last, goes into the frames.
 */
public class AutofillByTimeSummary
{
	public void execute(EditorPage page, Vector images)
	{
		Vector<PictureImage> frames = page.getUnusedPictureFrames();
		if (frames.isEmpty() || images == null || images.isEmpty())
			return;
		List<File> files = new ArrayList<File>();
		for (Object o : images)
			if (o instanceof File)
				files.add((File)o);
		Collections.sort(files, new Comparator<File>() {
			public int compare(File a, File b)
			{
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		List<File> chosen = new ArrayList<File>();
		int n = Math.min(frames.size(), files.size());
		for (int i = 0; i < n && i < files.size(); i++)
		{
			int index = n == 1 ? 0 : (int)Math.round((double)i * (files.size() - 1) / (n - 1));
			chosen.add(files.get(index));
		}
		page.autoFillPictures(chosen, true);
	}
}
