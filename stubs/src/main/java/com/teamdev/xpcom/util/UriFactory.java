/*
 * Stand-in for the URI helper of the commercial JxBrowser bridge (com.teamdev.xpcom.util), which no
 * package registry serves.
 */
package com.teamdev.xpcom.util;

import org.mozilla.interfaces.nsISupports;
import org.mozilla.interfaces.nsIURI;

/**
 * Makes engine URIs from strings.
 */
public final class UriFactory {

	private static final UriFactory instance = new UriFactory();

	private UriFactory() {
	}

	public static UriFactory getInstance() {
		return instance;
	}

	/**
	 * Returns a URI for the string; its toString is the string.
	 */
	public nsIURI createUri(final String spec) {
		return new nsIURI() {
			public nsISupports queryInterface(String iid) {
				return this;
			}

			@Override
			public String toString() {
				return spec;
			}
		};
	}
}
