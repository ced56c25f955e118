package com.bridevik.framework.menus.popdown;

/**
 * Contents of a drop-down that want to know when they are shown and hidden.
 */
public interface Visible {

	public void becameVisible(boolean status);
}
