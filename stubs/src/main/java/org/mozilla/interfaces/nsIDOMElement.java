/*
 * Stand-in for the Mozilla XPCOM Java interface nsIDOMElement (org.mozilla.interfaces), which
 * no package registry serves. It holds only the members the program uses.
 */
package org.mozilla.interfaces;

/**
 * An element of a document.
 */
public interface nsIDOMElement extends nsISupports {
}
