/*
 * Caches per-file image metadata, rotation and embedded thumbnail on top of GenericCache, keyed by
 * absolute path. A miss reads metadata and rotation once into a MetaDataObject. Files whose
 * metadata comes back null go on a never-include list instead of into the cache, so later lookups
 * skip them. Thumbnails are extracted lazily and only for JPEG files.
 */
package com.dordefen.shared.image.cache;

import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.Shutdown;
import com.bridevik.imaging.ImageMetadata;
import com.bridevik.imaging.Imaging;
import com.drew.metadata.Metadata;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Date;
import java.util.Vector;

public class ImageMetadataCache extends GenericCache implements Shutdown.Listener {

	public static ImageMetadataCache factoryMethod(String name, int max_cache_size) {
		return new ImageMetadataCache(name, max_cache_size);
	}

	private final Vector never_include_list = new Vector();
	private final String name;

	/**
	 * True only for a .jpg or .jpeg extension, in any case, after a non-empty base name: "a.JPG"
	 * is accepted, but ".jpg" and "photo.png" are not.
	 */
	public static boolean fileFormatSupported(File file) {
		boolean result = false;
		if (file != null) {
			String fileName = file.getName();
			int index = fileName.lastIndexOf('.');
			if (index > 0) {
				String fileType = fileName.substring(index + 1);
				fileType = fileType.toLowerCase();
				result = result || (fileType.equalsIgnoreCase("jpg"));
				result = result || (fileType.equalsIgnoreCase("jpeg"));
			}
		}
		return result;
	}

	public ImageMetadataCache(String name) {
		this.name = "metadata";
	}

	public ImageMetadataCache(String name, int max_cache_size) {
		this(name);
		setCacheSize(max_cache_size);
	}

	public void shutdownEvent() {
	}

	private final HashKey toKey(File file) {
		return new HashKey(file.getAbsolutePath());
	}

	private MetaDataObject getCached(File file) {
		HashKey key = toKey(file);
		return (MetaDataObject) getFromCacheByKey(key);
	}

	private long hits = 0;
	private long misses = 0;

	/**
	 * Counts a miss even when the key is blacklisted. The object is returned even when its
	 * metadata is null, so the first caller still gets its rotation; later callers for that file
	 * get null, or 0 for rotation.
	 */
	private MetaDataObject createMetaDataObject(File file) {

		misses += 1;

		HashKey key = toKey(file);

		if (never_include_list.contains(key))
			return null;

		MetaDataObject cached = new MetaDataObject(file);
		if (cached.getMetadata() != null) {
			addToCacheByKey(key, cached);
		}
		else {
			never_include_list.add(key);
		}

		return cached;
	}

	public Metadata getMetaData(File file) {
		MetaDataObject cached = getCached(file);
		if (cached != null) {
			hits += 1;
			return cached.getMetadata();
		}
		else {
			cached = createMetaDataObject(file);
			return (cached == null) ? null : cached.getMetadata();
		}
	}

	public BufferedImage getThumbnail(File file) {
		MetaDataObject cached = getCached(file);
		if (cached != null) {
			hits += 1;
			return cached.getThumbnail();
		}
		else {
			// Non-JPEG files are not read on a thumbnail miss, so cached stays null and the caller
			// gets null.
			if (fileFormatSupported(file)) {
				cached = createMetaDataObject(file);
			}
			return (cached == null) ? null : cached.getThumbnail();
		}
	}

	public int getRotation(File file) {
		MetaDataObject cached = getCached(file);
		if (cached != null) {
			hits += 1;
			return cached.getRotation();
		}
		else {
			cached = createMetaDataObject(file);
			return (cached == null) ? 0 : cached.getRotation();
		}
	}

	/**
	 * Also empties the never-include list, so files that lacked metadata are read again on their
	 * next request.
	 */
	@Override
	public void clear() {
		super.clear();
		never_include_list.clear();
	}

	class MetaDataObject {

		Metadata metaData = null;
		int rotation = 0;
		BufferedImage thumbNail = null;
		File file;

		public MetaDataObject(File file) {
			this.file = file;
			metaData = ImageMetadata.getMetaData(file);
			rotation = ImageMetadata.getRotation(file);
		}

		public Metadata getMetadata() {
			return metaData;
		}

		public int getRotation() {
			return rotation;
		}

		/**
		 * Built on first call from the metadata and the file's pixel size; if that throws, it
		 * falls back to reading from the file itself. A null result is not remembered, so it is
		 * tried again on the next call.
		 */
		public BufferedImage getThumbnail() {
			if (thumbNail == null) {
				try {
					Dimension size = Imaging.getImageSize(file);
					thumbNail = ImageMetadata.getImageThumbnail(metaData, size);
				}
				catch (Exception e) {
					Debug.debug(e);
					thumbNail = ImageMetadata.getImageThumbnail(file);
				}
			}
			return thumbNail;
		}
	}

	/**
	 * Metadata is null here for blacklisted files; ImageMetadata.getBestDate also receives the
	 * file itself.
	 */
	public Date getBestDate(File file) {
		Metadata metadata = getMetaData(file);
		return ImageMetadata.getBestDate(file, metadata);
	}
}
