package com.bridevik.photobook.ui.impl;

import com.bridevik.framework.uipanel.BaseDrawingItem;
import com.bridevik.framework.uipanel.BaseDrawingItemProvider;
import com.bridevik.framework.uipanel.DataContainer;
import com.bridevik.photobook.domain.Caption;
import com.bridevik.photobook.domain.PagePicture;

/**
 * Makes the drawing items of book pages: a PictureImage for a picture frame and a CaptionText
 * for a caption.
 */
public class PageDrawingItemProvider implements BaseDrawingItemProvider
{
	public BaseDrawingItem getDrawingItem(DataContainer dataContainer)
	{
		if (dataContainer instanceof PagePicture)
			return new PictureImage((PagePicture)dataContainer);
		if (dataContainer instanceof Caption)
			return new CaptionText((Caption)dataContainer);
		return null;
	}
}
