package com.bridevik.calendar.util.calendars;

public abstract class SecondaryCalendar
{
}
