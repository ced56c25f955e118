package com.bridevik.photobook.ui.event;

import java.util.EventObject;
import java.util.Vector;

/**
 * Tells that the selection of items on a book page changed; the source is the page.
 */
public class BookItemEvent extends EventObject
{
	private static final long serialVersionUID = 1L;

	private Vector selectedItems;

	public BookItemEvent(Object source, Vector selectedItems)
	{
		super(source);
		this.selectedItems = selectedItems == null ? new Vector() : selectedItems;
	}

	public Vector getSelectedItems()
	{
		return selectedItems;
	}
}
