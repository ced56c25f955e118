package com.bridevik.output.printControlers.delivery;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.swing.SwingTools;
import com.bridevik.utils.BridevikUtils;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;

/**
 * Delivers an order without a server: the order files (a folder of them with all it holds) and
 * metadata are put into a folder of their own under the "Orders" folder of this computer, from
 * where they are taken to the lab by hand. Also used to read order files for a local copy.
 */
public class DeliverDummy extends JobDeliver
{
	/** The folder, under the temporary folder, that receives the orders. */
	public static final String kOrdersFolder = "Orders";

	public DeliverDummy()
	{
		super();
	}

	public DeliverDummy(Component parent, String title)
	{
		super(parent, title);
	}

	public String deliverOrder(JFrame frame, Component parent, String jobID, List files, File xmlFile,
			NameMapper mapper, Map metadata, int appID, int appVersion, Number productID, Number jobTypeID, String prefix)
			throws Exception
	{
		if (jobID == null)
			jobID = DeliverOnline.getJobID(parent, jobTypeID, productID, prefix);

		File folder = new File(new File(BridevikUtils.getTempFolder(), kOrdersFolder), jobID);
		folder.mkdirs();
		byte[] buf = new byte[32768];
		for (int i = 0; i < files.size(); i++)
		{
			File src = (File) files.get(i);
			copy(src, new File(folder, mappedName(mapper, src)), buf);
		}

		completeMetadata(metadata, jobID, xmlFile, appID, appVersion, productID, jobTypeID);
		if (metadata != null)
		{
			MySettings info = MySettings.factoryMethod();
			info.putAll(metadata);
			info.save(new File(folder, "metadata.xml"));
		}

		SwingTools.showMessageDialog(parent, "Your " + fTitle + " order " + jobID + " was saved in the folder\n"
				+ folder.getAbsolutePath());
		return jobID;
	}

	/** Copies an order file, or a folder of them with all it holds. */
	private void copy(File src, File target, byte[] buf) throws Exception
	{
		if (src.isDirectory())
		{
			target.mkdirs();
			File[] children = src.listFiles();
			for (int i = 0; children != null && i < children.length; i++)
				copy(children[i], new File(target, children[i].getName()), buf);
			return;
		}
		InputStream in = getInputStream(src);
		OutputStream out = null;
		try
		{
			out = new FileOutputStream(target);
			int len;
			while ((len = in.read(buf)) > 0)
				out.write(buf, 0, len);
		}
		finally
		{
			in.close();
			if (out != null)
				out.close();
		}
	}
}
