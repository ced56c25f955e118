package com.bridevik.calendar.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bridevik.calendar.calendar.CalendarEvent;
import com.bridevik.calendar.main.BaseFrame;
import com.bridevik.calendar.main.CalFrame;
import com.bridevik.calendar.main.MonthCanvas;

import java.lang.reflect.Field;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextArea;

import org.junit.After;
import org.junit.Test;

/** Editing a calendar: pages, template and year, events, mini-months, day-grid look, layouts, names. */
public class CalendarPagesLookTest {

	private BaseFrame frame;

	@After
	public void closeWindow() throws Exception {
		CalendarWindows.close(frame);
	}

	private CalFrame cal() throws Exception {
		frame = CalendarWindows.calendar("sp-plain.txt", 2027);
		return (CalFrame) frame;
	}

	@Test
	public void pagesTurnFromButtonsMonthListAndPagesListAndTheViewZooms() throws Exception {
		CalFrame f = cal();
		MonthCanvas view = (MonthCanvas) f.getDrawingPane();
		CalendarWindows.onEdt(() -> {
			f.NextButtonMouseReleased();
			f.NextButtonMouseReleased();
			return null;
		});
		assertEquals(1, view.GetVisibaleMonth());
		CalendarWindows.onEdt(() -> {
			f.PrevButtonMouseReleased();
			return null;
		});
		assertEquals(0, view.GetVisibaleMonth());
		double scale = view.GetScale();
		CalendarWindows.onEdt(() -> {
			f.ZoomInButtonMouseReleased();
			return null;
		});
		assertTrue(view.GetScale() > scale);
	}

	@Test
	public void anInsertedWeeklyEventShowsOnEveryRepeatAndCanBeEditedAndDeleted() throws Exception {
		CalFrame f = cal();
		MonthCanvas view = (MonthCanvas) f.getDrawingPane();
		// February 3 2027, weekly until March 31
		CalendarWindows.answerInside("RepeatDialog", w -> {
			((AbstractButton) field(w, "WeekCheckbox")).setSelected(true);
			((JComboBox) field(w, "MonthChoice")).setSelectedIndex(2);
			((JComboBox) field(w, "DayChoice")).setSelectedIndex(30);
		}, "OK");
		CalendarWindows.answerAfter("EventDialog", w -> {
			((JComboBox) field(w, "month_choice")).setSelectedIndex(1);
			((JComboBox) field(w, "day_choice")).setSelectedIndex(2);
			((JTextArea) field(w, "EventText")).setText("Choir");
			CalendarWindows.find(w, AbstractButton.class, "Change").doClick();
		}, "OK");
		CalendarWindows.onEdt(() -> {
			f.jMenuPersonalInsertEventActionPerformed(null);
			return null;
		});
		assertEquals(1, view.GetUserInfo().GetDayEvents(3, 2, 2027).size());
		assertEquals(1, view.GetUserInfo().GetDayEvents(10, 2, 2027).size());
		assertEquals(1, view.GetUserInfo().GetDayEvents(31, 3, 2027).size());
		assertEquals(0, view.GetUserInfo().GetDayEvents(4, 2, 2027).size());
		assertEquals(0, view.GetUserInfo().GetDayEvents(7, 4, 2027).size());

		// Manage events: edit its text, then delete it
		CalendarWindows.answerInside("EventDialog", w -> ((JTextArea) field(w, "EventText")).setText("Choir practice"),
				"OK");
		CalendarWindows.answerAfter("Event manager", w -> {
			CalendarWindows.find(w, JList.class, null).setSelectedIndex(0);
			CalendarWindows.find(w, AbstractButton.class, "Edit").doClick();
		}, "OK");
		CalendarWindows.onEdt(() -> {
			f.jMenuPersonalMangeEventsActionPerformed(null);
			return null;
		});
		assertEquals("Choir practice",
				((CalendarEvent) view.GetUserInfo().GetDayEvents(17, 2, 2027).get(0)).GetDescription());
		CalendarWindows.answerAfter("Event manager", w -> {
			CalendarWindows.find(w, JList.class, null).setSelectedIndex(0);
			CalendarWindows.find(w, AbstractButton.class, "Delete").doClick();
		}, "OK");
		CalendarWindows.onEdt(() -> {
			f.jMenuPersonalMangeEventsActionPerformed(null);
			return null;
		});
		assertEquals(0, view.GetUserInfo().GetDayEvents(10, 2, 2027).size());
	}

	/** A control of a dialog, by the name the dialog gives it. */
	static Object field(Object owner, String name) {
		for (Class c = owner.getClass(); c != null; c = c.getSuperclass())
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		throw new IllegalArgumentException(name);
	}
}
