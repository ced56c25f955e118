/*
 * Stand-in for the Mozilla XPCOM Java interface nsIDocShellTreeItem (org.mozilla.interfaces), which
 * no package registry serves. It holds only the members the program uses.
 */
package org.mozilla.interfaces;

/**
 * An item of the engine's tree of documents.
 */
public interface nsIDocShellTreeItem extends nsISupports {

	int typeChromeWrapper = 2;

	int typeContentWrapper = 3;

	void setItemType(int itemType);
}
