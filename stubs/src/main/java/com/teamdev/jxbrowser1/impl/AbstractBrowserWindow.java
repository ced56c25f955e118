/*
 * Stand-in for the browser-window base class of the commercial JxBrowser 1 engine
 * (com.teamdev.jxbrowser1.impl.AbstractBrowserWindow), which no package registry serves.
 */
package com.teamdev.jxbrowser1.impl;

import java.awt.Canvas;

import org.mozilla.interfaces.nsIWebBrowser;

import com.teamdev.jxbrowser1.WebBrowserWindow;

/**
 * The engine side of a browser window: the window that holds it, the engine browser shown in it
 * and the canvas it draws on.
 */
public abstract class AbstractBrowserWindow {

	private final WebBrowserWindow window;
	private volatile nsIWebBrowser webBrowser;

	protected AbstractBrowserWindow(WebBrowserWindow window) {
		this.window = window;
	}

	/** The canvas the browser is drawn on. */
	public abstract Canvas getCanvas();

	/** The window that holds this browser window. */
	public WebBrowserWindow getWindow() {
		return window;
	}

	public void setWebBrowser(nsIWebBrowser webBrowser) {
		this.webBrowser = webBrowser;
	}

	/** The engine browser, or null while none is attached. */
	public nsIWebBrowser getWebBrowser() {
		return webBrowser;
	}

	/**
	 * Ends the browser window: the engine browser is let go.
	 */
	public void destroyBrowserWindow() {
		webBrowser = null;
	}
}
