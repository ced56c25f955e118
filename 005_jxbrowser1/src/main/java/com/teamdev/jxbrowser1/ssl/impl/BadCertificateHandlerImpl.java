/*
 * Keeps one handler per `WebBrowser` in a static weak map, guarded by the class lock. Each handler
 * owns an nsIWebProgressListener that the caller must register on the browser. Only its
 * security-change callback does work. It builds a host:port key, asks the recent-bad-certificate
 * service for a certificate, and reports a first-time host to the `userHandler`. A newly created
 * handler inherits the user handler of the most recently created one, which is tracked in
 * `instance`.
 */
package com.teamdev.jxbrowser1.ssl.impl;

import com.teamdev.jxbrowser1.WebBrowser;
import com.teamdev.jxbrowser1.ssl.BadCertificateHandler;
import com.teamdev.jxbrowser1.ssl.Certificate;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.mozilla.interfaces.nsIRecentBadCertsService;
import org.mozilla.interfaces.nsIRequest;
import org.mozilla.interfaces.nsISSLStatus;
import org.mozilla.interfaces.nsIServiceManager;
import org.mozilla.interfaces.nsISupports;
import org.mozilla.interfaces.nsIURI;
import org.mozilla.interfaces.nsIWebProgress;
import org.mozilla.interfaces.nsIWebProgressListener;
import org.mozilla.xpcom.Mozilla;

public class BadCertificateHandlerImpl {
  private static final String CONTRACT_ID = "@mozilla.org/security/recentbadcerts;1";
  /**
   * The handler created last; its `userHandler` seeds the next new handler.
   */
  private static volatile BadCertificateHandlerImpl instance;
  /**
   * Weak keys let an entry go once its browser is no longer referenced elsewhere.
   */
  private static final Map<WebBrowser, BadCertificateHandlerImpl> instances = new WeakHashMap<WebBrowser, BadCertificateHandlerImpl>();

  BadCertificateHandler userHandler;
  nsIWebProgressListener webProgressListener;
  private nsIServiceManager serviceManager = Mozilla.getInstance().getServiceManager();

  /**
   * Each browser gets its own handler; a new handler takes over the user handler of the most
   * recently created one.
   */
  public static BadCertificateHandlerImpl getInstance(WebBrowser browser) {
    synchronized (BadCertificateHandlerImpl.class) {
      BadCertificateHandlerImpl handler = instances.get(browser);
      if (null == handler) {
        handler = new BadCertificateHandlerImpl(browser);
        if (null != instance)
          handler.userHandler = instance.userHandler;
        instances.put(browser, handler);
        instance = handler;
      }
      return handler;
    }
  }

  private BadCertificateHandlerImpl(final WebBrowser browser) {
    // The listener reaches the browser only through a weak reference. A strong one, held by the
    // map's value, would keep the map's own key alive.
    final WeakReference<WebBrowser> browserRef = new WeakReference<WebBrowser>(browser);
    webProgressListener = new nsIWebProgressListener() {
      // The set lives as long as this browser's handler, so each host:port is reported once per
      // browser.
      final Set<String> seenHosts = new HashSet<String>();

      public void onLocationChange(nsIWebProgress webProgress, nsIRequest request, nsIURI location) {
      }

      public void onProgressChange(nsIWebProgress webProgress, nsIRequest request, int curSelfProgress, int maxSelfProgress, int curTotalProgress, int maxTotalProgress) {
      }

      public void onSecurityChange(nsIWebProgress webProgress, nsIRequest request, long state) {
        // The service is looked up again on every security change.
        nsIRecentBadCertsService cs = (nsIRecentBadCertsService) serviceManager.getServiceByContractID(CONTRACT_ID, "{a5ae8b05-a76e-408f-b0ba-02a831265749}");

        // obtain the host:port string

        URI uri;
        String host = null;
        try {
          uri = new URI(request.getName());
          final int port = uri.getPort();
          host = -1 != port ? uri.getHost() + ':' + port
              : uri.getHost() + ':' + 443;
        } catch (URISyntaxException e) {
          // A request name that is not a valid URI fails the callback with an unchecked exception.
          throw new RuntimeException(e);
        }


        final nsISSLStatus recentBadCert = cs.getRecentBadCert(host);
        // A host with no name yields "null:443" and is skipped.
        if (null != recentBadCert && !seenHosts.contains(host) && !host.startsWith("null")) {
          seenHosts.add(host);
          try {
            // If the browser has been collected, nothing is reported, but the host is still marked
            // as seen.
            final WebBrowser target = browserRef.get();
            // `userHandler` must be set by now; it is read without checking.
            if (null != target)
              userHandler.badCertificateSent(target, new URI(request.getName()), new Certificate(recentBadCert.getServerCert()));
          } catch (URISyntaxException e) {
            e.printStackTrace();
          }
        }
      }

      public void onStateChange(nsIWebProgress webProgress, nsIRequest request, long stateFlags, long status) {
      }

      public void onStatusChange(nsIWebProgress webProgress, nsIRequest request, long status, String message) {
      }

      public nsISupports queryInterface(String nsISupportsIID) {
        return Mozilla.queryInterface(this, nsISupportsIID);
      }
    };
  }

  public void setUserHandler(BadCertificateHandler handler) {
    userHandler = handler;
  }

  /**
   * This class never registers the listener itself; callers must attach it.
   */
  public nsIWebProgressListener getWebProgressListener() {
    return webProgressListener;
  }
}
