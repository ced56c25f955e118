package com.bridevik.plugins.webgalleries.autouploder.create;

import com.bridevik.plugins.webgalleries.galleryInfo.Gallery;
import com.bridevik.plugins.webgalleries.galleryInfo.GalleryCategory;
import com.bridevik.plugins.webgalleries.galleryInfo.GalleryInformation;

import java.io.File;
import java.util.Vector;

/**
 * A gallery whose content comes from the server's database rather than from a folder. It starts
 * with one empty category, which the uploader replaces by the categories it reads; its gallery file
 * and working folder are in the given folder.
 */
public class ServerBasedGallery extends Gallery {

	/**
	 * The gallery's row ID in the users table.
	 */
	String serverID;

	public ServerBasedGallery(String name, File folder, String serverID) {
		super();
		this.serverID = serverID;
		setGaleryFile(new File(folder, name + ".xml"));
		setBaseFolder(folder);
		setInfo(new GalleryInformation());
		setCategories(new Vector<GalleryCategory>(10, 10));
		addCategory(name);
	}

	public String getServerID() {
		return serverID;
	}
}
