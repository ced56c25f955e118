/*
 * Stand-in for the Mozilla XPCOM Java interface nsIURI (org.mozilla.interfaces), which
 * no package registry serves. It holds only the members the program uses.
 */
package org.mozilla.interfaces;

/**
 * A URI.
 */
public interface nsIURI extends nsISupports {
}
