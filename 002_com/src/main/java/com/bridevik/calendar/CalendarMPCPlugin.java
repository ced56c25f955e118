package com.bridevik.calendar;

import com.bridevik.Messages;
import com.bridevik.spi.ProjectItem;

/**
 * The suite's calendars: lists, makes, opens, imports, exports and deletes calendar projects,
 * edited in the calendar editor inside the suite's window.
 */
public class CalendarMPCPlugin extends AbstractMPCPlugin {

	public CalendarMPCPlugin(int family) {
		super(family);
	}

	/** Calendars are offered when the installed content holds calendar templates. */
	public boolean hasSupportedProjects() {
		getApplication();
		return Application.calendarSupported;
	}

	/** Asks for the template, year and months of a new calendar; null when cancelled. */
	public ProjectItem newProjectItem() {
		return newProjectItem(SuiteCalendarApplication.kNewCalendar);
	}

	public String getProjectTypeName() {
		return Messages.getString("BUTTON_CALENDARS");
	}

	protected String getDefaultTNName() {
		return "defaultCalendarTN.png";
	}

	public void removeProjectItemListener(ProjectItem projectItem) {
	}

}
