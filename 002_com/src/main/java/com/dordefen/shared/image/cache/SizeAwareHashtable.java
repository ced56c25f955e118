/*
 * A Hashtable that keeps a running byte total of its values that implement MemoryUsageProvider,
 * adjusted on put, putAll, remove and clear. Removing or clearing also flushes ImageCacheElement
 * images, so a value taken out of the table can no longer be used.
 */
package com.dordefen.shared.image.cache;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SizeAwareHashtable extends Hashtable {

	long cacheSize = 0;

	public SizeAwareHashtable(int initialCapacity, float loadFactor) {
		super(initialCapacity, loadFactor);
	}

	public int getCacheSizeMB() {
		// Whole megabytes, truncated: 5,000,000 bytes reports 4.
		return (int) (cacheSize / (1024 * 1024));
	}

	private void reportSize(String callName) {
	}

	/**
	 * Recomputes the total by summing the usage of every value.
	 */
	private long calculateCacheSize() {
		long result = 0;
		Collection values = values();
		for (Iterator it = values.iterator(); it.hasNext(); ) {
			Object value = it.next();
			if (value instanceof MemoryUsageProvider) {
				result += ((MemoryUsageProvider) value).getMemUsage();
			}
		}
		return result;
	}

	@Override
	public Object put(Object key, Object value) {
		if (value instanceof MemoryUsageProvider) {
			// When a key is replaced, the old value's usage is subtracted, which requires the old
			// value to be a MemoryUsageProvider too; the old value is not flushed.
			if (containsKey(key)) {
				Object oldObj = get(key);
				cacheSize -= ((MemoryUsageProvider) oldObj).getMemUsage();
			}
			cacheSize += ((MemoryUsageProvider) value).getMemUsage();
		}
		reportSize("put");
		return super.put(key, value);
	}

	@Override
	public void putAll(Map t) {
		// loop keys and update cacheSize accourding to object type - see put(
		Set keys = t.keySet();
		for (Iterator it = keys.iterator(); it.hasNext(); ) {
			Object key = it.next();
			Object value = t.get(key);
			if (value instanceof MemoryUsageProvider) {
				if (containsKey(key)) {
					Object oldObj = get(key);
					cacheSize -= ((MemoryUsageProvider) oldObj).getMemUsage();
				}
				cacheSize += ((MemoryUsageProvider) value).getMemUsage();
			}
		}
		reportSize("putAll");
		super.putAll(t);
	}

	@Override
	public void clear() {
		// The counter is zeroed first, then every ImageCacheElement is flushed before the entries
		// are dropped.
		cacheSize = 0;
		reportSize("clear");
		for (Enumeration e = elements(); e.hasMoreElements(); ) {
			clearCacheElemnts(e.nextElement());
		}
		super.clear();
	}

	private void clearCacheElemnts(Object ellemnt) {
		if (ellemnt instanceof ImageCacheElement) {
			((ImageCacheElement) ellemnt).clear();
		}
	}

	@Override
	public Object remove(Object key) {
		Object value = get(key);
		if ((value != null) && (value instanceof MemoryUsageProvider)) {

			cacheSize -= ((MemoryUsageProvider) value).getMemUsage();
		}
		// clearCacheElemnts ignores null and any value that is not an ImageCacheElement.
		clearCacheElemnts(value);
		reportSize("remove");
		return super.remove(key);
	}
}
