package com.bridevik.framework.uipanel;

import javax.swing.JPopupMenu;

/**
 * The editor side of a drawing item: supplies the item's popup menu. Items without a handler
 * have no menu.
 */
public interface DataHandler {

	public JPopupMenu getPopupMenu();
}
