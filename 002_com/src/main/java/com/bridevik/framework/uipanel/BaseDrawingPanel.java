package com.bridevik.framework.uipanel;

import java.awt.Container;
import java.awt.Point;
import java.awt.Shape;
import java.awt.Graphics;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * A panel that holds drawing items (pictures, texts) and may itself sit in another drawing
 * panel. It carries a rotation, a lock and a selection state, tells change listeners when one of
 * its items changes, and remembers the clip of the paint in progress so items can draw beyond
 * their own bounds (drop shadows) without leaving it.
 */
public class BaseDrawingPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	protected int fRotation = 0;

	protected boolean fLocked = false;

	protected boolean fSelected = false;

	protected boolean fMultipleSelection = false;

	protected boolean fUnifiedSelection = false;

	private transient Shape fCurrentPaintClip = null;

	private final EventListenerList fChangeListeners = new EventListenerList();

	public BaseDrawingPanel() {
		super(null);
		setOpaque(false);
	}

	/**
	 * The outermost drawing panel this one sits in; the panel itself when it is not inside
	 * another.
	 */
	public BaseDrawingPanel getDrawingPanel() {
		BaseDrawingPanel result = this;
		for (Container c = getParent(); c != null; c = c.getParent()) {
			if (c instanceof BaseDrawingPanel)
				result = (BaseDrawingPanel) c;
		}
		return result;
	}

	public int getRotation() {
		return fRotation;
	}

	public void setRotation(int rotation) {
		fRotation = rotation;
		fireStateChanged();
	}

	/**
	 * Angle, in degrees 0..359, of the point as seen from the centre of the panel, counted
	 * clockwise from the positive x axis (screen coordinates).
	 */
	public int getAngale(Point p) {
		double dx = p.x - getWidth() / 2.0;
		double dy = p.y - getHeight() / 2.0;
		int angle = (int) Math.round(Math.toDegrees(Math.atan2(dy, dx)));
		return (angle + 360) % 360;
	}

	public boolean isLocked() {
		return fLocked;
	}

	public void setLocked(boolean locked) {
		fLocked = locked;
	}

	public boolean isSelected() {
		return fSelected;
	}

	public void setSelected(boolean selected) {
		fSelected = selected;
		repaint();
	}

	/** True while more than one item is selected. */
	public boolean isMultopleSelection() {
		return fMultipleSelection;
	}

	/** True when a multiple selection is treated as one item (one common popup menu). */
	public boolean isUnifedSelection() {
		return fUnifiedSelection;
	}

	public void setSelectionState(boolean multiple, boolean unified) {
		fMultipleSelection = multiple;
		fUnifiedSelection = unified;
	}

	/** The clip of the paint in progress, or null outside a paint. */
	public Shape getCurrentPaintClip() {
		return fCurrentPaintClip;
	}

	public void paint(Graphics g) {
		Shape saved = fCurrentPaintClip;
		fCurrentPaintClip = g.getClip();
		try {
			super.paint(g);
		} finally {
			fCurrentPaintClip = saved;
		}
	}

	/**
	 * An item reports that its picture is still loading or has loaded; the panel repaints so the
	 * progress shows.
	 */
	public void reportLoadProgress() {
		repaint();
	}

	public void addChangeListener(ChangeListener l) {
		fChangeListeners.add(ChangeListener.class, l);
	}

	public void removeChangeListener(ChangeListener l) {
		fChangeListeners.remove(ChangeListener.class, l);
	}

	/** Tells the change listeners that the panel or one of its items changed. */
	public void fireStateChanged() {
		ChangeEvent e = new ChangeEvent(this);
		ChangeListener[] listeners = fChangeListeners.getListeners(ChangeListener.class);
		for (int i = 0; i < listeners.length; i++)
			listeners[i].stateChanged(e);
	}
}
