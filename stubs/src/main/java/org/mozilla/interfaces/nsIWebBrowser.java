/*
 * Stand-in for the Mozilla XPCOM Java interface nsIWebBrowser (org.mozilla.interfaces), which
 * no package registry serves. It holds only the members the program uses.
 */
package org.mozilla.interfaces;

/**
 * An embedded browser.
 */
public interface nsIWebBrowser extends nsISupports {

	nsIDOMWindow getContentDOMWindow();

	void addWebBrowserListener(nsISupports listener, String iid);

	void removeWebBrowserListener(nsISupports listener, String iid);
}
