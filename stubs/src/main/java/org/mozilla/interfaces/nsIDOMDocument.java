/*
 * Stand-in for the Mozilla XPCOM Java interface nsIDOMDocument (org.mozilla.interfaces), which
 * no package registry serves. It holds only the members the program uses.
 */
package org.mozilla.interfaces;

/**
 * A DOM document.
 */
public interface nsIDOMDocument extends nsISupports {
}
