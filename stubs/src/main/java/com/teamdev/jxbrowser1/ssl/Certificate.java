/*
 * Stand-in for the certificate wrapper of the commercial JxBrowser 1 engine
 * (com.teamdev.jxbrowser1.ssl.Certificate), which no package registry serves.
 */
package com.teamdev.jxbrowser1.ssl;

import org.mozilla.interfaces.nsIX509Cert;

/**
 * A server certificate, wrapping the engine's certificate object.
 */
public class Certificate {

	private final nsIX509Cert cert;

	public Certificate(nsIX509Cert cert) {
		this.cert = cert;
	}

	/** The engine's certificate object. */
	public Object getCert() {
		return cert;
	}
}
