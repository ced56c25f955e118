package com.bridevik.calendar.main;

import com.bridevik.calendar.calendar.CalendarMgr;
import com.bridevik.calendar.template.CalTemplate;
import com.bridevik.calendar.template.TemplateCommands;

import java.awt.Point;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * The pages of a calendar: the cover (page -1) and the twelve month pages. Each page is built from
 * the template, the month pages with their day grid for the month they show.
 */
public class Year extends PageManager
{
	/** The cover's page index. */
	public static final int kCoverPage = -1;

	public Year(MonthCanvas theCanvas)
	{
		super(theCanvas, kCoverPage, 11);
	}

	private Year(Year other, DrawingPane theCanvas)
	{
		super(other, theCanvas);
	}

	@Override
	public PageManager doClone(DrawingPane canvas)
	{
		Year result = new Year(this, canvas);
		result.GoToPage(GetVisibalePage());
		result.BuildPage();
		return result;
	}

	@Override
	public CalendarMgr GetCalendar()
	{
		return GetCanvas().GetCalendar();
	}

	@Override
	public Page BuildPage(int pageIndex)
	{
		EmptyPage page = new EmptyPage(pageIndex, this);
		TemplateCommands template = GetTemplate();
		if (template != null)
		{
			if (pageIndex == kCoverPage)
				template.CreateFirstPage(page.fEllements);
			else
				template.CreateMonthPage(page.fEllements, pageIndex);
		}
		return page;
	}

	/**
	 * The date of the day cell under a point of the current month page (page coordinates). The
	 * month of the result is the page's month index, the one the event lists are kept by. Outside
	 * the day cells, or on the cover, it is the first day of the month shown.
	 */
	@Override
	public Date MouseToDate(Point mouseLocation)
	{
		int pageIndex = Math.max(0, GetVisibalePage());
		CalendarMgr cal = GetCalendar();
		int year = cal.IntCalendarYear(pageIndex);
		int month = cal.PageIndexToMonthIndex(pageIndex);
		int day = 1;

		Point cell = null;
		if (GetVisibalePage() != kCoverPage && GetTemplate() instanceof CalTemplate)
			cell = ((CalTemplate) GetTemplate()).ClickToCell(mouseLocation);
		if (cell != null)
		{
			GregorianCalendar first = new GregorianCalendar(year, month, 1);
			// 0 is Sunday; the week start is a one-bit day mask, Sunday being 1.
			int firstWeekDay = first.get(GregorianCalendar.DAY_OF_WEEK) - 1;
			int weekStart = Integer.numberOfTrailingZeros(Math.max(1, cal.GetStatingDay()));
			int offset = (firstWeekDay - weekStart + 7) % 7;
			int daysInMonth = first.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
			day = cell.y * 7 + cell.x - offset + 1;
			day = Math.max(1, Math.min(daysInMonth, day));
		}
		return new Date(year - 1900, pageIndex, day);
	}
}
