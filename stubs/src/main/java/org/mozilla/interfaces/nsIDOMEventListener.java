/*
 * Stand-in for the Mozilla XPCOM Java interface nsIDOMEventListener (org.mozilla.interfaces), which
 * no package registry serves. It holds only the members the program uses.
 */
package org.mozilla.interfaces;

/**
 * Hears DOM events.
 */
public interface nsIDOMEventListener extends nsISupports {

	void handleEvent(nsIDOMEvent event);
}
