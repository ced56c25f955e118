/*
 * Connects Mozilla's recent-bad-certificate service to a user-supplied `BadCertificateHandler`.
 * The constructor registers a listener on the browser's nsIWebBrowser, on the XPCOM thread; this
 * requires the browser to be a `MozillaWebBrowser`. On each security change, the listener derives
 * a host:port key and looks it up in the service. A bad certificate for a host not yet reported is
 * passed to the current user handler, so a handler must be set before one arrives. The handler
 * field is read and written under the bridge's lock.
 */
package com.teamdev.jxbrowser1.ssl.impl;

import com.teamdev.jxbrowser1.WebBrowser;
import com.teamdev.jxbrowser1.event.impl.nsIWebProgressAdapter;
import com.teamdev.jxbrowser1.mozilla.MozillaWebBrowser;
import com.teamdev.jxbrowser1.ssl.BadCertificateHandler;
import com.teamdev.jxbrowser1.ssl.Certificate;
import com.teamdev.xpcom.Xpcom;
import com.teamdev.xpcom.util.XPCOMManager;

import java.net.URI;
import java.util.Set;
import java.util.TreeSet;

import org.mozilla.interfaces.nsIRecentBadCertsService;
import org.mozilla.interfaces.nsIRequest;
import org.mozilla.interfaces.nsISSLStatus;
import org.mozilla.interfaces.nsIWebProgress;

public class BadCertificateHandlerBridge {


  private BadCertificateHandler userHandler;
  private WebBrowser browser;

  public BadCertificateHandlerBridge(final WebBrowser browser) {
    this.browser = browser;
    Xpcom.invokeAndWait(new Runnable() {
      public void run() {
        ((MozillaWebBrowser) browser).getWebBrowser().addWebBrowserListener(new RecentBadCertListener(), "{dde39de0-e4e0-11da-8ad9-0800200c9a66}"); //NON-NLS
      }
    });
  }


  public synchronized void setUserHandler(BadCertificateHandler handler) {
    userHandler = handler;
  }

  public synchronized BadCertificateHandler getUserHandler() {
    return userHandler;
  }

  private WebBrowser getBrowser() {
    return browser;
  }

  private class RecentBadCertListener extends nsIWebProgressAdapter {
    private final static String RECENT_BAD_CERTS_CONTRACT_ID = "@mozilla.org/security/recentbadcerts;1";
    private static final int DEFAULT_PORT = 443;
    /**
     * Per-listener record, so each host:port is reported at most once for the life of this bridge.
     */
    private final Set<String> seenHosts = new TreeSet<String>();

    /**
     * Obtained once, when the listener is created inside the constructor's `invokeAndWait` block.
     */
    private nsIRecentBadCertsService recentBadCerts = XPCOMManager.getInstance().getService(RECENT_BAD_CERTS_CONTRACT_ID, nsIRecentBadCertsService.class);

    public void onSecurityChange(nsIWebProgress webProgress, nsIRequest request, long state) {
      String host = hostKey(request);

      nsISSLStatus sslStatus = recentBadCerts.getRecentBadCert(host);

      final boolean badCertExists = null != sslStatus;
      // The "null" prefix filters requests without a host. For a request named "about:blank",
      // `getHost()` returns null and the key becomes "null:443".
      if (badCertExists && !host.startsWith("null") && !seenHosts.contains(host)) { //NON-NLS
        seenHosts.add(host);
        URI uri = URI.create(request.getName());
        Certificate cert = new Certificate(sslStatus.getServerCert());
        getUserHandler().badCertificateSent(getBrowser(), uri, cert);
      }
    }

    private String hostKey(nsIRequest request) {
      URI uri = URI.create(request.getName());
      if (uri.getPort() != -1)
        return uri.getHost() + ':' + uri.getPort();
      return uri.getHost() + ':' + DEFAULT_PORT;
    }
  }

}
