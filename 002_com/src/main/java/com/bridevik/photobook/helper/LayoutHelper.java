package com.bridevik.photobook.helper;

import com.bridevik.photobook.domain.BookType;
import com.bridevik.photobook.domain.Caption;
import com.bridevik.photobook.domain.Page;
import com.bridevik.photobook.domain.PagePicture;

import java.awt.Rectangle;

/**
 * Fits page content to a book type: a page made for one size gets the type's size (covers the
 * full size, inner pages the corrected size, in points) and its pictures and captions are
 * scaled with it.
 */
public class LayoutHelper
{
	public static void scalePage(Page page, BookType type)
	{
		if (page == null || type == null)
			return;
		float width, height;
		if (Page.isCover(page.getNumber()))
		{
			width = type.getWidth() * 72f;
			height = type.getHeight() * 72f;
		}
		else if (page.isSpine())
		{
			width = page.getWidth() > 0 ? page.getWidth() : type.getSpine().getWidth(type.getMinPages()) * 72f;
			height = type.getHeight() * 72f;
		}
		else
		{
			width = type.getCorrectedWidth() * 72f;
			height = type.getCorrectedHeight() * 72f;
		}
		float sx = page.getWidth() > 0 ? width / page.getWidth() : 1f;
		float sy = page.getHeight() > 0 ? height / page.getHeight() : 1f;
		if (sx != 1f || sy != 1f)
		{
			for (PagePicture pic : page.getPictures())
				pic.setBounds(scale(pic.getBounds(), sx, sy));
			for (Caption caption : page.getCaptions())
			{
				caption.setX(caption.getX() * sx);
				caption.setY(caption.getY() * sy);
				caption.setWidth(caption.getWidth() * sx);
				caption.setHeight(caption.getHeight() * sy);
			}
			if (page.getBackground() != null)
				page.getBackground().setImageLocation(null);
		}
		page.setWidth(width);
		page.setHeight(height);
	}

	static Rectangle scale(Rectangle r, float sx, float sy)
	{
		if (r == null)
			return null;
		return new Rectangle(Math.round(r.x * sx), Math.round(r.y * sy), Math.round(r.width * sx), Math.round(r.height * sy));
	}
}
