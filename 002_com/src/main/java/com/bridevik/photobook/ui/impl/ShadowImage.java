package com.bridevik.photobook.ui.impl;

import com.bridevik.photobook.domain.PagePicture;

import java.awt.Graphics;

/**
 * A picture drawn as the shadow of another (its master): on covers with a window the cover
 * shows, through the window, the picture of the first page. Set see-through, it draws nothing
 * of its own and shows the master's picture.
 */
public class ShadowImage extends PictureImage
{
	private static final long serialVersionUID = 1L;

	private PictureImage master = null;
	private boolean seeThrough = false;

	public ShadowImage(PagePicture picture)
	{
		super(picture);
	}

	public PictureImage getMaster()
	{
		return master;
	}

	public void setMaster(PictureImage master)
	{
		this.master = master;
		if (master != null)
			master.addPropertyChangeListener(e -> repaint());
	}

	public void setAsSeeThrough()
	{
		seeThrough = true;
		setOpaque(false);
	}

	public boolean isSeeThrough()
	{
		return seeThrough;
	}

	public void paintComponent(Graphics g)
	{
		if (seeThrough && master != null)
		{
			if (master.getImagePath() != null && !master.getImagePath().equals(getImagePath()))
			{
				setImagePath(master.getImagePath());
				resetImageDrawer();
			}
		}
		super.paintComponent(g);
	}
}
