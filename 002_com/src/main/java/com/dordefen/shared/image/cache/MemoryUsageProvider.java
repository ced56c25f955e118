package com.dordefen.shared.image.cache;

/**
 * A cached value that can tell how much memory it holds.
 */
public interface MemoryUsageProvider {

	/** Estimated memory held, in bytes. */
	public long getMemUsage();
}
