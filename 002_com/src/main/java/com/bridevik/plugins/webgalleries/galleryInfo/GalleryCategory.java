/*
 * Models one named section of a gallery: an ordered list of GalleryFile entries plus a sort order.
 * Every file added through a constructor or addToCategroy passes through addFile, which recurses
 * into folders and keeps only existing, filter-accepted images. As a PropertyChangeListener it
 * takes sort-order changes and full list replacements from an image list. TRANSLATOR stores the
 * files under numbered keys. Decode skips missing files and links and leaves the gallery
 * back-reference null.
 */
package com.bridevik.plugins.webgalleries.galleryInfo;

import com.dordefen.shared.image.MemoryManager;
import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.swing.imagelist.JImageList;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JList;

public class GalleryCategory implements PropertyChangeListener {

	Gallery gallery;
	String name;
	List<GalleryFile> fileList = new ArrayList<GalleryFile>(50);
	/**
	 * Starts as sort-by-name; decode uses the same default when no value is stored.
	 */
	int sortOrder = JImageList.kSortByName;

	public GalleryCategory(String name, List<File> files, Gallery galery) {
		this(galery, name);
		Vector<File> fileList = new Vector<File>(files.size());
		for (int i=0; i<files.size(); i++)
			addFile(files.get(i));
	}
	public GalleryCategory(File folder, Gallery gallery) {
		this(gallery, folder.getName());
		addFile(folder);
	}
	public GalleryCategory(Gallery gallery, String name) {
		this();
		this.gallery = gallery;
		this.name = name;
	}
	public GalleryCategory() {}
	/**
	 * True if any entry of Gallery.filter accepts the file.
	 */
	protected boolean accept(File file) {
		for(int j=0; j<Gallery.filter.length; j++)
			if (Gallery.filter[j].accept(file)) 
				return true;
		return false;
	}
	public void removeFromCategory(List list) {
		Iterator it = list.iterator();
		while (it.hasNext()) {
			removeFromCategory((File)it.next());
		}
	}
	/**
	 * Paths are compared ignoring case, and only the first match is removed.
	 */
	public void removeFromCategory(File file) {
		for (int i = 0; i<fileList.size(); i++) {
			GalleryFile gFile = fileList.get(i);
			if (gFile.getFile().getPath().equalsIgnoreCase(file.getPath())) {
				fileList.remove(gFile);
				break;
			}
		}
	}
	/**
	 * Elements that are not File are ignored silently.
	 */
	public void addToCategroy(List list) {
		Iterator it = list.iterator();
		while (it.hasNext()) {
			Object obj = it.next();
			if (obj instanceof File) 
				addFile((File)obj);
		}
	}
	/**
	 * Adds an accepted image file, or all accepted images below a folder.
	 */
	private void addFile(File file) {
		if (file.isFile()) {
			// Shortcut files ending in .lnk are excluded even when the filter accepts them.
			if (file.exists() && accept(file) && !file.getName().toLowerCase().endsWith(".lnk")) {
				// A RotatedFile keeps its own rotation via a copy; a plain File gets its rotation
				// from the image metadata cache.
				RotatedFile rotatedFile = (file instanceof RotatedFile)?new RotatedFile((RotatedFile)file):
					new RotatedFile(file.getPath(), MemoryManager.getImageMetadataCache().getRotation(file));
				fileList.add(new GalleryFile(rotatedFile));
			}
		} else if (file.isDirectory()) {
			// An unlistable folder yields null and adds nothing; subfolders are walked
			// recursively.
			File[] files = file.listFiles();
			for (int i=0; files != null && i<files.length; i++)
				addFile(files[i]);			
		}
	}
	public void propertyChange(PropertyChangeEvent evt) {
		// The event value must be an Integer, or the cast throws.
		if (evt.getPropertyName().equalsIgnoreCase("sortOrderChanged")) {
			sortOrder = ((Integer)evt.getNewValue()).intValue();
		}
		if (evt.getPropertyName().equalsIgnoreCase("updateList")) {
			// The source must be a JList whose model holds File elements; the list is rebuilt in
			// model order.
			JList list = (JList)evt.getSource();
			int size = list.getModel().getSize();
			Vector newList = new Vector(size);
			for (int i = 0; i < size; i++)
				newList.add(list.getModel().getElementAt(i));
			updateFileList(newList);
		}
	}
	
	public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator() {
		public String getSignature() {
			return "GalleryCategory";
		}

		public boolean canEncode(Object o) {
			return o instanceof GalleryCategory;
		}

		public Map encode(Object o) {
			MyMap map = MySettings.factoryMethod();
			GalleryCategory cat = (GalleryCategory)o;
			map.put("name", cat.getName());
			map.put("sortOrder", cat.getSortOrder());
			List<GalleryFile> v = cat.getFileList();
			if (v != null) {
				// Files are written as F0, F1, ... F(n-1) so that decode can recover their order.
				for (int i = 0; i < v.size(); i++)
					map.put("F"+i, v.get(i));
			}
			return map;
		}

		public Object decode(MyMap map) {
			GalleryCategory cat = new GalleryCategory();
			cat.setName((String)map.get("name"));
			cat.setSortOrder(map.get("sortOrder", JImageList.kSortByName));
			// this is to skip missing images and links
			List<GalleryFile> list = new ArrayList<GalleryFile>();
			int i = 0;
			// Reads keys in sequence until the first missing one; with F0, F1 and F3 stored, only
			// F0 and F1 are read.
			for (Object obj = map.get("F"+(i++)); obj != null; obj = map.get("F"+(i++))) {
				GalleryFile gf = (GalleryFile) obj;
				if (gf.getFile().exists() && !gf.getFile().getName().toLowerCase().endsWith(".lnk")) 
					list.add(gf);
			}
			cat.setFileList(list);
			return cat;
		}
	};

	public Vector<RotatedFile> getFiles() {
		Vector<RotatedFile> v = new Vector<RotatedFile>(fileList.size());
		for (int i = 0; i < fileList.size(); i++)
			v.add(fileList.get(i).getFile());
		return v;
	}
	
	public boolean inCategory(File f) {
		for (int i = 0; i < fileList.size(); i++) {
			// Uses GalleryFile.equals(File), which compares the wrapped RotatedFile with f.
			if (fileList.get(i).equals(f))
					return true;
		}
		return false;
	}
	
	/**
	 * Replaces the file list with the given files.
	 */
	public void updateFileList(List<File> fileList) {
		List list = GalleryFile.getGalleryFilesList(fileList);
		setFileList(list);
	}
	
	public int getNumberOfImages() {
		return getFileList().size();
	}
	
	/**
	 * Returns the zero-based position of the first entry whose file equals f, or -1 when there is
	 * none.
	 */
	public int getImageImdex(File f) {
		int index = 0;
		for (GalleryFile gf: fileList) {
			if (gf.getFile().equals(f)) 
				return index;
			index++;
		}
		return -1;
	}
	public boolean isEmpty() {
		return getFileList().size() == 0;
	}
	private List<GalleryFile> getFileList() {
		return fileList;
	}

	private void setFileList(List<GalleryFile> fileList) {
		this.fileList = fileList;
	}
	
	public void updateFileList() {
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}


}
