/*
 * Stand-in for JxBrowser's NavigationListener (com.teamdev.jxbrowser.events), the commercial web
 * browser engine that no package registry serves.
 */
package com.teamdev.jxbrowser.events;

/**
 * Hears when a browser starts and finishes opening a page. Calls come on the Swing thread.
 */
public interface NavigationListener {

	void navigationStarted(NavigationEvent event);

	void navigationFinished(NavigationFinishedEvent event);
}
