/*
 * Paints one day cell. The fill, picture, date number, secondary date and event texts are drawn in
 * that order, clipped to the cell. Holiday events come first and user events continue below them.
 * The clip, color and font are restored before the optional frame is drawn. The constructor copies
 * the rectangles and event vectors, so later changes to the caller's objects do not reach the
 * cell. Relative rectangles become page rectangles through toPage.
 */
package com.bridevik.calendar.ui;

import com.bridevik.calendar.calendar.CalendarEvent;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.misc.Blob;
import com.bridevik.calendar.template.TemplateDay;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.util.Vector;

/**
 * One day cell of a month grid: the cell fill, the date number, the secondary-calendar date, an
 * event picture and the holiday and personal event texts. The date, text and picture rectangles
 * are given relative to the cell.
 */
public class SyncDay extends Drawabale
{
	protected Rectangle fDescRect;

	protected Vector fHolidayEvents;

	protected Vector fUserEvents;

	protected Font fDescFont;

	protected Color fDescColor;

	protected Rectangle fDateRect;

	protected int fDate;

	protected Font fDateFont;

	protected Color fDateColor;

	protected Rectangle fDayImageRect;

	protected Blob fDayImage;

	protected TemplateDay fDayInfo;

	/** 1 when the cell shares its place with a sixth-week day below it. */
	protected int fDualDateType;

	protected String fSecondaryDate;

	public SyncDay(Rectangle descRect, Vector holidayEvents, Vector userEvents, Font descFont, Color descColor,
			Rectangle dateRect, int date, Font dateFont, Color dateColor, boolean fill, Color cellColor,
			Rectangle dayLocation, DrawingPane theCanvas, Color frameColor, Rectangle dayImageRect, Blob dayImage,
			TemplateDay dayInfo, boolean dualDate, String secondaryDate)
	{
		super(dayLocation, TOP, LEFT, theCanvas, false, frameColor, 1, 0, fill && cellColor != null,
				cellColor != null ? cellColor : Color.white, NOROTATE, dayInfo);
		// descRect and dateRect must not be null; only dayImageRect may be.
		fDescRect = new Rectangle(descRect);
		// Null event lists become empty vectors so paintEvents can loop without null checks.
		fHolidayEvents = holidayEvents != null ? new Vector(holidayEvents) : new Vector();
		fUserEvents = userEvents != null ? new Vector(userEvents) : new Vector();
		fDescFont = descFont;
		fDescColor = descColor;
		fDateRect = new Rectangle(dateRect);
		fDate = date;
		fDateFont = dateFont;
		fDateColor = dateColor;
		fDayImageRect = dayImageRect != null ? new Rectangle(dayImageRect) : null;
		fDayImage = dayImage;
		fDayInfo = dayInfo;
		fDualDateType = dualDate ? 1 : 0;
		// Null becomes "" so paintComponent only has to test the length.
		fSecondaryDate = secondaryDate != null ? secondaryDate : "";
		fSelectable = false;
	}

	public int getDualDateType()
	{
		return fDualDateType;
	}

	/** A rectangle given relative to the cell, placed on the page. */
	protected Rectangle toPage(Rectangle r)
	{
		// A cell at (100,200) with a date rectangle (4,2,20,12) gives (104,202,20,12).
		return new Rectangle(fLocation.x + r.x, fLocation.y + r.y, r.width, r.height);
	}

	@Override
	public void paintComponent(Graphics g, boolean isPrinting)
	{
		Graphics2D g2 = (Graphics2D) g;
		// Saved because the clip is narrowed and the color and font are changed below; all three
		// are restored at the end.
		Shape savedClip = g2.getClip();
		Color savedColor = g2.getColor();
		Font savedFont = g2.getFont();
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		// The clip intersects the current one, so long event text or a large picture cannot spill
		// into neighbouring cells; lines past the cell bottom are cut off.
		g2.clip(fLocation);

		if (fBackground)
		{
			g2.setColor(fBgColor);
			g2.fillRect(fLocation.x, fLocation.y, fLocation.width, fLocation.height);
		}

		if (fDayImage != null && fDayImageRect != null)
		{
			try
			{
				Image image = fDayImage.LoadImage();
				if (image != null)
				{
					Rectangle r = toPage(fDayImageRect);
					// The picture is stretched to the rectangle, without keeping its proportions.
					g2.drawImage(image, r.x, r.y, r.width, r.height, null);
				}
			}
			catch (Exception e)
			{
				// a picture that cannot be loaded leaves the cell without it
			}
		}

		// A date of zero or less draws neither the number nor the secondary date.
		if (fDate > 0)
		{
			Rectangle r = toPage(fDateRect);
			g2.setFont(fDateFont);
			g2.setColor(fDateColor);
			FontMetrics fm = g2.getFontMetrics();
			// The baseline is the rectangle top plus the ascent, so the digits' tops line up with
			// the rectangle top.
			g2.drawString(Integer.toString(fDate), r.x, r.y + fm.getAscent());
			if (fSecondaryDate.length() > 0)
			{
				// Half the date size, but at least 6 points: 20 gives 10, 10 gives 6.
				Font small = fDateFont.deriveFont(Font.PLAIN, Math.max(6f, fDateFont.getSize2D() / 2));
				g2.setFont(small);
				FontMetrics sfm = g2.getFontMetrics();
				// Placed against the cell, not the date rectangle: right-aligned 2 pixels in from
				// the right edge and 1 pixel below the top.
				g2.drawString(fSecondaryDate, fLocation.x + fLocation.width - sfm.stringWidth(fSecondaryDate) - 2,
						fLocation.y + sfm.getAscent() + 1);
			}
		}

		Rectangle desc = toPage(fDescRect);
		int y = desc.y;
		// User events start at the y where the holiday lines ended.
		y = paintEvents(g2, fHolidayEvents, desc, y, true);
		paintEvents(g2, fUserEvents, desc, y, false);

		// The clip is restored before the frame is drawn.
		g2.setClip(savedClip);
		g2.setColor(savedColor);
		g2.setFont(savedFont);
		if (fFrame)
		{
			g2.setColor(fFrameColor);
			g2.drawRect(fLocation.x, fLocation.y, fLocation.width - 1, fLocation.height - 1);
			g2.setColor(savedColor);
		}
	}

	/**
	 * Writes each event's text into the area, wrapping at word breaks; returns where the next
	 * line goes.
	 */
	private int paintEvents(Graphics2D g2, Vector events, Rectangle area, int y, boolean holiday)
	{
		for (int i = 0; i < events.size(); i++)
		{
			CalendarEvent ev = (CalendarEvent) events.elementAt(i);
			if (!ev.isVisible())
				continue;
			// An event without its own font uses the cell's text font. Holiday text always uses
			// the cell's text color; a user event keeps its own color when it has one.
			Font font = ev.GetFont() != null ? ev.GetFont() : fDescFont;
			Color color = holiday ? fDescColor : (ev.GetColor() != null ? ev.GetColor() : fDescColor);
			g2.setFont(font);
			g2.setColor(color);
			FontMetrics fm = g2.getFontMetrics();
			String[] words = ev.GetDescription().split(" ");
			StringBuilder line = new StringBuilder();
			for (int w = 0; w < words.length; w++)
			{
				String next = line.length() == 0 ? words[w] : line + " " + words[w];
				// The length test places the first word of a line even when it is wider than the
				// area; words are never broken. With width 60, where "New Year" measures 55 and
				// "New Year Day" 80, the lines are "New Year" and "Day".
				if (line.length() > 0 && fm.stringWidth(next) > area.width)
				{
					y = drawLine(g2, fm, line.toString(), area, y);
					line = new StringBuilder(words[w]);
				}
				else
					line = new StringBuilder(next);
			}
			if (line.length() > 0)
				y = drawLine(g2, fm, line.toString(), area, y);
		}
		return y;
	}

	private int drawLine(Graphics2D g2, FontMetrics fm, String text, Rectangle area, int y)
	{
		int x = area.x;
		// The horizontal alignment comes from fhJust: CENTER and RIGHT shift the line; anything
		// else leaves it at the left edge.
		if (fhJust == CENTER)
			x = area.x + (area.width - fm.stringWidth(text)) / 2;
		else if (fhJust == RIGHT)
			x = area.x + area.width - fm.stringWidth(text);
		g2.drawString(text, x, y + fm.getAscent());
		// The next line starts one font height lower.
		return y + fm.getHeight();
	}
}
