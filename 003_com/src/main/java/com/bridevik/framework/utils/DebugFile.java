package com.bridevik.framework.utils;

import java.io.File;

/**
 * A File the program builds its data, template and output paths with. When the system property
 * "debugfiles" is set, every path made through it is printed, which shows which files a run
 * touches.
 */
public class DebugFile extends File {

	private static final long serialVersionUID = 1L;

	private static final boolean kTrace = System.getProperty("debugfiles") != null;

	public DebugFile(String pathname) {
		super(pathname);
		trace();
	}

	public DebugFile(File parent, String child) {
		super(parent, child);
		trace();
	}

	public DebugFile(String parent, String child) {
		super(parent, child);
		trace();
	}

	private void trace() {
		if (kTrace)
			System.out.println("File: " + getPath() + (exists() ? "" : " (missing)"));
	}
}
