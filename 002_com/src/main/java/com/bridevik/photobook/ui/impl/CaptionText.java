package com.bridevik.photobook.ui.impl;

import com.bridevik.photobook.domain.Caption;

import java.awt.Rectangle;

/**
 * A caption (text box) on a book page, shown from its Caption data.
 */
public class CaptionText extends com.bridevik.framework.uipanel.BaseText
{
	private static final long serialVersionUID = 1L;

	private Caption caption;

	public CaptionText(Caption caption)
	{
		super(caption);
		this.caption = caption;
		setBounds(new Rectangle(caption.getBounds()));
	}

	public Caption getCaption()
	{
		return caption;
	}

	/** A caption that belongs to no picture. */
	public boolean isFree()
	{
		return !caption.hasPictureID();
	}

	public boolean isLocked()
	{
		return caption.isLocked();
	}

	public boolean canEdit()
	{
		return caption.isEditable() && super.canEdit();
	}
}
