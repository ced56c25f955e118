/*
 * Stand-in for the Mozilla XPCOM Java interface nsIDOMHTMLElement (org.mozilla.interfaces), which
 * no package registry serves. It holds only the members the program uses.
 */
package org.mozilla.interfaces;

/**
 * An HTML element.
 */
public interface nsIDOMHTMLElement extends nsISupports {

	boolean hasAttribute(String name);

	String getAttribute(String name);

	void removeAttribute(String name);
}
