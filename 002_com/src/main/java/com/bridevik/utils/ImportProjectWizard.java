package com.bridevik.utils;

import java.awt.Component;
import java.io.File;

/**
 * The model of the project import wizard: the package chosen, the project's name, where its
 * pictures go and whether it is opened afterwards. The view (ImportProjectWizardView) asks the
 * user; finish has the processor (the product's BaseImportProject) place the payloads, extracts
 * them, and closes the view.
 */
public class ImportProjectWizard {
	private final BaseImportProject processor;
	private final int projectType;
	private final Component parent;
	private final ExportImportPackage importPackage = new ExportImportPackage();
	private ImportProjectWizardView view;
	private String projectName;
	private File imagesDestination;
	private boolean openAfterImport;
	private boolean finished;

	public ImportProjectWizard(BaseImportProject processor, int projectType, Component parent) {
		this.processor = processor;
		this.projectType = projectType;
		this.parent = parent;
	}

	/** Shows the wizard and returns, once it is closed, whether the import was done. */
	public boolean start() {
		finished = false;
		view = new ImportProjectWizardView(parent, this);
		view.show();
		return finished;
	}

	/**
	 * Imports: the processor places the payloads, the files are extracted (reporting to the
	 * view), and the view is closed. A package that cannot be read leaves the import undone.
	 */
	public void finish() {
		try {
			if (importPackage.isInitialized()) {
				processor.processPackage(importPackage);
				importPackage.extract(view);
			} else {
				// A file of the older kind is the project file itself, used where it is.
				processor.setImportedProjectFile(view.getSource());
			}
			finished = true;
		} catch (Exception e) {
			finished = false;
			view.setMessage("Import failed: " + e.getMessage());
		}
		view.finish();
	}

	public boolean isFinished() {
		return finished;
	}

	public ExportImportPackage getImportPackage() {
		return importPackage;
	}

	/** The type of project the product imports. */
	public int getProjectType() {
		return projectType;
	}

	public BaseImportProject getProcessor() {
		return processor;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public File getImagesDestination() {
		return imagesDestination;
	}

	public void setImagesDestination(File imagesDestination) {
		this.imagesDestination = imagesDestination;
	}

	public boolean isOpenAfterImport() {
		return openAfterImport;
	}

	public void setOpenAfterImport(boolean openAfterImport) {
		this.openAfterImport = openAfterImport;
	}
}
