/*
 * Holds the process-wide image loader and metadata cache as static singletons, both sized from the
 * JVM's maximum heap in megabytes. cleanSomeMemory shrinks both when memory runs low.
 */
package com.dordefen.shared.image;

import com.dordefen.shared.image.cache.ImageMetadataCache;

public abstract class MemoryManager {
	private static final int kCapacity = 250;
	private static AsynchImageLoader cache = AsynchImageLoader.factoryMethod(kCapacity, getPrefCacheSize());
	private static ImageMetadataCache metaDataCache = ImageMetadataCache.factoryMethod("", getPrefTNCacheSize());

	public static void init() {
		// just to force creation of cache objects here
		// to avoid reentrant issues with the cache creation inside the cache
		// creation
		getImageLoader();
		getImageMetadataCache();
	}

	/**
	 * Entry-count tiers: a heap under 250 MB gives 50, under 500 MB gives 125, and anything larger
	 * gives 250.
	 */
	public static int getPrefTNCacheSize() {
		int max = (int) ((Runtime.getRuntime().maxMemory()) / (1024 * 1024));
		int result = 100;
		if (max < 250) {
			result = 50;
		}
		else
			if (max < 500) {
				result = 125;
			}
			else {
				result = kCapacity;
			}
		return result;
	}

	/**
	 * Grows with the heap but is capped per tier: a 200 MB heap gives min(64, 50) = 50, 400 MB
	 * gives 128, and 1024 MB gives 256.
	 */
	public static int getPrefCacheSize() {
		int max = (int) ((Runtime.getRuntime().maxMemory()) / (1024 * 1024));
		int result = 200;
		if (max < 250) {
			result = Math.min(64, max / 4);
		}
		else
			if (max < 500) {
				result = Math.min(128, max / 2);
			}
			else {
				result = Math.min(256, max / 2);
			}
		return result;
	}

	public static AsynchImageLoader getImageLoader() {
		return cache;
	}

	public static ImageMetadataCache getImageMetadataCache() {
		return metaDataCache;
	}

	public static void cleanSomeMemory() {
		cache.cleanSomeMemory();
		metaDataCache.clear(0.5f);
	}
}
