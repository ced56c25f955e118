/*
 * Stand-in for the Mozilla-engine browser of the commercial JxBrowser 1 engine
 * (com.teamdev.jxbrowser1.mozilla.MozillaWebBrowser), which no package registry serves.
 */
package com.teamdev.jxbrowser1.mozilla;

import org.mozilla.interfaces.nsIWebBrowser;

import com.teamdev.jxbrowser1.WebBrowser;

/**
 * A browser run by the Mozilla engine, which gives access to the engine's own browser object.
 */
public interface MozillaWebBrowser extends WebBrowser {

	nsIWebBrowser getWebBrowser();
}
