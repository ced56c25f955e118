/*
 * Keeps the personal events of a calendar project in one list. Editors get copies through
 * CloneUserEvents and hand the edited list back through ReplaceUserEvents, which marks every event
 * as personal. Save and Read use one binary order, RecoverFile keeps whatever it can read from a
 * damaged stream, and kTranslator stores the list as a keyed map.
 */
package com.bridevik.calendar.calendar;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyMap;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.misc.Blob;
import com.bridevik.calendar.util.CalDataInputStream;
import com.bridevik.calendar.util.CalDataOutputStream;

import java.io.IOException;
import java.util.Map;
import java.util.Vector;

/**
 * The user's own (personal) events of a calendar project, such as birthdays, kept apart from the
 * holidays of the year file.
 */
public class UserInfo implements Cloneable
{
	/**
	 * Holds only CalendarEvent objects, because every method here casts its elements to that type.
	 */
	private Vector fUserEvents = new Vector(10, 5);

	public UserInfo()
	{
	}

	/** The events on that day; month is 1-based. */
	public Vector GetDayEvents(int day, int month, int year)
	{
		Vector result = new Vector(2, 2);
		for (int i = 0; i < fUserEvents.size(); i++)
		{
			CalendarEvent ev = (CalendarEvent) fUserEvents.elementAt(i);
			// Both tests must pass. The result is a new list, which is empty when no event
			// matches.
			if (ev.isVisible() && ev.TheSame(day, month, year))
				result.addElement(ev);
		}
		return result;
	}

	/** Copies of the events, for editing. */
	public Vector CloneUserEvents()
	{
		// Made with GetCopy, so changing the result does not change the stored events.
		Vector result = new Vector(fUserEvents.size() + 1, 5);
		for (int i = 0; i < fUserEvents.size(); i++)
			result.addElement(((CalendarEvent) fUserEvents.elementAt(i)).GetCopy());
		return result;
	}

	/** Takes the edited list as the personal events; each is marked personal. */
	public void ReplaceUserEvents(Vector events)
	{
		// A new list replaces the old one instead of clearing it. A null argument leaves an empty
		// list with room for 10.
		fUserEvents = new Vector(events != null ? events.size() + 1 : 10, 5);
		if (events == null)
			return;
		for (int i = 0; i < events.size(); i++)
		{
			CalendarEvent ev = (CalendarEvent) events.elementAt(i);
			// The events are stored by reference, so marking them also changes the caller's
			// objects. Events already marked are left as they are.
			if (!ev.IsPersonalEvent())
				ev.MarkAsPersonalEvent();
			fUserEvents.addElement(ev);
		}
	}

	public Object doClone() throws Exception
	{
		UserInfo result = (UserInfo) super.clone();
		// super.clone would share the list, so the copy gets its own list of cloned events.
		result.fUserEvents = new Vector(fUserEvents.size() + 1, 5);
		for (int i = 0; i < fUserEvents.size(); i++)
			result.fUserEvents.addElement(((CalendarEvent) fUserEvents.elementAt(i)).doClone());
		return result;
	}

	/** Lets go of the loaded pictures of the events; they load again when drawn. */
	public void CleanUpImages()
	{
		// Events that have no blob are skipped.
		for (int i = 0; i < fUserEvents.size(); i++)
		{
			Blob blob = ((CalendarEvent) fUserEvents.elementAt(i)).GetBlob();
			if (blob != null)
				blob.CleanUp();
		}
	}

	public void CleanUp()
	{
		// Images are released before the list is emptied, because once the list is empty the loop
		// would find no blobs to clean up.
		CleanUpImages();
		fUserEvents.removeAllElements();
	}

	public void getImageList(Vector fileList)
	{
		for (int i = 0; i < fUserEvents.size(); i++)
			((CalendarEvent) fUserEvents.elementAt(i)).getImageList(fileList);
	}

	public void postRead(Map fileMap, DrawingPane canvas)
	{
		for (int i = 0; i < fUserEvents.size(); i++)
			((CalendarEvent) fUserEvents.elementAt(i)).postRead(fileMap, canvas);
	}

	public void Save(CalDataOutputStream stream) throws IOException
	{
		// The event count comes first, then each event. Read and RecoverFile expect this order.
		stream.writeInt(fUserEvents.size());
		for (int i = 0; i < fUserEvents.size(); i++)
			((CalendarEvent) fUserEvents.elementAt(i)).Save(stream);
	}

	public void Read(CalDataInputStream stream, int version) throws IOException
	{
		int count = stream.readInt();
		// A count below -1 makes the Vector constructor throw IllegalArgumentException.
		fUserEvents = new Vector(count + 1, 5);
		for (int i = 0; i < count; i++)
		{
			CalendarEvent ev = new CalendarEvent();
			ev.Read(stream, version);
			fUserEvents.addElement(ev);
		}
	}

	/** Reads what it can of a damaged file; events read before a failure are kept. */
	public void RecoverFile(CalDataInputStream stream, int version) throws IOException
	{
		// Starts from an empty list, so a failure while reading the count leaves no events at all.
		fUserEvents = new Vector(10, 5);
		try
		{
			int count = stream.readInt();
			for (int i = 0; i < count; i++)
			{
				CalendarEvent ev = new CalendarEvent();
				// An event whose Read throws is never added, because addElement runs only after
				// Read succeeds. Only IOException is caught here.
				ev.Read(stream, version);
				fUserEvents.addElement(ev);
			}
		}
		catch (IOException e)
		{
			Debug.debug(e);
		}
	}

	public static MySettingsTranslator kTranslator = new MySettingsTranslator()
	{
		public String getSignature()
		{
			return "UserInfo";
		}

		public boolean canEncode(Object o)
		{
			return o instanceof UserInfo;
		}

		public Map encode(Object o)
		{
			UserInfo info = (UserInfo) o;
			MyMap props = new MyMap();
			props.put("eventCount", info.fUserEvents.size());
			for (int i = 0; i < info.fUserEvents.size(); i++)
				props.put("event" + i, info.fUserEvents.elementAt(i));
			return props;
		}

		public Object decode(MyMap map)
		{
			UserInfo info = new UserInfo();
			// Unlike CalendarMonth, missing or wrongly typed entries are skipped without being
			// logged.
			int count = map.get("eventCount", 0);
			for (int i = 0; i < count; i++)
			{
				Object ev = map.get("event" + i);
				if (ev instanceof CalendarEvent)
					info.fUserEvents.addElement(ev);
			}
			return info;
		}
	};
}
