package com.bridevik.calendar;

import com.dordefen.shared.util.Debug;
import com.bridevik.calendar.main.BaseFrame;
import com.bridevik.calendar.main.ProjectsToc;
import com.bridevik.framework.main.AppApplication;
import com.bridevik.utils.BaseImportProject;
import com.bridevik.utils.ExportImportPackage;

import java.io.File;

import javax.swing.JComponent;

/**
 * Import of a calendar or card project package: the project file (which carries its pictures)
 * goes into the calendar projects folder under the name chosen in the import wizard.
 * getProductID reads which product the imported project is.
 */
public class CalCardImport extends BaseImportProject {

	/** The product a project counts as when its own cannot be read. */
	private static final int kDefaultCalendarProduct = 54;
	private static final int kDefaultCardProduct = 12;

	public CalCardImport(int projectType, JComponent parent) {
		super(projectType, parent);
	}

	private static File getProjectsFolder() {
		return ProjectsToc.getProjectsFolder();
	}

	public void processPackage(ExportImportPackage pack) {
		ExportImportPackage.Payload projectPayload = pack.getProjectFilePayload();
		if (projectPayload.getFiles().isEmpty()) {
			return;
		}
		File original = (File) projectPayload.getFiles().get(0);
		String baseName = getImportedProjectFileName(new File(getProjectsFolder(), original.getName()));
		String targetName = baseName + "." + getProjectFileExtension();
		projectPayload.setDestinationDir(getProjectsFolder());
		projectPayload.setTargetFileName(targetName);
		setImportedProjectFile(new File(getProjectsFolder(), targetName));
	}

	/** Whether a project of the name (without extension) is in the projects folder already. */
	public boolean projectExists(String projectName) {
		return new File(getProjectsFolder(), projectName + "." + getProjectFileExtension()).exists();
	}

	/**
	 * The product of the project in the file, read by loading the project; the default calendar
	 * or card product when it cannot be read.
	 */
	public int getProductID(File projectFile) {
		int type = BaseFrame.mapFrameType(projectFile);
		int result = (type == BaseFrame.kCardsFrame) ? kDefaultCardProduct : kDefaultCalendarProduct;
		try {
			AppApplication app = AppApplication.getApplication();
			if (app instanceof BaseApplication) {
				BaseFrame frame = BaseFrame.factoryMethod(type, (BaseApplication) app, projectFile);
				if (frame != null && frame.getProductID() != null) {
					result = frame.getProductID().intValue();
				}
			}
		} catch (Exception e) {
			Debug.debug(e);
		}
		return result;
	}

}
