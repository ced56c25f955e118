/*
 * Answers the engine's embedding callbacks using an AWTNativeWidget canvas whose native view is
 * handled as an NSView. Sizing requests set the frame of the widget's NSView, while canvas resizes
 * are forwarded to the engine through a component listener that runs its work on the XPCOM side.
 * showAsModal runs a nested message loop that exitModalEventLoop ends. The tooltip is created
 * lazily and released when the window is destroyed.
 */
package com.teamdev.jxbrowser1.widget;

import com.jniwrapper.Pointer;
import com.teamdev.awtinteraction.AWTNativeWidget;
import com.teamdev.jchocolate.appkit.NSView;
import com.teamdev.jxbrowser1.WebBrowserWindow;
import com.teamdev.jxbrowser1.impl.AbstractBrowserWindow;
import com.teamdev.jxbrowser1.impl.Tooltip;
import com.teamdev.xpcom.XpcMessageLoop;
import com.teamdev.xpcom.Xpcom;
import com.teamdev.xpcom.util.FlagUtils;
import com.teamdev.xpcom.util.ModalityGuard;
import com.teamdev.xpcom.util.XPCOMManager;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import org.mozilla.interfaces.nsIBaseWindow;
import org.mozilla.interfaces.nsIWebBrowser;

/**
 * NativeBrowserWindow provides technology specific rendering of browser content.
 */
public class NativeBrowserWindow extends AbstractBrowserWindow {

    /**
     * The canvas handed out by getCanvas; it also supplies the native view handle.
     */
    private AWTNativeWidget widget;
    private boolean visible;
    private long chromeFlags;
    private boolean windowModal = false;
    private Tooltip tooltip;

    /**
     * Creates new BrowserWindow.
     *
     * @param webBrowserWindow WebBrowserWindow instance.
     */
    public NativeBrowserWindow(WebBrowserWindow webBrowserWindow) {

        super(webBrowserWindow);
        // Chrome flags start at 4095 and are only stored; nothing in this class acts on them.
        this.chromeFlags = 4095L;

        widget = new AWTNativeWidget();
        widget.addComponentListener(new ResizeListener());
    }

    @Override
    public Canvas getCanvas() {
        return widget;
    }

    @Override
    public void destroyBrowserWindow() {
        // The tooltip is released before the base class tears the window down. The field is
        // cleared, so a later show would create a new tooltip.
        if (tooltip != null) {
            tooltip.release();
            tooltip = null;
        }
        super.destroyBrowserWindow();
    }

    /**
     * @see nsIWebBrowserChrome#exitModalEventLoop(long)
     */
    public void exitModalEventLoop(long status) {
        // The window stops being modal first. A status of 0 also closes it, while any other status
        // leaves it open, and then the nested loop started by showAsModal is exited.
        getWindow().setModal(false);
        if (0 == status) {
            getWindow().close();
        }
        XpcMessageLoop.getInstance().exit();
    }

    public long getChromeFlags() {
        return chromeFlags;
    }

    public boolean isWindowModal() {
        return windowModal;
    }

    /**
     * @see nsIWebBrowserChrome#setChromeFlags(long)
     */
    public synchronized void setChromeFlags(long chromeFlags) {
        // Synchronized, unlike getChromeFlags, and only stores the value.
        this.chromeFlags = chromeFlags;
    }

    /**
     * @see nsIWebBrowserChrome#showAsModal()
     */
    public void showAsModal() {
        ModalityGuard modalityGuard = new ModalityGuard();
        modalityGuard.begin();

        try {
            getWindow().setModal(true);
            windowModal = true;
            // Blocks in the nested loop until exitModalEventLoop exits it. The finally block
            // clears the modal flag and ends the guard.
            XpcMessageLoop.getInstance().run();
        } finally {
            windowModal = false;
            modalityGuard.end();
        }
    }

    public void sizeBrowserTo(int contentWidth, int contentHeight) {
        // The value from createNSViewLong is wrapped as a pointer so that the view's frame can be
        // set to the requested size at origin 0, 0.
        Pointer.Void viewHandle = new Pointer.Void(widget.createNSViewLong());
        NSView nsView = new NSView(viewHandle);
        final Rectangle rect = new Rectangle(0, 0, contentWidth, contentHeight);
        nsView.setFrame(rect);
    }

    public void blur() {
    }

    public void getDimensions(long flags, int[] x, int[] y, int[] cx, int[] cy) {
        // Each bit is tested on its own: with flags 3 the position from the first block is kept;
        // the last block overwrites x and y. Elements for unset bits stay untouched.
        if (FlagUtils.isSet(flags, 1L)) {
            x[0] = widget.getX();
            y[0] = widget.getY();
        }
        if (FlagUtils.isSet(flags, 2L)) {
            // With flags 2 alone, the position is reported as 0, 0.
            if (!FlagUtils.isSet(flags, 1L)) {
                x[0] = 0;
                y[0] = 0;
            }
            cx[0] = widget.getWidth();
            cy[0] = widget.getHeight();
        }
        if (FlagUtils.isSet(flags, 4L)) {
            x[0] = widget.getX();
            y[0] = widget.getY();
            cx[0] = widget.getWidth();
            cy[0] = widget.getHeight();
        }
    }

    public long getSiteWindow() {
        // The engine receives the value from createNSViewLong as the site window handle.
        return widget.createNSViewLong();
    }

    public boolean getVisibility() {
        return visible;
    }

    public void setDimensions(long flags, int x, int y, int cx, int cy) {
        // As in sizeBrowserTo, only cx and cy are used; the flags, x and y do not affect the
        // frame.
        Pointer.Void viewHandle = new Pointer.Void(widget.createNSViewLong());
        NSView nsView = new NSView(viewHandle);
        final Rectangle rect = new Rectangle(0, 0, cx, cy);
        nsView.setFrame(rect);
    }

    public void setFocus() {
        // Called directly on the current thread, not deferred to the Swing event thread.
        widget.requestFocus();
    }

    public void setVisibility(boolean visibility) {
        this.visible = visibility;
    }

    public void focusNextElement() {
        // Focus moves to the next component in AWT traversal order, counted from the widget.
        widget.transferFocus();
    }

    public void focusPrevElement() {
        widget.transferFocusBackward();
    }

    public void onHideTooltip() {
        if (tooltip != null) {
            tooltip.hideTooltip();
        }
    }

    public void onShowTooltip(int xCoords, int yCoords, String tipText) {
        // Created on first use against the widget and kept until destroyBrowserWindow releases it.
        if (tooltip == null) {
            tooltip = new Tooltip(widget);
        }
        tooltip.showTooltip(tipText, xCoords, yCoords);
    }

    private class ResizeListener extends ComponentAdapter {

        @Override
        public void componentResized(final ComponentEvent event) {
            // Hands the resize over to the XPCOM side, and skips it while no browser is attached.
            // The size is read when the task runs and applied at origin 0, 0 with a repaint
            // requested.
            Xpcom.invokeLater(new Runnable() {
                public void run() {
                    nsIWebBrowser webBrowser = getWebBrowser();
                    if (webBrowser == null) {
                        return;
                    }
                    nsIBaseWindow baseWindow =
                            XPCOMManager.getInstance().queryInterface(webBrowser, nsIBaseWindow.class);
                    Dimension swingSize = event.getComponent().getSize();
                    baseWindow.setPositionAndSize(0, 0, swingSize.width, swingSize.height, true);
                }
            });
        }
    }
}
