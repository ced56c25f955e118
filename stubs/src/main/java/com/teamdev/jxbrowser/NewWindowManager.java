/*
 * Stand-in for JxBrowser's NewWindowManager (com.teamdev.jxbrowser), the commercial web browser
 * engine that no package registry serves.
 */
package com.teamdev.jxbrowser;

/**
 * Decides where a page that asks for a new window opens.
 */
public interface NewWindowManager {

	/**
	 * Returns the container that takes the new window's browser, or null to open the page in the
	 * browser that asked.
	 */
	NewWindowContainer evaluateWindow(NewWindowParams params);
}
