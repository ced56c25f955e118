/*
 * Wraps one gallery image as a RotatedFile, orders entries by file name, and persists each one as
 * an absolute path plus a rotation through its TRANSLATOR.
 */
package com.bridevik.plugins.webgalleries.galleryInfo;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;
import com.bridevik.framework.utils.RotatedFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GalleryFile implements Comparable {
	RotatedFile file;

	public GalleryFile() {}
	public GalleryFile(RotatedFile file) {
		this.file = file;
	}
	/**
	 * A RotatedFile is wrapped as it is; any other File is rewrapped from its path alone.
	 */
	public static List getGalleryFilesList(List<File> files) {
		ArrayList<GalleryFile> list = new ArrayList<GalleryFile>(files.size());
		for (int i = 0; i < files.size(); i++) {
			File f = files.get(i);
			RotatedFile rf = (f instanceof RotatedFile)?(RotatedFile)f:new RotatedFile(f.getPath());
			list.add(new GalleryFile(rf));
		}
		return list;
	}
	public RotatedFile getFile() {
		return file;
	}
	public void setFile(RotatedFile file) {
		this.file = file;
	}

	/**
	 * Compares bare file names case-sensitively, so the same name in two folders compares as 0; o
	 * must be a GalleryFile.
	 */
	public int compareTo(Object o) {
		return getFile().getName().compareTo(((GalleryFile)o).getFile().getName());
	}
	/**
	 * Overloads rather than overrides Object.equals, so collection methods such as contains do not
	 * call it.
	 */
	public boolean equals(File f) {
		return getFile().equals(f);
	}
	
	public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator() {
		public String getSignature() {
			return "GalleryFile";
		}

		public boolean canEncode(Object o) {
			return o instanceof GalleryFile;
		}

		public Map encode(Object o) {
			MyMap map = new MyMap();
			GalleryFile gFile = (GalleryFile)o;
			map.put("file", gFile.getFile().getAbsolutePath());
			map.put("rotation", gFile.getFile().getRotation());
			return map;
		}

		public Object decode(MyMap map) {
			GalleryFile gFile = new GalleryFile();
			String path = (String)map.get("file");
			// Assumes the rotation key is present and holds an Integer.
			int rotation = ((Integer)map.get("rotation")).intValue();
			gFile.setFile(new RotatedFile(path, rotation));
			return gFile;
		}
	}; 
	
}
