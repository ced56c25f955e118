package com.bridevik.plugins.labprints.ui;

import com.dordefen.shared.util.Debug;
import com.bridevik.imaging.Imaging;
import com.bridevik.plugins.labprints.printorder.PrintOrderItem;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.text.DateFormat;
import java.util.Date;

/**
 * What the info strip shows about one print: the picture's file name, the date of the file and
 * the resolution the print comes out at (picture pixels per inch of print, for the part of the
 * picture the crop keeps).
 */
public class PrintInfoStruct
{
	private final String fileName;
	private final String date;
	private final String resolution;

	public PrintInfoStruct(PrintControl print)
	{
		PrintOrderItem item = print.getPrint();
		File file = item.getFile();
		fileName = file.getName();
		date = file.exists() ? DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
				.format(new Date(file.lastModified())) : "";
		resolution = computeResolution(item);
	}

	/**
	 * For example a 3000 pixel wide picture, uncropped, on a print 6 inches wide gives "500 dpi".
	 * Without a crop the picture is taken as cut to the print's shape. Empty when the picture
	 * cannot be read.
	 */
	private static String computeResolution(PrintOrderItem item)
	{
		try {
			Dimension imageSize = Imaging.getImageSize(item.getFile());
			int rotation = item.getFile().getRotation();
			if (rotation == 90 || rotation == 270)
				imageSize = new Dimension(imageSize.height, imageSize.width);
			Dimension printSize = item.getPrintSize();
			Rectangle2D.Float crop = item.getCrop();
			float pixelsAcross;
			if (crop != null) {
				pixelsAcross = imageSize.width * Math.min(1f, crop.width);
			} else {
				float printRatio = (float) printSize.width / printSize.height;
				float imageRatio = (float) imageSize.width / imageSize.height;
				pixelsAcross = imageRatio > printRatio ? imageSize.height * printRatio : imageSize.width;
			}
			int dpi = Math.round(pixelsAcross * 100f / printSize.width);
			return dpi + " dpi";
		} catch (Exception e) {
			Debug.debug(e);
			return "";
		}
	}

	public String getFileName()
	{
		return fileName;
	}

	public String getDate()
	{
		return date;
	}

	public String getResolution()
	{
		return resolution;
	}
}
