/*
 * Stand-in for the widget canvas of the commercial JxBrowser 1 engine
 * (com.teamdev.jxbrowser1.platform.awt.embed.WidgetCanvas), which no package registry serves.
 */
package com.teamdev.jxbrowser1.platform.awt.embed;

import java.awt.Canvas;
import java.awt.Dimension;

import javax.swing.SwingUtilities;

/**
 * The AWT canvas that shows a native widget; its preferred size is the widget's size.
 */
public class WidgetCanvas extends Canvas {

	private static final long serialVersionUID = 1L;

	private final NativeWidget widget;

	public WidgetCanvas(NativeWidget widget) {
		this.widget = widget;
		widget.setCanvas(this);
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension size = widget.getSize();
		return size.width > 0 && size.height > 0 ? size : super.getPreferredSize();
	}

	void sizeChanged() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				invalidate();
				if (getParent() != null) {
					getParent().validate();
				}
			}
		});
	}
}
