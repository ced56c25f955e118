/*
 * Stand-in for the Mozilla XPCOM Java interface nsIInputStream (org.mozilla.interfaces), which
 * no package registry serves. It holds only the members the program uses.
 */
package org.mozilla.interfaces;

/**
 * A stream of bytes.
 */
public interface nsIInputStream extends nsISupports {
}
