package com.bridevik.output.printControlers;

import com.dordefen.shared.swing.SwingTools;
import com.bridevik.output.DLPrintable;

import java.awt.Component;
import java.io.File;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFrame;

/**
 * Orders prints of a document: its PDF files are made as by PDFPrinting, then the user reviews
 * and approves them, and the order (the PDF files, the job XML and the metadata) is delivered.
 */
public class UploadPrinting extends PDFPrinting
{
	private final OrderUpload fOrder;

	/**
	 * @param md the order's metadata
	 * @param xml the job XML
	 * @param pid the product ordered
	 * @param jtID the kind of job
	 * @param prefix the prefix of the job ID
	 * @param appID the id of this application
	 * @param appVersion its version
	 */
	public UploadPrinting(Component parent, JFrame frame, DLPrintable view, File output_folder, File[] output_file,
			boolean has_license, Map md, String xml, Number pid, Number jtID, String prefix, int appID, int appVersion)
	{
		super(parent, frame, view, output_folder, output_file, has_license);
		fOrder = new OrderUpload(md, xml, pid, jtID, prefix, appID, appVersion);
	}

	/** Whether the order has cover choices of its own. */
	public boolean hasCoverOptions()
	{
		return false;
	}

	/** The pages file of the order (the last output file). */
	protected File getTempFile()
	{
		return output_file[output_file.length - 1];
	}

	/** The base name of the order's data files, from the name of its main file. */
	protected String getBaseDataFilesName(String fileName)
	{
		int dot = fileName.lastIndexOf('.');
		return dot > 0 ? fileName.substring(0, dot) : fileName;
	}

	/** How far crop marks of facing pages are moved towards the middle, in points. */
	protected int getCropMarksShiftToCenter()
	{
		return 0;
	}

	/** The files the user can review before approving the order. */
	protected File[] getPreviewFileList()
	{
		return output_file;
	}

	/** The names of the review files. */
	protected String[] getPreviewFileText()
	{
		String[] result = new String[output_file.length];
		for (int i = 0; i < output_file.length; i++)
			result[i] = output_file[i].getName();
		return result;
	}

	protected String getPrintInProgressMesage()
	{
		return "Preparing your order...";
	}

	/** The job XML file, written beside the PDF files. */
	protected File getXMLFile()
	{
		return new File(output_folder, getBaseDataFilesName(getTempFile().getName()) + ".xml");
	}

	protected boolean process()
	{
		if (!super.process())
			return false;
		return fOrder.writeXML(parent, getXMLFile());
	}

	/** Asks for the approval, then delivers the order. */
	protected void post_process()
	{
		long size = 0;
		for (int i = 0; i < output_file.length; i++)
			size += output_file[i].length();
		UploadDialog dialog = UploadDialog.factoryMethod(frame, getPreviewFileList(), getPreviewFileText(), size);
		dialog.setVisible(true);
		boolean approved = dialog.getStatus() == 1;
		dialog.dispose();
		if (approved)
			deliver();
	}

	protected void post_cancel()
	{
		SwingTools.showMessageDialog(parent, "The order was cancelled.");
	}

	private void deliver()
	{
		Vector files = new Vector();
		for (int i = 0; i < output_file.length; i++)
			files.add(output_file[i]);
		File xml = fOrder.fXML == null ? null : getXMLFile();
		if (xml != null)
			files.add(xml);
		if (fOrder.fMetaData != null)
			fOrder.fMetaData.put("CropMarksShift", Integer.valueOf(getCropMarksShiftToCenter()));
		fOrder.deliver(frame, parent, view.getProjectName(), files, xml);
	}
}
