package com.bridevik.calendar.util;

public class CalendarHTTP
{
}
