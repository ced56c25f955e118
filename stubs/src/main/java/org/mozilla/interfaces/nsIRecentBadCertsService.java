/*
 * Stand-in for the Mozilla XPCOM Java interface nsIRecentBadCertsService (org.mozilla.interfaces), which
 * no package registry serves. It holds only the members the program uses.
 */
package org.mozilla.interfaces;

/**
 * Remembers the certificates recently refused, by host:port.
 */
public interface nsIRecentBadCertsService extends nsISupports {

	/** The status of the refused certificate for "host:port", or null. */
	nsISSLStatus getRecentBadCert(String hostPort);
}
