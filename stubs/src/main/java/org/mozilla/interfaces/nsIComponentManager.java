/*
 * Stand-in for the Mozilla XPCOM Java interface nsIComponentManager (org.mozilla.interfaces), which
 * no package registry serves. It holds only the members the program uses.
 */
package org.mozilla.interfaces;

/**
 * Creates XPCOM objects.
 */
public interface nsIComponentManager extends nsISupports {

	nsISupports createInstanceByContractID(String contractId, nsISupports outer, String iid);
}
