/*
 * Reads the template, year files and images from the Data and Images folders relative to the
 * working directory. Each test points the bridevik.userhome property at a fresh temporary folder,
 * and teardown restores the full system property set. The last test writes a calendar, user events
 * and template through the settings store to a file and compares what is read back field by field.
 */
package com.bridevik.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bridevik.calendar.calendar.CalendarEvent;
import com.bridevik.calendar.calendar.CalendarMgr;
import com.bridevik.calendar.calendar.UserInfo;
import com.bridevik.calendar.template.CalTemplate;
import com.bridevik.calendar.template.TemplateObject;
import com.bridevik.calendar.template.TemplateObjectVector;
import com.bridevik.calendar.template.TemplateText;
import com.bridevik.calendar.util.CalDataOutputStream;
import com.dordefen.shared.storage.MySettings;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.GregorianCalendar;
import java.util.Properties;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Templates and year files from Data/, and a project saved and read back through the settings store. */
public class CalendarCoreTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Cloned when the test instance is built; JUnit builds one instance per test, so each test
	 * restores the properties as they were before it.
	 */
	private final Properties saved = (Properties) System.getProperties().clone();

	@Before
	public void userFoldersInTemp() {
		System.setProperty("bridevik.userhome", tmp.getRoot().getPath());
	}

	@After
	public void restore() {
		System.setProperties(saved);
	}

	private static CalTemplate plainTemplate() {
		return new CalTemplate(new File("Data", "sp-plain.txt"), new File("Images"), null);
	}

	private static CalendarMgr year2027() {
		Vector shown = new Vector();
		shown.add("USA");
		// Only the USA locale is shown; events of other locales stay hidden until made visible.
		return new CalendarMgr(2027, new File("Data", "Y2027.txt"), shown, null);
	}

	@Test
	public void plainTemplateGivesItsObjects() {
		CalTemplate t = plainTemplate();
		assertEquals(new Dimension(612, 792), t.GetPageSize());
		// Month index -1 and each month 0 to 11 hold exactly one object at each of indices 2 and
		// 3; the -1 page's object at index 3 is the year placeholder text.
		assertEquals(1, t.CountTemplateObjects(-1, 2));
		assertEquals(1, t.CountTemplateObjects(-1, 3));
		assertEquals("%%%YEAR%%%", ((TemplateText) t.GetTemplateObject(-1, 3, 0)).GetText());
		for (int m = 0; m < 12; m++) {
			assertEquals(1, t.CountTemplateObjects(m, 2));
			assertEquals(1, t.CountTemplateObjects(m, 3));
		}
		assertEquals(new Rectangle(36, 36, 540, 330), t.GetTemplateObject(5, 2, 0).GetLocation());
		assertEquals(new Rectangle(36, 414, 540, 342), t.GetDayInfo().GetLocation());
	}

	@Test
	public void monthStartsOnItsWeekdayWithTheYearFileHolidays() {
		CalendarMgr cal = year2027();
		for (int m = 0; m < 12; m++) {
			GregorianCalendar first = new GregorianCalendar(2027, m, 1);
			// MonthFirstDay counts from 0 for Sunday, while DAY_OF_WEEK counts from 1, hence the
			// minus one; for July 2027, a Thursday, DAY_OF_WEEK is 5 and the expected value is 4.
			assertEquals(first.get(GregorianCalendar.DAY_OF_WEEK) - 1, cal.MonthFirstDay(m));
			assertEquals(first.getActualMaximum(GregorianCalendar.DAY_OF_MONTH), cal.MonthDays(m));
		}
		assertEquals("Thursday", cal.GetDayForDate(6, 1));
		assertEquals("July", cal.MonthName(6));
		assertTrue(cal.DayIsHoliday(6, 4)); // Independence Day, a Sunday
		assertTrue(cal.DayIsHoliday(11, 25)); // Christmas Day, a Saturday
		assertTrue(cal.DayIsHoliday(0, 1)); // New Year's Day, a Friday
		assertFalse(cal.DayIsHoliday(11, 27)); // a Monday
		// Boxing Day belongs to the UK locale, so it has no event until that locale is made
		// visible on the next line.
		assertEquals(0, cal.GetDaysEvent(11, 26).size()); // Boxing Day: UK, not shown
		cal.MakeLocalVisibale("UK");
		assertEquals("Boxing Day", ((CalendarEvent) cal.GetDaysEvent(11, 26).get(0)).GetDescription());

		UserInfo user = new UserInfo();
		Vector mine = new Vector();
		mine.add(new CalendarEvent(2027, 3, 9, "Ann's birthday"));
		user.ReplaceUserEvents(mine);
		// The lookup takes its arguments in the reverse order of the event's constructor: (2027,
		// 3, 9) is found as (9, 3, 2027), and the next day gives nothing.
		assertEquals("Ann's birthday", ((CalendarEvent) user.GetDayEvents(9, 3, 2027).get(0)).GetDescription());
		assertEquals(0, user.GetDayEvents(10, 3, 2027).size());
	}

	@Test
	public void calendarStartingInJulyAndAnOldLocaleMaskKeepTheirDays() {
		Vector shown = new Vector();
		shown.add("USA");
		// Starting month 6 with a second year file makes index 0 July, so month indexes here count
		// from the start month rather than from January.
		CalendarMgr july = new CalendarMgr(2027, 6, new File("Data", "Y2027.txt"), new File("Data", "Y2028.txt"), shown, null);
		assertEquals("Sunday", july.GetDayName(0));
		assertEquals(4, july.MonthFirstDay(0)); // 1 July 2027, a Thursday
		// an old project's mask with only its first bit set shows only the first locale
		CalendarMgr cal = year2027();
		// A mask of 1 has only its lowest bit set and so selects only the first entry of the
		// locale list.
		Vector old = cal.oldGetVisibale(1L);
		assertEquals(1, old.size());
		assertEquals(cal.GetLoacalList().get(0), old.get(0));
	}

	@Test
	public void calendarOfOneYearFileSavesAndKeepsItsWeekStart() throws Exception {
		// A starting day of 2 is kept after saving and puts Monday at day-name index 0.
		CalendarMgr cal = new CalendarMgr(2027, 0, new File("Data", "Y2027.txt"), null, new Vector(),
				CalendarMgr.kSunday + CalendarMgr.kSaturday, 2, null);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		cal.Save(new CalDataOutputStream(bytes));
		assertTrue(bytes.size() > 0);
		assertEquals(2, cal.GetStatingDay());
		assertEquals("Monday", cal.GetDayName(0));
	}

	@Test
	public void projectSavedAndReadBackIsTheSame() throws Exception {
		// the translators the program registers at start
		Application.initStorageTranslators();

		CalendarMgr cal = year2027();
		UserInfo user = new UserInfo();
		Vector mine = new Vector();
		mine.add(new CalendarEvent(2027, 3, 9, "Ann's birthday"));
		user.ReplaceUserEvents(mine);
		CalTemplate template = plainTemplate();

		MySettings project = MySettings.factoryMethod();
		project.put("fTheCalender", cal);
		project.put("fUserInfo", user);
		project.put("fTheTemplate", template);
		File file = tmp.newFile("project.xml");
		// Saved to a real file and loaded into a separate settings object, so every value compared
		// below comes back through the file.
		project.save(file);

		MySettings read = MySettings.factoryMethod();
		read.load(file);
		CalendarMgr cal2 = (CalendarMgr) read.get("fTheCalender");
		UserInfo user2 = (UserInfo) read.get("fUserInfo");
		CalTemplate template2 = (CalTemplate) read.get("fTheTemplate");

		assertEquals(cal.IntCalendarYear(), cal2.IntCalendarYear());
		assertEquals(cal.FirstYearDay(), cal2.FirstYearDay());
		// Every day of every month is checked for holiday status and event count, not only the
		// days named elsewhere.
		for (int m = 0; m < 12; m++) {
			assertEquals(cal.MonthName(m), cal2.MonthName(m));
			assertEquals(cal.MonthDays(m), cal2.MonthDays(m));
			for (int d = 1; d <= cal.MonthDays(m); d++) {
				assertEquals(cal.DayIsHoliday(m, d), cal2.DayIsHoliday(m, d));
				assertEquals(cal.GetDaysEvent(m, d).size(), cal2.GetDaysEvent(m, d).size());
			}
		}
		assertEquals("Independence Day", ((CalendarEvent) cal2.GetDaysEvent(6, 4).get(0)).GetDescription());
		assertEquals("Ann's birthday", ((CalendarEvent) user2.GetDayEvents(9, 3, 2027).get(0)).GetDescription());

		assertEquals(template.GetPageSize(), template2.GetPageSize());
		assertEquals(template.GetPageType(), template2.GetPageType());
		// Runs from -1 through 11 so the page outside the months is compared as well.
		for (int m = -1; m < 12; m++) {
			TemplateObjectVector a = template.GetPageTemplates(m);
			TemplateObjectVector b = template2.GetPageTemplates(m);
			assertEquals(a.size(), b.size());
			for (int i = 0; i < a.size(); i++) {
				TemplateObject oa = (TemplateObject) a.get(i);
				TemplateObject ob = (TemplateObject) b.get(i);
				assertEquals(oa.GetClassID(), ob.GetClassID());
				assertEquals(oa.GetLocation(), ob.GetLocation());
				if (oa instanceof TemplateText)
					assertEquals(((TemplateText) oa).GetText(), ((TemplateText) ob).GetText());
			}
		}
		assertNotNull(template2.GetDayInfo());
		assertEquals(template.GetDayInfo().GetLocation(), template2.GetDayInfo().GetLocation());
	}
}
