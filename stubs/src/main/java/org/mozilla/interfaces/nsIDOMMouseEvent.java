/*
 * Stand-in for the Mozilla XPCOM Java interface nsIDOMMouseEvent (org.mozilla.interfaces), which
 * no package registry serves. It holds only the members the program uses.
 */
package org.mozilla.interfaces;

/**
 * A DOM mouse event.
 */
public interface nsIDOMMouseEvent extends nsIDOMEvent {

	boolean getShiftKey();

	boolean getCtrlKey();

	boolean getMetaKey();

	boolean getAltKey();

	int getClientX();

	int getClientY();

	/** The button, counted from 0. */
	int getButton();

	/** The click count. */
	int getDetail();
}
