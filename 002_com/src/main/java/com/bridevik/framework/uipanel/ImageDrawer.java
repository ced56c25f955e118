/*
 * Defines the operations each image drawer provides (screen and PDF drawing, DPI, normal and
 * maximal sizes) and picks a concrete drawer for a file. factoryMethod returns a clip-art drawer
 * for files in a subfolder of the shared "clipart" folder, a TiledImageDrawer for "_dtile" files
 * directly in the shared "backgrounds" folder, and a RegularImageDrawer otherwise or when reading
 * the size fails. isTile applies the same folder tests without building a drawer, and getImageSize
 * reads dimensions with a 640x480 fallback.
 */
package com.bridevik.framework.uipanel;

import com.dordefen.shared.util.Debug;
import com.bridevik.framework.uipanel.feedback.ImagEffect;
import com.bridevik.framework.utils.DebugFile;
import com.bridevik.imaging.Imaging;
import com.bridevik.platform.ApplicationSupport;
import com.bridevik.utils.imaging.ImageOps.ImageColorOpsVector;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;

public abstract class ImageDrawer
{
	public static final int kTileThreshhold = 901;

	protected abstract void pdfDrawImage(Graphics g, File imageFile, Rectangle location, float transparency, int rotation, ImageColorOpsVector ops) throws Exception;

	protected abstract void pdfDrawImage(Graphics g, BufferedImage image, Rectangle location, float transparency, int rotation, ImageColorOpsVector ops, ImagEffect effcet) throws Exception;

	protected abstract void drawImage(Graphics g, BufferedImage image, Rectangle location, float transparency, int rotation, ImageColorOpsVector ops, ImagEffect effcet) throws Exception;

	protected abstract int getDPI(Dimension imageSize, Dimension imageLocationSize);

	protected abstract Rectangle getNormalImageSize(Rectangle imageSize, Dimension imageDrawingSize, boolean isSpreadBackground);

	protected abstract Dimension getMaximalNeededSize(Dimension holderSize);

	/**
	 * When canTile is false or the file is null or missing, the regular drawer is returned.
	 */
	public static ImageDrawer factoryMethod(File file, boolean canTile)
	{
		ImageDrawer result = null;
		if (canTile && file != null && file.exists())
		{
			boolean isBackground = file.getParentFile().equals(new DebugFile(ApplicationSupport.getUserSharedFolder(), "backgrounds"));
			boolean isClipArt = file.getParentFile().getParentFile().equals(new DebugFile(ApplicationSupport.getUserSharedFolder(), "clipart"));
			if (isBackground || isClipArt)
			{
				try
				{
					if (isClipArt)
					{
						Dimension size = Imaging.getImageSize(file);
						// Scales clip art to a height of 300 keeping the aspect ratio; 600x400
						// becomes 450x300.
						size = new Dimension((int) ((float) 300 * size.width / size.height), 300);
						result = new ClipArtTiledImageDrawer(size);
					}
					else
					if (file.getName().indexOf("_dtile") > 0)
						result = new TiledImageDrawer(Imaging.getImageSize(file), file);

				}
				catch (Exception ex)
				{
				}
			}
		}
		// An exception while reading the size leaves result null, so the regular drawer is used.
		if (result == null)
			result = new RegularImageDrawer(file);
		return result;
	}
	public static boolean isTile(File file)
	{
		boolean result = false;
		if (file != null && file.exists())
		{
			boolean isBackground = file.getParentFile().equals(new DebugFile(ApplicationSupport.getUserSharedFolder(), "backgrounds"));
			boolean isClipArt = file.getParentFile().getParentFile().equals(new DebugFile(ApplicationSupport.getUserSharedFolder(), "clipart"));
			if (isBackground || isClipArt)
			{
				
						// Clip art always counts as a tile; a background counts only if "_dtile"
						// occurs after its first character, since indexOf must be above 0.
						result=isClipArt?true:file.getName().indexOf("_dtile") > 0;

					
				
			}
		}
		return result;
		}
		
	
	/**
	 * Rotation 90 or 270 swaps the sides, so 800x600 becomes 600x800; a null size becomes 640x480
	 * before the swap, while an exception returns 640x480 unswapped.
	 */
	public static Dimension getImageSize(File file, int filebasedRotation)
	{
		Dimension result;
		try
		{
			result = Imaging.getImageSize(file);
			if (result == null)
				result = new Dimension(640, 480);
			// Image Size based on rotation
			if (filebasedRotation == 90 || filebasedRotation == 270)
				result = new Dimension(result.height, result.width);
		}
		catch (Exception ex)
		{
			result = new Dimension(640, 480);
			Debug.debug(ex);
		}
		return result;
	}

	/**
	 * Does nothing by default; TiledImageDrawer overrides it to set its tile scale.
	 */
	protected void setScaleBacgroundRatio(float scale)
	{
	}
}
