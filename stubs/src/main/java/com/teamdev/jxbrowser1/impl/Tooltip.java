/*
 * Stand-in for the tooltip of the commercial JxBrowser 1 engine
 * (com.teamdev.jxbrowser1.impl.Tooltip), which no package registry serves.
 */
package com.teamdev.jxbrowser1.impl;

import java.awt.Component;
import java.awt.Point;

import javax.swing.JToolTip;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;

/**
 * Shows a page's tooltip over the browser component, as a Swing tooltip in a pop-up. Calls may
 * come from any thread; the pop-up is handled on the Swing thread.
 */
public class Tooltip {

	private final Component owner;
	private Popup popup;

	public Tooltip(Component owner) {
		this.owner = owner;
	}

	/**
	 * Shows the text just below the point x, y of the owner component, in place of the tooltip
	 * shown before.
	 */
	public void showTooltip(final String text, final int x, final int y) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				hide();
				if (!owner.isShowing() || text == null || text.length() == 0) {
					return;
				}
				JToolTip tip = new JToolTip();
				tip.setTipText(text);
				Point origin = owner.getLocationOnScreen();
				popup = PopupFactory.getSharedInstance().getPopup(owner, tip, origin.x + x, origin.y + y + 20);
				popup.show();
			}
		});
	}

	public void hideTooltip() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				hide();
			}
		});
	}

	/**
	 * Hides the tooltip for good, when the browser window goes.
	 */
	public void release() {
		hideTooltip();
	}

	private void hide() {
		if (popup != null) {
			popup.hide();
			popup = null;
		}
	}
}
