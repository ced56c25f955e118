package com.bridevik.calendar.calendar;

public class CalendarMonth
{
}
