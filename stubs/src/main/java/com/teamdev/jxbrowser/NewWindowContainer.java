/*
 * Stand-in for JxBrowser's NewWindowContainer (com.teamdev.jxbrowser), the commercial web browser
 * engine that no package registry serves.
 */
package com.teamdev.jxbrowser;

/**
 * Places the browser of a new window; the page is opened in it after it has been inserted.
 */
public interface NewWindowContainer {

	void insertBrowser(Browser browser);
}
