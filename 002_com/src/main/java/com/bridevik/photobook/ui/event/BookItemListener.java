package com.bridevik.photobook.ui.event;

import java.util.EventListener;

/**
 * Is told when the selected items of a book page change.
 */
public interface BookItemListener extends EventListener
{
	public void itemStateChanged(BookItemEvent event);
}
