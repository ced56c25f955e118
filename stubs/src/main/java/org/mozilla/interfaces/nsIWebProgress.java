/*
 * Stand-in for the Mozilla XPCOM Java interface nsIWebProgress (org.mozilla.interfaces), which
 * no package registry serves. It holds only the members the program uses.
 */
package org.mozilla.interfaces;

/**
 * The progress of loads in a browser.
 */
public interface nsIWebProgress extends nsISupports {
}
