package com.bridevik.photobook.ui.impl;

import com.bridevik.photobook.dao.PictureBorderDAO;
import com.bridevik.photobook.domain.PagePicture;
import com.bridevik.swing.dlborders.PictureBorder;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * A picture on a book page (a picture frame, or the page background) shown from its PagePicture
 * data.
 */
public class PictureImage extends com.bridevik.framework.uipanel.BaseImage
{
	private static final long serialVersionUID = 1L;

	/** The picture borders of the book data, to draw the border a picture names. */
	private static final PictureBorderDAO borders = new PictureBorderDAO();

	private PagePicture picture;
	private boolean background = false;
	private boolean spreadBackground = false;

	public PictureImage(PagePicture picture)
	{
		super(picture, null);
		this.picture = picture;
		if (picture.getBounds() != null)
			setBounds(new Rectangle(picture.getBounds()));
	}

	public PagePicture getPagePicture()
	{
		return picture;
	}

	/** The page background, rather than a picture frame. */
	public boolean isBackgroundImage()
	{
		return background;
	}

	public void setBackgroundImage(boolean background)
	{
		this.background = background;
	}

	/** A background that runs across both pages of a spread. */
	public boolean isSpreadBackground()
	{
		return spreadBackground;
	}

	public void setSpreadBackground(boolean spreadBackground)
	{
		this.spreadBackground = spreadBackground;
	}

	/** The turn of the picture in its frame, in degrees. */
	public int getRotation()
	{
		return picture == null ? 0 : picture.getRotation();
	}

	/** True while the frame shows no picture yet. */
	public boolean isDefaultPlaceHolder()
	{
		return picture.isEmpty();
	}

	public boolean isUserImage()
	{
		return picture.isUserPicture();
	}

	public boolean isLocked()
	{
		return picture.isLocked();
	}

	public void setLocked(boolean locked)
	{
		picture.setLocked(locked);
	}

	public boolean hasDropShadow()
	{
		return picture.hasDropShadow();
	}

	public void setDropShadow(boolean dropShadow)
	{
		picture.setDropShadow(dropShadow);
		repaint();
	}

	protected void myPaintBorder(Graphics g)
	{
		super.myPaintBorder(g);
		paintPictureBorder(g);
	}

	protected void myPrintBorder(Graphics g)
	{
		super.myPrintBorder(g);
		paintPictureBorder(g);
	}

	/** Frames the picture with the picture border it names. */
	private void paintPictureBorder(Graphics g)
	{
		PictureBorder border = picture.getBorder() == null ? null : borders.getBorder(picture.getBorder());
		if (border != null)
			border.paintBorder(this, g, 0, 0, getWidth(), getHeight());
	}
}
