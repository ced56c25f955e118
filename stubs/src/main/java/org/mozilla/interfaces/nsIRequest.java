/*
 * Stand-in for the Mozilla XPCOM Java interface nsIRequest (org.mozilla.interfaces), which
 * no package registry serves. It holds only the members the program uses.
 */
package org.mozilla.interfaces;

/**
 * A request under way.
 */
public interface nsIRequest extends nsISupports {

	/** The URI of the request. */
	String getName();
}
