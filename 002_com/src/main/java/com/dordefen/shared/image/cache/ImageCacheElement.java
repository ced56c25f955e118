/*
 * Wraps one decoded, downscaled image together with its source file and that file's modification
 * time, so caches can tell when the file has changed and can estimate memory use. Decoding frees
 * memory and retries when it runs out.
 */
package com.dordefen.shared.image.cache;

import com.dordefen.shared.image.AsynchImageLoader;
import com.dordefen.shared.image.MemoryManager;
import com.dordefen.shared.util.Debug;
import com.bridevik.imaging.Imaging;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;

public class ImageCacheElement implements MemoryUsageProvider {

	BufferedImage image = null;
	long lastModified = 0;
	File originalFile;

	public ImageCacheElement(File file, Dimension d) throws Exception {
		this(file, d, LocalImageCache.kQualityHint);
	}

	public ImageCacheElement(File file, Dimension d, int hint) throws Exception {
		// out of mem exception gets thrown for large images
		init(file, d, hint, 1);
		lastModified = file.lastModified();
		originalFile = file;
	}

	/**
	 * Flushes the image and drops it, so getImage returns null afterwards; SizeAwareHashtable
	 * calls this on remove and clear.
	 */
	public void clear() {
		image.flush();
		image = null;
	}

	/**
	 * Quality decoding is chosen for the quality hint or any request wider than 320. It asks for
	 * the request plus 8 pixels, capped at the original size, so 128x128 from a 4000x3000 file
	 * gives a 136x136 bound. Otherwise the fast decoder gets the request as is.
	 */
	private void init(File file, Dimension d, int hint, int trial) throws Exception {
		boolean quality = ((hint == LocalImageCache.kQualityHint) || (d.width > 320));
		try {
			if (quality) {
				Dimension imageSize = Imaging.getImageSize(file); // original image size
				if (AsynchImageLoader.isVectorGraphicsImage(file))
					imageSize = new Dimension(d.width + 8, d.height + 8);
				Dimension someExtra_d = imageSize;
				// request is of maximum size setup by caller.
				if (d != null)
					someExtra_d = new Dimension(Math.min(d.width + 8, imageSize.width), Math.min(d.height + 8, imageSize.height));
				else
					someExtra_d = imageSize;
				// cache interpolated jpg
				image = Imaging.getBufferedImage(file, someExtra_d);
			}
			else {
				// cache fast option low quality image
				image = Imaging.getBufferedImageFast(file, d);
			}
		}
		catch (Throwable e) { // out of memory error - lets try cleanup and load again
			// An out-of-memory error, direct or as a cause, frees memory through MemoryManager and
			// retries; trial starts at 1, so at most three retries. Other Exceptions are rethrown,
			// while an Error left after the retries is swallowed and image stays null.
			if ((trial < 4) && (((e.getCause() instanceof OutOfMemoryError) || (e instanceof OutOfMemoryError)))) {
				Debug.debug("ImageCacheElement: OOM fetchng image:" + file.getPath());
				Debug.debug("ImageCacheElement: Dimension:" +  d);
				MemoryManager.cleanSomeMemory();
				Debug.TempMemoryStatus2("Memory status:");
				init(file, d, hint, trial + 1);
			}
			else
				if (e instanceof Exception) {
					throw (Exception) e;
				}
		}
	}

	/*
	 * to initialize the cache with loaded images
	 */
	public ImageCacheElement(BufferedImage img, File file) {
		image = img;
		lastModified = file.lastModified();
		originalFile = file;
	}

	public BufferedImage getImage() {
		return image;
	}

	public long getLastModified() {
		return lastModified;
	}

	/**
	 * True when the file was not modified after the recorded time.
	 */
	public boolean isLastVersion(File file) {
		return (file.lastModified() <= lastModified);
	}

	public boolean isLastVersion() {
		return (originalFile.lastModified() <= lastModified);
	}

	public long getMemUsage() {
		// Rough estimate of five bytes per pixel, or 0 once cleared.
		return (image != null) ? image.getHeight() * image.getWidth() * 5 : 0;
	}

}
