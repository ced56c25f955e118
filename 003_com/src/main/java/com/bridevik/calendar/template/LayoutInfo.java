package com.bridevik.calendar.template;

import java.io.File;

/**
 * A page layout offered in the layouts tab of the calendar window: its preview picture, the
 * layout file it applies and the calendar product it fits. It is what a layout thumbnail carries
 * when dragged onto a page.
 */
public class LayoutInfo
{
	private final File fThumbnail;

	private final File fLayout;

	private final int fProductID;

	public LayoutInfo(File thumbnail, File layout, int productID)
	{
		fThumbnail = thumbnail;
		fLayout = layout;
		fProductID = productID;
	}

	public File getThumbnail()
	{
		return fThumbnail;
	}

	public File getLayout()
	{
		return fLayout;
	}

	public int getProductID()
	{
		return fProductID;
	}
}
