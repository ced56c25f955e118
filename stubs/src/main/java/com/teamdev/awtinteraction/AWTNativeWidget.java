/*
 * Stand-in for the AWT native widget of the commercial JxBrowser bridge for Mac OS
 * (com.teamdev.awtinteraction.AWTNativeWidget), which no package registry serves. No native view
 * is made: the handle names this canvas, and a view made from the handle sizes it.
 */
package com.teamdev.awtinteraction;

import java.awt.Canvas;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * An AWT canvas with a handle for its native view.
 */
public class AWTNativeWidget extends Canvas {

	private static final long serialVersionUID = 1L;

	private static final AtomicLong handles = new AtomicLong();
	private static final Map<Long, AWTNativeWidget> widgets = new ConcurrentHashMap<Long, AWTNativeWidget>();

	private final long handle = handles.incrementAndGet();

	public AWTNativeWidget() {
		widgets.put(handle, this);
	}

	/**
	 * The handle of this widget's view; the same number on every call.
	 */
	public long createNSViewLong() {
		return handle;
	}

	/**
	 * The widget whose view has the handle, or null.
	 */
	public static AWTNativeWidget forHandle(long handle) {
		return widgets.get(handle);
	}
}
