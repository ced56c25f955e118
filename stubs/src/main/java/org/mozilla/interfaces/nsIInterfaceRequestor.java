/*
 * Stand-in for the Mozilla XPCOM Java interface nsIInterfaceRequestor (org.mozilla.interfaces), which
 * no package registry serves. It holds only the members the program uses.
 */
package org.mozilla.interfaces;

/**
 * Hands out other interfaces of an object.
 */
public interface nsIInterfaceRequestor extends nsISupports {
}
