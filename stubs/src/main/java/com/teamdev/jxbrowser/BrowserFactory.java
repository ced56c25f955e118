/*
 * Stand-in for JxBrowser's BrowserFactory (com.teamdev.jxbrowser), the commercial web browser
 * engine that no package registry serves.
 */
package com.teamdev.jxbrowser;

/**
 * Creates browsers.
 */
public class BrowserFactory {

	private BrowserFactory() {
	}

	/**
	 * Creates a browser. There is one engine here, a plain page view, whatever the type asked for.
	 */
	public static Browser createBrowser(BrowserType type) {
		return new Browser();
	}
}
