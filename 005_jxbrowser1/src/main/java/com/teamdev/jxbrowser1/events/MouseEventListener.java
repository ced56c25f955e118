/*
 * Bridges one kind of DOM mouse event to AWT. Each instance is bound to a canvas, the AWT event id
 * to produce and a click-count flag, and its handler hands every event it receives to the shared
 * MouseEventDispatcher.
 */
package com.teamdev.jxbrowser1.events;

import java.awt.Canvas;

import org.mozilla.interfaces.nsIDOMEvent;
import org.mozilla.interfaces.nsIDOMEventListener;
import org.mozilla.interfaces.nsIDOMMouseEvent;
import org.mozilla.interfaces.nsISupports;
import org.mozilla.xpcom.Mozilla;

/**
 * Listener, which is used to dispatch mouse events, captured by internal component.
 */
class MouseEventListener implements nsIDOMEventListener {

    private final Canvas canvas;

    private final int eventType;

    private final boolean detailEnabled;

    public MouseEventListener(Canvas canvas, int eventType, boolean detailEnabled) {
        this.canvas = canvas;
        this.eventType = eventType;
        this.detailEnabled = detailEnabled;
    }

    public void handleEvent(nsIDOMEvent event) {
        MouseEventDispatcher dispatcher = MouseEventDispatcher.getInstance();
        // The generic event is queried by its interface id for the mouse-event interface and then
        // cast, which makes the position, button and modifier getters available.
        nsIDOMMouseEvent mouseEvent = (nsIDOMMouseEvent) event.queryInterface("{ff751edc-8b02-aae7-0010-8301838a3123}");
        dispatcher.dispatchMouseEvent(canvas, mouseEvent, eventType, detailEnabled);
    }

    /**
     * Answers interface queries for this object through Mozilla's helper.
     */
    public nsISupports queryInterface(String uuid) {
        return Mozilla.queryInterface(this, uuid);
    }
}
