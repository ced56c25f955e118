/*
 * Keeps an ordered list of source/destination string pairs that replace day and month names with
 * localized text, plus settings for a secondary calendar; "Jewish" is the only value that produces
 * secondary output. A new table is seeded through Messages with English-to-current-language names,
 * and Translate consults the list only while fDoTranslate is set. The state is persisted in two
 * ways: kTranslator maps the fields to indexed keys for the settings store, and Save/Read use a
 * binary stream whose layout Read chooses by file version. LocalizeCalendar refills the pairs from
 * a dialog, keyed by the attached CalendarMgr's names.
 */
package com.bridevik.calendar.misc;

import Calendar.Alert;
import Calendar.LocalizeDialog;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyMap;
import com.bridevik.calendar.Messages;
import com.bridevik.calendar.calendar.CalendarMgr;
import com.bridevik.calendar.util.CalDataInputStream;
import com.bridevik.calendar.util.CalDataOutputStream;
import com.bridevik.calendar.util.Utils;

import java.io.IOException;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFrame;

public class TranslationTable
{
	/**
	 * setDefaultTable overrides the false values set here, so a new table starts with translation
	 * and auto-show on, the secondary calendar set to "None", and the default pairs loaded.
	 * theCalendar may be null, as kTranslator.decode passes it; SetCalendar must then be called
	 * before LocalizeCalendar.
	 */
	public TranslationTable(CalendarMgr theCalendar)
	{
		// Holds Pair objects in insertion order, with an initial capacity of 20 that grows by 10.
		fPairs 		= new Vector(20, 10);
		fDoTranslate = false;

		fTheCalendar = theCalendar;

		fSecondaryCalendar = "None";
		fSecondaryUseLocal = false;
		fAutoShowSecondary = false;

		setDefaultTable();
	}
	
	/**
	 * Goes through Add, so a repeated key updates the existing pair instead of adding a second
	 * one.
	 */
	private void addTranslattedPair(String key)
	{
		Add(Messages.getEnglishString(key), Messages.getString(key));
	}
	
	private void setDefaultTable()
	{
		// Translation pairs for Month's abbreviation
		addTranslattedPair("BaseDialog.JAN");
		addTranslattedPair("BaseDialog.FEB");
		addTranslattedPair("BaseDialog.MAR");
		addTranslattedPair("BaseDialog.APR");
		addTranslattedPair("BaseDialog.MAY");
		addTranslattedPair("BaseDialog.JUN");
		addTranslattedPair("BaseDialog.JUL");
		addTranslattedPair("BaseDialog.AUG");
		addTranslattedPair("BaseDialog.SEP");
		addTranslattedPair("BaseDialog.OCT");
		addTranslattedPair("BaseDialog.NOV");
		addTranslattedPair("BaseDialog.JAN");
		addTranslattedPair("BaseDialog.DEC");

		// Translation pairs for day names.
		addTranslattedPair("Wizard.SUNDAY");
		addTranslattedPair("Wizard.MONDAY");
		addTranslattedPair("Wizard.TUESDAY");
		addTranslattedPair("Wizard.WEDNESDAY");
		addTranslattedPair("Wizard.THURSDAY");
		addTranslattedPair("Wizard.FRIDAY");
		addTranslattedPair("Wizard.SATURDAY");
		
		fDoTranslate 		= true;
		fAutoShowSecondary = true;
	}
	
	public CalendarMgr GetCalendar()
	{
		return fTheCalendar;
	}
	
	public void SetCalendar(CalendarMgr cmgr)
	{
		fTheCalendar = cmgr;
	}
	
	public void SetTranslation(boolean val)
	{
		fDoTranslate = val;
	}
	
	public boolean GetTranslation()
	{
		return fDoTranslate;
	}
	
	public String GetSecondaryCalendar()
	{
		return fSecondaryCalendar;
	}
	
	public boolean GetSecondaryUseLoacl()
	{
		return fSecondaryUseLocal;
	}
	
	public boolean GetAutoShowSecondary()
	{
		return fAutoShowSecondary;
	}
	
	/**
	 * Applies the matching pair whatever fDoTranslate holds, and returns text that has no pair
	 * unchanged; Translate is the entry point that respects the flag.
	 */
	public String GetTranslateValue(String src)
	{
		String result = src;
		Pair pr = LookUp(src);
		
		if (pr != null) 
			result = pr.Translate(src);
		
		return result;
	}
	
	public String Translate(String src)
	{
		String result = src;

		if (fDoTranslate)
			result = GetTranslateValue(src);
				
		return result;
	}
	
	/**
	 * Takes a zero-based month index and adds 1 before calling Utils.GetHebrewDate for day 1 and
	 * for day daysInMonth, then compares the second element of the two results. Equal elements
	 * give that single string; different ones give "start - finish" followed by two spaces. Any
	 * secondary calendar other than "Jewish" (case ignored) gives "".
	 */
	public String GetSecondaryMonthName(int index, int daysInMonth, int year)
	{
		String result = "";
		
		if (fSecondaryCalendar.equalsIgnoreCase("Jewish"))
		{
			String[] start 	= Utils.GetHebrewDate(1, index+1, year, fSecondaryUseLocal);
			String[] finish = Utils.GetHebrewDate(daysInMonth, index+1, year, fSecondaryUseLocal);
		
			if (start[1].equalsIgnoreCase(finish[1]))
				result += start[1];
			else
				result += start[1] + " - " + finish[1] + "  ";
		}
		
		return result;
	}
	
	/**
	 * Unlike GetSecondaryMonthName, month is passed to Utils.GetHebrewDate unchanged. A day index
	 * of 0 or less, or a non-Jewish setting, returns "".
	 */
	public String GetSecondaryDate(int index, int month, int year)
	{
		String result = "";

		if (index > 0 && fSecondaryCalendar.equalsIgnoreCase("Jewish"))
		{
			String[] secondaryDate = Utils.GetHebrewDate(index, month, year, this.fSecondaryUseLocal);
			result = secondaryDate[0];
		}
		
		return result;
	}
	
	/**
	 * Insert-or-replace keyed on src through LookUp, so this method never adds a second pair for a
	 * source that already matches.
	 */
	public void Add(String src, String dest)
	{
		Pair pr = LookUp(src);
		
		if (pr == null)
			fPairs.add(new Pair(src, dest));
		else
			pr.Replace(src, dest);
	}
	
	/**
	 * Matches on src only; dest is not consulted.
	 */
	public void Delete(String src, String dest)
	{
		Pair pr = LookUp(src);
		if (pr != null)
			fPairs.remove(pr);
	}
	
	/**
	 * Returns the first pair whose equal accepts src, or null.
	 */
	public Pair LookUp(String src)
	{
		for (int i = 0; i < fPairs.size(); i++)
		{
			Pair pr = (Pair)fPairs.elementAt(i);
			if (pr.equal(src))
				return pr;
		}

		return null; // not found
	}
	
    /**
     * Settings-store codec: encode writes the four flags plus pairsourceN/pairdestN for N counting
     * from 0, and decode rebuilds a table from those keys.
     */
    public static MySettingsTranslator kTranslator=new MySettingsTranslator()
	 {
	    public String getSignature() { return "TranslationTable"; };
	    public boolean canEncode(Object obj) { return obj instanceof TranslationTable; };
	    public Map encode(Object obj) {
		  MyMap map=new MyMap();
		  TranslationTable table=(TranslationTable)obj;
		  	
		  map.put("fAutoShowSecondary", table.fAutoShowSecondary);
		  map.put("fSecondaryCalendar", table.fSecondaryCalendar);
		  map.put("fSecondaryUseLocal", table.fSecondaryUseLocal);
		  map.put("fDoTranslate",		table.fDoTranslate);
		  
		  // An empty list writes no pair keys, which decode reads back as zero pairs.
		  if (table.fPairs != null && table.fPairs.size() > 0)
		  {
			   for (int i = 0; i < table.fPairs.size(); i++)
			   {
				   map.put("pairsource" + i, ((Pair)table.fPairs.elementAt(i)).GetSource());
				   map.put("pairdest" + i,   ((Pair)table.fPairs.elementAt(i)).GetDestenation());
			   }
		  }
		  return map;
	    };
	    public Object decode(MyMap map) 
	    {
		  // Built with a null CalendarMgr. The default pairs from the constructor are cleared
		  // next, so only stored pairs survive.
		  TranslationTable table = new TranslationTable(null);
		  	
	      int 	index = 0;	  
	      String sourceName = "pairsource";
		  String destName 	= "pairdest";  
		  String theSource = null;
		  String theDest   = null;
		  // nameSufix is empty, so the keys are "pairsource0", "pairdest0" and so on, matching
		  // encode.
		  String nameSufix   = "";
		  
		  table.fPairs.removeAllElements();
		  
		  table.fAutoShowSecondary = map.get("fAutoShowSecondary", false);
		  table.fSecondaryCalendar = map.get("fSecondaryCalendar", "");
		  table.fSecondaryUseLocal = map.get("fSecondaryUseLocal", false);
		  table.fDoTranslate 	   = map.get("fDoTranslate", false);
		  
          boolean exitLoop = false;
	      do
          {
	    	     theSource = (String)map.get(sourceName + nameSufix + index);
	    	     theDest = (String)map.get(destName + nameSufix + index);
			     index ++;

			     // Stops at the first index where either key is missing. For example, three stored
			     // pairs load indexes 0 to 2 and the loop exits at 3; a gap in the numbering ends
			     // loading there.
			     if (theSource != null && theDest != null)
			    	 table.Add(theSource, theDest);// register
			     else
			    	 exitLoop = true;
		  } while (!exitLoop);

	      return table;
	    };
	 };
	
   /*
    * File I/O
    */
   public void Save(CalDataOutputStream stream) throws IOException
   {
	   // The field order here matches the version 9 to 12 branch of Read, and all three secondary
	   // fields are always written.
	   stream.writeBoolean(fAutoShowSecondary);
	   stream.writeUTF(fSecondaryCalendar);
	   stream.writeBoolean(fSecondaryUseLocal);
	   stream.writeBoolean(fDoTranslate);
	   stream.writeInt(fPairs.size());
	   
	   for (int i = 0; i < fPairs.size(); i++)
	   {
		   Pair pr = (Pair)fPairs.elementAt(i);  
		   stream.writeUTF(pr.GetSource());
		   stream.writeUTF(pr.GetDestenation());
	   }
   }
   
   /**
    * Exceptions are logged through Debug.debug and not rethrown. Fields read before the failure
    * keep their new values, and the pair list may be partly filled.
    */
   public void RecoverFile(CalDataInputStream stream, int version)
   {
   	try
    {
   		Read(stream, version);
    }
   	catch (Exception e)
   	{
   		Debug.debug(e);
   	}
   }
   
   // Fields present depend on the file version
   public void Read(CalDataInputStream stream, int version) throws IOException
   {
	   // Clearing the existing pairs, defaults included, leaves only what the stream supplies.
	   fPairs.removeAllElements();

	   // The cases fall through: versions 9 to 12 read auto-show, then the calendar name and the
	   // local flag. Version 8 reads only the last two, and any other version reads neither, so
	   // those fields keep their current values. A stream written by Save must therefore be read
	   // with a version from 9 to 12 for the later fields to line up.
	   switch(version)
	   {
	   case 12:
	   case 11:
	   case 10:
	   case  9: fAutoShowSecondary = stream.readBoolean();
	   		    // no break - condition design
	   case  8: fSecondaryCalendar = stream.readUTF();
	            fSecondaryUseLocal = stream.readBoolean();
	   default: break;
	   }

	   fDoTranslate = stream.readBoolean();
 
	   // now read the pairs
	   int size = stream.readInt();
	   for (int i = 0; i < size; i++)
		   Add(stream.readUTF(), stream.readUTF());
   }
   
   /**
    * Returns true only when the dialog ends with Alert.kDoOK. On that path each of the 7 day names
    * and 12 month names is paired with the dialog's localized text, and the four settings are
    * copied from the dialog. The dialog is disposed on both paths.
    */
   public boolean LocalizeCalendar(JFrame frame)
   {
	   boolean result = false;
	   LocalizeDialog dialog = new LocalizeDialog(frame, this);
	   dialog.setVisible(true);
	   
	   if (dialog.GetStatus() == Alert.kDoOK)
	   {
		   // The keys are the calendar's own names, so fTheCalendar must be non-null here.
		   for (int i = 0; i < 7; i++)
			   Add(fTheCalendar.GetDayName(i), dialog.GetLocDay(i));
		   
		   for (int i = 0; i < 12; i++)
			   Add(fTheCalendar.GetMonthName(i), dialog.GetLocMonth(i));
     			
		   fDoTranslate 	  = dialog.DoUseLocalized();
		   fSecondaryCalendar = dialog.GetSecondarCalendar();
		   fSecondaryUseLocal = dialog.GetUseNativeSecondary();
		   fAutoShowSecondary = dialog.GetAutoShowSecondary();
		   result = true;
	   }
	   
	   dialog.dispose();
	   Utils.brief_pause();
	   
	   return result;
   }

   /************************************* Members *********************************************/
   Vector 		 fPairs;
   /**
    * Gates Translate; GetTranslateValue ignores it.
    */
   boolean		 fDoTranslate;
   
   CalendarMgr 	 fTheCalendar;
   
   /**
    * Compared case-insensitively with "Jewish"; any other value turns secondary output off.
    */
   String		 fSecondaryCalendar;
   /**
    * Passed to Utils.GetHebrewDate as its last argument.
    */
   boolean		 fSecondaryUseLocal;
   boolean		 fAutoShowSecondary;
}
