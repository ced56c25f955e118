/*
 * Opens calendar windows from sp-plain.txt, mostly for 2027, and edits them by calling CalFrame
 * handlers and answering the dialogs those handlers open. Results are read from the drawing pane's
 * calendar, template, translation table and user events. Responders are registered with
 * CalendarWindows before the handler runs; each sets dialog fields reached through
 * CalendarWindows.field and presses a named button. Each test stores its window in frame so
 * closeWindow can close it, and objects, miniMonths and images read the current page's template
 * vector.
 */
package com.bridevik.calendar.controllers;

import static com.bridevik.calendar.controllers.CalendarWindows.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.bridevik.calendar.calendar.CalendarEvent;
import com.bridevik.calendar.calendar.CalendarMgr;
import com.bridevik.calendar.main.BaseFrame;
import com.bridevik.calendar.main.CalFrame;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.main.JPageListPanel;
import com.bridevik.calendar.main.MonthCanvas;
import com.bridevik.calendar.template.CalTemplate;
import com.bridevik.calendar.template.JCalendarLayoutPanel;
import com.bridevik.calendar.template.LayoutInfo;
import com.bridevik.calendar.template.TempMiniMonth;
import com.bridevik.calendar.template.TemplateDay;
import com.bridevik.calendar.template.TemplateImage;
import com.bridevik.framework.menus.MySlider;
import com.bridevik.swing.imagebrowse.BrowsePanel;
import com.bridevik.calendar.template.TemplateObjectVector;
import com.bridevik.calendar.ui.SmallSyncMonth;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

/** Editing a calendar: pages, template and year, events, mini-months, day-grid look, layouts, names. */
public class CalendarPagesLookTest {

	/**
	 * The open window. Every test assigns it, through cal() or directly, because closeWindow
	 * closes it after each test.
	 */
	private BaseFrame frame;

	@After
	public void closeWindow() throws Exception {
		CalendarWindows.close(frame);
	}

	/**
	 * Opens the standard 2027 calendar and records it in frame for teardown.
	 */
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
		// Two Next presses reach month 1 and one Prev returns to month 0, so the calendar opens on
		// month 0.
		assertEquals(1, view.GetVisibaleMonth());
		CalendarWindows.onEdt(() -> {
			f.PrevButtonMouseReleased();
			return null;
		});
		assertEquals(0, view.GetVisibaleMonth());
		// the month list and the Pages list turn pages too; the page left gets its thumbnail
		JComboBox months = (JComboBox) field(f, "monthChoice");
		JPageListPanel pages = (JPageListPanel) field(f, "fPageListPanel");
		// The icon the label shows at first is kept, so that a later replacement can be detected
		// by identity.
		JLabel january = ((JLabel[]) field(pages, "fLabelInfo"))[1];
		Icon loading = january.getIcon();
		CalendarWindows.onEdt(() -> {
			// The month combo runs one ahead of the visible month: index 6 shows month 5, and
			// turning the Pages list to 8 moves the combo to 9. The Pages list value equals the
			// month.
			months.setSelectedIndex(6);
			return null;
		});
		assertEquals(5, view.GetVisibaleMonth());
		assertEquals(5, pages.getValue());
		CalendarWindows.onEdt(() -> {
			pages.setValue(8);
			return null;
		});
		assertEquals(8, view.GetVisibaleMonth());
		assertEquals(9, months.getSelectedIndex());
		// The thumbnail is drawn in the background, so its icon is polled for up to 50 × 100 ms,
		// five seconds.
		for (int n = 0; n < 50 && january.getIcon() == loading; n++)
			Thread.sleep(100);
		assertNotSame(loading, january.getIcon());
		double scale = view.GetScale();
		CalendarWindows.onEdt(() -> {
			f.ZoomInButtonMouseReleased();
			return null;
		});
		assertTrue(view.GetScale() > scale);
	}

	@Test
	public void anInsertedWeeklyEventShowsOnEveryRepeatAndCanBeEditedAndDeleted() throws Exception {
		frame = CalendarWindows.calendar("sp-plain.txt", 2027, 2);
		CalFrame f = (CalFrame) frame;
		MonthCanvas view = (MonthCanvas) f.getDrawingPane();
		// a calendar from March: March 3 2027, weekly until July 31; Change then shows that end,
		// and Cancel keeps it
		AtomicReference<String> label = new AtomicReference<String>();
		AtomicReference<String> shown = new AtomicReference<String>();
		CalendarWindows.answerAfter("EventDialog", w -> {
			label.set(((JLabel) field(w, "RepeatStatus")).getText());
			((JComboBox) field(w, "day_choice")).setSelectedIndex(2);
			((JTextArea) field(w, "EventText")).setText("Choir");
			// A weekly repeat ending at MonthChoice index 4 and DayChoice index 30, which the
			// later read-back renders as July 31.
			CalendarWindows.answerInside("RepeatDialog", r -> {
				((AbstractButton) field(r, "WeekCheckbox")).setSelected(true);
				((JComboBox) field(r, "MonthChoice")).setSelectedIndex(4);
				((JComboBox) field(r, "DayChoice")).setSelectedIndex(30);
			}, "OK");
			// Change is clicked twice: the first repeat answer sets the weekly repeat with OK, and
			// the second reads the end back and cancels.
			CalendarWindows.find(w, AbstractButton.class, "Change").doClick();
			CalendarWindows.answerInside("RepeatDialog", r -> shown.set(((JComboBox) field(r, "MonthChoice")).getSelectedItem()
					+ " " + ((JComboBox) field(r, "DayChoice")).getSelectedItem()), "Cancel");
			CalendarWindows.find(w, AbstractButton.class, "Change").doClick();
		}, "OK");
		CalendarWindows.onEdt(() -> {
			f.jMenuPersonalInsertEventActionPerformed(null);
			return null;
		});
		// a new event is saved as yearly, and its dialog says so
		assertEquals(com.bridevik.calendar.Messages.getString("EventDialog.REPEAT_YEARLY"), label.get());
		assertEquals("July 31", shown.get());
		// GetDayEvents takes day, month and year. March 3, March 10 and July 28 2027 are all
		// Wednesdays, the last 147 days or 21 weeks after the first, so each holds the event.
		// Thursday March 4 holds none, and neither does Wednesday August 4, past the July 31 end.
		assertEquals(1, view.GetUserInfo().GetDayEvents(3, 3, 2027).size());
		assertEquals(1, view.GetUserInfo().GetDayEvents(10, 3, 2027).size());
		assertEquals(1, view.GetUserInfo().GetDayEvents(28, 7, 2027).size());
		assertEquals(0, view.GetUserInfo().GetDayEvents(4, 3, 2027).size());
		assertEquals(0, view.GetUserInfo().GetDayEvents(4, 8, 2027).size());

		// Manage events: edit its text, then delete it
		shown.set(null);
		// The edit pass changes only the text; it reopens the repeat dialog just to read its end
		// and cancel.
		CalendarWindows.answerInside("EventDialog", w -> {
			((JTextArea) field(w, "EventText")).setText("Choir practice");
			CalendarWindows.answerInside("RepeatDialog", r -> shown.set(((JComboBox) field(r, "MonthChoice")).getSelectedItem()
					+ " " + ((JComboBox) field(r, "DayChoice")).getSelectedItem()), "Cancel");
			CalendarWindows.find(w, AbstractButton.class, "Change").doClick();
		}, "OK");
		CalendarWindows.answerAfter("Event manager", w -> {
			// The manager's list is found by type; its first entry is selected, and Edit opens the
			// EventDialog answered above.
			CalendarWindows.find(w, JList.class, null).setSelectedIndex(0);
			CalendarWindows.find(w, AbstractButton.class, "Edit").doClick();
		}, "OK");
		CalendarWindows.onEdt(() -> {
			f.jMenuPersonalMangeEventsActionPerformed(null);
			return null;
		});
		// The new text is read from March 17, another Wednesday in the series.
		assertEquals("Choir practice",
				((CalendarEvent) view.GetUserInfo().GetDayEvents(17, 3, 2027).get(0)).GetDescription());
		assertEquals("July 31", shown.get());
		assertEquals(1, view.GetUserInfo().GetDayEvents(28, 7, 2027).size());
		assertEquals(0, view.GetUserInfo().GetDayEvents(4, 8, 2027).size());
		CalendarWindows.answerAfter("Event manager", w -> {
			CalendarWindows.find(w, JList.class, null).setSelectedIndex(0);
			CalendarWindows.find(w, AbstractButton.class, "Delete").doClick();
		}, "OK");
		CalendarWindows.onEdt(() -> {
			f.jMenuPersonalMangeEventsActionPerformed(null);
			return null;
		});
		// After Delete, March 10 no longer holds the event.
		assertEquals(0, view.GetUserInfo().GetDayEvents(10, 3, 2027).size());
	}

	@Test
	public void templateAndYearStartMonthWeekStartAndHolidaysChange() throws Exception {
		CalFrame f = cal();
		MonthCanvas view = (MonthCanvas) f.getDrawingPane();
		CalendarWindows.answerAfter("CalendarTemplateDialog", w -> {
			JTabbedPane tabs = CalendarWindows.find(w, JTabbedPane.class, null);
			// Choosing the second tab gives the dp-plain.txt template with two pages per sheet,
			// and the Message responder records that a message was shown.
			tabs.setSelectedIndex(1);
		}, "OK");
		AtomicReference<String> warning = CalendarWindows.answer("Message", "OK");
		CalendarWindows.onEdt(() -> {
			f.jMenuPersonalSetTemplateActionPerformed(null);
			return null;
		});
		assertEquals("dp-plain.txt", ((CalTemplate) view.GetTemplate()).GetFileName().getName());
		assertEquals(2, view.GetTemplate().GetPagesPerSheet());
		assertTrue(warning.get() != null);

		// 2028 from April, weeks from Monday, Sundays only as days off, no holiday sets
		CalendarWindows.answerAfter("Wizard", w -> {
			((JComboBox) field(w, "year_choice")).setSelectedItem("2028");
			((JComboBox) field(w, "month_choice")).setSelectedIndex(3);
			((JComboBox) field(w, "first_day_of_week_choice")).setSelectedIndex(1);
			((AbstractButton) field(w, "CheckBox7")).setSelected(false);
			for (JCheckBox box : (JCheckBox[]) field(w, "fLocalCheckBox"))
				if (box != null)
					box.setSelected(false);
		}, "OK");
		CalendarWindows.onEdt(() -> {
			f.jMenuPersonalCustomiseActionPerformed(null);
			return null;
		});
		CalendarMgr calendar = view.GetCalendar();
		assertEquals(2028, calendar.IntCalendarYear());
		assertEquals(3, calendar.GetStatingMonth());
		// first_day_of_week_choice index 1 is stored as fWeekStartsOn 2, and month_choice index 3
		// as starting month 3.
		assertEquals(2, field(calendar, "fWeekStartsOn"));
		// With every local holiday check box cleared, GetDaysEvent(8, 25) returns no events.
		assertEquals(0, calendar.GetDaysEvent(8, 25).size());
	}

	@Test
	public void miniMonthsAreInsertedAndTheirSettingsChange() throws Exception {
		CalFrame f = cal();
		CalendarWindows.onEdt(() -> {
			f.NextButtonMouseReleased();
			f.NextButtonMouseReleased();
			return null;
		});
		int before = CalendarWindows.onEdt(() -> objects(f).size());
		CalendarWindows.onEdt(() -> {
			// Offsets are relative to the visible month 1: -1 gives month 0, 0 gives month 1 and
			// +1 gives month 2, inserted in that order, so the first and third minis report 0 and
			// 2.
			f.jMenuPersonalInsertMiniMonthActionPerformed(-1);
			f.jMenuPersonalInsertMiniMonthActionPerformed(0);
			f.jMenuPersonalInsertMiniMonthActionPerformed(1);
			return null;
		});
		List<TempMiniMonth> minis = CalendarWindows.onEdt(() -> miniMonths(f));
		assertEquals(3, minis.size());
		assertEquals(before + 3, (int) CalendarWindows.onEdt(() -> objects(f).size()));
		assertEquals(0, minis.get(0).GetMonth());
		assertEquals(2, minis.get(2).GetMonth());
		// settings: no month name, bold day names
		TempMiniMonth mini = minis.get(0);
		CalendarWindows.answerAfter("MiniMonthPrefs", w -> {
			((AbstractButton) field(w, "ShowMonthNameCheckBox")).setSelected(false);
			((AbstractButton) field(w, "BoldHeaderNameCheckBox")).setSelected(true);
		}, "OK");
		CalendarWindows.onEdt(() -> {
			((SmallSyncMonth) f.getDrawingPane().GetCurrentPage().GetDrawabaleObject(mini))
					.MiniMonthPrefsSettingActionPerformed(null);
			return null;
		});
		assertFalse(mini.ShowMonthName());
		assertTrue(mini.BoldDaysHeader());
		// all: each month page gets its thumbnails
		CalendarWindows.onEdt(() -> {
			f.NextButtonMouseReleased();
			// After one more Next, the all-pages insert runs; only the shown page is checked, for
			// at least one mini month.
			f.jMenuPersonalInsertMiniMonthAllActionPerformed();
			return null;
		});
		assertTrue(CalendarWindows.onEdt(() -> miniMonths(f)).size() > 0);
	}

	/**
	 * Template vector for the current page, looked up by that page's index on each call.
	 */
	private static TemplateObjectVector objects(CalFrame f) {
		DrawingPane view = f.getDrawingPane();
		return view.GetTemplate().GetPageTemplates(view.GetCurrentPage().GetPageIndex());
	}

	/**
	 * Filters the vector by type while keeping its order, which the mini-month checks rely on.
	 */
	private static List<TempMiniMonth> miniMonths(CalFrame f) {
		List<TempMiniMonth> result = new ArrayList<TempMiniMonth>();
		for (Object o : objects(f))
			if (o instanceof TempMiniMonth)
				result.add((TempMiniMonth) o);
		return result;
	}

	@Test
	public void dayGridLookChangesThroughItsDialogsTransparencyAndLock() throws Exception {
		CalFrame f = cal();
		DrawingPane view = f.getDrawingPane();
		// Responders are registered for every dialog the five look handlers open, including a
		// blank-titled offer answered No and the days locations dialog accepted as it stands.
		CalendarWindows.answerAfter("DateLocationDialog", w -> {
			((JTextField) field(w, "LeftLocation")).setText("40");
			((JTextField) field(w, "TopLocation")).setText("50");
			((JTextField) field(w, "WidthLocation")).setText("400");
			((JTextField) field(w, "HeightLocation")).setText("300");
		}, "OK");
		CalendarWindows.answerAfter("DaysHeaderDialog", w -> ((JSpinner) field(w, "HeaderSizeSpinner")).setValue(33), "OK");
		CalendarWindows.answerAfter("DaysStyleDialog", w -> ((JCheckBox) field(w, "fIgnoreFillColorsCheckBox")).setSelected(true),
				"OK");
		// the offer to fit the day contents as well
		CalendarWindows.answer("", "No");
		CalendarWindows.answer("DaysLOcationsDialog", "OK");
		CalendarWindows.answerAfter("CellBorderDialog", w -> ((JRadioButton) field(w, "PartialBorder")).setSelected(true), "OK");
		// Kept because the edits install a new TemplateDay, as assertNotSame confirms, leaving the
		// old values available for comparison.
		TemplateDay before = view.GetTemplate().GetDayInfo();
		CalendarWindows.onEdt(() -> {
			f.jMenuPersonalCalendarlookDateLocationActionPerformed(null);
			f.jMenuPersonalCalendarlookDaysHeaderActionPerformed(null);
			f.jMenuPersonalCalendarlookColorsFontsActionPerformed(null);
			f.jMenuPersonalCalendarlookDayContentsActionPerformed(null);
			f.jMenuPersonalCalendarlookDayFrameStyleActionPerformed(null);
			return null;
		});
		TemplateDay day = view.GetTemplate().GetDayInfo();
		assertNotSame(before, day);
		assertEquals(new Rectangle(40, 50, 400, 300), day.GetDrawingDaysLocation());
		assertEquals(33, day.GetHeaderHighet());
		assertTrue(day.isIgnoreAllFillColors());
		assertEquals(3, day.GetFrameType());
		// the day contents dialog, left as it was, keeps the description's area
		assertEquals(before.GetDescRect(), day.GetDescRect());
		// each dialog is one undo step
		CalendarWindows.onEdt(() -> {
			// One undo restores only the frame type set by the last dialog.
			f.jMenuEditUndoActionPerformed(null);
			return null;
		});
		assertEquals(before.GetFrameType(), view.GetTemplate().GetDayInfo().GetFrameType());

		MySlider fade = (MySlider) field(f, "fDaysTranparencySlider");
		// The press and release handlers bracket the value change as a slider drag would, after
		// which transparency reads 40.
		CalendarWindows.onEdt(() -> {
			f.daysTranparencySliderPressed(null);
			fade.setValue(40);
			f.daysTranparencySliderReleased(null);
			return null;
		});
		assertEquals(40, view.GetTemplate().GetDayInfo().getTransapency());

		// The day grid starts locked, and the handler toggles it off.
		assertTrue(f.getBaseGridItemLocked());
		CalendarWindows.onEdt(() -> {
			f.jMenuPersonalCalendarlookDateLockedActionPerformed(null);
			return null;
		});
		assertFalse(f.getBaseGridItemLocked());
	}

	@Test
	public void aLayoutDraggedFromTheLayoutsTabReplacesThePageAndKeepsItsPicture() throws Exception {
		CalFrame f = cal();
		MonthCanvas view = (MonthCanvas) f.getDrawingPane();
		CalendarWindows.onEdt(() -> {
			f.NextButtonMouseReleased();
			return null;
		});
		JCalendarLayoutPanel layouts = (JCalendarLayoutPanel) field(f, "calLayouts");
		assertEquals(1, layouts.getTabCount());
		BrowsePanel basic = (BrowsePanel) layouts.getComponentAt(0);
		// The basic tab holds two layouts; the second is the one dropped.
		assertEquals(2, basic.getData().size());
		// Path of the first picture before the drop, to show the new layout carries it over.
		File picture = CalendarWindows.onEdt(() -> images(f).get(0).GetImagePath());
		// the drop handler passes the layout and the point it fell on
		CalendarWindows.onEdt(() -> {
			view.LayoutDropped((LayoutInfo) basic.getData().get(1), view.ScalePoint(new Point(300, 200)));
			return null;
		});
		List<TemplateImage> images = CalendarWindows.onEdt(() -> images(f));
		assertEquals(2, images.size());
		// The new layout has two equal frames 264 wide, at x 36 and x 312: 36 + 264 = 300 leaves a
		// 12-point gap. The first frame keeps the picture.
		assertEquals(new Rectangle(36, 36, 264, 330), images.get(0).GetLocation());
		assertEquals(picture, images.get(0).GetImagePath());
		assertEquals(new Rectangle(312, 36, 264, 330), images.get(1).GetLocation());
		CalendarWindows.onEdt(() -> {
			f.jMenuEditUndoActionPerformed(null);
			return null;
		});
		// Undo restores the single picture of the old layout.
		assertEquals(1, (int) CalendarWindows.onEdt(() -> images(f).size()));
	}

	@Test
	public void monthAndDayNamesAreLocalizedAndTheHebrewDatesShown() throws Exception {
		CalFrame f = cal();
		MonthCanvas view = (MonthCanvas) f.getDrawingPane();
		// Month1 and Day1 are read back at index 0. SecondCalendar index 1 selects the secondary
		// calendar that editsSurviveSaveAndOpen reads back as Jewish.
		CalendarWindows.answerAfter("LocalizeDialog", w -> {
			((JTextField) field(w, "Month1")).setText("Enero");
			((JTextField) field(w, "Day1")).setText("Domingo");
			((JRadioButton) field(w, "UseLocalezied")).setSelected(true);
			((JComboBox) field(w, "SecondCalendar")).setSelectedIndex(1);
		}, "OK");
		// The blank-titled offer is answered No, and its text is captured for the check below.
		AtomicReference<String> review = CalendarWindows.answer("", "No");
		CalendarWindows.onEdt(() -> {
			f.jMenuPersonalLocalizeActionPerformed(null);
			return null;
		});
		// the offer to review the date cells (none holds a picture)
		assertTrue(review.get(), review.get().contains("review the modified date cell"));
		assertEquals("Enero", view.GetCalendar().GetPrimeryMonthName(0));
		// GetDayName returns the untranslated name, which the translation table maps to the
		// localized one.
		assertEquals("Domingo", view.GetTranslationTable().Translate(view.GetCalendar().GetDayName(0)));
		// 1 January 2027 is 22 Tevet 5787
		assertEquals("22", view.GetTranslationTable().GetSecondaryDate(1, 1, 2027));
		assertEquals("Tevet - Shevat  ", view.GetCalendar().GetSecondaryMonthName(0));
	}

	@Test
	public void editsSurviveSaveAndOpen() throws Exception {
		CalFrame f = cal();
		// Month2 is read back at index 1 after reopening.
		CalendarWindows.answerAfter("LocalizeDialog", w -> {
			((JTextField) field(w, "Month2")).setText("Febrero");
			((JRadioButton) field(w, "UseLocalezied")).setSelected(true);
			((JComboBox) field(w, "SecondCalendar")).setSelectedIndex(1);
		}, "OK");
		CalendarWindows.answer("", "No");
		CalendarWindows.answerAfter("CellBorderDialog", w -> ((JRadioButton) field(w, "PartialBorder")).setSelected(true), "OK");
		CalendarWindows.onEdt(() -> {
			f.jMenuPersonalLocalizeActionPerformed(null);
			f.jMenuPersonalCalendarlookDayFrameStyleActionPerformed(null);
			f.NextButtonMouseReleased();
			f.NextButtonMouseReleased();
			JCalendarLayoutPanel layouts = (JCalendarLayoutPanel) field(f, "calLayouts");
			// The second basic layout is dropped here at an unscaled point, unlike the ScalePoint
			// conversion in the layout test.
			LayoutInfo two = (LayoutInfo) ((BrowsePanel) layouts.getComponentAt(0)).getData().get(1);
			((MonthCanvas) f.getDrawingPane()).LayoutDropped(two, new Point(10, 10));
			f.jMenuPersonalInsertMiniMonthActionPerformed(1);
			return null;
		});
		// Saved in a fresh temporary directory, then reopened as a new window that frame now holds
		// for teardown.
		File file = new File(Files.createTempDirectory("calendar").toFile(), "edited.cal");
		frame = CalendarWindows.saveAndReopen(f, file);
		CalFrame g = (CalFrame) frame;
		MonthCanvas view = (MonthCanvas) g.getDrawingPane();
		assertEquals("Febrero", view.GetCalendar().GetPrimeryMonthName(1));
		assertEquals("Jewish", view.GetTranslationTable().GetSecondaryCalendar());
		assertEquals(3, view.GetTemplate().GetDayInfo().GetFrameType());
		CalendarWindows.onEdt(() -> {
			view.GoToPage(1);
			return null;
		});
		// After reopening, page 1 holds one mini month and the two layout pictures.
		assertEquals(1, (int) CalendarWindows.onEdt(() -> miniMonths(g).size()));
		assertEquals(2, (int) CalendarWindows.onEdt(() -> images(g).size()));
	}

	/**
	 * Pictures on the current page, in vector order.
	 */
	private static List<TemplateImage> images(CalFrame f) {
		List<TemplateImage> result = new ArrayList<TemplateImage>();
		for (Object o : objects(f))
			if (o instanceof TemplateImage)
				result.add((TemplateImage) o);
		return result;
	}
}
