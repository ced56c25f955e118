/*
 * Implements `CertificateManager` on top of Mozilla's certificate components.
 * `showTrustCertDialog` runs on the XPCOM thread through `invokeAndWait`. It gets an interface
 * requestor from the content window, creates the certificate dialogs component, and returns the
 * trust value that `confirmDownloadCACert` writes out. `trustCertificate` stores a validity
 * override for host:port with the caller's flags.
 */
package com.teamdev.jxbrowser1.ssl.impl;

import com.teamdev.jxbrowser1.WebBrowser;
import com.teamdev.jxbrowser1.mozilla.MozillaWebBrowser;
import com.teamdev.jxbrowser1.ssl.Certificate;
import com.teamdev.jxbrowser1.ssl.CertificateManager;
import com.teamdev.xpcom.Xpcom;

import org.mozilla.interfaces.nsICertOverrideService;
import org.mozilla.interfaces.nsICertificateDialogs;
import org.mozilla.interfaces.nsIComponentManager;
import org.mozilla.interfaces.nsIInterfaceRequestor;
import org.mozilla.interfaces.nsIWebBrowser;
import org.mozilla.interfaces.nsIX509Cert;
import org.mozilla.xpcom.Mozilla;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CertificateManagerImpl implements CertificateManager {

  private static final String CERT_DIALOGS_CONTRACT_ID = "@mozilla.org/nsCertificateDialogs;1"; //NON-NLS
  private static final Logger LOG = LoggerFactory.getLogger(CertificateManagerImpl.class);

  public long showTrustCertDialog(final WebBrowser browser, final Certificate certificate) {
    // A one-slot array lets the Runnable hand the result back. It stays 0 when the dialog call
    // throws.
    final long[] trustRoot = new long[1];
    Xpcom.invokeAndWait(new Runnable() {
      public void run() {
        final nsIComponentManager componentManager = Mozilla.getInstance().getComponentManager();
        final nsIWebBrowser webBrowser = ((MozillaWebBrowser) browser).getWebBrowser();
        final nsIInterfaceRequestor prompt =
            (nsIInterfaceRequestor) webBrowser.getContentDOMWindow().queryInterface("{033a1470-8b2a-11d3-af88-00a024ffc08c}");
        final nsICertificateDialogs dialogs = (nsICertificateDialogs) componentManager.
            createInstanceByContractID(CERT_DIALOGS_CONTRACT_ID, null, "{a03ca940-09be-11d5-ac5d-000064657374}");
        final Object cert = certificate.getCert();
        try {
          dialogs.confirmDownloadCACert(prompt, (nsIX509Cert) cert, trustRoot);
        } catch (Throwable e) {
          // Only the message is logged; the caller then receives 0.
          LOG.error(e.getMessage());
        }
      }
    });
    return trustRoot[0];
  }

  public void trustCertificate(String host, int port, Certificate certificate, long flags, boolean tmp) {

    nsICertOverrideService svc = (nsICertOverrideService) Mozilla.getInstance().getServiceManager().
        getServiceByContractID("@mozilla.org/security/certoverride;1", "{31738d2a-77d3-4359-84c9-4be2f38fb8c5}");

    // -1 is URI's "no port" value. Mapping it to 443 matches the host:port keys built by the
    // bad-certificate listeners.
    if (-1 == port) port = 443;

    svc.rememberValidityOverride(host, port, (nsIX509Cert) certificate.getCert(), flags, tmp);

  }

}
