/*
 * Stand-in for the Mozilla XPCOM Java interface nsIWebNavigation (org.mozilla.interfaces), which
 * no package registry serves. It holds only the members the program uses.
 */
package org.mozilla.interfaces;

/**
 * Navigation of an embedded browser.
 */
public interface nsIWebNavigation extends nsISupports {

	void loadURI(String uri, long loadFlags, nsIURI referrer, nsIInputStream postData, nsIInputStream headers);

	nsIDOMDocument getDocument();

	void stop(long stopFlags);

	void reload(long reloadFlags);

	nsIURI getCurrentURI();

	boolean getCanGoBack();

	boolean getCanGoForward();

	void goBack();

	void goForward();
}
