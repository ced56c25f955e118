/*
 * Stand-in for the Mozilla XPCOM Java interface nsIServiceManager (org.mozilla.interfaces), which
 * no package registry serves. It holds only the members the program uses.
 */
package org.mozilla.interfaces;

/**
 * Hands out the engine's services.
 */
public interface nsIServiceManager extends nsISupports {

	nsISupports getServiceByContractID(String contractId, String iid);
}
