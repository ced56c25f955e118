/*
 * Stand-in for the Mozilla XPCOM Java interface nsIDOMWindow2 (org.mozilla.interfaces), which
 * no package registry serves. It holds only the members the program uses.
 */
package org.mozilla.interfaces;

/**
 * A DOM window with its event root.
 */
public interface nsIDOMWindow2 extends nsIDOMWindow {

	nsIDOMEventTarget getWindowRoot();
}
