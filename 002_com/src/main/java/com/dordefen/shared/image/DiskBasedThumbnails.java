/*
 * Keeps a disk-backed index of small JPEG thumbnails. thumbnailImage scales an image to fit
 * 128x128, writes it as a temp file in an "images" folder under the system temp directory, and
 * records the source path against the thumbnail path in a Properties table. getImageThumbnail
 * looks up that path and loads the file through a LocalImageCache. The table is read from
 * imagec.properties on construction and saved on the first new thumbnail and every tenth after it.
 * It is saved again at shutdown, after being halved if it holds more than 25000 entries.
 */
package com.dordefen.shared.image;

import com.dordefen.shared.image.cache.LocalImageCache;
import com.dordefen.shared.porting.PortingLite;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.Shutdown;
import com.bridevik.imaging.Imaging;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Properties;

public class DiskBasedThumbnails implements Shutdown.Listener {

	/**
	 * Bounding box handed both to the scaler when writing and to the cache when reading back.
	 */
	public static final Dimension prefTNSize = new Dimension(128, 128);

	File tmpDir = null;
	/**
	 * Maps a source file's path string to the path of its thumbnail JPEG; stays null when no temp
	 * folder could be made.
	 */
	Properties properties;
	File propFile;
	LocalImageCache tnCache;
	/**
	 * Counts thumbnails written since construction and drives the periodic save.
	 */
	int counter = 0;

	public DiskBasedThumbnails() {
		tmpDir = getTempFolder();
		if (tmpDir != null) {
			try {
				// At most MemoryManager.getPrefTNCacheSize() entries and 15 MB of decoded pixels.
				tnCache = new LocalImageCache("tn", MemoryManager.getPrefTNCacheSize(), 15);
				propFile = new File(tmpDir, "imagec.properties");
				properties = new Properties();
				Shutdown.add(this);
				if (propFile.exists()) {
					try (FileInputStream in = new FileInputStream(propFile)) {
						properties.load(in);
					}
				}
			} catch (Exception e) {
				Debug.debug(e);
			}
		}
	}

	public void clearMemory() {
		tnCache.clearMemory();
	}

	public static boolean shouldThumbnail(File file) {
		return (!owns(file));
	}

	/**
	 * True when the file is the app root or user folder or lies anywhere beneath one, found by
	 * walking getParentFile until it returns null.
	 */
	private static boolean owns(File file) {
		File appDir = PortingLite.getAppRootFolder();
		File dataDir = PortingLite.getUserFolder();

		return ((null != file) && ((file.equals(dataDir)) || (file.equals(appDir)) || owns(file.getParentFile())));
	}

	@Override
	public void shutdownEvent() {
		// Drops every second key in enumeration order, so 25002 entries become 12501; only the
		// mappings are removed, not the thumbnail files.
		if (properties != null && properties.size() > 25000) {
			int i = 0;
			Enumeration e = properties.keys();
			while (e.hasMoreElements()) {
				Object key = e.nextElement();
				if ((i++) % 2 == 0) {
					properties.remove(key);
				}
			}
		}
		save();
	}

	private void save() {
		try {
			if (properties != null) {
				try (FileOutputStream out = new FileOutputStream(propFile)) {
					properties.store(out, "temp image cache");
				}
			}
		} catch (Exception e) {
			Debug.debug(e);
		}
	}

	public BufferedImage getImageThumbnail(File file) {
		BufferedImage result = null;
		String tnFile = (String) properties.get(file.getPath());
		if (tnFile != null) {
			File f = new File(tnFile);
			if (f.exists()) {
				result = tnCache.loadImage(f, prefTNSize,
						LocalImageCache.kPerformaceHint);
			} else {
				// The recorded thumbnail file no longer exists, so the mapping is forgotten and
				// the caller gets null.
				properties.remove(file.getPath());
			}
		}
		return result;
	}

	public void thumbnailImage(File file, BufferedImage image) {
		try {
			BufferedImage tn = Imaging.scaleImage(image, prefTNSize);
			File tempFile = File.createTempFile("img", ".jpg", tmpDir);
			Imaging.writeImageToJPEG(tn, tempFile, 85);
			properties.put(file.getPath(), tempFile.getPath());
			// counter is 0 on the first call, so the first thumbnail and then the 11th, 21st and
			// so on trigger a save.
			if ((counter++) % 10 == 0) {
				save();
			}
		} catch (Exception e) {
			Debug.debug("DiskBasedThumbnails.thumbnailImage - failed to generate image thumbnail for " + file.getPath() + " :" + e.getMessage());
		}
	}

	/**
	 * Uses java.io.tmpdir, else user.home/TEMP, creating it if absent, then an "images" subfolder;
	 * returns null if either folder can't be created.
	 */
	private File getTempFolder() {
		File result = null;
		try {
			String tempdir = System.getProperty("java.io.tmpdir");
			if (tempdir != null) {
				result = new File(tempdir);
			} else {
				result = new File(System.getProperty("user.home"), "TEMP");
			}
			if (!result.exists()) {
				result.mkdir();
				if (!result.exists()) {
					result = null;
				}
			}
			if (result == null) {
				return null;
			}
			result = new File(result, "images");
			result.mkdir();
			if (!result.exists()) {
				result = null;
			}
		}
		catch (Exception e) {
			Debug.debug("can not create temp folder");
		}
		return result;
	}
}
