/*
 * Holds one month's number, name, day count and the list of events that fall in it. Events arrive
 * one at a time through insertEvent, all at once through DistributeEvents (which keeps only this
 * month's), or from storage through Read or kTranslator. GetDayEvents filters the list by date,
 * visibility and the locales the calendar shows, and IsHoliday builds on that result. Save and
 * Read use one fixed binary order, and kTranslator keeps the same data as a keyed map.
 */
package com.bridevik.calendar.calendar;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyMap;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.util.CalDataInputStream;
import com.bridevik.calendar.util.CalDataOutputStream;

import java.io.IOException;
import java.util.Map;
import java.util.Vector;

/**
 * One month of a calendar year: its number (1 is January), name, length and the holiday and
 * other events of the year file that fall in it.
 */
public class CalendarMonth implements Cloneable
{
	/**
	 * Stays 1 until the constructor or Read sets it, and DistributeEvents matches events against
	 * it, so a month made with the empty constructor collects the events whose GetMonth is 1.
	 */
	private int fMonthNumber = 1;

	private String fMonthName = "";

	private int fNumberOfDays = 31;

	/**
	 * Holds only CalendarEvent objects, because every reader casts its elements to that type. It
	 * starts with room for 10 and grows by 5.
	 */
	private Vector fEvents = new Vector(10, 5);

	public CalendarMonth()
	{
	}

	public CalendarMonth(int monthNumber, String monthName, int numberOfDays)
	{
		fMonthNumber = monthNumber;
		fMonthName = monthName;
		fNumberOfDays = numberOfDays;
	}

	public String GetMonthName()
	{
		return fMonthName;
	}

	public int GetNumberOfDays()
	{
		return fNumberOfDays;
	}

	public void insertEvent(CalendarEvent event)
	{
		fEvents.addElement(event);
	}

	/**
	 * Static so it also serves lists other than fEvents, such as the result of GetDayEvents in
	 * IsHoliday. An element of another type throws ClassCastException, and a bad index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static CalendarEvent GetEvent(Vector events, int index)
	{
		return (CalendarEvent) events.elementAt(index);
	}

	/** The events on day date whose locale the calendar shows. */
	public Vector GetDayEvents(int date, CalendarMgr calendar)
	{
		// A new list on each call, so callers may change it without touching fEvents. It is empty
		// when nothing matches.
		Vector result = new Vector(2, 2);
		for (int i = 0; i < fEvents.size(); i++)
		{
			CalendarEvent ev = GetEvent(fEvents, i);
			// An event is kept only if all three tests pass: same date, visible, and a locale that
			// the calendar shows.
			if (ev.TheSame(date) && ev.isVisible() && calendar.IsLocaleVisibale(ev.GetLocale()))
				result.addElement(ev);
		}
		return result;
	}

	/** True when a shown event of that day is a holiday. */
	public boolean IsHoliday(int date, CalendarMgr calendar)
	{
		Vector events = GetDayEvents(date, calendar);
		for (int i = 0; i < events.size(); i++)
			if (GetEvent(events, i).IsHoliday())
				return true;
		return false;
	}

	/** Adds the locales of this month's events that the list lacks. */
	public void BuildLocaleList(Vector localeList)
	{
		for (int i = 0; i < fEvents.size(); i++)
		{
			String locale = GetEvent(fEvents, i).GetLocale();
			// contains compares with equals, so a locale is added once by value. Null locales are
			// skipped, and new ones are appended in the order they are first met.
			if (locale != null && !localeList.contains(locale))
				localeList.addElement(locale);
		}
	}

	/** Copies of this month's events, for editing. */
	public Vector CloneEvents()
	{
		// Each event goes through GetCopy, so edits to the result stay out of this month until
		// DistributeEvents takes them back.
		Vector result = new Vector(fEvents.size() + 1, 5);
		for (int i = 0; i < fEvents.size(); i++)
			result.addElement(GetEvent(fEvents, i).GetCopy());
		return result;
	}

	/** Replaces this month's events by those of the list that fall in this month. */
	public void DistributeEvents(Vector events)
	{
		// The list is cleared first, so an input with nothing for this month leaves it empty.
		// Matching events are taken by reference, not copied.
		fEvents.removeAllElements();
		for (int i = 0; i < events.size(); i++)
		{
			CalendarEvent ev = GetEvent(events, i);
			if (ev.GetMonth() == fMonthNumber)
				fEvents.addElement(ev);
		}
	}

	public Object doClone() throws Exception
	{
		// super.clone would share fEvents with the original, so the copy gets its own list of
		// cloned events.
		CalendarMonth result = (CalendarMonth) super.clone();
		result.fEvents = new Vector(fEvents.size() + 1, 5);
		for (int i = 0; i < fEvents.size(); i++)
			result.fEvents.addElement(GetEvent(fEvents, i).doClone());
		return result;
	}

	public void getImageList(Vector fileList)
	{
		for (int i = 0; i < fEvents.size(); i++)
			GetEvent(fEvents, i).getImageList(fileList);
	}

	public void postRead(Map fileMap, DrawingPane canvas)
	{
		for (int i = 0; i < fEvents.size(); i++)
			GetEvent(fEvents, i).postRead(fileMap, canvas);
	}

	public void Save(CalDataOutputStream stream) throws IOException
	{
		// Month number, name, day count, event count, then each event. Read depends on exactly
		// this order.
		stream.writeInt(fMonthNumber);
		stream.writeUTF(fMonthName);
		stream.writeInt(fNumberOfDays);
		stream.writeInt(fEvents.size());
		for (int i = 0; i < fEvents.size(); i++)
			GetEvent(fEvents, i).Save(stream);
	}

	public void Read(CalDataInputStream stream, int version) throws IOException
	{
		fMonthNumber = stream.readInt();
		fMonthName = stream.readUTF();
		fNumberOfDays = stream.readInt();
		int count = stream.readInt();
		// A count below -1 makes the Vector constructor throw IllegalArgumentException, after the
		// first three fields have already been replaced.
		fEvents = new Vector(count + 1, 5);
		for (int i = 0; i < count; i++)
		{
			CalendarEvent ev = new CalendarEvent();
			ev.Read(stream, version);
			fEvents.addElement(ev);
		}
	}

	public static MySettingsTranslator kTranslator = new MySettingsTranslator()
	{
		public String getSignature()
		{
			return "CalendarMonth";
		}

		public boolean canEncode(Object o)
		{
			return o instanceof CalendarMonth;
		}

		public Map encode(Object o)
		{
			CalendarMonth month = (CalendarMonth) o;
			MyMap props = new MyMap();
			props.put("fMonthNumber", month.fMonthNumber);
			props.put("fMonthName", month.fMonthName);
			props.put("fNumberOfDays", month.fNumberOfDays);
			props.put("eventCount", month.fEvents.size());
			for (int i = 0; i < month.fEvents.size(); i++)
				props.put("event" + i, month.fEvents.elementAt(i));
			return props;
		}

		public Object decode(MyMap map)
		{
			// Missing keys fall back to the same defaults as the fields: month 1, empty name, 31
			// days.
			CalendarMonth month = new CalendarMonth(map.get("fMonthNumber", 1), map.get("fMonthName", ""), map.get(
					"fNumberOfDays", 31));
			int count = map.get("eventCount", 0);
			for (int i = 0; i < count; i++)
			{
				// A missing or wrongly typed entry is logged and skipped, so the events after it
				// move up one place.
				Object ev = map.get("event" + i);
				if (ev instanceof CalendarEvent)
					month.fEvents.addElement(ev);
				else
					Debug.debug("CalendarMonth: missing event " + i);
			}
			return month;
		}
	};
}
