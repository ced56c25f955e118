/*
 * Stand-in for JxBrowser's NewWindowParams (com.teamdev.jxbrowser), the commercial web browser
 * engine that no package registry serves.
 */
package com.teamdev.jxbrowser;

/**
 * Describes a new window that a page asks for.
 */
public class NewWindowParams {

	NewWindowParams() {
	}
}
