package com.bridevik.framework.uipanel;

import java.awt.Point;

import javax.swing.SwingUtilities;

/**
 * Tracks a mouse drag over a drawing panel for a mouse command: the panel the drag acts on, the
 * panel it started on, and the first mouse position (screen coordinates).
 */
public class MouseEventOwner {

	private BaseDrawingPanel fOwner;

	private final BaseDrawingPanel fOriginalOwner;

	private Point fFirstMouse = null;

	public MouseEventOwner(BaseDrawingPanel owner) {
		fOwner = owner;
		fOriginalOwner = owner;
	}

	public BaseDrawingPanel getOwner() {
		return fOwner;
	}

	public void setOwner(BaseDrawingPanel owner) {
		fOwner = owner;
	}

	public BaseDrawingPanel getOriginalOwner() {
		return fOriginalOwner;
	}

	/** The screen position where the drag began; the owner's centre when none was recorded. */
	public Point getFirstMouse() {
		if (fFirstMouse == null) {
			Point p = new Point(fOwner.getWidth() / 2, fOwner.getHeight() / 2);
			if (fOwner.isShowing())
				SwingUtilities.convertPointToScreen(p, fOwner);
			return p;
		}
		return new Point(fFirstMouse);
	}

	public void setFirstMouse(Point screenPoint) {
		fFirstMouse = (screenPoint == null) ? null : new Point(screenPoint);
	}

	/** Converts a screen position into the owner's coordinates. */
	public Point globalToLocal(Point screenPoint) {
		Point p = new Point(screenPoint);
		if (fOwner.isShowing())
			SwingUtilities.convertPointFromScreen(p, fOwner);
		return p;
	}
}
