package com.bridevik.output;

import java.awt.Dimension;
import java.awt.color.ICC_Profile;

/**
 * An image made ready for a PDF page: its encoded data (JPEG bytes, or null when the original file
 * is embedded as it is), the colour profile to tag it with (or null), and its size in pixels.
 */
public class PDFImageInfo
{
	private final byte[] fImageData;
	private final ICC_Profile fImageProfile;
	private final Dimension fImageSize;

	public PDFImageInfo(byte[] imageData, ICC_Profile imageProfile, Dimension imageSize)
	{
		fImageData = imageData;
		fImageProfile = imageProfile;
		fImageSize = imageSize == null ? null : new Dimension(imageSize);
	}

	public byte[] getImageData()
	{
		return fImageData;
	}

	public ICC_Profile getImageProfile()
	{
		return fImageProfile;
	}

	public Dimension getImageSize()
	{
		return fImageSize == null ? null : new Dimension(fImageSize);
	}
}
