/*
 * Stand-in for the browser interface of the commercial JxBrowser 1 engine
 * (com.teamdev.jxbrowser1.WebBrowser), which no package registry serves.
 */
package com.teamdev.jxbrowser1;

import java.awt.Component;

/**
 * An embedded web browser.
 */
public interface WebBrowser {

	/** The component that shows the browser's pages. */
	Component getComponent();

	/** Opens the page at the URL. */
	void navigate(String url);
}
