/*
 * Stand-in for the Mozilla XPCOM Java interface nsISupports (org.mozilla.interfaces), which
 * no package registry serves. It holds only the members the program uses.
 */
package org.mozilla.interfaces;

/**
 * The root interface of every XPCOM object.
 */
public interface nsISupports {

	/**
	 * Returns this object seen through the interface with the given id.
	 */
	nsISupports queryInterface(String iid);
}
