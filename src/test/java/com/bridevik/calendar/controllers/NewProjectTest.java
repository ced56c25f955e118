package com.bridevik.calendar.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bridevik.calendar.Application;
import com.bridevik.calendar.calendar.CalendarEvent;
import com.bridevik.calendar.calendar.CalendarMgr;
import com.bridevik.calendar.cards.CardsTemplate;
import com.bridevik.calendar.cards.JCardFramePanel;
import com.bridevik.calendar.main.BaseFrame;
import com.bridevik.calendar.main.CalFrame;
import com.bridevik.calendar.main.CardsFrame;
import com.bridevik.calendar.template.CalTemplate;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTabbedPane;

import org.junit.After;
import org.junit.Test;

/** New calendars from a template and the calendar settings, and new card projects of every kind. */
public class NewProjectTest {

	private Application program;

	@After
	public void stopProgram() throws Exception {
		CalendarWindows.stop();
	}

	/** Selects the item in the first list box that holds it. */
	private static boolean selectIn(Container c, String item) {
		for (Component k : c.getComponents()) {
			if (k instanceof JComboBox)
				for (int i = 0; i < ((JComboBox) k).getItemCount(); i++)
					if (item.equals(String.valueOf(((JComboBox) k).getItemAt(i)))) {
						((JComboBox) k).setSelectedIndex(i);
						return true;
					}
			if (k instanceof Container && selectIn((Container) k, item))
				return true;
		}
		return false;
	}

	/** Ticks the holiday set of the country, and only that one. */
	private static void tick(Container c, String country) {
		for (Component k : c.getComponents())
			if (k instanceof JCheckBox && ((JCheckBox) k).getText().length() > 0)
				((JCheckBox) k).setSelected(((JCheckBox) k).getText().equals(country));
			else if (k instanceof Container)
				tick((Container) k, country);
	}

	/** The frames tab of a cards window (shown or not). */
	private static JCardFramePanel framesTab(Container c) {
		for (Component k : c.getComponents()) {
			JCardFramePanel found = k instanceof JCardFramePanel ? (JCardFramePanel) k
					: k instanceof Container ? framesTab((Container) k) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	private static String names(List files) {
		List<String> names = new ArrayList<String>();
		for (Object f : files)
			names.add(((File) f).getName());
		return names.toString();
	}

	@Test
	public void newCalendarTakesTheTemplateAndTheCalendarSettings() throws Exception {
		CalendarWindows.answer("Purchase", "Continue");
		CalendarWindows.answer("Open", "New Calendar");
		// the second template group of Data/Settings.txt: the double-page calendar
		AtomicReference<String> templates = CalendarWindows.answerAfter("CalendarTemplateDialog",
				w -> CalendarWindows.find(w, JTabbedPane.class, (String) null).setSelectedIndex(1), "OK");
		AtomicReference<String> settings = CalendarWindows.answerAfter("Calendar.Wizard", w -> {
			selectIn(w, "2028");
			selectIn(w, "Mar");
			selectIn(w, "Monday");
			tick(w, "UK");
		}, "OK");
		program = CalendarWindows.start(null);
		BaseFrame frame = CalendarWindows.window(program);
		assertNotNull(templates.get());
		assertNotNull(settings.get());
		assertTrue(frame instanceof CalFrame);

		CalTemplate template = (CalTemplate) frame.getDrawingPane().GetTemplate();
		assertEquals("dp-plain.txt", template.GetFileName().getName());
		assertEquals(new Dimension(792, 612), template.GetPageSize());
		// the cover and twelve months from March 2028 to February 2029
		for (int m = -1; m < 12; m++)
			assertTrue(template.CountTemplateObjects(m, 2) > 0);
		CalendarMgr cal = frame.getDrawingPane().GetCalendar();
		assertEquals(2028, cal.IntCalendarYear());
		assertEquals(2, cal.GetStatingMonth());
		assertEquals(2, cal.GetStatingDay());
		assertEquals("March", cal.MonthName(0));
		assertEquals("February", cal.MonthName(11));
		assertEquals(2029, cal.IntCalendarYear(11));
		assertEquals(28, cal.MonthDays(11));
		// 1 March 2028, a Wednesday, in the third column of weeks from Monday
		assertEquals(2, cal.Date2Cell(0, 1).x);
		// Boxing Day (UK, shown) on 26 December, Independence Day (USA, not shown) not on 4 July
		assertTrue(cal.DayIsHoliday(9, 26));
		assertEquals("Boxing Day", ((CalendarEvent) cal.GetDaysEvent(9, 26).get(0)).GetDescription());
		assertEquals(0, cal.GetDaysEvent(4, 4).size());
	}

	@Test
	public void newCardsOfEveryKindOpenInACardsWindow() throws Exception {
		String[] names = { "4 x 6 Folded Cards", "4 x 6 Postcards", "Business Cards", "Playing Cards", "Trader Cards" };
		int[] products = { 20, 21, 24, 68, 69 };
		Dimension[] sizes = { new Dimension(432, 288), new Dimension(432, 288), new Dimension(252, 144),
				new Dimension(180, 252), new Dimension(180, 252) };
		CalendarWindows.answer("Purchase", "Continue");
		CalendarWindows.answer("Open", "New Cards");
		CalendarWindows.answerAfter("SelectCardsDialog", w -> CalendarWindows.choose(w, names[0]), "Continue");
		program = CalendarWindows.start(null);
		BaseFrame[] frames = new BaseFrame[names.length];
		frames[0] = CalendarWindows.window(program);
		for (int i = 1; i < names.length; i++) {
			String name = names[i];
			CalendarWindows.answerAfter("SelectCardsDialog", w -> CalendarWindows.choose(w, name), "Continue");
			if (products[i] == 69) // trader cards start with a choice of their templates
				CalendarWindows.answerAfter("CardTemplateChooserDialog",
						w -> CalendarWindows.find(w, JList.class, (String) null).setSelectedIndex(0), "OK");
			assertTrue(CalendarWindows.onEdt(() -> program.newFrame(null, 2, -1)));
			frames[i] = (BaseFrame) program.getLastWindow();
		}
		// the card frames of Images/cardtemplates by category, as cal_remote.toc lists them (a landscape one here)
		JCardFramePanel cardFrames = framesTab(frames[0]);
		assertEquals(1, cardFrames.getTabCount());
		assertEquals("General", cardFrames.getTitleAt(0));
		// the trader cards start from the template chosen: its picture and the back that goes with it
		assertEquals("[player.png, back_player.jpg]", names(((CardsTemplate) frames[4].getDrawingPane().GetTemplate()).GetAllImageFiles(false)));
		for (int i = 0; i < names.length; i++) {
			assertTrue(frames[i] instanceof CardsFrame);
			CardsTemplate template = (CardsTemplate) frames[i].getDrawingPane().GetTemplate();
			assertEquals(names[i], products[i], template.getCardType());
			assertEquals(names[i], sizes[i], template.GetPageSize());
			// a folded card has three sides (front, inside, back), the others two
			assertEquals(names[i], i == 0 ? 3 : 2, Math.abs(template.GetTemplateDocType()));
		}
	}
}
