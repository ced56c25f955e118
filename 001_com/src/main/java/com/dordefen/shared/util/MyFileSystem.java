package com.dordefen.shared.util;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Vector;

/**
 * File and folder helpers: deleting whole trees, copying into a folder, splitting listings.
 */
public class MyFileSystem {

	/** Gives the name a copied file takes in its new folder, from its old name. */
	public interface RenamingFilter {
		public String filter(String s);
	}

	/**
	 * Deletes the file, or the folder with everything in it. Returns true when nothing is left at
	 * that path.
	 */
	public static boolean delete(File file) {
		if (file == null)
			return true;
		if (file.isDirectory() && !Files.isSymbolicLink(file.toPath())) {
			File[] children = file.listFiles();
			if (children != null) {
				for (int i = 0; i < children.length; i++)
					delete(children[i]);
			}
		}
		if (file.exists() || Files.isSymbolicLink(file.toPath()))
			file.delete();
		return !file.exists();
	}

	/** Deletes one file; returns true when it is gone. */
	public boolean deleetFile(File file) {
		if (file == null)
			return true;
		if (file.isFile())
			file.delete();
		return !file.isFile();
	}

	/**
	 * Copies the file into the folder, under the name the filter gives (its own name when the filter
	 * is null), replacing any file of that name. Returns the copy.
	 */
	public File copy_to_folder(File src, File folder, RenamingFilter filter) throws IOException {
		if (!folder.exists() && !folder.mkdirs())
			throw new IOException("cannot create folder " + folder.getAbsolutePath());
		String name = (filter == null) ? src.getName() : filter.filter(src.getName());
		File dst = new File(folder, name);
		Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return dst;
	}

	/** The file's name without its last extension: "a.b.jpg" gives "a.b". */
	public String getFilenameWithoutExtension(File file) {
		String name = file.getName();
		int index = name.lastIndexOf('.');
		return (index > 0) ? name.substring(0, index) : name;
	}

	/** The entries that are plain files, in order. */
	public Vector<File> filterFilesOnly(Vector<File> files) {
		Vector<File> result = new Vector<File>();
		for (File f : files) {
			if (f.isFile())
				result.add(f);
		}
		return result;
	}

	/** The entries that are folders, in order. */
	public Vector<File> filterFoldersOnly(Vector<File> files) {
		Vector<File> result = new Vector<File>();
		for (File f : files) {
			if (f.isDirectory())
				result.add(f);
		}
		return result;
	}

	/** The entries that at least one of the filters accepts, in order. */
	public Vector<File> filterOnly(Vector<File> files, FileFilter[] filters) {
		Vector<File> result = new Vector<File>();
		for (File f : files) {
			for (int i = 0; i < filters.length; i++) {
				if (filters[i] != null && filters[i].accept(f)) {
					result.add(f);
					break;
				}
			}
		}
		return result;
	}
}
