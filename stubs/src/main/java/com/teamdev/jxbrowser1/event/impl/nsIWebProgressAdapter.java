/*
 * Stand-in for the progress-listener adapter of the commercial JxBrowser 1 engine
 * (com.teamdev.jxbrowser1.event.impl), which no package registry serves.
 */
package com.teamdev.jxbrowser1.event.impl;

import org.mozilla.interfaces.nsIRequest;
import org.mozilla.interfaces.nsISupports;
import org.mozilla.interfaces.nsIURI;
import org.mozilla.interfaces.nsIWebProgress;
import org.mozilla.interfaces.nsIWebProgressListener;
import org.mozilla.xpcom.Mozilla;

/**
 * A progress listener that ignores every notice; subclasses override what they need.
 */
public abstract class nsIWebProgressAdapter implements nsIWebProgressListener {

	public void onStateChange(nsIWebProgress webProgress, nsIRequest request, long stateFlags, long status) {
	}

	public void onProgressChange(nsIWebProgress webProgress, nsIRequest request, int curSelfProgress,
			int maxSelfProgress, int curTotalProgress, int maxTotalProgress) {
	}

	public void onLocationChange(nsIWebProgress webProgress, nsIRequest request, nsIURI location) {
	}

	public void onStatusChange(nsIWebProgress webProgress, nsIRequest request, long status, String message) {
	}

	public void onSecurityChange(nsIWebProgress webProgress, nsIRequest request, long state) {
	}

	public nsISupports queryInterface(String iid) {
		return Mozilla.queryInterface(this, iid);
	}
}
