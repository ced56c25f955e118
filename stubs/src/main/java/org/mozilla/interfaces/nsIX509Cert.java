/*
 * Stand-in for the Mozilla XPCOM Java interface nsIX509Cert (org.mozilla.interfaces), which
 * no package registry serves. It holds only the members the program uses.
 */
package org.mozilla.interfaces;

/**
 * An X.509 certificate.
 */
public interface nsIX509Cert extends nsISupports {
}
