package com.bridevik.plugins.labprints;

import com.bridevik.plugins.labprints.main.LabPrintsPlugin;
import com.bridevik.utils.BaseImportProject;
import com.bridevik.utils.ExportImportPackage;

import java.awt.Component;
import java.io.File;

/**
 * Import of a lab order package made by ExportLabPrints: the order goes into the user's
 * labprints folder under the name chosen in the wizard, its thumbnail beside the other order
 * thumbnails, and its pictures to the folder the wizard names; the order is pointed at the
 * pictures' new places.
 */
public class ImportLabPrints extends BaseImportProject
{
	public ImportLabPrints(Component parent)
	{
		super(ExportLabPrints.kPackageType, parent);
	}

	public void processPackage(ExportImportPackage pack)
	{
		ExportImportPackage.Payload orderPayload = pack.getProjectFilePayload();
		if (orderPayload.getFiles().isEmpty())
			return;
		File base = LabPrintsPlugin.getLabPrintsBase();
		String targetName = getImportedProjectFileName(new File(base, ((File) orderPayload.getFiles().get(0)).getName()));
		orderPayload.setDestinationDir(base);
		orderPayload.setToStringProcessing(makeImportSubsitutions());
		orderPayload.setTargetFileName(targetName + ".xml");
		setImportedProjectFile(new File(base, targetName + ".xml"));

		ExportImportPackage.Payload tumbnailsPayload = pack.getPayload("tumbnails");
		tumbnailsPayload.setDestinationDir(LabPrintsPlugin.getLabPrintsTumbNailsBase());
		tumbnailsPayload.setTargetFileName(targetName + ".png");

		pack.getPayload("mainFiles").setDestinationDir(getWizard().getImagesDestination());
	}

	/** Whether an order of the name (without ".xml") is saved already. */
	public boolean projectExists(String projectName)
	{
		return LabPrintsPlugin.getLabPrintsFile(projectName).exists();
	}
}
