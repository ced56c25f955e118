/*
 * Asks the user about a bad certificate with a Swing option dialog. The calling thread runs the
 * XPCOM message loop until the dialog's Runnable exits it. On approval, it records a certificate
 * override and navigates to the URI again.
 */
package com.teamdev.jxbrowser1.ssl.impl;

import com.teamdev.jxbrowser1.WebBrowser;
import com.teamdev.jxbrowser1.ssl.BadCertificateHandler;
import com.teamdev.jxbrowser1.ssl.Certificate;
import com.teamdev.jxbrowser1.ssl.CertificateManager;
import com.teamdev.xpcom.XpcMessageLoop;

import java.net.URI;
import java.util.concurrent.atomic.AtomicLong;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultBadCertificateHandler implements BadCertificateHandler {

  private static final Logger LOG = LoggerFactory.getLogger(DefaultBadCertificateHandler.class);

  final CertificateManager certificateManager = new CertificateManagerImpl();

  DefaultBadCertificateHandler() {

  }


  public void badCertificateSent(final WebBrowser browser, final URI uri, final Certificate cert) {
    final AtomicLong decision = new AtomicLong(-1);
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        String host = uri.getHost();
        String question = "The server's " + host + " certificate chain is incomplete. Accept?"; //NON-NLS
        String[] options = new String[]{" Approve ", " Reject "}; //NON-NLS
        // The default button is " Reject ". Result 0 (Approve) sets decision 1; result 1 (Reject)
        // or -1 (dialog closed) sets 0.
        int dialogResult = JOptionPane.showOptionDialog(browser.getComponent().getParent(), question,
            "Security issue", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]);
        // override flags passed to the certificate manager; 0 means rejected
        if (0 == dialogResult)
          decision.set(1L);
        else
          decision.set(0L);
        XpcMessageLoop.getInstance().exit();
      }
    });
    // Blocks here until the Runnable above calls `exit()` after recording the decision.
    XpcMessageLoop.getInstance().run();
    if (0 != decision.get()) {
      try {
        // The decision value is passed as the override flags, and false is passed as
        // `trustCertificate`'s last argument. A missing port is turned into 443 by
        // `trustCertificate`.
        certificateManager.trustCertificate(uri.getHost(), uri.getPort(), cert, decision.get(), false);

        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            // The page is loaded again on the Swing thread after the override is stored.
            browser.navigate(uri.toString());
          }
        });
      } catch (Throwable e) {
        LOG.error("", e);
      }
    }
  }
}
