/*
 * Stand-in for the XPCOM helper of the commercial JxBrowser bridge (com.teamdev.xpcom.util), which
 * no package registry serves. No browser engine is present, so it has no services to hand out.
 */
package com.teamdev.xpcom.util;

import org.mozilla.interfaces.nsISupports;

/**
 * Interface queries and service look-ups by Java type.
 */
public final class XPCOMManager {

	private static final XPCOMManager instance = new XPCOMManager();

	private XPCOMManager() {
	}

	public static XPCOMManager getInstance() {
		return instance;
	}

	/**
	 * Returns the object seen through the given interface. The object must implement it.
	 */
	public <T> T queryInterface(nsISupports object, Class<T> type) {
		if (!type.isInstance(object)) {
			throw new IllegalArgumentException(object + " does not implement " + type.getName());
		}
		return type.cast(object);
	}

	/**
	 * Returns the engine service with the contract id. There is no engine, so there is none.
	 */
	public <T> T getService(String contractId, Class<T> type) {
		throw new IllegalStateException("no service " + contractId + ": the browser engine is not present");
	}
}
