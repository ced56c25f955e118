/*
 * Stand-in for JNIWrapper's DefaultLibraryLoader (com.jniwrapper), the native-call bridge that no
 * package registry serves.
 */
package com.jniwrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the folders searched for libraries. The libraries of this bridge are Java code, so the
 * folders are only recorded.
 */
public class DefaultLibraryLoader {

	private static final DefaultLibraryLoader instance = new DefaultLibraryLoader();

	private final List<String> paths = Collections.synchronizedList(new ArrayList<String>());

	private DefaultLibraryLoader() {
	}

	public static DefaultLibraryLoader getInstance() {
		return instance;
	}

	/**
	 * Adds a folder to the search path, once.
	 */
	public void addPath(String path) {
		synchronized (paths) {
			if (path != null && !paths.contains(path)) {
				paths.add(path);
			}
		}
	}
}
