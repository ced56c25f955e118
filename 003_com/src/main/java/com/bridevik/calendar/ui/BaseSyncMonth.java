package com.bridevik.calendar.ui;

import com.dordefen.shared.util.Debug;
import com.bridevik.calendar.calendar.CalendarMgr;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.TemplateCommands;
import com.bridevik.calendar.template.TemplateObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * A month drawn as a grid of day drawables: the full month grid of a calendar page and the mini
 * month thumbnails. Subclasses fill fDays in SetMonthInfo; this class paints and moves them with
 * the month.
 */
public abstract class BaseSyncMonth extends Drawabale
{
	/** The drawables of the cells, in the order the subclass adds them. */
	protected Vector fDays = null;

	public BaseSyncMonth(Rectangle monthLocation, DrawingPane theCanvas, TemplateObject theTemplateObject)
	{
		this(monthLocation, theCanvas, theTemplateObject, CENTER, CENTER, false, Color.black, 1, 0, false, Color.white);
	}

	public BaseSyncMonth(Rectangle monthLocation, DrawingPane theCanvas, TemplateObject theTemplateObject, int vJust, int hJust,
			boolean frame, Color frameColor, int frameWidth, int frameCorner, boolean bg, Color bgColor)
	{
		super(monthLocation, vJust, hJust, theCanvas, frame, frameColor, frameWidth, frameCorner, bg, bgColor, NOROTATE,
				theTemplateObject);
		fDays = new Vector(42, 7);
	}

	/** Builds the cell drawables of page monthIndex. */
	public abstract void SetMonthInfo(int monthIndex, CalendarMgr theCalendar, TemplateCommands theTemplate);

	/** Rebuilds the cells of the current page from the canvas's template and calendar. */
	public void UpdateMonth()
	{
		if (fDays == null)
			fDays = new Vector(42, 7);
		fDays.removeAllElements();
		if (fTheCanvas == null || GetTemplate() == null || GetTemplate().GetCalendar() == null)
			return;
		try
		{
			int monthIndex = GetCurrentPage() != null ? Math.max(0, GetCurrentPage().GetPageIndex()) : 0;
			SetMonthInfo(monthIndex, GetTemplate().GetCalendar(), GetTemplate());
		}
		catch (Exception e)
		{
			Debug.debug(e);
		}
	}

	/** The cells move with the month. */
	@Override
	public void Move(int x, int y)
	{
		Rectangle before = new Rectangle(fLocation);
		super.Move(x, y);
		int dx = fLocation.x - before.x;
		int dy = fLocation.y - before.y;
		if ((dx != 0 || dy != 0) && fDays != null)
		{
			for (int i = 0; i < fDays.size(); i++)
			{
				Drawabale day = (Drawabale) fDays.elementAt(i);
				day.fLocation.translate(dx, dy);
				day.setBounds(day.fLocation);
			}
		}
	}

	@Override
	public void CleanUp()
	{
		if (fDays != null)
		{
			for (int i = 0; i < fDays.size(); i++)
				((Drawabale) fDays.elementAt(i)).CleanUp();
			fDays.removeAllElements();
		}
		super.CleanUp();
	}

	/** The month's frame and fill, then every cell. */
	@Override
	public void paintComponent(Graphics g, boolean isPrinting)
	{
		super.paintComponent(g, isPrinting);
		if (fDays == null)
			return;
		for (int i = 0; i < fDays.size(); i++)
		{
			Drawabale day = (Drawabale) fDays.elementAt(i);
			if (day != null)
				day.paintComponent(g, isPrinting);
		}
	}
}
