/*
 * Stand-in for JxBrowser's PrintSettings (com.teamdev.jxbrowser.print), the commercial web browser
 * engine that no package registry serves.
 */
package com.teamdev.jxbrowser.print;

/**
 * Settings for printing a page: the defaults, the user choosing the printer.
 */
public class PrintSettings {

	public PrintSettings() {
	}
}
