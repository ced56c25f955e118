/*
 * Stand-in for the Mozilla XPCOM Java interface nsICertOverrideService (org.mozilla.interfaces), which
 * no package registry serves. It holds only the members the program uses.
 */
package org.mozilla.interfaces;

/**
 * Keeps exceptions to certificate checks by host and port.
 */
public interface nsICertOverrideService extends nsISupports {

	void rememberValidityOverride(String host, int port, nsIX509Cert cert, long overrideBits, boolean temporary);
}
