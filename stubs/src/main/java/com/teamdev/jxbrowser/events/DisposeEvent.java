/*
 * Stand-in for JxBrowser's DisposeEvent (com.teamdev.jxbrowser.events), the commercial web browser
 * engine that no package registry serves.
 */
package com.teamdev.jxbrowser.events;

import java.util.EventObject;

/**
 * A browser has been disposed of; the source is the browser.
 */
public class DisposeEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public DisposeEvent(Object browser) {
		super(browser);
	}
}
