/*
 * Imports a packaged wrap project by sending each payload of the package to its destination. The
 * wrap XML goes to the wraps folder under the name returned by getImportedProjectFileName, with
 * the import substitutions applied to its text. The thumbnail payload takes the same base name as
 * a .png. The images go to the folder chosen in the wizard. The payload keys "wrapFile",
 * "tumbnails" and "mainFiles" must match those in the package.
 */
package com.bridevik.plugins.galleryWrap;

import com.bridevik.utils.BaseImportProject;
import com.bridevik.utils.ExportImportPackage;

import java.awt.Component;
import java.io.File;

public class ImportWrap extends BaseImportProject {

	public ImportWrap(Component parent)
	{
		super(ExportWrap.kWrapProjectType, parent);
	}


	@Override
	public void processPackage(ExportImportPackage pack) {
		ExportImportPackage.Payload wrapFilePayload = pack.getPayload("wrapFile");
		// get(0) requires the wrapFile payload to hold at least one file; that file's name is the
		// proposed project name.
		String targetName = getImportedProjectFileName( new File(GalleryWrapPlugIn.getWrapBase(), ((File) wrapFilePayload.getFiles().get(0)).getName()) );
		wrapFilePayload.setDestinationDir(GalleryWrapPlugIn.getWrapBase());
		wrapFilePayload.setToStringProcessing(makeImportSubsitutions());
		wrapFilePayload.setTargetFileName(targetName + ".xml");
		// Recorded as a bare name plus ".xml", with no directory.
		this.setImportedProjectFile( new File(targetName + ".xml"));

		ExportImportPackage.Payload tumbnailsPayload = pack.getPayload("tumbnails");
		tumbnailsPayload.setDestinationDir(GalleryWrapPlugIn.getWrapTumbNailsBase() );
		tumbnailsPayload.setTargetFileName(targetName + ".png");

		File dst = getWizard().getImagesDestination();
		ExportImportPackage.Payload mainFilesPayload = pack.getPayload("mainFiles");
		mainFilesPayload.setDestinationDir(dst);
	}



	/** Whether a wrap of the name (without ".xml") is saved already. */
	public boolean projectExists(String projectName) {
		return GalleryWrapPlugIn.getWrapFile(projectName).exists();
	}
}
