/*
 * Paints a day cell through SyncDay, then draws dashed gray outlines over its date, event-text and
 * (when set) picture rectangles so a layout can be previewed. Those rectangles are relative to the
 * cell and are placed on the page with toPage. The stroke and color are restored after the
 * outlines are drawn.
 */
package com.bridevik.calendar.ui;

import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.misc.Blob;
import com.bridevik.calendar.template.TemplateDay;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.util.Vector;

/**
 * A day cell that also outlines where its date, event text and picture areas lie, for previewing
 * a day layout.
 */
public class FrameSynchDay extends SyncDay
{
	public FrameSynchDay(Rectangle descRect, Vector holidayEvents, Vector userEvents, Font descFont, Color descColor,
			Rectangle dateRect, int date, Font dateFont, Color dateColor, Color cellColor, Rectangle dayLocation,
			DrawingPane theCanvas, Color frameColor, Rectangle dayImageRect, Blob dayImage, TemplateDay dayInfo)
	{
		// Fill is always requested, there is no dual date and the secondary date is empty, so the
		// preview never shows a secondary date.
		super(descRect, holidayEvents, userEvents, descFont, descColor, dateRect, date, dateFont, dateColor, true, cellColor,
				dayLocation, theCanvas, frameColor, dayImageRect, dayImage, dayInfo, false, "");
		// Set after super returns so SyncDay.paintComponent also draws the cell's outer border.
		fFrame = true;
	}

	@Override
	public void paintComponent(Graphics g, boolean isPrinting)
	{
		// Base painting goes first so the outlines lie on top of the date, text and picture.
		super.paintComponent(g, isPrinting);
		Graphics2D g2 = (Graphics2D) g;
		Stroke savedStroke = g2.getStroke();
		Color savedColor = g2.getColor();
		// A 1-pixel line dashed 3 on, 3 off.
		g2.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] { 3f }, 0f));
		g2.setColor(Color.gray);
		outline(g2, fDateRect);
		outline(g2, fDescRect);
		if (fDayImageRect != null)
			outline(g2, fDayImageRect);
		g2.setStroke(savedStroke);
		g2.setColor(savedColor);
	}

	private void outline(Graphics2D g2, Rectangle relative)
	{
		Rectangle r = toPage(relative);
		// Subtracting 1 keeps the right and bottom edges inside the area: width 40 at x 10 draws
		// from x 10 to x 49.
		g2.drawRect(r.x, r.y, r.width - 1, r.height - 1);
	}
}
