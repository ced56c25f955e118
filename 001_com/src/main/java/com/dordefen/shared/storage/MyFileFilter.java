package com.dordefen.shared.storage;

import java.io.File;
import java.util.Locale;

/**
 * Accepts folders and files whose extension is one of a given list, ignoring case. Serves both
 * file choosers and folder listings.
 */
public class MyFileFilter extends javax.swing.filechooser.FileFilter implements java.io.FileFilter {

	private final String[] extensions;
	private final String description;

	public MyFileFilter(String extension) {
		this(new String[] { extension }, null);
	}

	public MyFileFilter(String extension, String description) {
		this(new String[] { extension }, description);
	}

	public MyFileFilter(String[] extensions, String description) {
		this.extensions = new String[extensions.length];
		for (int i = 0; i < extensions.length; i++) {
			String ext = extensions[i];
			if (ext.startsWith("."))
				ext = ext.substring(1);
			this.extensions[i] = ext.toLowerCase(Locale.ENGLISH);
		}
		this.description = description;
	}

	public boolean accept(File file) {
		if (file == null)
			return false;
		if (file.isDirectory())
			return true;
		String ext = getExtension(file);
		if (ext == null)
			return false;
		for (int i = 0; i < extensions.length; i++) {
			if (extensions[i].equals(ext))
				return true;
		}
		return false;
	}

	/** The first of the accepted extensions, without the dot: the one a saved file is given. */
	public String getDefaultExtension() {
		return extensions.length == 0 ? null : extensions[0];
	}

	/** The file's extension in lower case, without the dot, or null when it has none. */
	private static String getExtension(File file) {
		String name = file.getName();
		int index = name.lastIndexOf('.');
		if (index <= 0 || index == name.length() - 1)
			return null;
		return name.substring(index + 1).toLowerCase(Locale.ENGLISH);
	}

	public String getDescription() {
		if (description != null)
			return description;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < extensions.length; i++) {
			if (i > 0)
				sb.append(", ");
			sb.append("*.").append(extensions[i]);
		}
		return sb.toString();
	}
}
