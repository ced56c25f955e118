package com.bridevik.utils;

import com.bridevik.utils.imaging.ImageUtils;

import java.awt.Component;
import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * The import of a project package of one product: runs the import wizard and, through the
 * product's processPackage, decides where each payload of the package goes. doImport gives the
 * imported project file.
 */
public abstract class BaseImportProject {
	private final int projectType;
	private final Component parent;
	private ImportProjectWizard wizard;
	private File importedProjectFile;

	public BaseImportProject(int projectType, Component parent) {
		this.projectType = projectType;
		this.parent = parent;
	}

	/** Sets the destinations, names and text processing of the package's payloads. */
	public abstract void processPackage(ExportImportPackage pack);

	/** Whether the product already has a project of the name. */
	public abstract boolean projectExists(String projectName);

	/** Runs the wizard; the imported project file, or null when nothing was imported. */
	public File doImport() {
		importedProjectFile = null;
		wizard = new ImportProjectWizard(this, projectType, parent);
		if (!wizard.start())
			return null;
		return importedProjectFile;
	}

	public int getProjectType() {
		return projectType;
	}

	public ImportProjectWizard getWizard() {
		return wizard;
	}

	/** Whether the user asked for the project to be opened once imported. */
	public boolean isOpenWhenDone() {
		return wizard != null && wizard.isOpenAfterImport();
	}

	public File getImportedProjectFile() {
		return importedProjectFile;
	}

	protected void setImportedProjectFile(File file) {
		importedProjectFile = file;
	}

	/** The extension of the project file in the package, without the dot. */
	public String getProjectFileExtension() {
		List files = wizard.getImportPackage().getProjectFilePayload().getFiles();
		return files.isEmpty() ? "" : ImageUtils.getExtension((File) files.get(0));
	}

	/**
	 * The name, without extension, the project is imported under: the one chosen in the wizard,
	 * else the file's own.
	 */
	protected String getImportedProjectFileName(File file) {
		String name = wizard == null ? null : wizard.getProjectName();
		return name != null && name.length() > 0 ? name : ImageUtils.getFileName(file);
	}

	/**
	 * A text processing that points the project at the new places of its files: each original
	 * path of a file of the package becomes the path it is imported to.
	 */
	protected ExportImportPackage.StringProcessing makeImportSubsitutions() {
		return new ExportImportPackage.StringProcessing() {
			public String process(String text) {
				List payloads = wizard.getImportPackage().getPayloads();
				for (Iterator it = payloads.iterator(); it.hasNext();) {
					ExportImportPackage.Payload p = (ExportImportPackage.Payload) it.next();
					for (int i = 0; i < p.getFiles().size(); i++) {
						File target = p.getImportedFile(i);
						if (target != null)
							text = text.replace(((File) p.getFiles().get(i)).getPath(), target.getPath());
					}
				}
				return text;
			}
		};
	}
}
