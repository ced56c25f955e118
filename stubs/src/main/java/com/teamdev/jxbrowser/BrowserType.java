/*
 * Stand-in for JxBrowser's BrowserType (com.teamdev.jxbrowser), the commercial web browser engine
 * that no package registry serves. Every type gets the same plain page view.
 */
package com.teamdev.jxbrowser;

/**
 * The engine asked for when a browser is created.
 */
public enum BrowserType {
	Mozilla,
	Safari
}
