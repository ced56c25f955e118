/*
 * Keeps one calendar year of months, weekday names, first weekday, visible locales and a
 * weekday-holiday mask. The data comes from a tab-separated year file, or from GregorianCalendar
 * when no file exists. When the year starts after January, BuildCalendar loads the next year
 * through a second instance and splices its months on, so list positions are page indexes rather
 * than calendar months. Stored data is in Sunday-start form: SetWeekToStartOn rotates the first
 * weekday, day names and holiday mask together. The load, save and encode paths switch to kSunday
 * first and re-apply the chosen week start last.
 */
package com.bridevik.calendar.calendar;

import Calendar.Wizard;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyMap;
import com.bridevik.calendar.Messages;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.main.MonthCanvas;
import com.bridevik.calendar.template.CalTemplate;
import com.bridevik.calendar.template.TemplateCommands;
import com.bridevik.calendar.template.TemplateDay;
import com.bridevik.calendar.util.CalDataInputStream;
import com.bridevik.calendar.util.CalDataOutputStream;
import com.bridevik.calendar.util.Environment;
import com.bridevik.calendar.util.Utils;
import com.bridevik.framework.utils.DebugFile;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.Vector;

/**
 * CalendarMgr
 * 
 * Repesents a Year, This object contains the date and event data for a calendar.
 * 
 **/
public class CalendarMgr implements Cloneable {
	
	/**
	 * Months and years of one page and of its neighbours. For example, with starting month 10 and
	 * fYear 2020, index 2 gives month (2+10)%12=0 of year 2021, previous month 11 of 2020, and
	 * next month 1 of 2021.
	 */
	public static class DateInfo {
		int pageIndex;
		int thisMonth,thisYear;
		int prevMonth,prevYear;
		int nextMonth,nextYear;
		public DateInfo(int index,CalendarMgr cal) {
			pageIndex=index;
			thisMonth=cal.PageIndexToMonthIndex(index);
			thisYear=cal.IntCalendarYear(index);
			
			// December rolls forward into January of the next year, and January rolls back into
			// December of the year before.
			nextYear=thisMonth>=11?thisYear+1:thisYear;
			nextMonth=thisMonth>=11?0:thisMonth+1;
			
			prevYear=thisMonth<=0?thisYear-1:thisYear;
			prevMonth=thisMonth<=0?11:thisMonth-1;
		}
		public int getThisMonth() {
			return thisMonth;
		}
		public int getThisYear() {
			return thisYear;
		}
		public int getPrevMonth() {
			return prevMonth;
		}
		public int getPrevYear() {
			return prevYear;
		}
		public int getNextMonth() {
			return nextMonth;
		}
		public int getNextYear() {
			return nextYear;
		}
	}
	
	/**
	 * One bit per weekday column, 1<<0 through 1<<6, combined with + into masks such as
	 * fHolidayDays, where bit i marks column i of the week as currently rotated.
	 */
	public static final int kSunday=1;
	public static final int kMonday=2;
	public static final int kTuesday=4;
	public static final int kWednesday=8;
	public static final int kThursday=16;
	public static final int kFriday=32;
	public static final int kSaturday=64;

	/**
	 * The Starting month for this calendar.
	 */
	int fStatingMonth=0;

	/**
	 * What year does this calendar represent 
	 */
	int fYear;

	/**
	 * CalendarMgr file names -- one for this year, one for the following year.
	 */
	private File[] fYearFile = new File[2];

	/**
	 * List of month Info in this calendar.
	 */
	Vector fMonthList = new Vector(12);

	/**
	 * Weekday of the first day in the calendar, 1 based
	 */
	int fFirstDay;

	/**
	 * Names of day in a week
	 */
	String[] fDayNames = new String[7];
	
	/**
	 * Canvas all this info belongs too...
	 */
	DrawingPane fCanvas;

	/**
	 * Vector of all locals in this calendar. 
	 */
	Vector fLocaleList = new Vector(5,5);
	
	/**
	 *  Vector of all usded locals in this calendar that will be shown.
	 */
	Vector fLocalList = new Vector(5,5);

	/**
	 * Default holiday days 
	 */
	int fHolidayDays = kSunday + kSaturday;
	/**
	 * Starts as kSunday because loaded data is in Sunday form; only SetWeekToStartOn, Read and
	 * decode change it.
	 */
	int fWeekStartsOn = kSunday;

	public CalendarMgr() {
		this(2005, null, new Vector(5,5),(DrawingPane)null);
	}

	public CalendarMgr(int aYear, File yearFile, Vector visibaleLocales,DrawingPane aCanvas) {
		this(aYear,0,yearFile,null, visibaleLocales,kSunday+kSaturday,kSunday, aCanvas);
	}

	public CalendarMgr(int aYear, File yearFile, Vector visibaleLocales,int defaultHolidayDays,DrawingPane aCanvas) {
		this(aYear,0,yearFile,null, visibaleLocales,defaultHolidayDays,kSunday, aCanvas);
	}

	public CalendarMgr(int aYear, int startingMonth, File yearFile1, File yearFile2, Vector visibaleLocales, DrawingPane aCanvas) {
		this(aYear,startingMonth,yearFile1,yearFile2, visibaleLocales,kSunday+kSaturday,kSunday, aCanvas);
	}

	/**
	 * BuildCalendar runs while fWeekStartsOn is still kSunday, and before fLocalList is replaced,
	 * so a next-year instance gets the field's initial empty vector. The week start is applied
	 * last so it rotates the loaded data. A negative holiday mask falls back to Sunday plus
	 * Saturday.
	 */
	public CalendarMgr(int aYear, int startingMonth, File yearFile1, File yearFile2, Vector visibaleLocales, int defaultHolidayDays,int weekStartsOn,DrawingPane aCanvas) {
		fStatingMonth=startingMonth;
		fYearFile[0] = yearFile1;
		fYearFile[1] = yearFile2;
		fCanvas = aCanvas;
		fYear = aYear;
		BuildCalendar();
		fLocalList = visibaleLocales;
		fHolidayDays = defaultHolidayDays<0?kSunday + kSaturday:defaultHolidayDays;
		SetWeekToStartOn(weekStartsOn);
	}

	public void SetWeekToStartOn(int newDefault) {
		if (fWeekStartsOn!=newDefault) {
			// The difference between the old and new values is the number of positions to rotate.
			int delta=fWeekStartsOn-newDefault;

			fFirstDay+=delta;
			// Keeps fFirstDay within 1..7. Example: Sunday (1) with delta -1 becomes 0, which maps
			// to 7, because Sunday is the last column when the week starts one day later.
			if (fFirstDay<=0) {
				fFirstDay=(fFirstDay==0)?7:fFirstDay+7;
			}
			else if (fFirstDay>7) {
				fFirstDay=fFirstDay-7;
			}
			
			//fix names in fDayNames;
			String [] tempNames =new String[7];
			String [] tempLocNames=new String[7];
			for (int i=0;i<7;i++) {
				// With delta -1, index 0 takes fDayNames[1], so the day that followed the old
				// first day becomes column 0.
				tempNames[i]=fDayNames[(i+7-delta)%7];
			}
			fDayNames=tempNames;
			
			int newHoli= GetHolidayDefaultDays(fHolidayDays,fWeekStartsOn,newDefault);
			fWeekStartsOn=newDefault;
			fHolidayDays=newHoli;
		}
	}

	/**
	 * Makes a shallow clone, then gives the copy its own file array, day names and month clones.
	 * The locale list and the visible-locale list stay shared with the source.
	 */
	public Object doClone(MonthCanvas theCanvas) throws Exception {
		CalendarMgr obj = (CalendarMgr) clone();
		obj.fYearFile = new File[2];
		obj.fDayNames = new String[7];

		obj.fYearFile[0] = fYearFile[0];
		obj.fYearFile[1] = fYearFile[1];
		obj.fMonthList = new Vector(12);
		for (int i = 0; i < fMonthList.size(); ++i) {
			obj.fMonthList.add(GetMonthInfo(i).doClone());
		}

		for (int i = 0; i < fDayNames.length; ++i) {
			obj.fDayNames[i] = fDayNames[i];
		}

		obj.fCanvas = theCanvas;
		obj.fLocaleList = fLocaleList;
		return obj;
	}

	/**
	 * The locale list is emptied in place, so a clone from doClone that shares it is emptied as
	 * well.
	 */
	public void CleanUp() {
		fYearFile = null;
		
		fMonthList.removeAllElements();	
		
		fDayNames = null;
		
		fCanvas=null; 
		
		fLocaleList.removeAllElements();
	}
	
	/**
	 * Returns false when only the week start differs, because no months need rebuilding; otherwise
	 * it rebuilds and returns true.
	 */
	public boolean Reload(int aYear, int startingMonth,int weekDayToStartWeek, File yearFile1, File yearFile2) {
		
		if (aYear == fYear && startingMonth==fStatingMonth) {
			if(weekDayToStartWeek!=fWeekStartsOn) {
				SetWeekToStartOn(weekDayToStartWeek);
			}
			return false;
		}
		
		// offset is the old starting month minus the new one, so moving the start from 3 to 1
		// shifts the template content by 2.
		int offset=fStatingMonth-startingMonth,oldYear=fYear,oldStarting=fStatingMonth;

		// Returns to Sunday form before rebuilding, because BuildCalendar and MergeCalendars
		// assume the data is unrotated.
		SetWeekToStartOn(kSunday);
		fYear = aYear;
		fStatingMonth=startingMonth;
		fYearFile[0] = yearFile1;
		fYearFile[1] = yearFile2;
		fMonthList.removeAllElements();
		fLocaleList.removeAllElements();			
		BuildCalendar();
		SetWeekToStartOn(weekDayToStartWeek);
		// fCanvas and its template must be set on this path.
		if (offset!=0)
			fCanvas.GetTemplate().ShiftContent(offset);
		((CalTemplate) fCanvas.GetTemplate()).reloadMonthThumbnails(oldYear, oldStarting, aYear, startingMonth);

		return true; //Notify consumer that the year has changed
	}

	/* IF THIS CALANDER STARTS ASOMEWHAT PAST JANUARY -- MERGE THIS CALANDAR WITH THE NEXT YEAR */
	private void MergeCalendars(CalendarMgr nextYearCal) {
		// Worked out before fMonthList is replaced: the 0-based column of the starting month's
		// first day, plus one, becomes the new 1-based fFirstDay.
		int tempFirstDay=MonthFirstDay(fStatingMonth)+1;
		//GrabDays
		Vector mergedMonths = new Vector(12);
		// Example: with starting month 3 the result is April through December of this year,
		// followed by January through March of the next.
		for (int i=fStatingMonth;i<fMonthList.size();i++) {
			mergedMonths.add(GetMonthInfo(i));
		}
		for (int i=0;i<fStatingMonth;i++) {
			mergedMonths.add(nextYearCal.GetMonthInfo(i));
		}

		fMonthList=mergedMonths;
		fFirstDay=tempFirstDay;
	}

	/* BUILD ALL INTERNAL STUFF BASEED ON CURRENT JANUARY-DECMEBER */
	private void BuildCalendar() {
		fMonthList.removeAllElements();
		fLocaleList.removeAllElements();
		LoadCalendar(fYearFile[0]);
		/*
		 * IF THIS CALANDER STARTS ASOMEWHAT PAST JANUARY -- MERGE THIS CALANDAR
		 * WITH THE NEXT YEAR
		 */
		if (fStatingMonth > 0) {
			// The next-year instance uses the four-argument constructor, so its starting month is
			// 0 and it never merges again.
			CalendarMgr nextYear = new CalendarMgr(fYear + 1,
					                               fYearFile[1],
					                               fLocalList,fCanvas);
			MergeCalendars(nextYear);
		}
	}

	static final byte kTab[]=new byte[] {9};
	static final String tab= new String(kTab);
	
	/**
	 * At end of input readLine gives null, split then throws a NullPointerException, and the empty
	 * catch turns that into a null result. The date-table loop stops on that null.
	 */
	private String[] getLine(BufferedReader stream) {
		String[] result=null;
		try {
			String line = stream.readLine();
			result=line.split(tab);
		}
		catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		catch (Exception e) {
			
		}
		return result;
	}

	/**
	 * With no file, it fills Sunday-first English day names and derives each month's name and
	 * length from GregorianCalendar, so February of 2024 gets 29 days.
	 */
	public void LoadCalendar(File yearFile) {
		if (yearFile == null || !yearFile.exists()) {
			//No file so build a default year
			fDayNames[0] = "Sunday";
			fDayNames[1] = "Monday";
			fDayNames[2] = "Tuesday";
			fDayNames[3] = "Wednesday";
			fDayNames[4] = "Thursday";
			fDayNames[5] = "Friday";
			fDayNames[6] = "Saturday";
			//start on January 1st of this year
			GregorianCalendar cal=new GregorianCalendar(fYear,0,1);
			// DAY_OF_WEEK is 1 for Sunday, which matches the Sunday-form, 1-based fFirstDay.
			fFirstDay=cal.get(GregorianCalendar.DAY_OF_WEEK);// java sunday is 1
			
			// Four or more M letters make SimpleDateFormat produce the full month name in the
			// default locale.
			SimpleDateFormat formatter = new SimpleDateFormat("MMMMMMMMMMMM");

			for (int i=0;i<12;i++) {
				String monthName=formatter.format(cal.getTime());
				int daysInMonth=cal.getActualMaximum(cal.DAY_OF_MONTH);
				fMonthList.addElement(
						new CalendarMonth(i+1,monthName, daysInMonth)
				);
				// Only the month changes and the day stays 1. After the last pass the calendar is
				// moved past December, but it is not read again.
				cal.set(cal.MONTH,i+1);
			}
			BuildLocaleList();
		} else { //File was passed in *LOAD it!
			try {
				// File layout: a skipped flags line, a line of day names, twelve lines of month
				// name and day count, a first-weekday line, then event rows of month, day, type,
				// locale and description.
				BufferedReader stream = new BufferedReader(new InputStreamReader(new FileInputStream(yearFile), "UTF-8"));
				try {
				getLine(stream); //skip past flags
				//Line 2 -- day titles
				String[] result=getLine(stream);
				for (int i=0;i<Math.min(7,result.length);i++)
					fDayNames[i]=result[i].trim();
				//line 3-14 month info
				for (int i=0;i<12;i++) {
					result=getLine(stream);
					fMonthList.addElement(new CalendarMonth(i+1,result[0],Utils.String2Num(result[1])));
				}
				//line 15 -- first day of year.
				result=getLine(stream);
				fFirstDay = Utils.String2Num(result[0]);
				//line 16+ -- Date table
				result=getLine(stream);
				// The table ends at the end of input or at a row whose first field is not a
				// positive number.
				while (result!=null && result[0]!=null && Utils.String2Num(result[0])>0) {
					try {
						int month = Utils.String2Num(result[0].trim());
						int day	= Utils.String2Num(result[1].trim());
						String type	= result[2].trim();
						String locale = result[3].trim();
						String description	= result[4].trim();
						//instantiate a CalendarEvent based on these parms and ADD it
						CalendarEvent cv = new CalendarEvent(fYear,month,day,locale,type, description);
						((CalendarMonth) fMonthList.elementAt(month - 1)).insertEvent(cv);
					} catch (Exception e) {
						 // A bad row, such as one with fewer than five fields or an out-of-range
						 // month, is logged and skipped; reading goes on with the next row.
						 Debug.debug(e);
					}
					result=getLine(stream);
				}
				} finally {
					stream.close();
				}
				
				BuildLocaleList();
			} catch (IOException | UncheckedIOException e) {
				Debug.debug(e);
				SwingTools.showMessageDialog(fCanvas.GetFrame(),Messages.getString("CalendarMgr.CANT_FIND_FILE")+yearFile);
			}
		}
	}
	/**
	 * Converts a manager to and from a key/value map. Like Save, it stores Sunday-form fields and
	 * keeps the chosen week start as a separate value.
	 */
	public static MySettingsTranslator kTranslator=new MySettingsTranslator() {

		public String getSignature() {
			return "CalendarMgr";
		}

		public boolean canEncode(Object o) {
			return (o instanceof CalendarMgr);
		}

		public Map encode(Object o) {
			MyMap props=new MyMap();
			CalendarMgr calMgr=(CalendarMgr)o;
			int weekStartsOn=calMgr.fWeekStartsOn;			
			// Switched to Sunday so fFirstDay, the day names and the holiday mask are stored
			// unrotated; the week start is restored before returning.
			calMgr.SetWeekToStartOn(kSunday);
			
			props.put("fWeekStartsOn", weekStartsOn);
			props.put("fStatingMonth",calMgr.fStatingMonth );
			if (calMgr.fYearFile[1]!=null)
				props.put("fYearFile1",calMgr.fYearFile[1].getAbsolutePath() );
			props.put( "fYear",calMgr.fYear);
			if (calMgr.fYearFile[0]!=null)
				props.put( "fYearFile0",calMgr.fYearFile[0].getAbsolutePath());
			for (int i=0;i<12;i++)
				props.put("monthInfo"+i,calMgr.GetMonthInfo(i));
			props.put("fFirstDay",calMgr.fFirstDay);
			for (int i=0;i<7;i++)
				props.put("dayName"+i,calMgr.fDayNames[i]);
			// Visible locales are stored under consecutive keys fLocalList0, fLocalList1 and so
			// on, which decode reads until the first missing index.
			for (int i=0;i<calMgr.fLocalList.size();i++)
				props.put("fLocalList"+i,calMgr.fLocalList.get(i) );
			props.put("fHolidayDays",calMgr.GetHolidayDefaultDays());
			
			calMgr.SetWeekToStartOn(weekStartsOn);
			return props;
		}

		public Object decode(MyMap map) {
			CalendarMgr calMgr=new CalendarMgr();
			// The default constructor has already built a default year; BuildCalendar below
			// reloads from the stored files and fills the locale list.
			calMgr.fMonthList.removeAllElements();
			calMgr.fWeekStartsOn=kSunday;
			
			int weekStartsOn=map.get("fWeekStartsOn",kSunday);
			calMgr.fStatingMonth=map.get("fStatingMonth",0 );
			String yearFile1Path=(String)map.get("fYearFile1");
			calMgr.fYearFile[1]=yearFile1Path==null?null:FixFileLocation(yearFile1Path);
			calMgr.fYear=map.get("fYear",2006);
			String yearFile0Path=(String)map.get("fYearFile0");
			calMgr.fYearFile[0]=yearFile0Path==null?null:FixFileLocation(yearFile0Path);
			calMgr.BuildCalendar();
			for (int i=0;i<12;i++) {
				CalendarMonth month=(CalendarMonth)map.get("monthInfo"+i);
				if (month!=null) {
					// Stored months replace the freshly built ones by position, so only indexes
					// 0..11 with a stored entry change.
					calMgr.fMonthList.setElementAt(month,i);
				}
			}
			calMgr.fFirstDay=map.get("fFirstDay",0 );
			for (int i=0;i<7;i++)
				calMgr.fDayNames[i]=map.get("dayName"+i,""+i).trim();
			int i=0;
			// The index is incremented in each key expression, so the loop stops at the first gap
			// in the numbering.
			for (Object obj=map.get("fLocalList"+i++);obj!=null;obj=map.get("fLocalList"+i++)) {
				calMgr.fLocalList.add(obj);
			}
			// Stored in Sunday form and assigned while fWeekStartsOn is kSunday, so the rotation
			// below turns it into the chosen week start.
			calMgr.fHolidayDays=map.get("fHolidayDays",0);
			
			calMgr.SetWeekToStartOn(weekStartsOn);
			return calMgr;
		}
		
	};

	public void getImageList(Vector fileList) {
		for (int i=0;i<fMonthList.size();i++)
			((CalendarMonth) fMonthList.elementAt(i)).getImageList( fileList);
	}

	/**
	 * Passes the file map and canvas to each month, then takes the canvas as its own.
	 */
	public void postRead(Map fileMap, DrawingPane canvas) {
		for (int i=0;i<fMonthList.size();i++)
			((CalendarMonth) fMonthList.elementAt(i)).postRead(fileMap, canvas);
		fCanvas=canvas;

	}
	
	/**
	 * Write order matches what Read expects for versions 5 to 12. fYearFile[0] must not be null.
	 */
	public void Save(CalDataOutputStream stream) throws IOException {
		// If a write throws, the calendar stays in Sunday-start form. A missing second year file is
		// written as an empty path.
		int weekStartsOn=fWeekStartsOn;			
		SetWeekToStartOn(kSunday);
		
		stream.writeInt(weekStartsOn);
		stream.writeInt(fStatingMonth);
		stream.writeUTF( fYearFile[1]==null?"":fYearFile[1].getAbsolutePath());
		stream.writeInt(fYear);
		stream.writeUTF(fYearFile[0].getAbsolutePath());
		for (int i=0;i<12;i++)
			GetMonthInfo(i).Save(stream);
		stream.writeInt(fFirstDay);
		for (int i=0;i<7;i++)
			stream.writeUTF(fDayNames[i]);
		// Read turns 0 into an empty visible-locale list through MapOldLocals.
		stream.writeLong(0); // old visible-locale flags are no longer stored
		stream.writeInt(GetHolidayDefaultDays());
		
		SetWeekToStartOn(weekStartsOn);
	}
	
	/**
	 * Keeps only the file name and resolves it in the application data folder, so a saved path
	 * ending in Y2007.txt becomes that name inside the data folder.
	 */
	public static File FixFileLocation(String yearFile) { 
		return new DebugFile(Environment.getAppDataFolder(),new DebugFile(yearFile).getName());
	}

	public void RecoverFile(CalDataInputStream stream, int version) throws IOException {
		Read(stream, version);
	}

	public void Read(CalDataInputStream stream, int version) throws IOException {
		fMonthList.removeAllElements();
		int weekStartsOn=kSunday;
		fWeekStartsOn=kSunday;
		// Only versions 5 to 12 carry week start, starting month and second file. Other versions
		// keep the current starting month and second file, and use Sunday.
		switch (version) {
			case 5 :
			case 6 :			
			case 7 :
			case 8 :
			case 9 :
			case 10:
			case 11:
			case 12:
				weekStartsOn=stream.readInt();
				fStatingMonth = stream.readInt();
				fYearFile[1] = FixFileLocation(stream.readUTF());				
			default :
				break;
		}
		
		fYear = stream.readInt();
		fYearFile[0]=FixFileLocation(stream.readUTF());
		// Built from the year files to fill the locale list; the months it loads are then replaced
		// by those in the stream.
		BuildCalendar();
		fMonthList.removeAllElements();
		for (int i = 0; i < 12; i++) {
			CalendarMonth cm=new CalendarMonth();
			cm.Read(stream, version);
			fMonthList.addElement(cm);
		}
		fFirstDay = stream.readInt();
		for (int i = 0; i < 7; i++) {
			fDayNames[i] = stream.readUTF().trim();
		}
		long showLocals=0;
		if (version>=7) //long modification
			showLocals=stream.readLong();
		else
			showLocals=stream.readInt();
		
		// Bit flags are decoded against a fixed 2006 locale order, not this calendar's own list.
		fLocalList =MapOldLocals(showLocals);

		// Files older than version 3 hold no holiday mask, so Sunday plus Saturday is used.
		if (version >= 3) {
			fHolidayDays=stream.readInt();
		}
		else {
			fHolidayDays = kSunday + kSaturday;
		}

		SetWeekToStartOn(weekStartsOn);
	}

	/**
	 * Each set bit i among bits 0 to 31 picks fLocaleList entry i, so flags 0b101 select entries 0
	 * and 2.
	 */
	public Vector oldGetVisibale(long showLocals)  {
		int counter=0;
		Vector result=new Vector(5,5);
		//the old way;
		for (int i = 0; i < 32; i++) {
			if ((showLocals & (1l << i)) != 0) {
				result.add(fLocaleList.get(i));
				counter++;
			}
		}
		//If four or more locals are selected, fall back to the default country, by its saved name
		if (counter>=4) {
			result.removeAllElements();
			result.add(Wizard.displayNameToSavedName(Wizard.getDefaultCountryCode()));
		}
		return result;
	}
	
	/**
	 * Builds a 2006 calendar from Y2006.txt in the data folder only to get its locale list in file
	 * order.
	 */
	private final Vector MapOldLocals(long showLocals) {
		return new CalendarMgr(2006
				,new DebugFile(Environment.getAppDataFolder(),"Y2006"+".txt")
				,new Vector(5)
				,(DrawingPane)null).oldGetVisibale(showLocals);
	}
	
	/**
	 * Gives the same shared list to each of the twelve months to fill.
	 */
	private void BuildLocaleList() {
		for (int i=0;i<12;i++) {
			((CalendarMonth) fMonthList.elementAt(i)).BuildLocaleList(fLocaleList);
		}
	}

	public Vector GetLoacalList() {
		return fLocaleList;
	}
	
	public Vector GetShowLoacals() {
		return fLocalList;
	}
		
	public void SetShowLoacals(Vector newSetting) {
		fLocalList=newSetting;
	}
	
	
	/**
	 * Rotates the seven weekday holiday bits from one week start to another.
	 */
	private int GetHolidayDefaultDays(int holidatyDays, int current,int newOffset) {
		int result= holidatyDays;
		if (current!=newOffset) {
			// Example: a mask of 65 (Sunday and Saturday) moving from 1 to 2 shifts right once.
			// Bit 0 wraps to bit 6, giving 96, which marks columns 5 and 6, Saturday and Sunday of
			// a Monday-first week.
			int offset=current-newOffset;
			int holiday=result;

			if (offset < 0) {
				for (int i = 0; i < -offset;i++) {
					int temp = (holiday&1)==0?0:kSaturday;
					holiday = (holiday >> 1) | temp;
				}
			} else {
				// The left shift copies bit 6 into bit 0.
				for (int i = 0; i < offset;i++) {
					int temp = (holiday&kSaturday)==0?0:kSunday;
					holiday = (holiday << 1) | temp;
				}
			}
			result=holiday;
		}
		return result;
	}

	/**
	 * Returns the mask in Sunday form, as Save and encode store it.
	 */
	public int GetHolidayDefaultDays() {
		return GetHolidayDefaultDays(fHolidayDays,fWeekStartsOn,kSunday); 
	}

	/**
	 * Takes a Sunday-form mask and rotates it to the current week start.
	 */
	public void SetHolidayDefaultDays(int days) {
		fHolidayDays=GetHolidayDefaultDays(days,kSunday,fWeekStartsOn);
	}


	/**
	 * Collects every month's event copies into one list, in page order.
	 */
	public Vector CloneEvents() {

		Vector cEvents = new Vector(10, 5);

		for ( int i = 0; i < 12; i++ ) {

			Vector mEvents = GetMonthInfo( i ).CloneEvents();

			for ( int j = 0; j < mEvents.size(); j++ ) {
				cEvents.addElement( mEvents.elementAt( j ) );
			}
		}

		return cEvents;
	}

	public void DistributeEvents(Vector events) {
		for (int i=0;i<12;i++) {
			GetMonthInfo(i).DistributeEvents(events);
		}
	}

	public CalendarMonth GetMonthInfo(int i) {
		return (CalendarMonth) fMonthList.elementAt(i);
	}

	public Vector GetDaysEvent(int monthIndex, int iDate) {
		return GetMonthInfo(monthIndex).GetDayEvents(iDate,this);
	}

	public boolean IsLocaleVisibale(String locale) {
		return fLocalList.contains(locale);
	}

	/**
	 * No duplicate check is made; after two adds, one removal leaves the locale visible, because
	 * Vector.remove drops only the first match.
	 */
	public void MakeLocalVisibale(String locale) {
		fLocalList.add(locale);
	}

	public void MakeLocalInVisibale(String locale) {
		fLocalList.remove(locale);
	}

	/**
	 * @return 1-7 based
	 */
	public int FirstYearDay() {
		return fFirstDay;
	}

	public String MonthName(int index) {
		return GetMonthInfo(index).GetMonthName();
	}

	/**
	 * Out-of-range indexes give 0, which MonthFirstDay and CellToDate rely on.
	 */
	public int MonthDays(int index) {
		if (index>=0 && index<fMonthList.size())
			return GetMonthInfo(index).GetNumberOfDays();
		else
			return 0;
	}

	public String CalendarYear() {
		return new Integer(fYear).toString();
	}

	public String CalendarYear(int monthIndex) {
		// Pages that cross into January belong to the next year: with starting month 9, page 4
		// gives fYear+13/12, that is fYear+1.
		return new Integer(fYear+(monthIndex+fStatingMonth)/12).toString();
	}

	/**
	 * @return as int to be used in date tools
	 */
	public int IntCalendarYear() {
		return fYear;
	}

	public int IntCalendarYear(int monthIndex) {
		return fYear+(monthIndex+fStatingMonth)/12;
	}
	
	/**
	 * Page index to calendar month; TransalteToLoacalIndex does the reverse.
	 */
	public int PageIndexToMonthIndex(int pagendex) {
		return (pagendex+GetStatingMonth())%12;
	}
	
	public File GetCalendarFileName(int i) {
		return fYearFile[i];
	}

	public int GetStatingMonth() {
		return fStatingMonth;
	}
	
	
	public int GetStatingDay() {
		return fWeekStartsOn;
	}
	
/**
 * Takes a page index and adds the lengths of all earlier pages to the 1-based first weekday.
 */
public int MonthFirstDay(int monthIndex) {
		
		int indexDay=fFirstDay;
		for (int i=0;i<monthIndex;i++) {
			indexDay+=MonthDays(i);
		}
		
		// Gives a 0-based column. Example: fFirstDay 7 with a 31-day first page gives (7+31-1)%7=2
		// for page 1, so a year starting on Saturday has February begin in column 2, Tuesday.
		return (indexDay-1)%7;
	}

	public Rectangle getMiniMonthLocation( int monthIndex,int monthOffset, TemplateCommands template) {
		// The calendar month is turned into a page index before the first column is looked up.
		int firstDay=MonthFirstDay((monthIndex-fStatingMonth+12)%12);
		Rectangle result;

		if (template!=null && template.GetDayInfo()!=null) {
			Point position=new Point(0,0);
			
			// The thumbnail goes in a first-row cell that comes before day 1, which holds when the
			// first column exceeds the cell's column; otherwise it goes in row 4. Previous, next
			// and current months use columns 0, 1 and 2 of the first row, or cells (5,4), (6,4)
			// and (4,4).
			if (monthOffset<0) {
				if (firstDay>0)
					position=new Point(0,0);
				else
					position=new Point(5,4);
			}
			else if (monthOffset>0){
				if (firstDay>1)
					position=new Point(1,0);
				else
					position=new Point(6,4);
			}
			else {
				if (firstDay>2)
					position=new Point(2,0);
				else
					position=new Point(4,4);
			}
			
			TemplateDay dayInfo=template.GetDayInfo();
			Dimension daySaize = dayInfo.GetDaySize();
			Point loc=dayInfo.GetLocation().getLocation()	;

			// Example: a 100x80 day cell at (10,20) with position (6,4) lands at (610,340), then
			// shrinks 2 pixels on each side to (612,342) and 96x76.
			result = new Rectangle(daySaize);
			result.setLocation(loc.x + position.x * daySaize.width, loc.y + position.y * daySaize.height);
			result.grow(-2, -2);
		}
		else {
			result=new Rectangle(72,72,200,200);	
		}
		return result;
	}
	
	/**
	 * monthIndex here is a page index. Example: first column 2 and day 10 give 11, which is cell
	 * (4,1).
	 */
	public Point Date2Cell(int monthIndex,int dayIndex) {
		int theDay=MonthFirstDay(monthIndex)+dayIndex-1;
		return new Point(theDay%7,theDay/7);
	}
	
	/***
	 * 
	 * @param aCell
	 * @return 1 based index
	 */
	public int CellToDate(Point aCell, int monthIndex) {
		// Inverse of Date2Cell, but it takes a calendar month and turns it into a page index. Cell
		// (4,1) with first column 2 gives 10; cells outside the month give 1.
		int result=(aCell.y*7+aCell.x)-MonthFirstDay((monthIndex-fStatingMonth+12)%12)+1;
		if (result<1 || result>MonthDays((monthIndex-fStatingMonth+12)%12)) 
			result=1;
			
		return result;
	}
	
	public int TransalteToLoacalIndex(int realMonthIndex) {
		return (realMonthIndex-fStatingMonth+12)%12;
	}
	
//	 0 based
	public String GetDayForDate(int monthIndex,int dayIndex) {
		// Because fDayNames is rotated with the week start, the cell column indexes it directly.
		return fDayNames[Date2Cell(monthIndex,dayIndex).x];
	}
	
	public boolean DayIsHoliday(int monthIndex, int theDate) {
		Point aCell=Date2Cell(monthIndex,theDate);
		
		// Example: with a Monday-first mask of 96, a date in column 5 tests bit 32 and counts as a
		// holiday before the month's own events are checked.
		if ( ((1<< aCell.x) & fHolidayDays) != 0 )
			return true;
		
		if (GetMonthInfo(monthIndex).IsHoliday(theDate, this))
			return true;
		
		return false;
	}
	
	public String GetDayName(int index) {
		return fDayNames[index];
	}

	/**
	 * Both name lookups need a canvas with a translation table.
	 */
	public String GetLocDayName(int index) {
		return fCanvas.GetTranslationTable().GetTranslateValue(fDayNames[index]);
	}
	
	public String TranslateDayName(int index) {
		return fCanvas.GetTranslationTable().Translate(fDayNames[index]);
	}
	
	
	
//	 0 based
	public String GetMonthName(int index) {
		return GetMonthInfo(index).GetMonthName();
	}
//	 0 based
	public String GetLocMonthName(int index) {
		return fCanvas.GetTranslationTable().GetTranslateValue(GetMonthInfo(index).GetMonthName());
	}
	
//	 0 based
	public String GetPrimeryMonthName(int index) {
		return fCanvas.GetTranslationTable().Translate(GetMonthInfo(index).GetMonthName());
	}
	
	public String GetSecondaryMonthName(int index) {
		// Converts the page index to a calendar month, and passes that page's length and year.
		int realMonth=(index+GetStatingMonth())%12;
		return fCanvas.GetTranslationTable().GetSecondaryMonthName( realMonth, MonthDays(index),IntCalendarYear(index));
	}
	
	public boolean AutoShowSecondaryMonthName() {

		return fCanvas.GetTranslationTable().GetAutoShowSecondary();
	}
}
