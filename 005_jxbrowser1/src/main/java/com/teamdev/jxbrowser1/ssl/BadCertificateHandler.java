/*
 * Callback for reporting a bad server certificate for a URI.
 */
package com.teamdev.jxbrowser1.ssl;

import com.teamdev.jxbrowser1.WebBrowser;

import java.net.URI;

public interface BadCertificateHandler {
  void badCertificateSent(WebBrowser browser, URI uri, Certificate certificate);
}
