/*
 * Holds the settings used to build a new calendar: template path, year, starting month and day,
 * one or two year files, visible locales, a holiday-days value and a product ID. The constructor
 * keeps the requested template path only if it exists on disk; otherwise it swaps in the first
 * regular file beside it that shares its extension. All other fields are stored as given and
 * exposed through plain getters and setters that do no checks, so setTemplateName does not go
 * through the fallback.
 */
package com.bridevik.calendar.calendar;

import com.bridevik.calendar.util.Environment;
import com.bridevik.utils.BridevikConstants;

import java.io.File;
import java.util.Vector;

/**
 * This class hold information for constructing a new calendar.
 */
public class NewCalInfo {
	String templateName;
	int year;
	int staringMonth;
	String yearFile1;
	String yearFile2;
	Vector visibaleLocales;
	int statingDay;
	int defaultHolidayDays;
	int productID;
	
	/**
	 * Defaults are template P001.cal under the p subfolder of the templates folder, year 2005,
	 * starting month 0, starting day 1, year file Y2005.txt with no second year file, and an empty
	 * locale Vector of initial capacity 5.
	 */
	public NewCalInfo() {
		this(new File(new File(Environment.getCalTtemplatesFolder(), "p"), "P001.cal").getPath(), 2005, 0, "Y2005.txt", null, new Vector(5), 1, 0x41, 
				BridevikConstants.kProduct_8_5x11_Calendar.getProductID());
	}
	
	public NewCalInfo(String templateName, int year, int staringMonth, String yearFile1, String yearFile2, Vector visibaleLocales, int statingDay, int defaultHolidayDays, int productID) {
		this.templateName = templateName;
		// Fall back to the first template file in the template folder when the requested one is missing
		if (!new File (templateName).exists()) {
			// When no candidate is found, the missing path is kept as given.
			String fallback = firstTemplateIn(new File (templateName));
			if (fallback != null)
				this.templateName = fallback;
		}
		this.year = year;
		this.staringMonth = staringMonth;
		this.yearFile1 = yearFile1;
		this.yearFile2 = yearFile2;
		this.visibaleLocales = visibaleLocales;
		this.statingDay = statingDay;
		this.defaultHolidayDays = defaultHolidayDays;
		this.productID = productID;
	}
	
	/**
	 * Takes the extension from the last dot of the requested name, so P009.CAL gives .cal. Returns
	 * the path of the first regular file in the same folder whose name ends with it, ignoring
	 * case, or null when none matches. Files are checked in the order listFiles returns them,
	 * which is unspecified.
	 */
	private static String firstTemplateIn(File requested) {
		String name = requested.getName();
		int dot = name.lastIndexOf('.');
		String ext = dot >= 0 ? name.substring(dot).toLowerCase() : "";
		File[] files = requested.getParentFile().listFiles();
		for (int i = 0; i < files.length; i++)
			if (files[i].isFile() && files[i].getName().toLowerCase().endsWith(ext))
				return files[i].getPath();
		return null;
	}
	public int getDefaultHolidayDays() {
		return defaultHolidayDays;
	}
	public void setDefaultHolidayDays(int defaultHolidayDays) {
		this.defaultHolidayDays = defaultHolidayDays;
	}
	public int getStaringMonth() {
		return staringMonth;
	}
	public void setStaringMonth(int staringMonth) {
		this.staringMonth = staringMonth;
	}
	public int getStatingDay() {
		return statingDay;
	}
	public void setStatingDay(int statingDay) {
		this.statingDay = statingDay;
	}
	public Vector getVisibaleLocales() {
		return visibaleLocales;
	}
	public void setVisibaleLocales(Vector visibaleLocales) {
		this.visibaleLocales = visibaleLocales;
	}
	public int getYear() {
		return year;
	}
	public void setYear(int year) {
		this.year = year;
	}
	public String getYearFile1() {
		return yearFile1;
	}
	public void setYearFile1(String yearFile1) {
		this.yearFile1 = yearFile1;
	}
	public String getYearFile2() {
		return yearFile2;
	}
	public void setYearFile2(String yearFile2) {
		this.yearFile2 = yearFile2;
	}
	public String getTemplateName() {
		return templateName;
	}
	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}
	
	public int getProductID() {
		return productID;
	}
	public void setProductID(int productID) {
		this.productID = productID;
	}
}
