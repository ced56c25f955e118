/*
 * Stand-in for the Mozilla XPCOM Java bridge's entry class (org.mozilla.xpcom.Mozilla), which no
 * package registry serves. No browser engine is present, so the engine has no services or
 * components to hand out.
 */
package org.mozilla.xpcom;

import org.mozilla.interfaces.nsIComponentManager;
import org.mozilla.interfaces.nsIServiceManager;
import org.mozilla.interfaces.nsISupports;

/**
 * Entry to the browser engine: its service and component managers, and interface queries on Java
 * objects that act as XPCOM objects.
 */
public class Mozilla {

	private static final Mozilla instance = new Mozilla();

	private final nsIServiceManager serviceManager = new nsIServiceManager() {
		public nsISupports getServiceByContractID(String contractId, String iid) {
			throw new IllegalStateException("no service " + contractId + ": the browser engine is not present");
		}

		public nsISupports queryInterface(String iid) {
			return this;
		}
	};

	private final nsIComponentManager componentManager = new nsIComponentManager() {
		public nsISupports createInstanceByContractID(String contractId, nsISupports outer, String iid) {
			throw new IllegalStateException("no component " + contractId + ": the browser engine is not present");
		}

		public nsISupports queryInterface(String iid) {
			return this;
		}
	};

	private Mozilla() {
	}

	public static Mozilla getInstance() {
		return instance;
	}

	public nsIServiceManager getServiceManager() {
		return serviceManager;
	}

	public nsIComponentManager getComponentManager() {
		return componentManager;
	}

	/**
	 * Answers an interface query for a Java object that acts as an XPCOM object: the object itself
	 * stands for every interface it implements.
	 */
	public static nsISupports queryInterface(nsISupports object, String iid) {
		return object;
	}
}
