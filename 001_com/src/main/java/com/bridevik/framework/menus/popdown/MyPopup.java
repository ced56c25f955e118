package com.bridevik.framework.menus.popdown;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;

import javax.swing.JWindow;

/**
 * The window of a drop-down: shows its contents at a screen position above the owner frame, and
 * tells the contents' Visible when it is shown and hidden.
 */
public class MyPopup {

	private final JWindow fWindow;

	private final Visible fVisible;

	public MyPopup(Window owner, Component contents, Visible visible, int x, int y) {
		fWindow = new JWindow(owner);
		fVisible = visible;
		fWindow.getContentPane().add(contents);
		fWindow.pack();
		fWindow.setLocation(x, y);
	}

	public Dimension getSize() {
		return fWindow.getSize();
	}

	public void setLocation(int x, int y) {
		fWindow.setLocation(x, y);
	}

	public void show() {
		if (fVisible != null)
			fVisible.becameVisible(true);
		fWindow.setVisible(true);
	}

	public void hide() {
		fWindow.setVisible(false);
		fWindow.dispose();
		if (fVisible != null)
			fVisible.becameVisible(false);
	}
}
