/*
 * Opens a 2027 calendar and checks the preflight items its template reports. It then drives the
 * window's preflight report dialog twice, answering OK and then Cancel, and checks that
 * DoPreflight returns true and then false. The window is closed after the test.
 */
package com.bridevik.calendar.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bridevik.calendar.main.BaseFrame;
import com.bridevik.calendar.misc.PreflightItem;

import java.util.Vector;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;

/** Preflight of an open calendar: the report lists each picture printed below the resolution it needs. */
public class PreflightTest {

	private BaseFrame frame;

	@After
	public void closeWindow() throws Exception {
		CalendarWindows.close(frame);
	}

	@Test
	public void reportListsLowResolutionPicturesAndLetsTheUserStop() throws Exception {
		frame = CalendarWindows.calendar("sp-plain.txt", 2027);
		// the placeholder picture of every page prints at 8 dpi
		Vector items = frame.getDrawingPane().GetTemplate().DoPreflight();
		// One item for each of the thirteen pages, because every page carries the same
		// low-resolution placeholder.
		assertEquals(13, items.size());
		assertEquals(2, ((PreflightItem) items.get(1)).GetType());
		// The answer is queued before DoPreflight opens the dialog. The returned reference then
		// receives the dialog's text, which is searched below for the January line and the picture
		// name.
		AtomicReference<String> report = CalendarWindows.answer("PreflightReport", "OK");
		assertTrue(CalendarWindows.onEdt(() -> frame.DoPreflight(true)));
		assertTrue(report.get().contains("January\n"));
		assertTrue(report.get().contains("0.jpg"));
		// With Cancel on the same report, DoPreflight(true) returns false instead of true.
		CalendarWindows.answer("PreflightReport", "Cancel");
		assertFalse(CalendarWindows.onEdt(() -> frame.DoPreflight(true)));
	}
}
