package com.bridevik.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Properties whose files are UTF-8 text, so translations are written in their own letters
 * rather than as \\u escapes. Loading from a reader reads the characters as given.
 */
public class UnicodeProperties extends Properties {
	private static final long serialVersionUID = 1L;

	/** Reads the stream as UTF-8. */
	public synchronized void load(InputStream in) throws IOException {
		load(new InputStreamReader(in, "UTF-8"));
	}
}
