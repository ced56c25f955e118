/*
 * Stand-in for the services object of a JxBrowser browser (com.teamdev.jxbrowser), the commercial
 * web browser engine that no package registry serves.
 */
package com.teamdev.jxbrowser;

/**
 * Settings of one browser: who decides where a page that asks for a new window opens.
 */
public class BrowserServices {

	private volatile NewWindowManager newWindowManager;

	BrowserServices() {
	}

	public void setNewWindowManager(NewWindowManager newWindowManager) {
		this.newWindowManager = newWindowManager;
	}

	NewWindowManager getNewWindowManager() {
		return newWindowManager;
	}
}
