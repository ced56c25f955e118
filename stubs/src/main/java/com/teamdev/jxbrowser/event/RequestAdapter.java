/*
 * Stand-in for JxBrowser's RequestAdapter (com.teamdev.jxbrowser.event), the commercial web browser
 * engine that no package registry serves.
 */
package com.teamdev.jxbrowser.event;

/**
 * A request listener that ignores every change; subclasses override what they need.
 */
public abstract class RequestAdapter implements RequestListener {

	public void stateChanged(StateEvent event) {
	}
}
