package com.bridevik.output.printControlers;

import com.dordefen.shared.swing.SwingTools;
import com.bridevik.output.DLPrintable;

import java.awt.Component;
import java.io.File;
import java.util.Arrays;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFrame;

/**
 * Orders prints of a document as page images: the pages are rendered as JPEG files into the
 * output folder, the user reviews them in a preview and approves the order, and the images, the
 * job XML and the metadata are delivered.
 */
public class UploadJPEGPrinting extends JPEGPrintController
{
	/** The name of the job XML file in the output folder. */
	public static final String kXMLFileName = "job.xml";

	private final OrderUpload fOrder;

	public UploadJPEGPrinting(Component parent, JFrame frame, DLPrintable view, File outputFolder, boolean has_license,
			Map md, String xml, Number pid, Number jtID, String prefix, int appID, int appVersion)
	{
		super(parent, frame, view, has_license);
		this.outputFolder = outputFolder;
		fOrder = new OrderUpload(md, xml, pid, jtID, prefix, appID, appVersion);
	}

	/** The names of what the user can review before approving. */
	protected String[] getPreviewFileText()
	{
		return new String[] { "View Pages" };
	}

	/** Shows the page images; subclasses show them the way their documents are laid out. */
	public void showPreviewDialog(JFrame frame, File outputFolder, DLPrintable view)
	{
		SwingTools.showMessageDialog(frame, "The page images are in the folder " + outputFolder.getAbsolutePath());
	}

	protected String getPrintInProgressMesage()
	{
		return "Preparing your order...";
	}

	/** The files of an order in the output folder: its page images and its job XML. */
	private static boolean isOrderFile(File f)
	{
		String name = f.getName().toLowerCase();
		return f.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpgx") || name.equals(kXMLFileName));
	}

	protected boolean init()
	{
		File folder = getOutputFolder();
		if (folder != null && folder.isDirectory())
		{
			// Images of an earlier order must not be sent again.
			File[] old = folder.listFiles();
			for (int i = 0; old != null && i < old.length; i++)
			{
				if (isOrderFile(old[i]))
					old[i].delete();
			}
		}
		return super.init();
	}

	protected boolean process()
	{
		if (!super.process())
			return false;
		return fOrder.writeXML(parent, new File(getOutputFolder(), kXMLFileName));
	}

	/** Asks for the approval (with the preview reachable from it), then delivers the order. */
	protected void post_process()
	{
		final File folder = getOutputFolder();
		File[] images = folder.listFiles();
		long size = 0;
		for (int i = 0; images != null && i < images.length; i++)
		{
			if (isOrderFile(images[i]))
				size += images[i].length();
		}

		String[] names = getPreviewFileText();
		File[] files = new File[names.length];
		Arrays.fill(files, folder);
		UploadDialog dialog = new UploadDialog(parentFrame, files, names, size)
		{
			protected void viewFile(int index)
			{
				showPreviewDialog(parentFrame, folder, view);
			}
		};
		dialog.setVisible(true);
		boolean approved = dialog.getStatus() == 1;
		dialog.dispose();
		if (approved)
			deliver(folder);
	}

	protected void post_cancel()
	{
		SwingTools.showMessageDialog(parent, "The order was cancelled.");
	}

	private void deliver(File folder)
	{
		File[] all = folder.listFiles();
		Arrays.sort(all);
		Vector files = new Vector();
		File xml = null;
		for (int i = 0; i < all.length; i++)
		{
			if (!isOrderFile(all[i]))
				continue;
			if (all[i].getName().equals(kXMLFileName))
				xml = all[i];
			else
				files.add(all[i]);
		}
		if (xml != null)
			files.add(xml);
		fOrder.deliver(parentFrame, parent, view.getProjectName(), files, xml);
	}
}
