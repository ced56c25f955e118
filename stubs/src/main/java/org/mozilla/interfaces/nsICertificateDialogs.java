/*
 * Stand-in for the Mozilla XPCOM Java interface nsICertificateDialogs (org.mozilla.interfaces), which
 * no package registry serves. It holds only the members the program uses.
 */
package org.mozilla.interfaces;

/**
 * Dialogs about certificates.
 */
public interface nsICertificateDialogs extends nsISupports {

	/**
	 * Asks whether to trust a certificate authority; the trust chosen is written into trust[0].
	 */
	boolean confirmDownloadCACert(nsIInterfaceRequestor context, nsIX509Cert cert, long[] trust);
}
