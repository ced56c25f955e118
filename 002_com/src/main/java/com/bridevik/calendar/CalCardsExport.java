package com.bridevik.calendar;

import com.bridevik.calendar.main.CalTocItem;
import com.bridevik.spi.ProjectItem;
import com.bridevik.utils.BaseExportProject;
import com.bridevik.utils.ExportImportPackage;

import java.io.File;

import javax.swing.JComponent;

/**
 * Export of a calendar or card project into a project package. The project file carries its
 * pictures inside it, so the package holds that one file; its thumbnails are made again from it.
 */
public class CalCardsExport extends BaseExportProject {

	public CalCardsExport(ProjectItem item, int projectType, JComponent parent) {
		super(projectType, item, parent);
	}

	protected void fillPackage(ExportImportPackage pack) throws Exception {
		CalTocItem tocItem = (CalTocItem) ((AbstractMPCPlugin.CalendarProjectItem) getProjectItem()).getDomainObject();
		File projectFile = tocItem.getFile();
		if (projectFile == null || !projectFile.isFile()) {
			throw new Exception("the project has not been saved yet");
		}
		pack.getProjectFilePayload().addFile(projectFile);
	}

}
