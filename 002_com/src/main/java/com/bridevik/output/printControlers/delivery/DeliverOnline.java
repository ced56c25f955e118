package com.bridevik.output.printControlers.delivery;

import com.dordefen.shared.ftp.FTPAdapter;
import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.swing.SafeProgressMonitor;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.util.Debug;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.porting.Porting;

import java.awt.Component;
import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Delivers an order to the order server the private label names, by FTP: a folder named after
 * the job ID is made in the jobs folder, the order files (a folder of them as a folder) and the
 * order's metadata are sent into it, and an upload-complete marker ends the transfer. The browser
 * then opens the page where the order is completed and paid. A failed transfer can be tried
 * again.
 */
public class DeliverOnline extends JobDeliver
{
	/** The FTP port used when the host setting names none. */
	public static final int kDefaultFTPPort = 21;

	/** The base of job IDs' time part (1 January 2004). */
	private static final long kJobIDEpoch = 1072224000000L;

	private static final Random sRandom = new Random();

	public DeliverOnline(Component parent, String title)
	{
		super(parent, title);
	}

	/**
	 * Makes a job ID for an order: the prefix, then the time since 2004 in milliseconds and four
	 * random digits, so two orders never share one.
	 */
	public static String getJobID(Component parent, Number jobTypeID, Number productID, String prefix)
	{
		int random = sRandom.nextInt(10000);
		String digits = "000" + random;
		return (prefix == null ? "JOB" : prefix) + "-" + (System.currentTimeMillis() - kJobIDEpoch)
				+ digits.substring(digits.length() - 4);
	}

	/**
	 * Tells the user the order was sent and how to complete it.
	 */
	public static void sFinalMessage(Component parent, String id, String url)
	{
		String msg = "Your order was sent successfully.\n\nRef: " + id;
		if (url != null && url.length() > 0)
			msg += "\n\nIf the page to complete your order did not open, visit:\n" + url;
		SwingTools.showMessageDialog(parent, msg);
	}

	/** The address of the page that completes the order. */
	protected String getCompletionURL(String jobID, Number productID)
	{
		String url = PrivateLabelManager.getTransactionBaseURL();
		url += (url.indexOf('?') < 0 ? "?" : "&") + "job_id=" + jobID;
		url += "&path=" + jobID;
		url += "&job_channel_id=" + PrivateLabelManager.getJobChannelID();
		if (productID != null)
			url += "&pid=" + productID;
		if (fProductFamily != 0)
			url += "&family=" + fProductFamily;
		return url;
	}

	public String deliverOrder(JFrame frame, Component parent, String jobID, List files, File xmlFile,
			NameMapper mapper, Map metadata, int appID, int appVersion, Number productID, Number jobTypeID, String prefix)
			throws Exception
	{
		if (jobID == null)
			jobID = getJobID(parent, jobTypeID, productID, prefix);
		completeMetadata(metadata, jobID, xmlFile, appID, appVersion, productID, jobTypeID);

		for (int attempt = 1;; attempt++)
		{
			try
			{
				if (!upload(parent, jobID, files, mapper, metadata))
				{
					SwingTools.showMessageDialog(parent, "Sending the order was cancelled.");
					return null;
				}
				break;
			}
			catch (Exception e)
			{
				Debug.debug("Error in delivering order " + jobID + ", attempt " + attempt, e);
				String msg = "An error occurred while sending the order files.\n\n(" + e.getMessage() + ")\n\n"
						+ "Would you like to try again?\n\nFor assistance, please contact "
						+ PrivateLabelManager.getSupportEmail();
				String[] options = { "Try Again", "Cancel" };
				int option = JOptionPane.showOptionDialog(parent, msg, "Communication Error",
						JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, options, options[0]);
				if (option != 0)
					return null;
			}
		}

		String url = PrivateLabelManager.getInfoOnlyUpload() ? null : getCompletionURL(jobID, productID);
		if (url != null)
			Porting.getPorting().openURL(url);
		sFinalMessage(parent, jobID, url);
		return jobID;
	}

	/**
	 * Sends the files and metadata into the job's folder on the order server.
	 * 
	 * @return false when the user cancelled
	 */
	private boolean upload(Component parent, String jobID, List files, NameMapper mapper, Map metadata)
			throws Exception
	{
		long total = 0;
		for (int i = 0; i < files.size(); i++)
			total += sizeOf((File) files.get(i));

		String host = PrivateLabelManager.getFTPHost();
		int port = kDefaultFTPPort;
		int colon = host.lastIndexOf(':');
		if (colon > 0)
		{
			port = Integer.parseInt(host.substring(colon + 1).trim());
			host = host.substring(0, colon);
		}

		FTPAdapter adapter = FTPAdapter.factoryMethod();
		SafeProgressMonitor monitor = new SafeProgressMonitor(parent, "Sending your " + fTitle + " order", "", 0,
				(int) Math.min(Integer.MAX_VALUE, Math.max(1, total)));
		monitor.setMillisToDecideToPopup(0);
		try
		{
			long start = System.currentTimeMillis();
			adapter.connect(host, port);
			adapter.login(PrivateLabelManager.getFTPUser(), PrivateLabelManager.getFTPPassowrd());
			adapter.setTransferType(0);
			String jobDir = PrivateLabelManager.getFTPJobDir();
			if (jobDir != null && jobDir.length() > 0 && !jobDir.equals("/"))
				adapter.changeDirectory(jobDir);
			adapter.makeDirectorySilent(jobID);
			adapter.changeDirectory(jobID);

			long[] progress = { 0 };
			for (int i = 0; i < files.size(); i++)
			{
				File file = (File) files.get(i);
				if (!send(adapter, file, mappedName(mapper, file), monitor, progress))
					return false;
			}

			if (metadata != null)
			{
				MySettings info = MySettings.factoryMethod();
				info.putAll(metadata);
				adapter.uploadSimple(info.save().toString().getBytes("UTF-8"), "metadata.xml");
			}
			adapter.SendUploadComplete(jobID, start, fTitle);
			return true;
		}
		finally
		{
			monitor.close();
			try
			{
				adapter.disconnect();
			}
			catch (Exception e)
			{
				Debug.debug(e);
			}
		}
	}

	/**
	 * Sends an order file under the name, or a folder of them as a folder of that name with all
	 * it holds; progress[0] counts the bytes sent. False when the user cancelled.
	 */
	private boolean send(FTPAdapter adapter, File file, String name, SafeProgressMonitor monitor, long[] progress)
			throws Exception
	{
		if (file.isDirectory())
		{
			adapter.makeDirectorySilent(name);
			adapter.changeDirectory(name);
			File[] children = file.listFiles();
			for (int i = 0; children != null && i < children.length; i++)
				if (!send(adapter, children[i], children[i].getName(), monitor, progress))
					return false;
			adapter.changeDirectory("..");
			return true;
		}
		Deliver.Stream in = Deliver.getStream(file);
		boolean sent;
		try
		{
			monitor.setNote(file.getName());
			sent = adapter.uploasStream(in.getStream(), in.getSize(), name, monitor, progress[0]);
		}
		finally
		{
			in.getStream().close();
		}
		progress[0] += in.getSize();
		return sent;
	}

	/** The bytes of a file, or of everything in a folder. */
	private static long sizeOf(File file)
	{
		if (!file.isDirectory())
			return file.length();
		long size = 0;
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++)
			size += sizeOf(children[i]);
		return size;
	}
}
