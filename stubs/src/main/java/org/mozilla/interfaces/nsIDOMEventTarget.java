/*
 * Stand-in for the Mozilla XPCOM Java interface nsIDOMEventTarget (org.mozilla.interfaces), which
 * no package registry serves. It holds only the members the program uses.
 */
package org.mozilla.interfaces;

/**
 * A DOM node or window that events are sent to.
 */
public interface nsIDOMEventTarget extends nsISupports {

	void addEventListener(String type, nsIDOMEventListener listener, boolean useCapture);
}
