/*
 * Models the day grid of a calendar month page and turns it into drawables. BuildVisual makes the
 * month drawable, and the BuildVisualDay, BuildVisualDayHeader and BuildVisualSmallDay methods
 * each make one cell from the calendar's dates, holidays and user events. SetDrawingDaysLocation
 * derives the cell size from the grid box and the header height, while UpdateHeaderHeight keeps
 * the cells and resizes the box. Settings come from a DAY section of a tab file and go back out
 * through Export, or they are stored in binary by Save and Read (same field order) or as a keyed
 * map by kTranslator.
 */
package com.bridevik.calendar.template;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;
import com.bridevik.calendar.calendar.CalendarEvent;
import com.bridevik.calendar.calendar.CalendarMgr;
import com.bridevik.calendar.calendar.UserInfo;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.misc.Blob;
import com.bridevik.calendar.misc.TranslationTable;
import com.bridevik.calendar.ui.Drawabale;
import com.bridevik.calendar.ui.SyncDay;
import com.bridevik.calendar.ui.SyncMonth;
import com.bridevik.calendar.ui.SyncText;
import com.bridevik.calendar.util.CalDataInputStream;
import com.bridevik.calendar.util.CalDataOutputStream;
import com.bridevik.calendar.util.TabFile;
import com.bridevik.calendar.util.TabFileExporter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.Map;
import java.util.Vector;

/**
 * The day grid of a calendar month page (class ID 4): a header row of day names above five rows
 * of seven day cells. It holds the cell size, where the date, the event text and an event image
 * sit inside a cell, the fonts and colors for plain, holiday and empty cells, and the frame style
 * drawn around the cells. It builds the month drawable and each day, day-name and mini-month
 * cell.
 */
public class TemplateDay extends TemplateObject implements Cloneable
{
	/** Frame types: 2 plain lines, 4 rounded cells, 5 cut (partial) cells. */
	private static final int kSolidFrame = 2;

	/**
	 * Size of one day cell. It is normally derived from fLocation by SetDrawingDaysLocation, so
	 * change it through that method to keep the two in agreement.
	 */
	public Dimension fDaySize = new Dimension(100, 80);

	/**
	 * Height of the day-name row, which lies inside fLocation above the five week rows.
	 */
	public int fHeaderHighet = 24;

	/** Inside a cell, relative to its corner. */
	public Rectangle fDateRect = new Rectangle(4, 2, 30, 20);

	public Rectangle fDescRect = new Rectangle(4, 24, 92, 54);

	public Rectangle fDayImageRect = new Rectangle(40, 2, 56, 40);

	public Font fDateFont = new Font("SansSerif", Font.BOLD, 14);

	public Font fDescFont = new Font("SansSerif", Font.PLAIN, 9);

	public Font fHeaderFont = new Font("SansSerif", Font.BOLD, 12);

	public Color fDateColor = Color.black;

	public Color fDescColor = Color.black;

	public Color fHeaderColor = Color.black;

	public Color fHeaderBgColor = Color.white;

	/** Fill of a plain day. */
	public Color fDefaultColor = Color.white;

	/** Fill of a cell without a date. */
	public Color fEmptyColor = new Color(235, 235, 235);

	/** Fill of a holiday. */
	public Color fHolidayColor = new Color(255, 240, 240);

	/**
	 * Event text color on a holiday. It is also the date color of a holiday in a mini month that
	 * uses holiday colors.
	 */
	public Color fHolidayDescColor = Color.red;

	/**
	 * Stored, exported and read back as given; nothing in this class checks it against the known
	 * frame types.
	 */
	private int fFrameType = kSolidFrame;

	/**
	 * Kept as a float, but the tab file holds a whole number; Export rounds it, so 1.5 is written
	 * as 2.
	 */
	private float fDayFrameWidth = 1.0f;

	/**
	 * Corner size of rounded cells; the tab file reads and writes it under CORNER.
	 */
	private int fRoundedFrameAngale = 10;

	/**
	 * The rounded-frame background, the drawn-framed flag, the cut-frame measures and the
	 * ignore-fills flag exist only in the binary and map forms; the tab file neither reads nor
	 * writes them.
	 */
	private boolean fRoundedFrameHasBackground = false;

	private Color fRoundedFrameBackgroundColor = Color.white;

	private boolean fRoundedFrameDrawFramed = false;

	/** Percent of the cell width and height a cut frame draws. */
	private Point fPartialFrameMesures = new Point(100, 100);

	/** 0 to 100: how far the grid's white underlay hides the picture below. */
	private int fTransapency = 0;

	/**
	 * When true, day cells and header cells are built with their fill turned off.
	 */
	private boolean fIgnoreAllFillColors = false;

	public TemplateDay()
	{
		fClassTypeID = 4;
		fFrameColor = Color.black;
		// Default grid of 700 by 424 points: seven 100-point columns, and a 24-point header plus
		// five 80-point rows.
		fLocation = new Rectangle(36, 400, 7 * fDaySize.width, fHeaderHighet + 5 * fDaySize.height);
	}

	/**
	 * Reads the DAY section up to END (or ENDDAY). LOCATION is the whole grid; HEADER its header
	 * height; DATE, DESC and IMAGE the rectangles inside a cell; the remaining keywords are fonts,
	 * colors and the frame.
	 */
	public TemplateDay(TabFile templateFile) throws IOException
	{
		// Defaults are set first, so any keyword missing from the section keeps its default value.
		this();
		Rectangle location = null;
		String keyWord;
		// The loop ends at END or ENDDAY; a keyword not matched below is read and passed over.
		while (!(keyWord = templateFile.GetString()).equalsIgnoreCase("END") && !keyWord.equalsIgnoreCase("ENDDAY"))
		{
			if (keyWord.equalsIgnoreCase("LOCATION"))
				location = templateFile.GetRect();
			else if (keyWord.equalsIgnoreCase("HEADER"))
				fHeaderHighet = templateFile.GetInt();
			else if (keyWord.equalsIgnoreCase("DATE"))
				fDateRect = templateFile.GetRect();
			else if (keyWord.equalsIgnoreCase("DESC"))
				fDescRect = templateFile.GetRect();
			else if (keyWord.equalsIgnoreCase("IMAGE"))
				fDayImageRect = templateFile.GetRect();
			else if (keyWord.equalsIgnoreCase("DATEFONT"))
				fDateFont = templateFile.GetFont();
			else if (keyWord.equalsIgnoreCase("DESCFONT"))
				fDescFont = templateFile.GetFont();
			else if (keyWord.equalsIgnoreCase("HEADERFONT"))
				fHeaderFont = templateFile.GetFont();
			else if (keyWord.equalsIgnoreCase("DATECOLOR"))
				fDateColor = templateFile.GetColor();
			else if (keyWord.equalsIgnoreCase("DESCCOLOR"))
				fDescColor = templateFile.GetColor();
			else if (keyWord.equalsIgnoreCase("HEADERCOLOR"))
				fHeaderColor = templateFile.GetColor();
			else if (keyWord.equalsIgnoreCase("HEADERBGCOLOR"))
				fHeaderBgColor = templateFile.GetColor();
			else if (keyWord.equalsIgnoreCase("DEFAULTCOLOR"))
				fDefaultColor = templateFile.GetColor();
			else if (keyWord.equalsIgnoreCase("EMPTYCOLOR"))
				fEmptyColor = templateFile.GetColor();
			else if (keyWord.equalsIgnoreCase("HOLIDAYCOLOR"))
				fHolidayColor = templateFile.GetColor();
			else if (keyWord.equalsIgnoreCase("HOLIDAYDESCCOLOR"))
				fHolidayDescColor = templateFile.GetColor();
			else if (keyWord.equalsIgnoreCase("FRAMECOLOR"))
				fFrameColor = templateFile.GetColor();
			else if (keyWord.equalsIgnoreCase("FRAMETYPE"))
				fFrameType = templateFile.GetInt();
			else if (keyWord.equalsIgnoreCase("FRAMEWIDTH"))
				fDayFrameWidth = templateFile.GetInt();
			else if (keyWord.equalsIgnoreCase("CORNER"))
				fRoundedFrameAngale = templateFile.GetInt();
			else if (keyWord.equalsIgnoreCase("TRANSPARENCY"))
				fTransapency = templateFile.GetInt();
		}
		// LOCATION is applied only after the whole section has been read, so the cell size is
		// derived with the HEADER value even when HEADER comes later in the file.
		if (location != null)
			SetDrawingDaysLocation(location);
	}

	/**
	 * Writes the form the TabFile constructor reads, one keyword and its values per line. HEADER
	 * may come after LOCATION because the reader applies LOCATION last.
	 */
	@Override
	public void Export(TabFileExporter templateFile) throws IOException
	{
		templateFile.WriteStringTab("LOCATION");
		templateFile.WriteRect(fLocation);
		templateFile.WriteEOL();
		templateFile.WriteStringTab("HEADER");
		templateFile.WriteInt(fHeaderHighet);
		templateFile.WriteEOL();
		writeRect(templateFile, "DATE", fDateRect);
		writeRect(templateFile, "DESC", fDescRect);
		writeRect(templateFile, "IMAGE", fDayImageRect);
		writeFont(templateFile, "DATEFONT", fDateFont);
		writeFont(templateFile, "DESCFONT", fDescFont);
		writeFont(templateFile, "HEADERFONT", fHeaderFont);
		writeColor(templateFile, "DATECOLOR", fDateColor);
		writeColor(templateFile, "DESCCOLOR", fDescColor);
		writeColor(templateFile, "HEADERCOLOR", fHeaderColor);
		writeColor(templateFile, "HEADERBGCOLOR", fHeaderBgColor);
		writeColor(templateFile, "DEFAULTCOLOR", fDefaultColor);
		writeColor(templateFile, "EMPTYCOLOR", fEmptyColor);
		writeColor(templateFile, "HOLIDAYCOLOR", fHolidayColor);
		writeColor(templateFile, "HOLIDAYDESCCOLOR", fHolidayDescColor);
		writeColor(templateFile, "FRAMECOLOR", fFrameColor);
		templateFile.WriteStringTab("FRAMETYPE");
		templateFile.WriteInt(fFrameType);
		templateFile.WriteEOL();
		templateFile.WriteStringTab("FRAMEWIDTH");
		// Only whole points survive here, so a width of 0.4 comes back as 0.
		templateFile.WriteInt(Math.round(fDayFrameWidth));
		templateFile.WriteEOL();
		templateFile.WriteStringTab("CORNER");
		templateFile.WriteInt(fRoundedFrameAngale);
		templateFile.WriteEOL();
		templateFile.WriteStringTab("TRANSPARENCY");
		templateFile.WriteInt(fTransapency);
		templateFile.WriteEOL();
	}

	/**
	 * Writes one keyword line: the key, a tab, the value and an end of line; writeFont and
	 * writeColor below follow the same pattern.
	 */
	private static void writeRect(TabFileExporter file, String key, Rectangle r) throws IOException
	{
		file.WriteStringTab(key);
		file.WriteRect(r);
		file.WriteEOL();
	}

	private static void writeFont(TabFileExporter file, String key, Font f) throws IOException
	{
		file.WriteStringTab(key);
		file.WriteFont(f);
		file.WriteEOL();
	}

	private static void writeColor(TabFileExporter file, String key, Color c) throws IOException
	{
		file.WriteStringTab(key);
		file.WriteColor(c);
		file.WriteEOL();
	}

	@Override
	public Object clone()
	{
		// The fields are copied shallowly first; the mutable geometry objects are then replaced
		// with copies, so resizing a clone's cells leaves this grid unchanged. Fonts and colors
		// are immutable and stay shared.
		TemplateDay obj = (TemplateDay) super.clone();
		if (obj != null)
		{
			obj.fDaySize = new Dimension(fDaySize);
			obj.fDateRect = new Rectangle(fDateRect);
			obj.fDescRect = new Rectangle(fDescRect);
			obj.fDayImageRect = new Rectangle(fDayImageRect);
			obj.fPartialFrameMesures = new Point(fPartialFrameMesures);
		}
		return obj;
	}

	// Grid geometry

	public Dimension GetDaySize()
	{
		// Returns a copy, so callers cannot change the cell size without going through
		// SetDrawingDaysLocation.
		return new Dimension(fDaySize);
	}

	public int GetHeaderHighet()
	{
		return fHeaderHighet;
	}

	/** Sets the header height; the cells keep their size, so the grid grows or shrinks. */
	public void UpdateHeaderHeight(Integer headerHeight)
	{
		// A negative height is clamped to 0, and the box height is rebuilt from the unchanged cell
		// height, so a 30-point header with 80-point cells gives a 430-point grid. The width is
		// left as it is.
		fHeaderHighet = Math.max(0, headerHeight.intValue());
		fLocation.height = fHeaderHighet + 5 * fDaySize.height;
	}

	/** The whole grid, header included. */
	public Rectangle GetDrawingDaysLocation()
	{
		return GetLocation();
	}

	/** Places the grid in rect and fits the cells: a seventh of the width, a fifth of the rest. */
	public void SetDrawingDaysLocation(Rectangle rect)
	{
		// Copies rect, so later changes to the caller's rectangle do not move the grid.
		fLocation = new Rectangle(rect);
		// Integer division drops remainders: a 500 by 430 box with a 30-point header gives 71 by
		// 80 cells, 497 points wide in all. Each side is at least 1, so ClickToCell never divides
		// by zero.
		fDaySize = new Dimension(Math.max(1, rect.width / 7), Math.max(1, (rect.height - fHeaderHighet) / 5));
	}

	@Override
	public void SetLocation(Rectangle newLocation)
	{
		// Any ordinary move or resize refits the cells, the same way the LOCATION keyword does.
		SetDrawingDaysLocation(newLocation);
	}

	/** Moves the grid without refitting its cells, as the month drawable was dragged. */
	public void UglySetLocation(Rectangle newLocation)
	{
		// fDaySize is left unchanged, so the cells keep their size even if newLocation has a
		// different size.
		fLocation = new Rectangle(newLocation);
	}

	/** The area whose picture is faded by the transparency setting. */
	public Rectangle getMaskingRect()
	{
		// Built from the cells rather than from fLocation's size, so it leaves out the remainder
		// lost when the cells were fitted; the 500-wide example gives 497.
		return new Rectangle(fLocation.x, fLocation.y, 7 * fDaySize.width, fHeaderHighet + 5 * fDaySize.height);
	}

	/**
	 * The column (x) and week row (y) of a point on the page, or null outside the day cells.
	 */
	public Point ClickToCell(Point mouseLocation)
	{
		// Measured from the top-left of the first week row, below the header. For a grid at
		// (36,400) with a 24-point header and 100 by 80 cells, a click at (250,530) gives x 214
		// and y 106, which is column 2, row 1.
		int x = mouseLocation.x - fLocation.x;
		int y = mouseLocation.y - fLocation.y - fHeaderHighet;
		// Checked before dividing because integer division rounds toward zero, so a point slightly
		// above or left of the cells would otherwise land in row or column 0.
		if (x < 0 || y < 0)
			return null;
		int col = x / fDaySize.width;
		int row = y / fDaySize.height;
		// Only five week rows are hit-tested; a sixth-week day that shares row 4 maps to that row.
		if (col > 6 || row > 4)
			return null;
		return new Point(col, row);
	}

	// Cell layout and looks

	public Rectangle GetDateRect()
	{
		// Each of the rectangle getters returns a copy that callers may change freely.
		return new Rectangle(fDateRect);
	}

	public Rectangle GetDescRect()
	{
		return new Rectangle(fDescRect);
	}

	public Rectangle GetDayImageRect()
	{
		return new Rectangle(fDayImageRect);
	}

	public Font GetDateFont()
	{
		return fDateFont;
	}

	public Color GetDateColor()
	{
		return fDateColor;
	}

	public Font GetDescFont()
	{
		return fDescFont;
	}

	public Color GetDescColor()
	{
		return fDescColor;
	}

	/** Font of a new event's text. */
	public Font GetDefaultEventFont()
	{
		// Same as the description font; there is no separate setting for new events.
		return fDescFont;
	}

	/** Color of a new event's text. */
	public Color GetDefaultEventColor()
	{
		return fDescColor;
	}

	public void SetFrameColor(Color color)
	{
		fFrameColor = color;
	}

	public int GetFrameType()
	{
		return fFrameType;
	}

	public void SetFrameType(int frameType)
	{
		fFrameType = frameType;
	}

	public float GetFrameWidth()
	{
		return fDayFrameWidth;
	}

	public void SetFrameWidth(float width)
	{
		fDayFrameWidth = width;
	}

	public int GetRoundedFrameAngale()
	{
		return fRoundedFrameAngale;
	}

	public void SetRoundedFrameAngale(int angle)
	{
		fRoundedFrameAngale = angle;
	}

	public boolean GetRoundedFrameHasBackground()
	{
		return fRoundedFrameHasBackground;
	}

	public void SetRoundedFrameHasBackground(boolean value)
	{
		fRoundedFrameHasBackground = value;
	}

	public Color GetRoundedFrameBackgroundColor()
	{
		return fRoundedFrameBackgroundColor;
	}

	public void SetRoundedFrameBackgroundColor(Color color)
	{
		fRoundedFrameBackgroundColor = color;
	}

	public boolean GetRoundedFrameDrawFramed()
	{
		return fRoundedFrameDrawFramed;
	}

	public void SetRoundedFrameDrawFramed(boolean value)
	{
		fRoundedFrameDrawFramed = value;
	}

	public Point getPartialFrameMesures()
	{
		return new Point(fPartialFrameMesures);
	}

	public void SetPartialFrameMesures(Point p)
	{
		// Stores a copy, so the caller's Point can be reused afterwards.
		fPartialFrameMesures = new Point(p);
	}

	public int getTransapency()
	{
		return fTransapency;
	}

	public void setTransapency(int value)
	{
		// Clamped to 0..100, so 120 is stored as 100 and -5 as 0. Only this setter clamps; the tab
		// file, Read and decode store the value as found.
		fTransapency = Math.max(0, Math.min(100, value));
	}

	public boolean isIgnoreAllFillColors()
	{
		return fIgnoreAllFillColors;
	}

	public void setIgnoreAllFillColors(boolean value)
	{
		fIgnoreAllFillColors = value;
	}

	// Drawables

	/** The month grid drawable. */
	@Override
	public Drawabale BuildVisual(DrawingPane theCanvas, TemplateCommands theTemplate)
	{
		SyncMonth result = new SyncMonth(GetLocation(), theCanvas, this);
		// The drawable can be selected only when the template allows this object to be customized.
		result.setSelectable(fCanCustomize);
		return result;
	}

	/**
	 * The cell of grid position index for date iDate (-1 for a cell without a date). A month that
	 * needs a sixth week shares the fifth row: the fifth-row day takes the upper half of its cell
	 * and the overflow day the lower half.
	 */
	public Drawabale BuildVisualDay(CalendarMgr theCalendar, UserInfo userInfo, int index, int iDate, int monthIndex,
			DrawingPane theCanvas, TemplateCommands theTemplate)
	{
		// index counts grid positions from the top-left, seven per row, so index 30 is column 2,
		// row 4.
		int col = index % 7;
		int row = index / 7;
		// startDay is the column of the 1st, so lastCell is one past the last date's position: a
		// 31-day month starting in column 5 gives 36.
		int startDay = theCalendar.Date2Cell(monthIndex, 1).x;
		int lastCell = startDay + theCalendar.MonthDays(monthIndex);
		boolean dual = false;
		boolean lower = false;
		// A sixth-week position (row 5 or higher) is drawn in the lower half of row 4. A row-4
		// position is split when the position one week below still holds a date: with lastCell 36,
		// index 28 (28+7=35) is split but index 29 (29+7=36) is not.
		if (row >= 5)
		{
			row = 4;
			lower = true;
		}
		else if (row == 4 && index + 7 < lastCell)
			dual = true;

		// Cells start below the header. With the grid at (36,400), a 24-point header and 100 by 80
		// cells, index 9 (column 2, row 1) gets (236,504).
		Rectangle dayLocation = new Rectangle(fLocation.x + col * fDaySize.width, fLocation.y + fHeaderHighet + row
				* fDaySize.height, fDaySize.width, fDaySize.height);
		if (dual || lower)
		{
			// Halves use integer division, so an odd height loses a point: an 81-point cell gives
			// two 40-point halves, the lower one starting 40 points down.
			dayLocation.height = fDaySize.height / 2;
			if (lower)
				dayLocation.y += fDaySize.height / 2;
		}

		Vector holidays = new Vector();
		Vector userEvents = new Vector();
		// A cell without a date keeps the empty fill and the plain text color, and gets no events,
		// image or secondary date.
		Color cellColor = fEmptyColor;
		Color descColor = fDescColor;
		Blob dayImage = null;
		String secondaryDate = "";
		if (iDate > 0)
		{
			// realMonth is one more than the calendar's month index; it is used for the user-event
			// and translation-table lookups, while the calendar calls keep the page index.
			int realMonth = theCalendar.PageIndexToMonthIndex(monthIndex) + 1;
			int year = theCalendar.IntCalendarYear(monthIndex);
			Vector events = theCalendar.GetDaysEvent(monthIndex, iDate);
			// A day without holidays may return null, which leaves the list empty.
			if (events != null)
				holidays.addAll(events);
			if (userInfo != null)
				userEvents.addAll(userInfo.GetDayEvents(iDate, realMonth, year));
			// A holiday sets the holiday fill and the holiday text color; a user event with its
			// own background color can still override the fill below.
			boolean holiday = theCalendar.DayIsHoliday(monthIndex, iDate);
			cellColor = holiday ? fHolidayColor : fDefaultColor;
			if (holiday)
				descColor = fHolidayDescColor;
			// Each event that has a background color overwrites the fill, so the last one wins,
			// while the image comes from the first event that has one.
			for (int i = 0; i < userEvents.size(); i++)
			{
				CalendarEvent ev = (CalendarEvent) userEvents.elementAt(i);
				if (ev.EventHasBgColor())
					cellColor = ev.GetCellColor();
				if (dayImage == null && ev.GetBlob() != null)
					dayImage = ev.GetBlob();
			}
			// Without a canvas or a translation table, the secondary date stays an empty string.
			TranslationTable table = theCanvas != null ? theCanvas.GetTranslationTable() : null;
			if (table != null)
				secondaryDate = table.GetSecondaryDate(iDate, realMonth, year);
		}
		// The computed cell color is passed on even when fills are off; this flag travels with it.
		boolean fill = !fIgnoreAllFillColors;
		return new SyncDay(fDescRect, holidays, userEvents, fDescFont, descColor, fDateRect, iDate, fDateFont,
				fDateColor, fill, cellColor, dayLocation, theCanvas, fFrameColor, fDayImageRect, dayImage, this, dual,
				secondaryDate);
	}

	/**
	 * One date of a mini month laid out over weeks rows in location; iDate -1 gives an empty
	 * cell.
	 */
	public Drawabale BuildVisualSmallDay(CalendarMgr theCalendar, int index, int iDate, int monthIndex, Rectangle location,
			DrawingPane theCanvas, TemplateCommands theTemplate, TempMiniMonth miniMonth, int weeks)
	{
		// Cell width and height use integer division, and fewer than one week counts as one. A 140
		// by 120 box with 6 weeks gives 20 by 20 cells, and index 9 sits 40 points right and 20
		// points down.
		int width = location.width / 7;
		int height = location.height / Math.max(1, weeks);
		Rectangle r = new Rectangle(location.x + (index % 7) * width, location.y + (index / 7) * height, width, height);
		Color color = miniMonth.GetColor();
		// Holiday coloring applies only to real dates and only when the mini month asks for it;
		// the color is this grid's holiday text color, not the mini month's own.
		if (iDate > 0 && miniMonth.UseHolidayColors() && theCalendar.DayIsHoliday(monthIndex, iDate))
			color = fHolidayDescColor;
		return new SyncText(iDate > 0 ? Integer.toString(iDate) : "", miniMonth.GetFont(), color, r, Drawabale.CENTER, Drawabale.CENTER, theCanvas, miniMonth);
	}

	/** The name cell of column i in the header row. */
	public Drawabale BuildVisualDayHeader(int i, String dayName, DrawingPane theCanvas, TemplateCommands theTemplate)
	{
		// Column i of the header sits at the top of the grid, one cell wide and fHeaderHighet
		// tall; with the grid at x 36 and 100-point cells, column 3 starts at 336.
		Rectangle r = new Rectangle(fLocation.x + i * fDaySize.width, fLocation.y, fDaySize.width, fHeaderHighet);
		return new SyncText(dayName, fHeaderFont, fHeaderColor, r, Drawabale.CENTER, Drawabale.CENTER, theCanvas, false, 1, 0, fFrameColor,
				!fIgnoreAllFillColors, fHeaderBgColor, Drawabale.NOROTATE, this);
	}

	// Storage

	@Override
	public void Save(CalDataOutputStream stream, TemplateCommands theTemplate) throws IOException
	{
		// Read must consume these values in exactly this order after the superclass part, so a new
		// field has to go in the same place in both methods.
		super.Save(stream, theTemplate);
		stream.writeInt(fDaySize.width);
		stream.writeInt(fDaySize.height);
		stream.writeInt(fHeaderHighet);
		writeRect(stream, fDateRect);
		writeRect(stream, fDescRect);
		writeRect(stream, fDayImageRect);
		stream.writeFont(fDateFont);
		stream.writeFont(fDescFont);
		stream.writeFont(fHeaderFont);
		stream.writeColor(fDateColor);
		stream.writeColor(fDescColor);
		stream.writeColor(fHeaderColor);
		stream.writeColor(fHeaderBgColor);
		stream.writeColor(fDefaultColor);
		stream.writeColor(fEmptyColor);
		stream.writeColor(fHolidayColor);
		stream.writeColor(fHolidayDescColor);
		stream.writeInt(fFrameType);
		stream.writeFloat(fDayFrameWidth);
		stream.writeInt(fRoundedFrameAngale);
		stream.writeBoolean(fRoundedFrameHasBackground);
		stream.writeColor(fRoundedFrameBackgroundColor);
		stream.writeBoolean(fRoundedFrameDrawFramed);
		stream.writeInt(fPartialFrameMesures.x);
		stream.writeInt(fPartialFrameMesures.y);
		stream.writeInt(fTransapency);
		stream.writeBoolean(fIgnoreAllFillColors);
	}

	@Override
	public void Read(CalDataInputStream stream, int version) throws IOException
	{
		super.Read(stream, version);
		// Java evaluates arguments left to right, so the width is read before the height, matching
		// Save. The cell size is restored as stored rather than refitted from the location.
		fDaySize = new Dimension(stream.readInt(), stream.readInt());
		fHeaderHighet = stream.readInt();
		fDateRect = readRect(stream);
		fDescRect = readRect(stream);
		fDayImageRect = readRect(stream);
		fDateFont = stream.readFont();
		fDescFont = stream.readFont();
		fHeaderFont = stream.readFont();
		fDateColor = stream.readColor();
		fDescColor = stream.readColor();
		fHeaderColor = stream.readColor();
		fHeaderBgColor = stream.readColor();
		fDefaultColor = stream.readColor();
		fEmptyColor = stream.readColor();
		fHolidayColor = stream.readColor();
		fHolidayDescColor = stream.readColor();
		fFrameType = stream.readInt();
		fDayFrameWidth = stream.readFloat();
		fRoundedFrameAngale = stream.readInt();
		fRoundedFrameHasBackground = stream.readBoolean();
		fRoundedFrameBackgroundColor = stream.readColor();
		fRoundedFrameDrawFramed = stream.readBoolean();
		fPartialFrameMesures = new Point(stream.readInt(), stream.readInt());
		fTransapency = stream.readInt();
		fIgnoreAllFillColors = stream.readBoolean();
	}

	private static void writeRect(CalDataOutputStream stream, Rectangle r) throws IOException
	{
		// The order x, y, width, height must match readRect, which relies on left-to-right
		// argument evaluation.
		stream.writeInt(r.x);
		stream.writeInt(r.y);
		stream.writeInt(r.width);
		stream.writeInt(r.height);
	}

	private static Rectangle readRect(CalDataInputStream stream) throws IOException
	{
		return new Rectangle(stream.readInt(), stream.readInt(), stream.readInt(), stream.readInt());
	}

	/**
	 * Map form keyed by field name. decode starts from a fresh TemplateDay, so any key missing
	 * from the map keeps the constructor's default.
	 */
	public static MySettingsTranslator kTranslator = new MySettingsTranslator()
	{
		public String getSignature()
		{
			return "TemplateDay";
		}

		public boolean canEncode(Object o)
		{
			return o instanceof TemplateDay;
		}

		public Map encode(Object o)
		{
			TemplateDay day = (TemplateDay) o;
			MyMap props = new MyMap();
			day.encodeBase(props);
			props.put("fDaySize", day.fDaySize);
			props.put("fHeaderHighet", day.fHeaderHighet);
			props.put("fDateRect", day.fDateRect);
			props.put("fDescRect", day.fDescRect);
			props.put("fDayImageRect", day.fDayImageRect);
			props.put("fDateFont", day.fDateFont);
			props.put("fDescFont", day.fDescFont);
			props.put("fHeaderFont", day.fHeaderFont);
			props.put("fDateColor", day.fDateColor);
			props.put("fDescColor", day.fDescColor);
			props.put("fHeaderColor", day.fHeaderColor);
			props.put("fHeaderBgColor", day.fHeaderBgColor);
			props.put("fDefaultColor", day.fDefaultColor);
			props.put("fEmptyColor", day.fEmptyColor);
			props.put("fHolidayColor", day.fHolidayColor);
			props.put("fHolidayDescColor", day.fHolidayDescColor);
			props.put("fFrameType", day.fFrameType);
			// Stored as a double; decode accepts any Number and falls back to 1 when the key is
			// absent.
			props.put("fDayFrameWidth", (double) day.fDayFrameWidth);
			props.put("fRoundedFrameAngale", day.fRoundedFrameAngale);
			props.put("fRoundedFrameHasBackground", day.fRoundedFrameHasBackground);
			props.put("fRoundedFrameBackgroundColor", day.fRoundedFrameBackgroundColor);
			props.put("fRoundedFrameDrawFramed", day.fRoundedFrameDrawFramed);
			// The Point is stored as a Dimension, with x as width and y as height, and decode
			// turns it back into a Point.
			props.put("fPartialFrameMesures", new Dimension(day.fPartialFrameMesures.x, day.fPartialFrameMesures.y));
			props.put("fTransapency", day.fTransapency);
			props.put("fIgnoreAllFillColors", day.fIgnoreAllFillColors);
			return props;
		}

		public Object decode(MyMap map)
		{
			TemplateDay day = new TemplateDay();
			day.decodeBase(map);
			// fDaySize and the location are both restored as saved, so the cells are not refitted
			// to the box.
			day.fDaySize = (Dimension) map.get("fDaySize", day.fDaySize);
			day.fHeaderHighet = map.get("fHeaderHighet", day.fHeaderHighet);
			day.fDateRect = (Rectangle) map.get("fDateRect", day.fDateRect);
			day.fDescRect = (Rectangle) map.get("fDescRect", day.fDescRect);
			day.fDayImageRect = (Rectangle) map.get("fDayImageRect", day.fDayImageRect);
			day.fDateFont = (Font) map.get("fDateFont", day.fDateFont);
			day.fDescFont = (Font) map.get("fDescFont", day.fDescFont);
			day.fHeaderFont = (Font) map.get("fHeaderFont", day.fHeaderFont);
			day.fDateColor = (Color) map.get("fDateColor", day.fDateColor);
			day.fDescColor = (Color) map.get("fDescColor", day.fDescColor);
			day.fHeaderColor = (Color) map.get("fHeaderColor", day.fHeaderColor);
			day.fHeaderBgColor = (Color) map.get("fHeaderBgColor", day.fHeaderBgColor);
			day.fDefaultColor = (Color) map.get("fDefaultColor", day.fDefaultColor);
			day.fEmptyColor = (Color) map.get("fEmptyColor", day.fEmptyColor);
			day.fHolidayColor = (Color) map.get("fHolidayColor", day.fHolidayColor);
			day.fHolidayDescColor = (Color) map.get("fHolidayDescColor", day.fHolidayDescColor);
			day.fFrameType = map.get("fFrameType", day.fFrameType);
			Object width = map.get("fDayFrameWidth");
			day.fDayFrameWidth = width instanceof Number ? ((Number) width).floatValue() : 1.0f;
			day.fRoundedFrameAngale = map.get("fRoundedFrameAngale", day.fRoundedFrameAngale);
			day.fRoundedFrameHasBackground = map.get("fRoundedFrameHasBackground", false);
			day.fRoundedFrameBackgroundColor = (Color) map.get("fRoundedFrameBackgroundColor", Color.white);
			day.fRoundedFrameDrawFramed = map.get("fRoundedFrameDrawFramed", false);
			Dimension p = (Dimension) map.get("fPartialFrameMesures", new Dimension(100, 100));
			day.fPartialFrameMesures = new Point(p.width, p.height);
			day.fTransapency = map.get("fTransapency", 0);
			day.fIgnoreAllFillColors = map.get("fIgnoreAllFillColors", false);
			return day;
		}
	};
}
