/*
 * Stand-in for the Mozilla XPCOM Java interface nsIBaseWindow (org.mozilla.interfaces), which
 * no package registry serves. It holds only the members the program uses.
 */
package org.mozilla.interfaces;

/**
 * A window of the engine that can be placed and sized.
 */
public interface nsIBaseWindow extends nsISupports {

	void setPositionAndSize(int x, int y, int width, int height, boolean repaint);
}
