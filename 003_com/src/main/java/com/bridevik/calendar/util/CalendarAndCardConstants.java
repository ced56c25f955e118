package com.bridevik.calendar.util;

/**
 * Marks the classes shared by the calendar and the cards (card types and the document frames)
 * that take their constants from one place.
 */
public interface CalendarAndCardConstants
{
}
