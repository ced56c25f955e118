/*
 * Stand-in for the Mozilla XPCOM Java interface nsIDOMHTMLDocument (org.mozilla.interfaces), which
 * no package registry serves. It holds only the members the program uses.
 */
package org.mozilla.interfaces;

/**
 * An HTML document.
 */
public interface nsIDOMHTMLDocument extends nsIDOMDocument {

	nsIDOMHTMLElement getBody();
}
