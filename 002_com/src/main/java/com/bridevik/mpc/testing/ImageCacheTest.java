/*
 * Measures the image caches against twelve generated 1600x1200 JPEG pictures. perform makes the
 * pictures, then runs the LocalImageCache, ImageMetadataCache and SizeAwareHashtable steps in that
 * order, reporting counts, times and heap use after each step. Any Throwable, an OutOfMemoryError
 * included, ends the run as one reported line. The pictures and their folder are deleted whenever
 * makePictures returned.
 */
package com.bridevik.mpc.testing;

import com.dordefen.shared.image.cache.ImageMetadataCache;
import com.dordefen.shared.image.cache.LocalImageCache;
import com.dordefen.shared.image.cache.MemoryUsageProvider;
import com.dordefen.shared.image.cache.SizeAwareHashtable;
import com.bridevik.swing.ProgressReporter;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

/**
 * Memory test of the image caches: loads pictures through a LocalImageCache at two sizes,
 * reads their metadata through an ImageMetadataCache, and fills and empties a
 * SizeAwareHashtable, reporting the cache sizes and the heap after each step.
 */
public class ImageCacheTest extends Basetest {

	private static final int kPictures = 12;
	private static final int kWidth = 1600;
	private static final int kHeight = 1200;

	public ImageCacheTest(Component parent, ProgressReporter reporter) {
		super(parent, reporter);
	}

	public void perform() {
		report(null);
		report("Image cache test, " + memoryState());
		List<File> pictures = null;
		try {
			pictures = makePictures("cache", kPictures, kWidth, kHeight);
			testLocalImageCache(pictures);
			testMetadataCache(pictures);
			testSizeAwareHashtable();
			report("Image cache test done, " + memoryState());
		} catch (Throwable e) {
			report("Image cache test failed: " + e);
		} finally {
			// pictures stays null when makePictures threw, and then there is nothing to remove.
			if (pictures != null) {
				removePictures(pictures);
			}
		}
	}

	private void testLocalImageCache(List<File> pictures) {
		report("-- LocalImageCache");
		LocalImageCache cache = new LocalImageCache("test", kPictures * 2, 64);
		// Quarter size (400x300) and half size (800x600) of the pictures. Each pass loads every
		// picture at one size, then counts how many the cache reports holding at that size.
		Dimension[] sizes = {new Dimension(kWidth / 4, kHeight / 4), new Dimension(kWidth / 2, kHeight / 2)};
		for (Dimension d : sizes) {
			long start = System.currentTimeMillis();
			int loaded = 0;
			for (File f : pictures) {
				BufferedImage image = cache.loadImage(f, d);
				if (image != null) {
					loaded++;
				}
			}
			report("Loaded " + loaded + "/" + pictures.size() + " at " + d.width + "x" + d.height + " in "
					+ (System.currentTimeMillis() - start) + " ms; cache holds " + cache.getCacheMemorySize() + " MB, "
					+ memoryState());
			int cached = 0;
			for (File f : pictures) {
				if (cache.hasImage(f, d)) {
					cached++;
				}
			}
			report("Found in cache: " + cached + "/" + pictures.size());
		}
		// The size is reported after clearMemory and again after clear, so the effect of each of
		// the two calls shows separately.
		cache.clearMemory();
		report("After clearMemory: cache holds " + cache.getCacheMemorySize() + " MB");
		cache.clear();
		report("After clear: cache holds " + cache.getCacheMemorySize() + " MB, " + memoryState());
	}

	private void testMetadataCache(List<File> pictures) {
		report("-- ImageMetadataCache");
		ImageMetadataCache cache = ImageMetadataCache.factoryMethod("test", kPictures);
		long start = System.currentTimeMillis();
		int thumbnails = 0;
		for (File f : pictures) {
			if (cache.getThumbnail(f) != null) {
				thumbnails++;
			}
			// The rotation is read only for its cost in time and memory; its value is not used.
			cache.getRotation(f);
		}
		report("Read metadata of " + pictures.size() + " pictures in " + (System.currentTimeMillis() - start)
				+ " ms; embedded thumbnails: " + thumbnails + ", " + memoryState());
		cache.clear();
		report("After clear: " + memoryState());
	}

	private void testSizeAwareHashtable() {
		report("-- SizeAwareHashtable");
		SizeAwareHashtable table = new SizeAwareHashtable(16, 0.75f);
		for (int i = 0; i < 10; i++) {
			table.put("entry" + i, new Block(2 * 1024 * 1024));
		}
		// Each Block reports its byte length, so 2*1024*1024 bytes counts as 2 MB and ten blocks
		// as 20 MB.
		report("10 entries of 2 MB: " + table.getCacheSizeMB() + " MB (expected 20)");
		table.put("entry0", new Block(4 * 1024 * 1024));
		// Replacing entry0 drops its 2 MB and adds 4 MB: 20 - 2 + 4 = 22.
		report("entry0 replaced by 4 MB: " + table.getCacheSizeMB() + " MB (expected 22)");
		// Removing entry0 to entry4 takes away 4 + 4*2 = 12 MB, leaving the five 2 MB entries, 10
		// MB.
		for (int i = 0; i < 5; i++) {
			table.remove("entry" + i);
		}
		report("5 entries removed: " + table.getCacheSizeMB() + " MB (expected 10)");
		table.clear();
		report("Cleared: " + table.getCacheSizeMB() + " MB (expected 0)");
	}

	/** A block of memory of known size. */
	private static class Block implements MemoryUsageProvider {
		/**
		 * Only the array's length is reported as memory use, so the expected figures above count
		 * exact megabytes.
		 */
		private final byte[] data;

		Block(int size) {
			data = new byte[size];
		}

		public long getMemUsage() {
			return data.length;
		}
	}

}
