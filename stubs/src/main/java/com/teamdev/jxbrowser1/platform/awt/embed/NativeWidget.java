/*
 * Stand-in for the native widget of the commercial JxBrowser 1 engine
 * (com.teamdev.jxbrowser1.platform.awt.embed.NativeWidget), which no package registry serves.
 * No native window is made: the widget is a handle number and a size.
 */
package com.teamdev.jxbrowser1.platform.awt.embed;

import java.awt.Dimension;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The engine's drawing surface: a handle and a size, which the canvas that shows it follows.
 */
public class NativeWidget {

	private static final AtomicLong handles = new AtomicLong();

	private final long handle = handles.incrementAndGet();
	private volatile Dimension size = new Dimension();
	private volatile WidgetCanvas canvas;

	public NativeWidget() {
	}

	/** The number that names this widget to the engine. */
	public long getHandle() {
		return handle;
	}

	/** Sets the widget's size; the canvas that shows it takes that size as its preferred size. */
	public void resize(Dimension size) {
		this.size = new Dimension(size);
		WidgetCanvas shownIn = canvas;
		if (shownIn != null) {
			shownIn.sizeChanged();
		}
	}

	Dimension getSize() {
		return new Dimension(size);
	}

	void setCanvas(WidgetCanvas canvas) {
		this.canvas = canvas;
	}
}
