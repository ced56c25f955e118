/*
 * Stand-in for the Mozilla XPCOM Java interface nsIDOMEvent (org.mozilla.interfaces), which
 * no package registry serves. It holds only the members the program uses.
 */
package org.mozilla.interfaces;

/**
 * A DOM event.
 */
public interface nsIDOMEvent extends nsISupports {
}
