package com.bridevik.platform;

import org.jdesktop.swingx.JXPanel;

/**
 * The user interface of a hosted application. The ApplicationWindow that shows it (or the host
 * that places it inside its own window) tells it which window it is in.
 */
public abstract class ApplicationUI extends JXPanel {

	private ApplicationWindow window = null;

	/**
	 * The window showing this UI, or null before it is installed in one.
	 */
	public ApplicationWindow getWindow() {
		return window;
	}

	public void setWindow(ApplicationWindow window) {
		this.window = window;
	}

}
