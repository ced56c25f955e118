/*
 * Holds the choices a calendar wizard collects and stores them in calwizard.xml in the user prefs
 * folder. The choices are product size, print intention, template, start year and month, visible
 * locale codes, holiday days, 13 image slots with captions, a mini-month flag and events.
 * factoryMethod builds an instance and by default calls load, which reads each field back from a
 * MySettings store under flat keys that end in an index. save writes those keys again. Getters and
 * setters hand out and take the arrays and vectors themselves, so callers share them with this
 * object.
 */
package com.bridevik.calendar.dialogs;

import Calendar.Wizard;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.Debug;
import com.bridevik.calendar.calendar.CalendarEvent;
import com.bridevik.calendar.calendar.CalendarMgr;
import com.bridevik.calendar.util.Environment;
import com.bridevik.swing.SmartImageView;
import com.bridevik.utils.BridevikConstants;

import java.awt.Component;
import java.io.File;
import java.util.Vector;

public class CalendarWizardInfo extends WizardInfo implements BridevikConstants{
	
	/**
	 * Both load and save use this one location, and load leaves every field at its default when
	 * the file does not exist.
	 */
	public static final File kFile = new File(Environment.getUserPrefsFolder(), "calwizard.xml");
	
	/**
	 * Short aliases for product ids from BridevikConstants, compared against calendarSize.
	 */
	public static final int k12x18 = CalendarWizardInfo.kProduct_12x18_Calendar.product_id;
	public static final int kSmallUS = CalendarWizardInfo.kProduct_8_5x11_Calendar_Small.product_id;
	public static final int kDoubleUS = CalendarWizardInfo.kProduct_8_5x11_Calendar.product_id;
	public static final int kSmallA4 = CalendarWizardInfo.kProduct_A4_Calendar_Small.product_id;
	public static final int kDoubleA4 = CalendarWizardInfo.kProduct_A3_Center_Calendar.product_id;
	public static final int kTabloaid = CalendarWizardInfo.kProduct_11x17_Calendar.product_id;
	public static final int kA3 = CalendarWizardInfo.kProduct_A3_Calendar.product_id;
	public static final int kCD = CalendarWizardInfo.kProduct_Desktop_CD_Calendar.product_id;
	
	/**
	 * kDoubleUS is also the default load uses when the key is absent.
	 */
	private int calendarSize = kDoubleUS;
	private int printIntention = CalendarWizard.CalendarPrintIntention.kPrintNotSure;
	private String templateFileName = null;
	/**
	 * Year and month use -1 for "not chosen", and load falls back to the same value.
	 */
	private int year = -1;
	private int month = -1;
	/**
	 * The constructor puts the default country code here first.
	 */
	private Vector visibaleLocals = new Vector(5,5);
	private int weekStartsOn = CalendarMgr.kSunday;
	private int defaultHolidayDays = CalendarMgr.kSunday + CalendarMgr.kSaturday;
	/**
	 * Holds 13 slots, and slot i pairs with captions[i] and with the keys ending in i. A null slot
	 * means no image.
	 */
	private SmartImageView[] imageviews = new SmartImageView[13];
	private String[] captions = new String[13];
	private boolean showMiniMonth = false;
	private Vector calendarEvents = new Vector(10);
	/**
	 * Only set and read; save and load never touch it.
	 */
	File[] fullFileList = null;
	
	
	public CalendarWizardInfo() {
		for(int i=0; i<imageviews.length; i++) {
			imageviews[i] = null;
			captions[i] = "";
		}
		visibaleLocals.add(Wizard.getDefaultCountryCode());
	}

	
	
	public static CalendarWizardInfo factoryMethod(Component parent) {
		return factoryMethod(parent, true);
	}
	/**
	 * With load false, the result keeps only the constructor defaults and no file is read.
	 */
	public static CalendarWizardInfo factoryMethod(Component parent, boolean load) {
		CalendarWizardInfo result = new CalendarWizardInfo();
		if(load) {
			result.load(parent);
		}
		return result;
	}
	
	
	
	public void load(Component parent) {
		try {
			if(kFile.exists()) {
				MySettings props = MySettings.factoryMethod();
				props.load(kFile);
				
				calendarSize = props.get("calendarSize", kDoubleUS);
				printIntention = props.get("printIntention", CalendarWizard.CalendarPrintIntention.kPrintNotSure);
				templateFileName = (String)props.get("templateFileName");
				year = props.get("year", -1);
				month = props.get("month", -1);
				// A fresh vector replaces the constructor's default country code whenever the file
				// exists. Keys are read from index 0 upward until the first missing one, so saved
				// keys 0, 1 and 3 give back only 0 and 1.
				visibaleLocals = new Vector(5,5);
				int j = 0;
				Object obj = props.get("visibaleLocals" + j++);
				while(obj != null) {
					visibaleLocals.add(obj);
					obj = props.get("visibaleLocals" + j++);
				}
				defaultHolidayDays = props.get("defaultHolidayDays", CalendarMgr.kSunday + CalendarMgr.kSaturday);
				showMiniMonth = props.get("showMiniMonth", new Boolean(false));

				// Events are appended to whatever the vector already holds, and reading stops at
				// the first missing index.
				int evindex = 0;
				CalendarEvent event = (CalendarEvent)props.get("calendarEvents" + evindex);
				while(event != null) {
					calendarEvents.add(event);
					evindex += 1;
					event = (CalendarEvent)props.get("calendarEvents" + evindex);					
				}

				for(int i=0; i<captions.length; i++) {
					captions[i] = (String)props.get("captions" + i);
				}
				
				// The values are copied into final local arrays so the anonymous Runnable below
				// can capture them.
				final int[] idList = new int[imageviews.length];
				final String[] nameList = new String[imageviews.length];
				final File[] fileList = new File[imageviews.length];
				final int[] rotationList = new int[imageviews.length];				
				for(int i=0; i<imageviews.length; i++) {   
					idList[i] = props.get("imageviews_id" + i, 0);
					// A slot that save skipped has no keys, so it gets the default image's name
					// and path.
					nameList[i] = props.get("imageviews_name" + i, Environment.getDefaultImage().getName());
					fileList[i] = new File(props.get("imageviews_file" + i, Environment.getDefaultImage().getAbsolutePath()));
					rotationList[i] = props.get("imageviews_rotation" + i, 0);
				}
				final Component finalParent = parent;
				Thread loadImages = Debug.newThread(new Runnable() {
					public void run() {
						for(int i=0; i<idList.length; i++) {
							// A view is built only when its file exists; otherwise the slot keeps
							// its current value.
							if(fileList[i].exists()) {
								imageviews[i] = new SmartImageView(idList[i], CalendarWizard.defaultImageSize, fileList[i], nameList[i], finalParent);
								imageviews[i].rotate(rotationList[i]);
							}
						}						
					}
				});
				loadImages.setPriority(Thread.MIN_PRIORITY);
				// run() runs the loop on the calling thread, so the image views are in place
				// before load returns.
				loadImages.run();
			}
		}catch(Exception e) {
			System.out.println("exception");
		}
	}
	/**
	 * Builds a fresh MySettings with the full key set and writes it over kFile. Any exception is
	 * dropped without notice.
	 */
	public void save() {
		try {
			MySettings props = MySettings.factoryMethod();

			props.put("calendarSize", calendarSize);
			props.put("printIntention", printIntention);
			props.put("templateFileName", templateFileName);
			props.put("year", year);
			props.put("month", month);
			// Keys are written contiguously from 0 to size-1, which matches load's
			// stop-at-first-gap reading.
			for(int i=0; i<visibaleLocals.size(); i++) {
				props.put("visibaleLocals" + i, visibaleLocals.get(i));
			}
			props.put("defaultHolidayDays", defaultHolidayDays);
			props.put("showMiniMonth", showMiniMonth);
			

			// An empty image slot is skipped; load gives it the default image.
			for(int i=0; i<imageviews.length; i++) {   
				if(imageviews[i] == null)
					continue;
				props.put("imageviews_id" + i, imageviews[i].getID());
				props.put("imageviews_name" + i, imageviews[i].getName());
				props.put("imageviews_file" + i, imageviews[i].getFile().getAbsolutePath());
				props.put("imageviews_rotation" + i, imageviews[i].getRotation());					
			}
			
			for(int i=0; i<captions.length; i++) {
				props.put("captions" + i, captions[i]);
			}
			
			// A null events vector saves no event keys.
			if(calendarEvents != null) {
				for(int i=0; i<calendarEvents.size(); i++) {
					CalendarEvent event = (CalendarEvent)calendarEvents.elementAt(i);
					props.put("calendarEvents" + i, event);
				}
			}
	
			props.save(kFile);

		}catch(Exception e) {
			//we don't care, don't bother the user with a small probelm
		}		
	}
	
	
	
	public void setCalendarSize(int size) {
		calendarSize = size;
	}
	public int getCalendarSize() {
		return calendarSize;
	}
	public void setPrintIntention(int intention) {
		printIntention = intention;
	}
	public int getPrintIntention() {
		return printIntention;
	}
	public String getTemplateFileName() {
		return templateFileName;
	}
	public void setTemplateFileName(String fileName) {
		templateFileName = fileName;
	}
	public void setYear(int y) {
		year = y;
	}
	public int getYear() {
		return year;
	}
	public void setStartingMonth(int m) {
		month = m;
	}
	public int getStartingMonth() {
		return month;
	}
	public void setVisibaleLocals(Vector locals) {
		visibaleLocals = locals;
	}
	public Vector getVisibaleLocals() {
		return visibaleLocals;
	}
	public void setFullFileList(File[] files) {
		this.fullFileList = files;
	}
	public File[] getFullFileList() {
		return fullFileList;
	}
	
	/**
	 * The index must be between 0 and 12, or the array access throws.
	 */
	public void setImageFile(int index, SmartImageView image) {
		imageviews[index] = image;
	}
	public SmartImageView getImageFile(int index) {
		return imageviews[index];
	}
	public SmartImageView[] getImageViews() {
		return imageviews;
	}
	/**
	 * Every slot is dereferenced, so all 13 must hold a view. The result lists absolute paths in
	 * slot order.
	 */
	public Vector getImageVector() {
		Vector v = new Vector(13);
		for(int i=0; i<imageviews.length; i++) {
			v.add(imageviews[i].getFile().getAbsolutePath());
		}
		return v;
	}
	/**
	 * All 13 slots must be non-null here too. Each rotation is boxed as an Integer in slot order.
	 */
	public Vector getImageRotationsVector() {
		Vector v = new Vector(13);
		for(int i=0; i<imageviews.length; i++) {
			v.add(new Integer(imageviews[i].getRotation()));
		}
		return v;
	}	
	/**
	 * Copies the 13 captions in order, including null entries that load may have set.
	 */
	public Vector getCaptionVector() {
		Vector v = new Vector(13);
		for(int i=0; i<captions.length; i++) {
			v.add(captions[i]);
		}
		return v;
	}	
	public void setCaption(int index, String caption) {
		captions[index] = caption;
	}
	public String getCaption(int index) {
		return captions[index];
	}
	public void setShowMiniMonth(boolean show) {
		showMiniMonth = show;
	}
	public boolean getShowMiniMonth() {
		return showMiniMonth;
	}
	
	public void setCalendarEevents(Vector list) {
		calendarEvents = list;
	}
	public Vector getCalendarEevents() {
		return calendarEvents;
	}
	
	
	/**
	 * weekStartsOn has no setter and is neither saved nor loaded, so it is always
	 * CalendarMgr.kSunday.
	 */
	public int getWeekStartsOn() {
		return weekStartsOn;
	}
	public int getDefaultHolidayDays() {
		return defaultHolidayDays;
	}
	
	
	
	/**
	 * True only for four product ids: 12x18, the small and double 8.5x11, and 11x17. For example,
	 * kA3 or kCD gives false.
	 */
	public boolean canPrintAtBridevik() {
		return (calendarSize==k12x18 || calendarSize==kSmallUS || calendarSize==kDoubleUS || calendarSize==kTabloaid);
	}
	
	

}
