/*
 * Stand-in for the Cocoa view wrapper of the commercial JxBrowser bridge for Mac OS
 * (com.teamdev.jchocolate.appkit.NSView), which no package registry serves. The view is the AWT
 * widget named by the handle.
 */
package com.teamdev.jchocolate.appkit;

import java.awt.Rectangle;

import javax.swing.SwingUtilities;

import com.jniwrapper.Pointer;
import com.teamdev.awtinteraction.AWTNativeWidget;

/**
 * A view, named by its handle.
 */
public class NSView {

	private final long handle;

	public NSView(Pointer.Void handle) {
		this.handle = handle.getValue();
	}

	/**
	 * Sets the view's frame: the widget of the handle takes the frame's size.
	 */
	public void setFrame(final Rectangle frame) {
		final AWTNativeWidget widget = AWTNativeWidget.forHandle(handle);
		if (widget == null) {
			return;
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				widget.setSize(frame.width, frame.height);
			}
		});
	}
}
