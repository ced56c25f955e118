/*
 * Places the native browser widget inside an AWT canvas and answers the embedding callbacks the
 * engine makes on it. Size requests go to the native widget, while canvas resizes flow the other
 * way: a component listener forwards the new canvas size to the engine on its own thread.
 * showAsModal blocks in a nested message loop until exitModalEventLoop ends it, and the
 * windowModal flag reports that state meanwhile. Focus moves and tooltips are handled against the
 * canvas, and a click listener installed along with the web browser activates it and focuses its
 * content.
 */
package com.teamdev.jxbrowser1.events;

import com.teamdev.jxbrowser1.WebBrowserWindow;
import com.teamdev.jxbrowser1.impl.AbstractBrowserWindow;
import com.teamdev.jxbrowser1.impl.Tooltip;
import com.teamdev.jxbrowser1.platform.awt.embed.NativeWidget;
import com.teamdev.jxbrowser1.platform.awt.embed.WidgetCanvas;
import com.teamdev.xpcom.XpcMessageLoop;
import com.teamdev.xpcom.Xpcom;
import com.teamdev.xpcom.util.FlagUtils;
import com.teamdev.xpcom.util.ModalityGuard;
import com.teamdev.xpcom.util.ProxyManager;
import com.teamdev.xpcom.util.XPCOMManager;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.SwingUtilities;

import org.mozilla.interfaces.nsIBaseWindow;
import org.mozilla.interfaces.nsIDOMEvent;
import org.mozilla.interfaces.nsIDOMEventListener;
import org.mozilla.interfaces.nsIDOMEventTarget;
import org.mozilla.interfaces.nsIDOMWindow2;
import org.mozilla.interfaces.nsIDocShellTreeItem;
import org.mozilla.interfaces.nsISupports;
import org.mozilla.interfaces.nsIWebBrowser;
import org.mozilla.interfaces.nsIWebBrowserFocus;
import org.mozilla.xpcom.Mozilla;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Browser window that hosts the native browser widget in an AWT canvas.
 */
public class MozillaBrowserWindow extends AbstractBrowserWindow {

    private static final Logger LOG = LoggerFactory.getLogger(MozillaBrowserWindow.class);

    private final NativeWidget nativeWidget;
    private final WidgetCanvas awtComponent;

    private boolean visible;
    /**
     * Chrome flag bits. They start at 4095 and are replaced as a whole by setChromeFlags.
     */
    private long chromeFlags;
    private boolean windowModal = false;
    /**
     * Created on the first onShowTooltip call and kept afterwards.
     */
    private Tooltip tooltip;

    public MozillaBrowserWindow(WebBrowserWindow webBrowserWindow) {
        super(webBrowserWindow);
        this.chromeFlags = 4095L;
        nativeWidget = new NativeWidget();
        awtComponent = new WidgetCanvas(nativeWidget);
        // Resize handling is wired at construction, before any web browser exists; the listener
        // copes with that by checking for a browser each time.
        awtComponent.addComponentListener(new ResizeListener());
    }

    @Override
    public void setWebBrowser(nsIWebBrowser webBrowser) {
        super.setWebBrowser(webBrowser);
        // The focus listener needs the browser's content window, so it is installed only after the
        // base class has stored the browser.
        installFocusListener(webBrowser);
    }

    /**
     * Makes a click anywhere in the content activate the browser and, when no element has focus,
     * move focus to its first element. The listener is registered on the window root in the capture phase, so it runs
     * before handlers on the clicked element.
     */
    private void installFocusListener(final nsIWebBrowser webBrowser) {
        // The content DOM window is queried for nsIDOMWindow2 because that interface exposes the
        // window root the listener is registered on.
        final nsIDOMWindow2 domWindow = XPCOMManager.getInstance().queryInterface(webBrowser.getContentDOMWindow(), nsIDOMWindow2.class);
        final nsIDOMEventTarget windowRoot = domWindow.getWindowRoot();
        final nsIDOMEventListener listener = new nsIDOMEventListener() {
            public void handleEvent(nsIDOMEvent event) {
                // The focus interface is looked up on each click rather than once, and every click
                // reactivates the browser even if it already has focus.
                nsIWebBrowserFocus webBrowserFocus = XPCOMManager.getInstance().queryInterface(webBrowser, nsIWebBrowserFocus.class);
                webBrowserFocus.activate();
                if (webBrowserFocus.getFocusedElement() == null) {
                    webBrowserFocus.setFocusAtFirstElement();
                }
            }

            public nsISupports queryInterface(String s) {
                return Mozilla.queryInterface(this, s);
            }
        };
        // The engine is given a proxy for the listener, made by ProxyManager, rather than the
        // listener object itself.
        windowRoot.addEventListener(
                "click",
                ProxyManager.getInstance().proxyForObject(listener, nsIDOMEventListener.class, false),
                true
        );
    }

    /**
     * @see nsIWebBrowserChrome#exitModalEventLoop(long)
     */
    public void exitModalEventLoop(long status) {
        // The status argument is not used here. Leaving the loop makes the run call inside
        // showAsModal return.
        XpcMessageLoop.getInstance().exit();
    }

    /**
     * @see nsIWebBrowserChrome#getChromeFlags()
     */
    public long getChromeFlags() {
        return chromeFlags;
    }

    /**
     * Returns true if current window is modal.
     *
     * @return true if current window is modal.
     */
    public boolean isWindowModal() {
        return windowModal;
    }

    /**
     * @see nsIWebBrowserChrome#setChromeFlags(long)
     */
    public void setChromeFlags(long chromeFlags) {
        LOG.debug("setChromeFlags, chromeFlags=" + chromeFlags);
        this.chromeFlags = chromeFlags;
        // Without a web browser only the stored value changes; the docshell item type is set only
        // when a browser is present.
        if (getWebBrowser() != null) {
            nsIDocShellTreeItem docShellTreeItem =
                XPCOMManager.getInstance().queryInterface(getWebBrowser(), nsIDocShellTreeItem.class);
            // If that single bit is set, the browser's docshell item becomes a chrome wrapper;
            // otherwise it becomes a content wrapper. No other bit affects the type.
            if (FlagUtils.isSet(chromeFlags, 2147483648L)) {
                docShellTreeItem.setItemType(nsIDocShellTreeItem.typeChromeWrapper);
            } else {
                docShellTreeItem.setItemType(nsIDocShellTreeItem.typeContentWrapper);
            }
        }
    }

    /**
     * @see nsIWebBrowserChrome#showAsModal()
     */
    public void showAsModal() {
        LOG.debug("showAsModal");

        // The guard is begun before the try block, so the end call in finally runs only after
        // begin has returned.
        ModalityGuard modalityGuard = new ModalityGuard();
        modalityGuard.begin();

        try {
            getWindow().setModal(true);
            windowModal = true;
            // Blocks here, processing messages, until exitModalEventLoop calls exit. The finally
            // block then clears the modal flag and ends the guard, even if the loop throws.
            XpcMessageLoop.getInstance().run();
        } finally {
            windowModal = false;
            modalityGuard.end();
        }
    }

    /**
     * @see nsIWebBrowserChrome#sizeBrowserTo(int,int)
     */
    public void sizeBrowserTo(int contentWidth, int contentHeight) {
        LOG.debug("sizeBrowserTo, cx=" + contentWidth + ", cy=" + contentHeight);
        nativeWidget.resize(new Dimension(contentWidth, contentHeight));
    }

    /**
     * @see nsIEmbeddingSiteWindow2#blur()
     */
    public void blur() {
        LOG.debug("blur");
    }

    /**
     * @see nsIEmbeddingSiteWindow#getDimensions(long,int[],int[],int[],int[])
     */
    public void getDimensions(long flags, int[] x, int[] y, int[] cx, int[] cy) {
        LOG.debug("getDimensions");
        // Each bit is tested on its own: with flags 3 the position from the first block is kept;
        // with 5 or 7 the last block wins. Elements for unset bits stay untouched, and each array
        // needs at least one element.
        if (FlagUtils.isSet(flags, 1L)) {
            x[0] = awtComponent.getX();
            y[0] = awtComponent.getY();
        }
        if (FlagUtils.isSet(flags, 2L)) {
            // With flags 2 alone, the position is reported as 0, 0 and the size as the canvas
            // size.
            if (!FlagUtils.isSet(flags, 1L)) {
                x[0] = 0;
                y[0] = 0;
            }
            cx[0] = awtComponent.getWidth();
            cy[0] = awtComponent.getHeight();
        }
        if (FlagUtils.isSet(flags, 4L)) {
            x[0] = awtComponent.getX();
            y[0] = awtComponent.getY();
            cx[0] = awtComponent.getWidth();
            cy[0] = awtComponent.getHeight();
        }
    }

    /**
     * @see nsIEmbeddingSiteWindow#getSiteWindow()
     */
    public long getSiteWindow() {
        // The native widget's handle serves as the site window for the engine.
        long handle = nativeWidget.getHandle();
        LOG.debug("getSiteWindow, handle=" + handle);
        return handle;
    }

    /**
     * @see nsIEmbeddingSiteWindow#getVisibility()
     */
    public boolean getVisibility() {
        return visible;
    }

    /**
     * @see nsIEmbeddingSiteWindow#setDimensions(long,int,int,int,int)
     */
    public void setDimensions(long flags, int x, int y, int cx, int cy) {
        LOG.debug("setDimensions, flags=" + flags + ", x=" + x + ", y=" + y + ", cx=" + cx + ", cy=" + cy);
        // Only the size is applied. The flags and the x and y position are logged but not used.
        nativeWidget.resize(new Dimension(cx, cy));
    }

    /**
     * @see nsIEmbeddingSiteWindow#setFocus()
     */
    public void setFocus() {
        // Focus is requested later on the Swing event thread, so this call returns before focus
        // changes.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                awtComponent.requestFocusInWindow();
            }
        });
    }

    /**
     * @see nsIEmbeddingSiteWindow#setVisibility(boolean)
     */
    public void setVisibility(boolean visibility) {
        LOG.debug("setVisibility, visibility=" + visibility);
        this.visible = visibility;
    }

    public void focusNextElement() {
        LOG.debug("focusNextElement");

        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Focus is claimed first so that the transfer starts from the canvas and goes to
                // the component after it in traversal order.
                awtComponent.requestFocusInWindow();
                awtComponent.transferFocus();
            }
        });
    }

    public void focusPrevElement() {
        LOG.debug("focusPrevElement");

        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                awtComponent.requestFocusInWindow();
                // The same as focusNextElement, except that the transfer goes to the previous
                // component.
                awtComponent.transferFocusBackward();
            }
        });
    }

    public void onHideTooltip() {
        LOG.debug("onHideTooltip");

        // A hide before any tooltip has been shown does nothing.
        if (tooltip != null) {
            tooltip.hideTooltip();
        }
    }

    public void onShowTooltip(int xCoords, int yCoords, String tipText) {
        LOG.debug("onShowTooltip, x=" + xCoords + ", y=" + yCoords + ", text=" + tipText);

        // The tooltip is attached to the canvas and reused by later calls.
        if (tooltip == null) {
            tooltip = new Tooltip(awtComponent);
        }
        tooltip.showTooltip(tipText, xCoords, yCoords);
    }

    @Override
    public Canvas getCanvas() {
        return awtComponent;
    }

    /**
     * Listener for browser resize event.
     */
    private class ResizeListener extends ComponentAdapter {
        @Override
        public void componentResized(final ComponentEvent event) {
            // Resize events arrive on the AWT thread, so the engine call is deferred with
            // Xpcom.invokeLater.
            Xpcom.invokeLater(new Runnable() {
                public void run() {
                    nsIWebBrowser webBrowser = getWebBrowser();
                    if (webBrowser == null) {
                        // Resizes that happen before a browser is attached are skipped.
                        return;
                    }
                    nsIBaseWindow baseWindow =
                        XPCOMManager.getInstance().queryInterface(webBrowser, nsIBaseWindow.class);
                    // The size is read when the task runs, so several quick resizes all apply the
                    // latest size. The browser is placed at the canvas origin and a repaint is
                    // requested.
                    Dimension swingSize = event.getComponent().getSize();
                    baseWindow.setPositionAndSize(0, 0, swingSize.width, swingSize.height, true);
                }
            });
        }
    }
}
