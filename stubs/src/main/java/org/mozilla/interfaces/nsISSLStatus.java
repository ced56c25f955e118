/*
 * Stand-in for the Mozilla XPCOM Java interface nsISSLStatus (org.mozilla.interfaces), which
 * no package registry serves. It holds only the members the program uses.
 */
package org.mozilla.interfaces;

/**
 * The security state of a connection.
 */
public interface nsISSLStatus extends nsISupports {

	nsIX509Cert getServerCert();
}
