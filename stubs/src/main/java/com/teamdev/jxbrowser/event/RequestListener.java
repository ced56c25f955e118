/*
 * Stand-in for JxBrowser's RequestListener (com.teamdev.jxbrowser.event), the commercial web
 * browser engine that no package registry serves.
 */
package com.teamdev.jxbrowser.event;

/**
 * Hears changes in the loading state of a browser. Calls come on the Swing thread.
 */
public interface RequestListener {

	void stateChanged(StateEvent event);
}
