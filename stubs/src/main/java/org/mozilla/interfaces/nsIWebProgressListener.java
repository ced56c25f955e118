/*
 * Stand-in for the Mozilla XPCOM Java interface nsIWebProgressListener (org.mozilla.interfaces), which
 * no package registry serves. It holds only the members the program uses.
 */
package org.mozilla.interfaces;

/**
 * Hears the progress of loads.
 */
public interface nsIWebProgressListener extends nsISupports {

	void onStateChange(nsIWebProgress webProgress, nsIRequest request, long stateFlags, long status);

	void onProgressChange(nsIWebProgress webProgress, nsIRequest request, int curSelfProgress, int maxSelfProgress, int curTotalProgress, int maxTotalProgress);

	void onLocationChange(nsIWebProgress webProgress, nsIRequest request, nsIURI location);

	void onStatusChange(nsIWebProgress webProgress, nsIRequest request, long status, String message);

	void onSecurityChange(nsIWebProgress webProgress, nsIRequest request, long state);
}
