/*
 * Stand-in for JxBrowser's WebBrowserFactory (com.teamdev.jxbrowser), the commercial web browser
 * engine that no package registry serves.
 */
package com.teamdev.jxbrowser;

/**
 * Creates web browsers.
 */
public class WebBrowserFactory {

	private static final WebBrowserFactory instance = new WebBrowserFactory();

	private WebBrowserFactory() {
	}

	public static WebBrowserFactory getInstance() {
		return instance;
	}

	public WebBrowser createBrowser() {
		return new WebBrowser();
	}
}
