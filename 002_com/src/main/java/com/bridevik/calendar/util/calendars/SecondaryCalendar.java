package com.bridevik.calendar.util.calendars;

import java.time.LocalDate;

/**
 * The secondary calendar shown beside the Gregorian dates: the Hebrew (Jewish) calendar, computed
 * by the standard arithmetic rules (19-year cycle of leap years, the molad of Tishrei and the
 * postponement rules). Months are numbered from Nisan (1) to Adar (12) and Adar II (13); the year
 * starts at Tishrei (7).
 */
public class SecondaryCalendar
{
	/** The Hebrew calendar. */
	public static final int kHebrew = 1;

	/** Day 1 Tishrei of year 1, as a day count where 1 January of year 1 (Gregorian) is day 1. */
	private static final long kHebrewEpoch = -1373429L;

	/** The day count of 1 January 1970. */
	private static final long kEpochDayOffset = 719163L;

	private static final String[] kMonthNames =
	{ "", "Nisan", "Iyar", "Sivan", "Tammuz", "Av", "Elul", "Tishrei", "Heshvan", "Kislev", "Tevet", "Shevat", "Adar",
			"Adar II" };

	private static final String[] kHebrewMonthNames =
	{ "", "\u05e0\u05d9\u05e1\u05df", "\u05d0\u05d9\u05d9\u05e8", "\u05e1\u05d9\u05d5\u05df", "\u05ea\u05de\u05d5\u05d6",
			"\u05d0\u05d1", "\u05d0\u05dc\u05d5\u05dc", "\u05ea\u05e9\u05e8\u05d9", "\u05d7\u05e9\u05d5\u05df",
			"\u05db\u05e1\u05dc\u05d5", "\u05d8\u05d1\u05ea", "\u05e9\u05d1\u05d8", "\u05d0\u05d3\u05e8",
			"\u05d0\u05d3\u05e8 \u05d1\u05f3" };

	private static final SecondaryCalendar sHebrew = new SecondaryCalendar();

	private SecondaryCalendar()
	{
	}

	/** The calendar of the given type; only kHebrew is known, anything else gives null. */
	public static SecondaryCalendar getSecondaryCalendar(int type)
	{
		return type == kHebrew ? sHebrew : null;
	}

	/**
	 * The Hebrew date of a Gregorian date (month 1 to 12): the day, the month name and the year.
	 * With useLocalLanguage the day is written in Hebrew letters and the month in Hebrew;
	 * otherwise in digits and English transliteration.
	 */
	public String[] getSecondaryDate(int day, int month, int year, boolean useLocalLanguage)
	{
		// counted from the first of the month, so a day past the month's end runs into the next
		long fixed = LocalDate.of(year, month, 1).plusDays(day - 1).toEpochDay() + kEpochDayOffset;
		int[] hebrew = fromFixed(fixed);
		int hMonth = hebrew[1];
		int hYear = hebrew[2];
		String monthName;
		if (useLocalLanguage)
			monthName = hMonth == 12 && isLeapYear(hYear) ? "\u05d0\u05d3\u05e8 \u05d0\u05f3" : kHebrewMonthNames[hMonth];
		else
			monthName = hMonth == 12 && isLeapYear(hYear) ? "Adar I" : kMonthNames[hMonth];
		String dayText = useLocalLanguage ? hebrewNumeral(hebrew[0]) : Integer.toString(hebrew[0]);
		return new String[] { dayText, monthName, Integer.toString(hYear) };
	}

	static boolean isLeapYear(int year)
	{
		return ((7L * year + 1) % 19) < 7;
	}

	private static int lastMonthOfYear(int year)
	{
		return isLeapYear(year) ? 13 : 12;
	}

	/** Days from the epoch to 1 Tishrei of year, with the postponements applied. */
	private static long elapsedDays(int year)
	{
		long monthsElapsed = 235L * ((year - 1) / 19) + 12L * ((year - 1) % 19) + (7L * ((year - 1) % 19) + 1) / 19;
		long partsElapsed = 204 + 793 * (monthsElapsed % 1080);
		long hoursElapsed = 5 + 12 * monthsElapsed + 793 * (monthsElapsed / 1080) + partsElapsed / 1080;
		long conjunctionDay = 1 + 29 * monthsElapsed + hoursElapsed / 24;
		long conjunctionParts = 1080 * (hoursElapsed % 24) + partsElapsed % 1080;
		long alternativeDay = conjunctionDay;
		if (conjunctionParts >= 19440 || (conjunctionDay % 7 == 2 && conjunctionParts >= 9924 && !isLeapYear(year))
				|| (conjunctionDay % 7 == 1 && conjunctionParts >= 16789 && isLeapYear(year - 1)))
			alternativeDay = conjunctionDay + 1;
		if (alternativeDay % 7 == 0 || alternativeDay % 7 == 3 || alternativeDay % 7 == 5)
			return alternativeDay + 1;
		return alternativeDay;
	}

	private static long daysInYear(int year)
	{
		return elapsedDays(year + 1) - elapsedDays(year);
	}

	private static int lastDayOfMonth(int month, int year)
	{
		if (month == 2 || month == 4 || month == 6 || month == 10 || month == 13)
			return 29;
		if (month == 12 && !isLeapYear(year))
			return 29;
		if (month == 8 && daysInYear(year) % 10 != 5)
			return 29;
		if (month == 9 && daysInYear(year) % 10 == 3)
			return 29;
		return 30;
	}

	/** The day count of a Hebrew date. */
	private static long toFixed(int month, int day, int year)
	{
		long dayInYear = day;
		if (month < 7)
		{
			for (int m = 7; m <= lastMonthOfYear(year); m++)
				dayInYear += lastDayOfMonth(m, year);
			for (int m = 1; m < month; m++)
				dayInYear += lastDayOfMonth(m, year);
		}
		else
		{
			for (int m = 7; m < month; m++)
				dayInYear += lastDayOfMonth(m, year);
		}
		return dayInYear + elapsedDays(year) + kHebrewEpoch;
	}

	/** Day, month and year of a day count. */
	private static int[] fromFixed(long fixed)
	{
		int year = (int) ((fixed - kHebrewEpoch) / 366);
		while (fixed >= toFixed(7, 1, year + 1))
			year++;
		int month = fixed < toFixed(1, 1, year) ? 7 : 1;
		while (fixed > toFixed(month, lastDayOfMonth(month, year), year))
			month++;
		int day = (int) (fixed - toFixed(month, 1, year)) + 1;
		return new int[] { day, month, year };
	}

	/** 1 to 30 in Hebrew letters; 15 and 16 are written 9+6 and 9+7. */
	private static String hebrewNumeral(int n)
	{
		String[] ones = { "", "\u05d0", "\u05d1", "\u05d2", "\u05d3", "\u05d4", "\u05d5", "\u05d6", "\u05d7", "\u05d8" };
		String[] tens = { "", "\u05d9", "\u05db", "\u05dc" };
		String letters;
		if (n == 15)
			letters = "\u05d8\u05d5";
		else if (n == 16)
			letters = "\u05d8\u05d6";
		else
			letters = tens[n / 10] + ones[n % 10];
		if (letters.length() == 1)
			return letters + "\u05f3";
		return letters.substring(0, letters.length() - 1) + "\u05f4" + letters.substring(letters.length() - 1);
	}
}
