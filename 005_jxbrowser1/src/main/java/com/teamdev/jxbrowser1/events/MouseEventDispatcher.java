/*
 * Converts Mozilla DOM mouse events into AWT MouseEvents for a component, through one lazily
 * created shared instance. dispatchMouseEvent reads the modifiers, client coordinates, button and
 * click count from the DOM event right away. It then posts the AWT event from a task that runs
 * later on the Swing event thread.
 */
package com.teamdev.jxbrowser1.events;

import java.awt.Component;
import java.awt.Event;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import org.mozilla.interfaces.nsIDOMMouseEvent;

/**
 * Utility class for dispatching mouse events.
 */
class MouseEventDispatcher {

    private static MouseEventDispatcher instance;

    /**
     * Lazy creation, with a second null check under the class lock.
     */
    public static MouseEventDispatcher getInstance() {
        if (null == instance) {
            synchronized (MouseEventDispatcher.class) {
                if (null == instance) {
                    instance = new MouseEventDispatcher();
                }
            }
        }
        return instance;
    }

    private MouseEventDispatcher() {
    }

    private int getModifiers(nsIDOMMouseEvent event) {
        int modifier = 0;
        if (event.getShiftKey()) {
            modifier |= Event.SHIFT_MASK;
        }
        if (event.getCtrlKey()) {
            modifier |= Event.CTRL_MASK;
        }
        if (event.getMetaKey()) {
            modifier |= Event.META_MASK;
        }
        if (event.getAltKey()) {
            modifier |= Event.ALT_MASK;
        }

        return modifier;
    }

    public void dispatchMouseEvent(final Component component, final nsIDOMMouseEvent mouseEvent, final int type, final boolean detailEnabled) {

        final int modifier = getModifiers(mouseEvent);
        final int x = mouseEvent.getClientX();
        final int y = mouseEvent.getClientY();
        // DOM buttons count from 0 and AWT buttons from 1, so 0 becomes 1 and 2 becomes 3.
        final int button = mouseEvent.getButton() + 1;
        // The click count comes from the DOM detail value only when the caller enables it;
        // otherwise it is 0.
        final int clickCount = detailEnabled
                ? mouseEvent.getDetail()
                : 0;

        // Every value is read before this point, so the task captures only plain final values. The
        // event is built with timestamp 0 and no popup trigger.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                MouseEvent awtMouseEvent =
                        new MouseEvent(component, type, 0, modifier, x, y, clickCount,
                                false, button);

                Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(awtMouseEvent);
            }
        });
    }
}
