/*
 * Stand-in for JxBrowser's NavigationFinishedEvent (com.teamdev.jxbrowser.events), the commercial
 * web browser engine that no package registry serves.
 */
package com.teamdev.jxbrowser.events;

/**
 * A browser has finished opening a page; the source is the browser.
 */
public class NavigationFinishedEvent extends NavigationEvent {

	private static final long serialVersionUID = 1L;

	public NavigationFinishedEvent(Object browser) {
		super(browser);
	}
}
