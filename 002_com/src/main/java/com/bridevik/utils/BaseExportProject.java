package com.bridevik.utils;

import com.bridevik.spi.ProjectItem;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The export of one project of a product into a package file (".dlp"): asks the user where to
 * save it, has the product put the project's files into the package (fillPackage), and writes it.
 */
public abstract class BaseExportProject {
	public static final String kPackageExtension = "dlp";

	private final int projectType;
	private final ProjectItem projectItem;
	private final Component parent;

	public BaseExportProject(int projectType, ProjectItem projectItem, Component parent) {
		this.projectType = projectType;
		this.projectItem = projectItem;
		this.parent = parent;
	}

	/**
	 * Puts the project's files into the package's payloads: the project file into
	 * getProjectFilePayload, the rest into payloads named by the product.
	 */
	protected abstract void fillPackage(ExportImportPackage pack) throws Exception;

	public ProjectItem getProjectItem() {
		return projectItem;
	}

	protected Component getParent() {
		return parent;
	}

	/** Asks for the package file and writes it; false when cancelled or failed. */
	public boolean doExport() {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(new FileNameExtensionFilter("Project package (*." + kPackageExtension + ")",
				kPackageExtension));
		chooser.setSelectedFile(new File(projectItem.getName() + "." + kPackageExtension));
		if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION)
			return false;
		File file = chooser.getSelectedFile();
		if (!file.getName().toLowerCase().endsWith("." + kPackageExtension))
			file = new File(file.getPath() + "." + kPackageExtension);
		try {
			ExportImportPackage pack = new ExportImportPackage(projectType, projectItem.getName());
			fillPackage(pack);
			pack.writePackage(file, null);
			return true;
		} catch (Exception e) {
			file.delete();
			JOptionPane.showMessageDialog(parent, "The project could not be exported: " + e.getMessage(), "Export",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}
}
