/*
 * Stand-in for the post-data helper of the commercial JxBrowser bridge
 * (com.teamdev.xpcom.util.stream), which no package registry serves.
 */
package com.teamdev.xpcom.util.stream;

import org.mozilla.interfaces.nsIInputStream;
import org.mozilla.interfaces.nsISupports;

/**
 * Makes engine input streams that carry the body of a POST request.
 */
public class PostDataStreamFactory {

	public PostDataStreamFactory() {
	}

	/**
	 * Returns a stream that carries the body; its toString is the body.
	 */
	public nsIInputStream createStream(final String body) {
		return new nsIInputStream() {
			public nsISupports queryInterface(String iid) {
				return this;
			}

			@Override
			public String toString() {
				return body;
			}
		};
	}
}
