package com.bridevik.photobook.ui.event;

import java.util.Vector;

/**
 * Something whose page items can be selected, and that tells listeners when the selection
 * changes.
 */
public interface BookItemSelectable
{
	public void addBookItemListener(BookItemListener l);

	public void removeBookItemListener(BookItemListener l);

	public Vector getSelectedObjects();
}
