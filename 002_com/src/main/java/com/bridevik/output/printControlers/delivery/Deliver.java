package com.bridevik.output.printControlers.delivery;

import com.bridevik.framework.utils.PrivateLabelManager;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Where the delivery of orders starts: it picks the deliverer for this installation (online to
 * the order server, or kept on this computer when the private label has no online ordering) and
 * opens order files for sending.
 */
public class Deliver
{
	/**
	 * An order file opened for sending: its contents, their length and the file's name.
	 */
	public static class Stream
	{
		private final InputStream fStream;
		private final long fSize;
		private final String fName;

		public Stream(InputStream stream, long size, String name)
		{
			fStream = stream;
			fSize = size;
			fName = name;
		}

		public InputStream getStream()
		{
			return fStream;
		}

		public long getSize()
		{
			return fSize;
		}

		public String getName()
		{
			return fName;
		}
	}

	public static Stream getStream(File f) throws IOException
	{
		return new Stream(new FileInputStream(f), f.length(), f.getName());
	}

	/**
	 * The deliverer for an order.
	 * 
	 * @param parent the component its messages are shown over
	 * @param title the name of what is ordered, for its messages
	 */
	public static JobDeliver getDeliverer(Component parent, String title)
	{
		if (PrivateLabelManager.hasOnlineOrdering())
			return new DeliverOnline(parent, title);
		return new DeliverDummy(parent, title);
	}
}
