package com.bridevik.calendar.misc;

import com.bridevik.swing.ImageView;

/**
 * One finding of the check before printing: its severity (1 a warning, 2 a problem), a preview
 * of the image concerned, the page it is on and the message.
 */
public class PreflightItem
{
	private int fType;

	private ImageView fImage;

	private String fLocation;

	private String fMessage;

	public PreflightItem(int type, ImageView image, String location, String message)
	{
		fType = type;
		fImage = image;
		fLocation = location;
		fMessage = message;
	}

	public int GetType()
	{
		return fType;
	}

	public ImageView GetImage()
	{
		return fImage;
	}

	public String GetLocation()
	{
		return fLocation;
	}

	public void SetLocation(String location)
	{
		fLocation = location;
	}

	public String GetMessage()
	{
		return fMessage;
	}
}
