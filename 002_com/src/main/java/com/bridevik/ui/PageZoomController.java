package com.bridevik.ui;

import com.bridevik.Messages;
import com.bridevik.porting.PortingUI;
import com.bridevik.utils.BridevikUtils;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * The page zoom buttons of a tool bar. The zoom is a step between a least and a greatest
 * value; every change is told as a PAGE_ZOOM property change whose new value is the step, or
 * kActualSize / kFitPage when those buttons are pressed (the listener sets the scale and may
 * move the controller to the matching step with setZoom).
 */
public class PageZoomController {
	public static final String PAGE_ZOOM = "pageZoom";
	/** Sent by the actual size button. */
	public static final int kActualSize = -2000;
	/** Sent by the whole page button. */
	public static final int kFitPage = -1000;

	private int zoom;
	private final int min;
	private final int max;
	private final int step;
	private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

	private JButton zoomOut;
	private JButton zoomIn;
	private JButton fitPage;
	private JButton actualSize;

	public PageZoomController() {
		this(8, 1, 32, 1);
	}

	/**
	 * @param zoom the starting step
	 * @param min the least step
	 * @param max the greatest step
	 * @param step how far one press of zoom in or out moves
	 */
	public PageZoomController(int zoom, int min, int max, int step) {
		this.min = min;
		this.max = Math.max(min, max);
		this.step = Math.max(1, step);
		this.zoom = clamp(zoom);
		makeControls();
		updateControls();
	}

	private int clamp(int value) {
		return Math.max(min, Math.min(max, value));
	}

	private Action action(final String icon, String tip, final Runnable r) {
		AbstractAction a = new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				r.run();
			}
		};
		File f = new File(BridevikUtils.getResourceDir(), icon);
		if (f.exists())
			a.putValue(Action.SMALL_ICON, new ImageIcon(f.getAbsolutePath()));
		else
			a.putValue(Action.NAME, tip);
		a.putValue(Action.SHORT_DESCRIPTION, tip);
		return a;
	}

	private void makeControls() {
		zoomOut = PortingUI.makeToolbarButton(action("pageZoomOut.png", Messages.getString("ZOOM_OUT"), new Runnable() {
			public void run() {
				changeZoom(zoom - step);
			}
		}));
		zoomIn = PortingUI.makeToolbarButton(action("pageZoomIn.png", Messages.getString("ZOOM_IN"), new Runnable() {
			public void run() {
				changeZoom(zoom + step);
			}
		}));
		fitPage = PortingUI.makeToolbarButton(action("pageZoomFit.png", Messages.getString("ZOOM_FIT"), new Runnable() {
			public void run() {
				fire(kFitPage);
			}
		}));
		actualSize = PortingUI.makeToolbarButton(action("pageZoomActual.png", Messages.getString("ZOOM_CANCEL"), new Runnable() {
			public void run() {
				fire(kActualSize);
			}
		}));
	}

	private void updateControls() {
		zoomOut.setEnabled(zoom > min);
		zoomIn.setEnabled(zoom < max);
	}

	private void changeZoom(int value) {
		int v = clamp(value);
		if (v == zoom)
			return;
		zoom = v;
		updateControls();
		fire(v);
	}

	private void fire(int value) {
		changeSupport.firePropertyChange(PAGE_ZOOM, null, Integer.valueOf(value));
	}

	public Vector<JComponent> getControls() {
		Vector<JComponent> result = new Vector<JComponent>();
		result.add(zoomOut);
		result.add(fitPage);
		result.add(actualSize);
		result.add(zoomIn);
		return result;
	}

	/** Moves the controller to the step without telling the listeners. */
	public void setZoom(int value) {
		zoom = clamp(value);
		updateControls();
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(listener);
	}
}
