package com.bridevik.plugins.webgalleries;

import com.bridevik.plugins.webgalleries.galleryInfo.Gallery;
import com.bridevik.spi.ProjectItem;
import com.bridevik.utils.BaseExportProject;
import com.bridevik.utils.ExportImportPackage;

import java.awt.Component;
import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Export of a web gallery into a project package: the gallery file (payload "projectFile"), the
 * files of its "_tn" folder (upload settings and list, payload "galleryInfo"), its thumbnail
 * (payload "tumbnails") and its pictures with the cover (payload "mainFiles").
 */
public class ExportGallery extends BaseExportProject {

	/** The project type of web galleries in a package. */
	public static final int kGalleryProjectType = 12;

	public ExportGallery(ProjectItem item, Component parent) {
		super(kGalleryProjectType, item, parent);
	}

	protected void fillPackage(ExportImportPackage pack) throws Exception {
		String name = getProjectItem().getName();
		File galleryFile = GalleriesPlugIn.getGalleryFile(name);
		Gallery gallery = Gallery.getGalery(name);
		if (gallery == null || !galleryFile.isFile()) {
			throw new Exception("the gallery has not been saved yet");
		}
		pack.getProjectFilePayload().addFile(galleryFile);

		File[] infoFiles = GalleriesPlugIn.getGalleryInfoFolder(name).listFiles();
		ExportImportPackage.Payload infoPayload = pack.getPayload("galleryInfo");
		for (int i = 0; infoFiles != null && i < infoFiles.length; i++) {
			if (infoFiles[i].isFile())
				infoPayload.addFile(infoFiles[i]);
		}

		File tn = GalleriesPlugIn.getGaleryTNFile(name);
		if (tn.isFile())
			pack.getPayload("tumbnails").addFile(tn);

		// Pictures go into one folder of the package, so of pictures of one name only the first
		// is taken.
		ExportImportPackage.Payload mainFiles = pack.getPayload("mainFiles");
		Set names = new HashSet();
		for (Iterator it = gallery.getAllGalleryFiles().iterator(); it.hasNext();) {
			addPicture(mainFiles, names, (File) it.next());
		}
		if (gallery.getInfo() != null)
			addPicture(mainFiles, names, gallery.getInfo().getCoverImageFile());
	}

	private static void addPicture(ExportImportPackage.Payload payload, Set names, File file) {
		if (file == null || !file.isFile() || !names.add(file.getName()))
			return;
		payload.addFile(new File(file.getPath()));
	}
}
