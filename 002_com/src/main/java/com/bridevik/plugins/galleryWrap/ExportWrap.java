package com.bridevik.plugins.galleryWrap;

import com.dordefen.shared.storage.MySettings;
import com.bridevik.spi.ProjectItem;
import com.bridevik.utils.BaseExportProject;
import com.bridevik.utils.ExportImportPackage;

import java.awt.Component;
import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

/**
 * Export of a gallery wrap into a project package, in the payloads ImportWrap reads: the wrap
 * file ("wrapFile"), its thumbnail ("tumbnails") and its pictures, the one on the wrap and those
 * of its picture list ("mainFiles").
 */
public class ExportWrap extends BaseExportProject {

	/** The project type of gallery wraps in a package. */
	public static final int kWrapProjectType = 13;

	public ExportWrap(ProjectItem item, Component parent) {
		super(kWrapProjectType, item, parent);
	}

	protected void fillPackage(ExportImportPackage pack) throws Exception {
		String name = getProjectItem().getName();
		File wrapFile = GalleryWrapPlugIn.getWrapFile(name);
		if (!wrapFile.isFile()) {
			throw new Exception("the wrap has not been saved yet");
		}
		pack.getPayload("wrapFile").addFile(wrapFile);

		File tn = GalleryWrapPanel.getTumbnailFile(name);
		if (tn.isFile())
			pack.getPayload("tumbnails").addFile(tn);

		MySettings wrapInfo = MySettings.factoryMethod();
		wrapInfo.load(wrapFile);
		// Pictures go into one folder of the package, so of pictures of one name only the first
		// is taken.
		ExportImportPackage.Payload mainFiles = pack.getPayload("mainFiles");
		Set names = new HashSet();
		addPicture(mainFiles, names, wrapInfo.get("file"));
		Vector imageList = wrapInfo.getVector("imageList");
		for (int i = 0; imageList != null && i < imageList.size(); i++) {
			addPicture(mainFiles, names, imageList.get(i));
		}
	}

	private static void addPicture(ExportImportPackage.Payload payload, Set names, Object o) {
		if (!(o instanceof File))
			return;
		File file = (File) o;
		if (file.isFile() && names.add(file.getName()))
			payload.addFile(new File(file.getPath()));
	}
}
