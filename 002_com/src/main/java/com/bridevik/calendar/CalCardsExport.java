package com.bridevik.calendar;

import com.bridevik.calendar.main.CalTocItem;
import com.bridevik.spi.ProjectItem;
import com.bridevik.utils.BaseExportProject;
import com.bridevik.utils.ExportImportPackage;

import java.io.File;

import javax.swing.JComponent;

/**
 * Export of a calendar or card project into a project package. The project file carries its
 * pictures inside it, so the package holds that file ("projectFile") and the project's
 * thumbnails ("thumbnails").
 */
public class CalCardsExport extends BaseExportProject {

	/** The payload of the project's thumbnails. */
	static final String kThumbnailsPayload = "thumbnails";

	public CalCardsExport(ProjectItem item, int projectType, JComponent parent) {
		super(projectType, item, parent);
	}

	protected void fillPackage(ExportImportPackage pack) throws Exception {
		CalTocItem tocItem = (CalTocItem) ((AbstractMPCPlugin.CalendarProjectItem) getProjectItem()).getDomainObject();
		File projectFile = tocItem.getFile();
		if (projectFile == null || !projectFile.isFile()) {
			throw new Exception("The project has not been saved yet.");
		}
		pack.getProjectFilePayload().addFile(projectFile);

		ExportImportPackage.Payload thumbnails = pack.getPayload(kThumbnailsPayload);
		File tn = tocItem.getTn();
		File tnFolder = (tn == null) ? null : tn.getParentFile();
		if (tnFolder != null && tnFolder.isDirectory()) {
			File[] files = tnFolder.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					if (files[i].isFile()) {
						thumbnails.addFile(files[i]);
					}
				}
			}
		}
	}

}
