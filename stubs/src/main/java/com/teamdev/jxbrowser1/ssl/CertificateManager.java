/*
 * Stand-in for the certificate manager interface of the commercial JxBrowser 1 engine
 * (com.teamdev.jxbrowser1.ssl.CertificateManager), which no package registry serves.
 */
package com.teamdev.jxbrowser1.ssl;

/**
 * Records which certificates are trusted.
 */
public interface CertificateManager {

	/**
	 * Trusts the certificate for host:port with the given override flags; temporary trust lasts
	 * until the engine stops.
	 */
	void trustCertificate(String host, int port, Certificate certificate, long flags, boolean temporary);
}
