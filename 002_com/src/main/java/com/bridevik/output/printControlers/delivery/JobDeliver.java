package com.bridevik.output.printControlers.delivery;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;

/**
 * Sends an order (its files, job XML and metadata) to where the orders of this installation go.
 * Deliver.getDeliverer picks the kind.
 */
public abstract class JobDeliver
{
	protected final Component fParent;
	protected final String fTitle;
	/** The product family of the order, as the order server numbers them; 0 when not given. */
	protected int fProductFamily = 0;

	protected JobDeliver()
	{
		this(null, "");
	}

	protected JobDeliver(Component parent, String title)
	{
		fParent = parent;
		fTitle = title == null ? "" : title;
	}

	public void setProductFamily(int family)
	{
		fProductFamily = family;
	}

	/** The contents of an order file as it is sent. */
	public InputStream getInputStream(File f) throws IOException
	{
		return new FileInputStream(f);
	}

	/** The name an order file gets: the mapper's, else its own. */
	protected static String mappedName(NameMapper mapper, File f)
	{
		String name = mapper == null ? null : mapper.getMappedName(f);
		return name == null ? f.getName() : name;
	}

	/**
	 * Delivers an order.
	 * 
	 * @param frame the window the order comes from
	 * @param parent the component the messages are shown over
	 * @param jobID the order's job ID, or null to have one made
	 * @param files the order files (File), sent in this order
	 * @param xmlFile the job XML among them (its name is kept in the metadata)
	 * @param mapper the names of the files on the server, or null to keep their own
	 * @param metadata the order's metadata; JobID and the ids given are added to it
	 * @param appID the id of the application that made the order
	 * @param appVersion its version
	 * @param productID the product ordered
	 * @param jobTypeID the kind of job
	 * @param prefix the prefix of job IDs made for this kind of order
	 * @return the job ID of the delivered order, or null when it was not delivered
	 */
	public abstract String deliverOrder(JFrame frame, Component parent, String jobID, List files, File xmlFile,
			NameMapper mapper, Map metadata, int appID, int appVersion, Number productID, Number jobTypeID, String prefix)
			throws Exception;

	/** Adds the order's ids to its metadata. */
	protected void completeMetadata(Map metadata, String jobID, File xmlFile, int appID, int appVersion,
			Number productID, Number jobTypeID)
	{
		if (metadata == null)
			return;
		metadata.put("JobID", jobID);
		metadata.put("AppID", Integer.valueOf(appID));
		metadata.put("AppVersion", Integer.valueOf(appVersion));
		if (productID != null)
			metadata.put("product_id", productID);
		if (jobTypeID != null)
			metadata.put("job_type_id", jobTypeID);
		if (fProductFamily != 0)
			metadata.put("product_family", Integer.valueOf(fProductFamily));
		if (xmlFile != null)
			metadata.put("xml_file", xmlFile.getName());
	}
}
