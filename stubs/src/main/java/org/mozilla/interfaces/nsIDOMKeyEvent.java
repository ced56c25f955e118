/*
 * Stand-in for the Mozilla XPCOM Java interface nsIDOMKeyEvent (org.mozilla.interfaces), which
 * no package registry serves. It holds only the members the program uses.
 */
package org.mozilla.interfaces;

/**
 * A DOM keyboard event.
 */
public interface nsIDOMKeyEvent extends nsIDOMEvent {

	boolean getShiftKey();

	boolean getCtrlKey();

	boolean getMetaKey();

	boolean getAltKey();

	long getCharCode();

	long getKeyCode();
}
