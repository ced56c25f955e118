package com.bridevik.plugins.webgalleries;

import com.bridevik.utils.BaseImportProject;
import com.bridevik.utils.ExportImportPackage;

import java.awt.Component;
import java.io.File;

/**
 * Import of a web gallery package (see ExportGallery): the gallery file goes into the galleries
 * folder under the name chosen in the import wizard, its "_tn" files into that name's "_tn"
 * folder, its thumbnail into the thumbnails folder, and its pictures to the folder the wizard
 * holds. The gallery and upload files are changed to point at the pictures' new places.
 */
public class ImportGallery extends BaseImportProject {

	public ImportGallery(Component parent) {
		super(ExportGallery.kGalleryProjectType, parent);
	}

	public void processPackage(ExportImportPackage pack) {
		ExportImportPackage.Payload projectPayload = pack.getProjectFilePayload();
		if (projectPayload.getFiles().isEmpty()) {
			return;
		}
		File original = (File) projectPayload.getFiles().get(0);
		String targetName = getImportedProjectFileName(new File(GalleriesPlugIn.getGaleriesBase(), original.getName()));
		projectPayload.setDestinationDir(GalleriesPlugIn.getGaleriesBase());
		projectPayload.setToStringProcessing(makeImportSubsitutions());
		projectPayload.setTargetFileName(targetName + ".xml");
		setImportedProjectFile(GalleriesPlugIn.getGalleryFile(targetName));

		ExportImportPackage.Payload infoPayload = pack.getPayload("galleryInfo");
		infoPayload.setDestinationDir(GalleriesPlugIn.getGalleryInfoFolder(targetName));
		infoPayload.setToStringProcessing(makeImportSubsitutions());

		ExportImportPackage.Payload tumbnailsPayload = pack.getPayload("tumbnails");
		tumbnailsPayload.setDestinationDir(GalleriesPlugIn.getGalleryTNBase());
		tumbnailsPayload.setTargetFileName(targetName + ".png");

		ExportImportPackage.Payload mainFilesPayload = pack.getPayload("mainFiles");
		mainFilesPayload.setDestinationDir(getWizard().getImagesDestination());
	}

	/** Whether a gallery of the name (without extension) is in the galleries folder already. */
	public boolean projectExists(String projectName) {
		return GalleriesPlugIn.getGalleryFile(projectName).exists();
	}
}
