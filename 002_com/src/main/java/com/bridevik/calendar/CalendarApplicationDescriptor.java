package com.bridevik.calendar;

import com.bridevik.platform.ApplicationDescriptor;

import java.io.File;

/**
 * Descriptor of the calendar and cards editor in the suite. Its messages are in the
 * "messages_cal" bundle; its preferences are the calendar's own, so it names no file of its own.
 */
public class CalendarApplicationDescriptor extends ApplicationDescriptor {

	public String getID() {
		return "Calendar";
	}

	public String getName() {
		return "My Photo Calendars & Cards";
	}

	public String getBaseMessageBundleName() {
		return "messages_cal";
	}

	public File getUserPrefsFile() {
		return null;
	}

}
