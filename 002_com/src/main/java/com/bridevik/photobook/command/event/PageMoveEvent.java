package com.bridevik.photobook.command.event;

import java.awt.event.ActionEvent;

/**
 * Asks the page move command to move the page at one index of the book to another.
 */
public class PageMoveEvent extends ActionEvent
{
	private static final long serialVersionUID = 1L;

	private int fromIndex;
	private int toIndex;

	public PageMoveEvent(Object source, int fromIndex, int toIndex)
	{
		super(source, ACTION_PERFORMED, "PAGE_MOVE");
		this.fromIndex = fromIndex;
		this.toIndex = toIndex;
	}

	public int getFromIndex()
	{
		return fromIndex;
	}

	public int getToIndex()
	{
		return toIndex;
	}
}
