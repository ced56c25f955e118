package com.dordefen.shared.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Writes zip archives from files or whole folders and unpacks them.
 */
public class MyZip {

	/** A file to put in an archive under the given entry name. */
	public static class AdditionFile {
		public final String name;
		public final File file;

		public AdditionFile(String name, File file) {
			this.name = name;
			this.file = file;
		}
	}

	/** Writes the archive with one entry per AdditionFile in the list, replacing the file. */
	public void createZip(File zipFile, List additions) throws IOException {
		ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
		try {
			for (int i = 0; i < additions.size(); i++) {
				AdditionFile addition = (AdditionFile)additions.get(i);
				addFile(zos, addition.name, addition.file);
			}
		} finally {
			zos.close();
		}
	}

	/**
	 * Writes the archive with every file below the folder, named by its path relative to the
	 * folder. Returns false when it could not be written.
	 */
	public boolean createZipFromFolder(File zipFile, File folder) {
		try {
			ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
			try {
				addFolder(zos, folder, "");
			} finally {
				zos.close();
			}
			return true;
		} catch (IOException e) {
			Debug.debug(e);
			return false;
		}
	}

	private void addFolder(ZipOutputStream zos, File folder, String prefix) throws IOException {
		File[] files = folder.listFiles();
		if (files == null)
			return;
		java.util.Arrays.sort(files);
		for (int i = 0; i < files.length; i++) {
			File f = files[i];
			if (f.isDirectory()) {
				String name = prefix + f.getName() + "/";
				zos.putNextEntry(new ZipEntry(name));
				zos.closeEntry();
				addFolder(zos, f, name);
			} else {
				addFile(zos, prefix + f.getName(), f);
			}
		}
	}

	private void addFile(ZipOutputStream zos, String name, File file) throws IOException {
		ZipEntry entry = new ZipEntry(name);
		entry.setTime(file.lastModified());
		zos.putNextEntry(entry);
		InputStream in = new BufferedInputStream(new FileInputStream(file));
		try {
			copy(in, zos);
		} finally {
			in.close();
		}
		zos.closeEntry();
	}

	/** Unpacks every entry of the archive below the folder, creating folders as needed. */
	public void unzip(File zipFile, File destFolder) throws IOException {
		ZipFile zip = new ZipFile(zipFile);
		try {
			String root = destFolder.getCanonicalPath() + File.separator;
			Enumeration entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry)entries.nextElement();
				File dst = new File(destFolder, entry.getName());
				if (!dst.getCanonicalPath().startsWith(root))
					throw new IOException("entry outside the folder: " + entry.getName());
				if (entry.isDirectory()) {
					dst.mkdirs();
					continue;
				}
				dst.getParentFile().mkdirs();
				InputStream in = zip.getInputStream(entry);
				OutputStream out = new BufferedOutputStream(new FileOutputStream(dst));
				try {
					copy(in, out);
				} finally {
					out.close();
					in.close();
				}
				if (entry.getTime() != -1)
					dst.setLastModified(entry.getTime());
			}
		} finally {
			zip.close();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0)
			out.write(buffer, 0, n);
	}
}
