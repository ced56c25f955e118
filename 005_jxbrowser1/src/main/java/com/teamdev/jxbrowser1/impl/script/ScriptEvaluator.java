/*
 * Runs a script by loading a "javascript:" URL built by `ScriptWrapper.wrap`. The calling thread
 * then polls the page body every 100 ms for the JXBROWSER_RETURN_VALUE attribute. Every DOM access
 * is handed to the XPCOM thread with `Xpcom.invokeAndWait`. A location change or any console
 * message sets the shared `pageLoaded` flag. That stops the wait, and the call then returns null.
 * Reading the value also removes the attribute, so each value is consumed once.
 */
package com.teamdev.jxbrowser1.impl.script;

import com.teamdev.jxbrowser1.console.ConsoleListener;
import com.teamdev.jxbrowser1.console.ConsoleService;
import com.teamdev.jxbrowser1.console.MessageEvent;
import com.teamdev.jxbrowser1.event.impl.nsIWebProgressAdapter;
import com.teamdev.xpcom.Xpcom;
import com.teamdev.xpcom.util.ProxyManager;
import com.teamdev.xpcom.util.XPCOMManager;

import java.util.concurrent.atomic.AtomicReference;

import org.mozilla.interfaces.nsIDOMDocument;
import org.mozilla.interfaces.nsIDOMHTMLDocument;
import org.mozilla.interfaces.nsIDOMHTMLElement;
import org.mozilla.interfaces.nsIRequest;
import org.mozilla.interfaces.nsIURI;
import org.mozilla.interfaces.nsIWebBrowser;
import org.mozilla.interfaces.nsIWebNavigation;
import org.mozilla.interfaces.nsIWebProgress;

/**
 * Evaluates script synchronously.
 */
public class ScriptEvaluator {
  private nsIWebBrowser browser;
  private nsIWebNavigation navigation;
  /**
   * Recreated at the start of every `executeScript` and set by both listeners.
   */
  private AtomicReference<Boolean> pageLoaded;

  public ScriptEvaluator(nsIWebBrowser browser) {
    this.browser = browser;
    final XPCOMManager xpcomManager = XPCOMManager.getInstance();
    nsIWebNavigation asyncNavigation = (nsIWebNavigation) xpcomManager.queryInterface(
            browser, nsIWebNavigation.class);
    navigation = ProxyManager.getInstance().proxyForObject(asyncNavigation, nsIWebNavigation.class, false);
  }

  public String executeScript(final String script) {
    pageLoaded = new AtomicReference<Boolean>(false);

    ConsoleService consoleService = ConsoleService.getConsoleService();
    ConsoleFlagListener consoleListener = new ConsoleFlagListener();

    // Registered before the script is loaded, so console output produced while it runs is caught.
    consoleService.registerConsoleListener(consoleListener);

    final nsIWebProgressAdapter webProgressListener = new nsIWebProgressAdapter() {
      public void onLocationChange(nsIWebProgress webProgress, nsIRequest request, nsIURI location) {
        pageLoaded.set(true);
      }
    };

    // Added before the `javascript:` load, so a navigation the script triggers cannot slip past
    // the wait.
    browser.addWebBrowserListener(webProgressListener, "{570f39d1-efd0-11d3-b093-00a024ffc08c}");
    try {

    Xpcom.invokeAndWait(new Runnable() {
      public void run() {
        String encodedScript = ScriptWrapper.wrap(script);
        navigation.loadURI("javascript:" + encodedScript, 0, null, null, null);
      }
    });

    // Each round checks for a value before checking `pageLoaded`. A value and a page load seen in
    // the same round are therefore resolved by the check after the loop.
    while (!hasReturnValue()) { // Waiting until the return value is written to DOM or the page is loaded
      if (pageLoaded.get()) break;
      try {
        Thread.sleep(100);
      } catch (InterruptedException e) {
        // An interrupt ends the wait as an unchecked exception; the `finally` block still removes
        // both listeners.
        throw new RuntimeException(e);
      }
    }
    } finally {
      consoleService.unregisterConsoleListener(consoleListener);
      browser.removeWebBrowserListener(webProgressListener, "{570f39d1-efd0-11d3-b093-00a024ffc08c}");
    }
    // If page has loaded, we should not consider the result previous JS execution
    if (pageLoaded.get()) {
      readReturnValue(); // discard any value written, so a later call does not read it
      return null;
    }
    return readReturnValue();
  }

  /**
   * Returns false when the document has no body, so polling simply continues.
   */
  private boolean hasReturnValue() {
    final AtomicReference<Boolean> result = new AtomicReference<Boolean>(false);
    Xpcom.invokeAndWait(new Runnable() {
      public void run() {
        nsIDOMDocument document = browser.getContentDOMWindow().getDocument();
        nsIDOMHTMLDocument htmlDocument = (nsIDOMHTMLDocument) XPCOMManager.getInstance().
                queryInterface(document, nsIDOMHTMLDocument.class);
        nsIDOMHTMLElement htmlElement = htmlDocument.getBody();
        if (htmlElement != null) {
          result.set(htmlElement.hasAttribute("JXBROWSER_RETURN_VALUE"));
        }
      }
    });
    return result.get();
  }


  /**
   * Returns null when there is no body. The attribute is removed after reading, so the next call
   * starts without a stale value.
   */
  private String readReturnValue() {
    final AtomicReference<String> result = new AtomicReference<String>();
    Xpcom.invokeAndWait(new Runnable() {
      public void run() {
        nsIDOMDocument document = browser.getContentDOMWindow().getDocument();
        nsIDOMHTMLDocument htmlDocument = (nsIDOMHTMLDocument) XPCOMManager.getInstance().
                queryInterface(document, nsIDOMHTMLDocument.class);
        nsIDOMHTMLElement htmlElement = htmlDocument.getBody();
        if (htmlElement != null) {
          result.set(htmlElement.getAttribute("JXBROWSER_RETURN_VALUE"));
          htmlElement.removeAttribute("JXBROWSER_RETURN_VALUE"); // remove return value
        }
      }
    });
    return result.get();
  }


  private class ConsoleFlagListener implements ConsoleListener {
    public void actionPerformed(MessageEvent evt) { // Whenever we have output to the console
      // Console output means that we won't get
      // return value - page loading will occur
      pageLoaded.set(true);
    }
  }

}
