package com.bridevik.calendar.util;

public interface CalendarAndCardConstants
{
}
