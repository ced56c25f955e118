package com.bridevik.plugins.labprints;

import com.bridevik.plugins.labprints.main.LabPrintsPlugin;
import com.bridevik.plugins.labprints.printorder.PrintOrderItem;
import com.bridevik.plugins.labprints.printorder.PrintsOrder;
import com.bridevik.spi.ProjectItem;
import com.bridevik.utils.BaseExportProject;
import com.bridevik.utils.ExportImportPackage;

import java.awt.Component;
import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Export of a prints or proofs order into a project package: the saved order ("projectFile"),
 * its thumbnail ("tumbnails") and the pictures it uses ("mainFiles"), which ImportLabPrints puts
 * back.
 */
public class ExportLabPrints extends BaseExportProject
{
	/** The package type of lab orders, prints and proofs alike. */
	static final int kPackageType = 11;

	public ExportLabPrints(ProjectItem projectItem, Component parent)
	{
		super(kPackageType, projectItem, parent);
	}

	protected void fillPackage(ExportImportPackage pack) throws Exception
	{
		String name = getProjectItem().getName();
		File orderFile = LabPrintsPlugin.getLabPrintsFile(name);
		if (!orderFile.isFile())
			throw new Exception("The project has not been saved yet.");
		pack.getProjectFilePayload().addFile(orderFile);

		File tn = new File(LabPrintsPlugin.getLabPrintsTumbNailsBase(), name + ".png");
		if (tn.isFile())
			pack.getPayload("tumbnails").addFile(tn);

		// Each picture once, whether it is printed, picked only, or both.
		PrintsOrder order = PrintsOrder.factoryMethod(orderFile);
		Set<String> paths = new LinkedHashSet<String>();
		for (PrintOrderItem item : order.getOrderItems())
			paths.add(item.getFile().getPath());
		for (File f : order.getUserFileList())
			paths.add(f.getPath());
		ExportImportPackage.Payload pictures = pack.getPayload("mainFiles");
		for (String path : paths) {
			File f = new File(path);
			if (f.isFile())
				pictures.addFile(f);
		}
	}
}
