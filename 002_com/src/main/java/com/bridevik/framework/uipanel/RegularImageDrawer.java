/*
 * Draws an image as a single picture by delegating to ImageView.DrawImage, with both PDF variants
 * passing isPrinting true and the screen variant false. It keeps the file given at construction
 * and records once whether the loader treats it as vector graphics. Sizes pass through unchanged,
 * and the DPI is the pixel width divided by the drawn width in inches at 72 points each.
 */
package com.bridevik.framework.uipanel;

import com.dordefen.shared.image.AsynchImageLoader;
import com.bridevik.framework.uipanel.feedback.ImagEffect;
import com.bridevik.swing.ImageView;
import com.bridevik.utils.imaging.ImageOps.ImageColorOpsVector;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;

public class RegularImageDrawer extends ImageDrawer
{
	File imageFile = null;

	private boolean isSVG;

	public RegularImageDrawer()
	{
		this(null);
	}

	public RegularImageDrawer(File imageFile)
	{
		super();
		this.imageFile = imageFile;
		// Computed once here; a null file counts as not vector.
		isSVG = imageFile != null && AsynchImageLoader.isVectorGraphicsImage(imageFile);
	}

	/**
	 * Without a BufferedImage the file-based overload draws the file and the effect is not passed
	 * on; otherwise the given image is drawn.
	 */
	private void drawImage(Graphics g, BufferedImage image,boolean isPrinting, File imageFile, Rectangle location, float transparency, int rotation, ImageColorOpsVector ops, ImagEffect effcet)
	{
		if (image == null)
			ImageView.DrawImage(g, isPrinting, imageFile, location, transparency, rotation, ops);
		else
		ImageView.DrawImage(g, isPrinting, image, location, transparency, rotation, ops, effcet);
	}

	protected void pdfDrawImage(Graphics g, File imageFile, Rectangle location, float transparency, int rotation, ImageColorOpsVector ops) throws Exception
	{
		// Uses the file passed in, not the one stored at construction.
		drawImage( g, null,true, imageFile, location, transparency, rotation, ops,null);
	}

	protected void pdfDrawImage(Graphics g, BufferedImage image, Rectangle location, float transparency, int rotation, ImageColorOpsVector ops, ImagEffect effcet) throws Exception
	{
		drawImage( g, image,true, imageFile, location, transparency, rotation, ops, effcet);

	}

	protected void drawImage(Graphics g, BufferedImage image, Rectangle location, float transparency, int rotation, ImageColorOpsVector ops, ImagEffect effcet) throws Exception
	{
		drawImage(g, image,false, imageFile, location, transparency, rotation, ops, effcet);
	}

	protected Rectangle getNormalImageSize(Rectangle imageSize, Dimension imageDrawingSize, boolean isSpreadBackground)
	{
		return imageSize;
	}

	protected int getDPI(Dimension imageSize, Dimension imageLocationSize)
	{
		int result = 0;
		// 1200 pixels drawn 288 wide gives 1200 / (288 / 72) = 300; a null argument or a width of
		// 0 or less returns 0.
		if (imageSize != null && imageLocationSize != null&&imageLocationSize.width>0)
			result = (int) ((float) imageSize.width / ((float) imageLocationSize.width / 72.F));
		return result;
	}

	protected Dimension getMaximalNeededSize(Dimension holderSize)
	{
		return holderSize;
	}

	// Returns true if the image is a Vector Graphics Image
	public boolean isSVG()
	{
		return isSVG;
	}
}
