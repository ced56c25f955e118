/*
 * Caches decoded images in memory, keyed by absolute file path, under two limits: an entry count
 * kept by GenericCache and a megabyte total tracked by SizeAwareHashtable. loadImage serves a hit
 * only if the file is unchanged and the cached pixels are large enough for the request; otherwise
 * it decodes through ImageCacheElement, freeing space and retrying on out-of-memory. Files that
 * fail to load stay blacklisted until clear is called. Hit and miss counts are logged at shutdown.
 */
package com.dordefen.shared.image.cache;

import com.dordefen.shared.image.AsynchImageLoader;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.Shutdown;
import com.bridevik.imaging.Imaging;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class LocalImageCache extends GenericCache implements Shutdown.Listener {

	/**
	 * Hints passed to ImageCacheElement: quality asks for a scaled decode bounded by the original
	 * size, performance uses the fast decoder.
	 */
	public static int kQualityHint = 1;
	public static int kPerformaceHint = 2;

	/**
	 * Keys of files that failed to load; loadImage returns null for these without trying again.
	 */
	private final Vector never_include_list = new Vector();
	private final String name;
	Dimension dummy = new Dimension(1, 1);

	/**
	 *
	 * @param name
	 *        String
	 */
	public LocalImageCache(String name) {
		this(name, 100);
	}

	/**
	 *
	 * @param name
	 *        String
	 * @param max_cache_size
	 *        int the cache size as the number of images cached, there is no
	 *        limitation on the size of an image except from the RAM
	 */
	public LocalImageCache(String name, int max_cache_size) {
		this(name, max_cache_size, 20);
	}

	public LocalImageCache(String name, int max_cache_size, int cachSizeMB) {
		// Initial table capacity is two thirds of the entry limit, so 250 entries gives 166.
		super(max_cache_size, new SizeAwareHashtable((max_cache_size + max_cache_size) / 3, 0.75F));
		this.name = name;
		maxCacheSizeMB = cachSizeMB;
		Shutdown.add(this);
	}

	public void shutdownEvent() {
		Debug.debug();
		Debug.debug(getClass().getName() + ": " + name);
		Debug.debug("hits", hits);
		Debug.debug("misses", misses);
		Debug.debug();
	}

	private final HashKey toKey(File file) {
		return new HashKey(file.getAbsolutePath());
	}

	public boolean imageBlackListed(File file) {
		HashKey key = toKey(file);
		return never_include_list.contains(key);
	}

	/**
	 * Fits the request box to the image's aspect ratio, keeping the side that matches the image's
	 * longer side: request 128x128 with image 400x300 gives 128x96, image 300x400 gives 96x128,
	 * and a square image keeps the request.
	 */
	private Dimension adjustRequstedSize(Dimension reqSize, Dimension imageSize) {
		Dimension result;
		if (imageSize.width > imageSize.height) {
			result = new Dimension(reqSize.width, (int) (((float) (reqSize.width * imageSize.height)) / imageSize.width));
		}
		else
			if (imageSize.width < imageSize.height) {
				result = new Dimension(
						(int) (((float) (reqSize.height * imageSize.width)) / imageSize.height), reqSize.height);
			}
			else {
				result = reqSize;
			}
		return result;
	}

	/**
	 * Returns null when there is no entry or the file is newer than the entry. Example: a cached
	 * 136x102 image with a 256x256 request gives 256x192, so the cached copy is too small. If the
	 * original is 4000x3000, null comes back so a bigger copy gets decoded; if the original is
	 * itself 136x102, the cached copy is kept.
	 */
	private BufferedImage getCached(File file, Dimension d) {
		HashKey key = toKey(file);
		ImageCacheElement element = (ImageCacheElement) getFromCacheByKey(key);
		BufferedImage cached = null;
		if ((element != null) && (element.isLastVersion(file))) {
			cached = element.getImage();

			Dimension image_d = new Dimension(cached.getWidth(), cached.getHeight());
			Dimension o_d = image_d;

			Dimension new_d = adjustRequstedSize(d, image_d);

			if ((null != new_d) &&
			// the image is smaller than display area
			((image_d.width < new_d.width) || (image_d.height < new_d.height))) {
				// can be upscale the cached image to fit
				// the required diplsy size
				try {
					// For vector graphics the original is taken as twice the cached size, so an
					// undersized cached copy is always rejected.
					o_d = AsynchImageLoader.isVectorGraphicsImage(file) ?
							new Dimension(image_d.width * 2, image_d.height * 2) : Imaging.getImageSize(file);
					if (o_d != null) {// the original image is larger
						// than the display area
						if ((o_d.width > image_d.width)
								&& (o_d.height > image_d.height)) {
							cached = null;
						}
					}
				}
				catch (Exception e) {
					Debug.debug(e);
				}
			}
		}
		return cached;
	}

	/**
	 * True only for a present entry whose source file has not changed since it was cached.
	 */
	public boolean hasElement(HashKey key) {
		boolean result = false;
		if (key != null) {
			ImageCacheElement element = (ImageCacheElement) getFromCacheByKey(key);
			if (element != null) {
				result = element.isLastVersion();
			}
		}
		return result;
	}

	public boolean hasImage(File file, Dimension d) {
		return (getCached(file, d) != null);
	}

	private long hits = 0;
	private long misses = 0;

	private int oomErrorCounter = 0;

	/**
	 * Every tenth call lowers the entry limit by 10 for good, then trims the cache to its limit.
	 */
	private void makeSpace() {
		oomErrorCounter += 1;
		if ((oomErrorCounter % 10) == 0) {
			setCacheSize(getCacheSize() - 10);
			oomErrorCounter = 0;
		}
		cleanCache();
	}

	/**
	 * Called before each decode so the new entry fits within the entry limit.
	 */
	protected void verifySpace() {
		cleanCache(getCacheSize());
	}

	private void reportCache(String message) {
	}

	int maxCacheSizeMB = 20;

	/**
	 * After trimming by count, removes entries one at a time while tracked memory exceeds
	 * maxCacheSizeMB, stopping early if removeEllement removes nothing.
	 */
	@Override
	protected void cleanCache(int desiredSize) {
		super.cleanCache(desiredSize);
		boolean removed = true;
		if (((SizeAwareHashtable) cache).getCacheSizeMB() > maxCacheSizeMB) {
			while (removed && (((SizeAwareHashtable) cache).getCacheSizeMB() >
					maxCacheSizeMB)) {
				// clean some memory
				removed = removeEllement();
			}
		}
	}

	public BufferedImage loadImageFast(File file, Dimension d) {
		return loadImage(file, d, kPerformaceHint);
	}

	public BufferedImage loadImage(File file, Dimension d) {
		return loadImage(file, d, kQualityHint);
	}

	public BufferedImage loadImage(File file, Dimension d, int hint) {

		// A hit is counted only when getCached accepts the entry for both version and size;
		// anything else falls through to a fresh decode that replaces the entry.
		BufferedImage cached = getCached(file, d);
		if (cached != null) {
			hits += 1;
			return cached;
		}

		misses += 1;

		HashKey key = toKey(file);

		if (never_include_list.contains(key))
			return null;

		try {
			verifySpace();
			// ImageCacheElement already retries on out-of-memory internally, so the handlers below
			// only run after those retries.
			ImageCacheElement element = new ImageCacheElement(file, d, hint);
			BufferedImage result = element.getImage();
			if (result != null)
				addToCacheByKey(key, element);
			return result;
		}
		catch (OutOfMemoryError e1) {
			// Make room in the cache, and then try again
			try {
				// Halves cached memory and may lower the entry limit, then retries; a second
				// failure does the same once more before giving up.
				clearMemory();
				makeSpace();
				ImageCacheElement element = new ImageCacheElement(file, d, hint);
				BufferedImage result = element.getImage();
				if (result != null)
					addToCacheByKey(key, element);
				return result;
			}
			catch (OutOfMemoryError e2) {
				try {
					// Did not work, make room again and try once more
					clearMemory();
					makeSpace();
					ImageCacheElement element = new ImageCacheElement(file, d, hint);
					BufferedImage result = element.getImage();
					if (result != null)
						addToCacheByKey(key, element);
					return result;
				}
				catch (Exception e3) {
					// Did not work again. Give up.
					Debug.debug("file", file);
					Debug.debug(e3);
					// Blacklisted so later calls return null at once instead of decoding again.
					never_include_list.add(key);
					return null;
				}
			}
			catch (Exception e2) {
				Debug.debug("file", file);
				Debug.debug(e2);
				never_include_list.add(key);
				return null;
			}
		}
		catch (Exception e1) {
			// An exception wrapping an out-of-memory error gets one retry after clearMemory but
			// without makeSpace; any other exception blacklists the file.
			if ((e1.getCause() instanceof OutOfMemoryError)) {
				Runtime rt = Runtime.getRuntime();
				Debug.debug("OutOfMemoryError: reading file: " + file.getPath());
				Debug.debug("OutOfMemoryError: max mem: " + rt.maxMemory() / (1024 * 1024) +
						" MB     free mem: " + rt.freeMemory() / (1024 * 1024) + " MB");
				try {
					clearMemory();
					ImageCacheElement element = new ImageCacheElement(file, d, hint);
					BufferedImage result = element.getImage();
					if (result != null)
						addToCacheByKey(key, element);
					return result;
				}
				catch (Exception e4) {
					Debug.debug("file", file);
					Debug.debug(e4);
					never_include_list.add(key);
					return null;
				}
			}
			Debug.debug("file", file);
			Debug.debug(e1);
			never_include_list.add(key);
		}
		return null;
	}

	/**
	 * Removes entries until the tracked total is at most half its starting value, but never trims
	 * below 16 MB: 60 MB drops to 30, while 20 MB stops once at or below 16.
	 */
	public void clearMemory() {
		boolean removed = true;
		// clear half the cache
		SizeAwareHashtable c = (SizeAwareHashtable) cache;
		int requiresDize = c.getCacheSizeMB() / 2;
		while (removed && (c.getCacheSizeMB() > 16) && (c.getCacheSizeMB() > requiresDize)) {
			// clean some memory
			removed = removeEllement();
		}
		Debug.purge_memory();
	}

	@Override
	public void clear() {
		super.clear();
		never_include_list.clear();
		reportCache(name);
	}

	/**
	 * Recomputed from each element's estimate rather than the table's running total, truncated to
	 * whole megabytes.
	 */
	public int getCacheMemorySize() {
		int sum = 0;
		Collection elements = cache.values();
		for (Iterator it = elements.iterator(); it.hasNext(); ) {
			Object o = it.next();
			if (o instanceof ImageCacheElement) {
				sum += ((ImageCacheElement) o).getMemUsage();
			}
		}
		sum /= (1024 * 1024);
		return sum;
	}

}
