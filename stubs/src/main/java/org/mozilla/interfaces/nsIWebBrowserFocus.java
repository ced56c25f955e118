/*
 * Stand-in for the Mozilla XPCOM Java interface nsIWebBrowserFocus (org.mozilla.interfaces), which
 * no package registry serves. It holds only the members the program uses.
 */
package org.mozilla.interfaces;

/**
 * Focus handling of an embedded browser.
 */
public interface nsIWebBrowserFocus extends nsISupports {

	void activate();

	void setFocusAtFirstElement();

	nsIDOMElement getFocusedElement();
}
