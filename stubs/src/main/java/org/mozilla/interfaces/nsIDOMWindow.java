/*
 * Stand-in for the Mozilla XPCOM Java interface nsIDOMWindow (org.mozilla.interfaces), which
 * no package registry serves. It holds only the members the program uses.
 */
package org.mozilla.interfaces;

/**
 * A DOM window.
 */
public interface nsIDOMWindow extends nsISupports {

	nsIDOMDocument getDocument();
}
