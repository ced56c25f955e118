package com.dordefen.shared.swing.safe;

import java.awt.Frame;

import javax.swing.JWindow;

/**
 * The program's undecorated window, such as a message shown while work goes on.
 */
public class SafeJWindow extends JWindow {

	private static final long serialVersionUID = 1L;

	public SafeJWindow() {
		super();
	}

	public SafeJWindow(Frame owner) {
		super(owner);
	}
}
