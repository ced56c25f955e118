/*
 * Wraps the browser's nsIWebNavigation in two proxies from ProxyManager: `navigation`, built with
 * flag false, and `syncNavigation`, built with flag true. Page loads, reloads and history moves go
 * through `navigation`. Reads and `stop` choose a proxy by the current thread. Construction must
 * happen on the XPCOM thread. Unless `stub` is set, the constructor blocks until an about:blank
 * load reports a matching state change.
 */
package com.teamdev.jxbrowser1.impl.navigation;

import com.teamdev.jxbrowser1.event.impl.nsIWebProgressAdapter;
import com.teamdev.xpcom.XpcMessageLoop;
import com.teamdev.xpcom.Xpcom;
import com.teamdev.xpcom.util.FlagUtils;
import com.teamdev.xpcom.util.ProxyManager;
import com.teamdev.xpcom.util.UriFactory;
import com.teamdev.xpcom.util.XPCOMManager;
import com.teamdev.xpcom.util.stream.PostDataStreamFactory;

import java.util.concurrent.atomic.AtomicBoolean;

import org.mozilla.interfaces.nsIDOMDocument;
import org.mozilla.interfaces.nsIInputStream;
import org.mozilla.interfaces.nsIRequest;
import org.mozilla.interfaces.nsIURI;
import org.mozilla.interfaces.nsIWebBrowser;
import org.mozilla.interfaces.nsIWebNavigation;
import org.mozilla.interfaces.nsIWebProgress;

public class WebNavigationSupport {
  /**
   * Proxy built with flag true; `currentNavigation` returns it only when the caller is off the
   * XPCOM thread.
   */
  private final nsIWebNavigation syncNavigation;
  private final nsIWebNavigation navigation;

  public WebNavigationSupport(nsIWebBrowser webBrowser, boolean stub) {

    // `waitForBlankPage` runs the XPCOM message loop, so construction is rejected anywhere else.
    if (!Xpcom.isEventDispatchThread()) {
      throw new IllegalStateException(WebNavigationSupport.class.getSimpleName() +
              " must be constructed inside XPCOM thread");
    }

    final XPCOMManager xpcomManager = XPCOMManager.getInstance();


    nsIWebNavigation asyncNavigation = (nsIWebNavigation) xpcomManager.
            queryInterface(webBrowser, nsIWebNavigation.class);

    ProxyManager proxyManager = ProxyManager.getInstance();

    navigation = proxyManager.proxyForObject(asyncNavigation, nsIWebNavigation.class, false);
    syncNavigation = proxyManager.proxyForObject(asyncNavigation, nsIWebNavigation.class, true);

    // A stub returns at once, with no page loaded.
    if (!stub)
      waitForBlankPage(webBrowser);

  }


  private void waitForBlankPage(nsIWebBrowser webBrowser) {
    // Set from the listener callback and read by the loop below.
    final AtomicBoolean loaded = new AtomicBoolean(false);
    // let's navigate to blank url and start acting
    final nsIWebProgressAdapter progressListener = new nsIWebProgressAdapter() {
      @Override
      public void onStateChange(nsIWebProgress webProgress, nsIRequest request, long stateFlags, long status) {
        // network activity has stopped
        if (FlagUtils.hasFlags(stateFlags, 262160L)) {
          loaded.set(true);
          // Makes the pending `run()` return so the while loop sees `loaded` as true.
          XpcMessageLoop.getInstance().exit();
        }
      }
    };
    webBrowser.addWebBrowserListener(progressListener, "{570f39d1-efd0-11d3-b093-00a024ffc08c}");
    try {
      navigation.loadURI("about:blank", 0, null, null, null);
      // `run()` can return because of some other `exit()` call, so the loop re-enters until this
      // load's flag is set.
      while (!loaded.get()) {
        XpcMessageLoop.getInstance().run();
      }
    }
    finally {
      // Removed in `finally` so the listener does not outlive the constructor, even when `loadURI`
      // throws.
      webBrowser.removeWebBrowserListener(progressListener, "{570f39d1-efd0-11d3-b093-00a024ffc08c}");
    }

  }

  private nsIWebNavigation currentNavigation() {
    return Xpcom.isEventDispatchThread() ? navigation : syncNavigation;
  }

  public void loadUrl(String url) {
    this.navigation.loadURI(url, 0, null, null, null);
  }

  public nsIDOMDocument getDocument() {
    return this.currentNavigation().getDocument();
  }

  /**
   * Makes the same call as `loadUrl`.
   */
  public void loadUrlNow(String url) {
    navigation.loadURI(url, 0, null, null, null);
  }

  public void loadUrlWithBody(String s, String body) {
    PostDataStreamFactory postDataUtil = new PostDataStreamFactory();
    // The body is framed by CRLF on both sides before it becomes the post-data stream, so "a=1" is
    // sent as "\r\na=1\r\n".
    nsIInputStream postData = postDataUtil.createStream("\r\n" + body + "\r\n");
    navigation.loadURI(s, 0, null, postData, null);
  }

  public void stop() {
    currentNavigation().stop(3);
  }


  public void reload() {
    navigation.reload(0);
  }

  public nsIURI getCurrentUrl() {
    nsIURI url = currentNavigation().getCurrentURI();
    // When there is no current URI, callers get a new about:blank URI instead of null.
    if (null == url) {
      url = UriFactory.getInstance().createUri("about:blank");
    }
    return url;


  }

  public void goBack() {
    // The check uses the thread-appropriate proxy, while the move itself always goes through
    // `navigation`.
    if (currentNavigation().getCanGoBack()) {
      navigation.goBack();
    }
  }

  public void goForward() {
    if (currentNavigation().getCanGoForward()) {
      navigation.goForward();
    }
  }


}
