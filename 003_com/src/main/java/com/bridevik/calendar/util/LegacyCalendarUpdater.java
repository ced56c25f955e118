/*
 * Implements the remote updater with no effect: update ignores its argument and getDomain returns
 * null.
 */
package com.bridevik.calendar.util;

import com.bridevik.content.ContentUpdater;
import com.bridevik.content.RemoteUpdater;

public class LegacyCalendarUpdater implements RemoteUpdater {
	
	public void update(ContentUpdater updater) {
		// do nothing
	}

	public String getDomain() {
		return null;
	}

}
