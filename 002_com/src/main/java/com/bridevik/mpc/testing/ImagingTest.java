/*
 * Measures the imaging layer on eight generated 2400x1800 JPEG pictures. It reads their sizes from
 * the headers, loads them whole, loads them scaled to an eighth, then scales them to half and
 * writes them back as JPEG. Finally it calls MemoryManager.cleanSomeMemory, and it reports counts,
 * times and heap use after each step. Any Throwable ends the run as one reported line, and the
 * pictures are deleted afterwards.
 */
package com.bridevik.mpc.testing;

import com.dordefen.shared.image.MemoryManager;
import com.bridevik.imaging.Imaging;
import com.bridevik.swing.ProgressReporter;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

/**
 * Memory test of the imaging layer: reads the size of pictures, loads them whole and scaled,
 * scales and writes them back through Imaging, then lets the MemoryManager free its caches,
 * reporting the times and the heap after each step.
 */
public class ImagingTest extends Basetest {

	private static final int kPictures = 8;
	private static final int kWidth = 2400;
	private static final int kHeight = 1800;

	public ImagingTest(Component parent, ProgressReporter reporter) {
		super(parent, reporter);
	}

	public void perform() {
		report(null);
		report("Imaging test, " + memoryState());
		report("MemoryManager: image cache " + MemoryManager.getPrefCacheSize() + " MB, thumbnail cache "
				+ MemoryManager.getPrefTNCacheSize() + " entries");
		List<File> pictures = null;
		try {
			pictures = makePictures("imaging", kPictures, kWidth, kHeight);

			long start = System.currentTimeMillis();
			int sized = 0;
			for (File f : pictures) {
				Dimension d = Imaging.getImageSize(f);
				// A size counts only when it matches the size the pictures were made at.
				if (d != null && d.width == kWidth && d.height == kHeight) {
					sized++;
				}
			}
			report("Sizes read right: " + sized + "/" + pictures.size() + " in " + (System.currentTimeMillis() - start) + " ms");

			start = System.currentTimeMillis();
			int loaded = 0;
			for (File f : pictures) {
				BufferedImage image = Imaging.getBufferedImage(f);
				if (image != null) {
					loaded++;
				}
			}
			report("Loaded whole: " + loaded + "/" + pictures.size() + " in " + (System.currentTimeMillis() - start)
					+ " ms, " + memoryState());

			// 300x225. The pictures are wider than high, so getBufferedImage scales to the width
			// alone: 300/2400 = 0.125 gives 300x225, which fits and is counted.
			Dimension small = new Dimension(kWidth / 8, kHeight / 8);
			start = System.currentTimeMillis();
			int scaled = 0;
			for (File f : pictures) {
				BufferedImage image = Imaging.getBufferedImage(f, small);
				if (image != null && image.getWidth() <= small.width && image.getHeight() <= small.height) {
					scaled++;
				}
			}
			report("Loaded scaled to " + small.width + "x" + small.height + ": " + scaled + "/" + pictures.size() + " in "
					+ (System.currentTimeMillis() - start) + " ms, " + memoryState());

			start = System.currentTimeMillis();
			int written = 0;
			for (File f : pictures) {
				// Half size is 1200x900, and the scaled copy is written at quality 90 next to the
				// original.
				BufferedImage image = Imaging.scaleImage(Imaging.getBufferedImage(f), new Dimension(kWidth / 2, kHeight / 2));
				File out = new File(f.getParentFile(), "half_" + f.getName());
				Imaging.writeImageToJPEG(image, out, 90);
				if (out.exists()) {
					written++;
				}
				// The copy is deleted at once, since removePictures deletes only the listed
				// pictures and a folder that still holds a file cannot be deleted.
				out.delete();
			}
			report("Scaled to half and written: " + written + "/" + pictures.size() + " in "
					+ (System.currentTimeMillis() - start) + " ms, " + memoryState());

			MemoryManager.cleanSomeMemory();
			// The collection is requested after cleanSomeMemory so that the next heap figure
			// reflects what was freed, as far as the JVM honours the request.
			System.gc();
			report("After MemoryManager.cleanSomeMemory: " + memoryState());
			report("Imaging test done");
		} catch (Throwable e) {
			report("Imaging test failed: " + e);
		} finally {
			if (pictures != null) {
				removePictures(pictures);
			}
		}
	}

}
