package com.bridevik.photobook.command.event;

import com.bridevik.photobook.domain.PageLayout;

import java.awt.event.ActionEvent;

/**
 * Asks a layout command to act on a page layout; the source is the page the layout is edited on.
 */
public class PageLayoutEvent extends ActionEvent
{
	private static final long serialVersionUID = 1L;

	private PageLayout layout;

	public PageLayoutEvent(Object source, PageLayout layout)
	{
		super(source, ACTION_PERFORMED, "PAGE_LAYOUT");
		this.layout = layout;
	}

	public PageLayout getLayout()
	{
		return layout;
	}
}
