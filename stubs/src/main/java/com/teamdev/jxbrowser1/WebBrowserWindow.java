/*
 * Stand-in for the browser-window interface of the commercial JxBrowser 1 engine
 * (com.teamdev.jxbrowser1.WebBrowserWindow), which no package registry serves.
 */
package com.teamdev.jxbrowser1;

/**
 * The window that holds a browser.
 */
public interface WebBrowserWindow {

	void setModal(boolean modal);

	void close();
}
