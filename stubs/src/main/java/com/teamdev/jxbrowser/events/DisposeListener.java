/*
 * Stand-in for JxBrowser's DisposeListener (com.teamdev.jxbrowser.events), the commercial web
 * browser engine that no package registry serves.
 */
package com.teamdev.jxbrowser.events;

/**
 * Hears when a browser is disposed of.
 */
public interface DisposeListener {

	void browserDisposed(DisposeEvent event);
}
