/*
 * Stand-in for JxBrowser's NavigationEvent (com.teamdev.jxbrowser.events), the commercial web
 * browser engine that no package registry serves.
 */
package com.teamdev.jxbrowser.events;

import java.util.EventObject;

/**
 * A browser has started to open a page; the source is the browser.
 */
public class NavigationEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public NavigationEvent(Object browser) {
		super(browser);
	}
}
