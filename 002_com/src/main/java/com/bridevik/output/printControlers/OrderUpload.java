package com.bridevik.output.printControlers;

import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.util.Debug;
import com.bridevik.output.printControlers.delivery.Deliver;
import com.bridevik.output.printControlers.delivery.DeliverOnline;
import com.bridevik.output.printControlers.delivery.JobDeliver;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFrame;

/**
 * What a print order carries besides its files (metadata, job XML, product, kind of job, job ID
 * prefix, application), and the two steps every upload takes with it: writing the job XML and
 * delivering the order.
 */
class OrderUpload
{
	final Map fMetaData;
	final String fXML;
	final Number fProductID;
	final Number fJobTypeID;
	final String fJobPrefix;
	final int fAppID;
	final int fAppVersion;

	OrderUpload(Map md, String xml, Number pid, Number jtID, String prefix, int appID, int appVersion)
	{
		fMetaData = md;
		fXML = xml;
		fProductID = pid;
		fJobTypeID = jtID;
		fJobPrefix = prefix;
		fAppID = appID;
		fAppVersion = appVersion;
	}

	/** Writes the job XML, when the order has one, to the file; false, after telling the user, when that fails. */
	boolean writeXML(Component parent, File file)
	{
		if (fXML != null)
		{
			try
			{
				Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
				try
				{
					out.write(fXML);
				}
				finally
				{
					out.close();
				}
			}
			catch (Exception e)
			{
				Debug.debug(e);
				SwingTools.showMessageDialog(parent, e.getMessage());
				return false;
			}
		}
		return true;
	}

	/** Delivers the files and the job XML file the way the project's orders go; a failure is told to the user. */
	void deliver(JFrame frame, Component parent, String projectName, Vector files, File xml)
	{
		try
		{
			JobDeliver deliverer = Deliver.getDeliverer(parent, projectName);
			String jobID = deliverer instanceof DeliverOnline ? DeliverOnline.getJobID(parent, fJobTypeID, fProductID,
					fJobPrefix) : null;
			deliverer.deliverOrder(frame, parent, jobID, files, xml, null, fMetaData, fAppID, fAppVersion, fProductID,
					fJobTypeID, fJobPrefix);
		}
		catch (Exception e)
		{
			Debug.debug(e);
			SwingTools.showMessageDialog(parent, "Error in uploading ("
					+ (e.getMessage() == null ? "unknown" : e.getMessage()) + ")");
		}
	}
}
