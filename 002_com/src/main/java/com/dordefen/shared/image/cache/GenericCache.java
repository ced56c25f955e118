package com.dordefen.shared.image.cache;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * A bounded map of cached values by key. When more than the allowed number of entries are held,
 * the least recently used ones are dropped first.
 */
public class GenericCache {

	/** Key of a cache entry; keys made from equal ids are equal. */
	public static class HashKey {
		private final Object id;

		public HashKey(Object id) {
			this.id = id;
		}

		public boolean equals(Object o) {
			return (o instanceof HashKey) && id.equals(((HashKey)o).id);
		}

		public int hashCode() {
			return id.hashCode();
		}

		public String toString() {
			return String.valueOf(id);
		}
	}

	private static long sKeyCounter = 0;

	/** The cached values by key. */
	protected final Hashtable cache;
	/** Keys from least to most recently used. */
	private final LinkedHashSet usage = new LinkedHashSet();
	private int cacheSize;

	public GenericCache() {
		this(100, new Hashtable());
	}

	public GenericCache(int cacheSize, Hashtable cache) {
		this.cacheSize = cacheSize;
		this.cache = cache;
	}

	public int getCacheSize() {
		return cacheSize;
	}

	public void setCacheSize(int cacheSize) {
		this.cacheSize = Math.max(0, cacheSize);
	}

	/** A key no other entry uses. */
	public HashKey getKey() {
		synchronized (GenericCache.class) {
			return new HashKey("generic-cache-key-" + (sKeyCounter++));
		}
	}

	/** The value under the key, or null; counts as a use of the entry. */
	public synchronized Object getFromCacheByKey(HashKey key) {
		if (key == null)
			return null;
		Object value = cache.get(key);
		if (value != null) {
			usage.remove(key);
			usage.add(key);
		}
		return value;
	}

	/** Stores the value under the key, then drops old entries beyond the allowed number. */
	public synchronized void addToCacheByKey(HashKey key, Object value) {
		if (key == null || value == null)
			return;
		cache.put(key, value);
		usage.remove(key);
		usage.add(key);
		cleanCache(cacheSize);
	}

	public synchronized void removeFromCacheByKey(HashKey key) {
		if (key == null)
			return;
		usage.remove(key);
		cache.remove(key);
	}

	/** Drops the least recently used entries until no more than the allowed number are held. */
	protected void cleanCache() {
		cleanCache(cacheSize);
	}

	/** Drops the least recently used entries until no more than desiredSize are held. */
	protected synchronized void cleanCache(int desiredSize) {
		while (cache.size() > Math.max(0, desiredSize)) {
			if (!removeEllement())
				break;
		}
	}

	/** Drops the least recently used entry; false when there was none. */
	protected synchronized boolean removeEllement() {
		Iterator it = usage.iterator();
		while (it.hasNext()) {
			Object key = it.next();
			it.remove();
			if (cache.containsKey(key)) {
				cache.remove(key);
				return true;
			}
		}
		if (!cache.isEmpty()) {
			Object key = cache.keys().nextElement();
			cache.remove(key);
			return true;
		}
		return false;
	}

	/** Drops every entry. */
	public synchronized void clear() {
		usage.clear();
		cache.clear();
	}

	/** Drops the given fraction of the entries, least recently used first. */
	public synchronized void clear(float fraction) {
		int count = (int)(cache.size() * Math.max(0f, Math.min(1f, fraction)));
		List keys = new ArrayList(usage);
		for (int i = 0; i < count && i < keys.size(); i++)
			removeFromCacheByKey((HashKey)keys.get(i));
	}
}
