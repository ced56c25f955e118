/*
 * Keeps an ordered list of text pairs that turn English day and month names into localized text,
 * along with settings for a secondary calendar shown beside dates. The constructor seeds the list
 * from the message bundle, LocalizeCalendar overwrites pairs from a dialog, and Translate or
 * GetTranslateValue resolve a string through LookUp. Add replaces a pair that LookUp already
 * matches instead of appending a second one, so reloading never grows the list. State is persisted
 * two ways: as a map through kTranslator, and as a binary stream through Save and Read, which must
 * agree on field order.
 */
package com.bridevik.calendar.misc;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyMap;
import com.bridevik.Messages;
import com.bridevik.calendar.calendar.CalendarMgr;
import com.bridevik.calendar.calendar.LocalizeDialog;
import com.bridevik.calendar.util.CalDataInputStream;
import com.bridevik.calendar.util.CalDataOutputStream;
import com.bridevik.calendar.util.Utils;

import java.io.IOException;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFrame;

public class TranslationTable {

	/**
	 * Pairs in insertion order; LookUp scans from the front and returns the first match, and both
	 * save formats write pairs in this order.
	 */
	Vector fPairs = new Vector(20, 10);
	boolean fDoTranslate = false;
	CalendarMgr fTheCalendar;
	/**
	 * Only the value "Jewish", compared ignoring case, makes the two secondary getters return
	 * text; any other value gives empty strings.
	 */
	String fSecondaryCalendar = "None";
	boolean fSecondaryUseLocal = false;
	boolean fAutoShowSecondary = false;
	
	/**
	 * decode passes null here, so a table built that way needs SetCalendar before
	 * LocalizeCalendar, which reads day and month names from the calendar.
	 */
	public TranslationTable(CalendarMgr theCalendar)
	{
		fTheCalendar = theCalendar;
		setDefaultTable();
	}

	//
	// Adds a pair mapping the English text of a message key to its localized text.
	//
	private void addTranslattedPair(String key)
	{
		Add(Messages.getEnglishString(key), Messages.getString(key));
	}
	
	/**
	 * Pair sources come from the English bundle, so lookups match English names; translation and
	 * auto-show are switched on once the pairs are in place.
	 */
	private void setDefaultTable()
	{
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
		addTranslattedPair("Wizard.SUNDAY");
		addTranslattedPair("Wizard.MONDAY");
		addTranslattedPair("Wizard.TUESDAY");		
		addTranslattedPair("Wizard.WEDNESDAY");		
		addTranslattedPair("Wizard.THURSDAY");		
		addTranslattedPair("Wizard.FRIDAY");		
		addTranslattedPair("Wizard.SATURDAY");		
		fDoTranslate = true;
		fAutoShowSecondary = true;
	}

	public CalendarMgr GetCalendar()
	{
		return(fTheCalendar);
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
		return(fDoTranslate);
	}
	
	public String GetSecondaryCalendar()
	{
		return(fSecondaryCalendar);
	}
	
	public boolean GetSecondaryUseLoacl()
	{
		return(fSecondaryUseLocal);
	}
	
	public boolean GetAutoShowSecondary()
	{
		return(fAutoShowSecondary);
	}
	
	/**
	 * Applies the matching pair even when translation is switched off; unmatched input comes back
	 * unchanged.
	 */
	public String GetTranslateValue(String src)
	{
		String result = src;
		Pair pr = LookUp(src);
		if (pr != null) {
			result = pr.Translate(src);
		} 
		return(result);
	}
	
	/**
	 * Returns src untouched while fDoTranslate is false.
	 */
	public String Translate(String src)
	{
		String result = src;
		if (fDoTranslate == false)
			return(result);
		result = GetTranslateValue(src);
		return(result);
	}
	
	/**
	 * index is a zero-based month, shifted to one-based for Utils.GetHebrewDate, and element 1 of
	 * each result is compared for the first and last day. For example, index 0 with daysInMonth 31
	 * queries days 1 and 31 of month 1. Matching names give one name; different names give "A - B"
	 * followed by two spaces.
	 */
	public String GetSecondaryMonthName(int index, int daysInMonth, int year)
	{
		String result = "";
		if (fSecondaryCalendar.equalsIgnoreCase("Jewish")) {
			String[] start = Utils.GetHebrewDate(1, (index + 1), year, fSecondaryUseLocal);
			String[] finish = Utils.GetHebrewDate(daysInMonth, (index + 1), year, fSecondaryUseLocal);
			if (start[1].equalsIgnoreCase(finish[1])) {
				result = "" + start[1];			
			} else {
				result = "" + start[1] + " - " + finish[1] + "  ";
			}
		}
		return(result);
	}
	
	/**
	 * index is the day of the month, and zero or less gives an empty string. month is passed
	 * through unshifted, and element 0 of the result is returned.
	 */
	public String GetSecondaryDate(int index, int month, int year)
	{
		String result = "";
		if (index > 0) {
			if (fSecondaryCalendar.equalsIgnoreCase("Jewish")) {
				String[] d = Utils.GetHebrewDate(index, month, year, fSecondaryUseLocal);
				result = d[0];
			}
		}
		return(result);
	}

	public void Add(String src, String dest)
	{
		Pair pr = LookUp(src);
		if (pr == null)
			fPairs.add(new Pair(src, dest));
		else
			pr.Replace(src, dest);
	}

	/**
	 * Matches on src alone; dest is not consulted.
	 */
	public void Delete(String src, String dest)
	{
		Pair pr = LookUp(src);
		if (pr != null)
			fPairs.remove(pr);
	}
	
	public Pair LookUp(String src)
	{
		for (int i = 0; i < fPairs.size(); i++) {
			Pair pr = ((Pair)fPairs.elementAt(i));
			if (pr.equal(src))
				return(pr);
		}
		return(null);
	}
	
	/**
	 * Map form: flags by field name, then pairs under "pairsource" and "pairdest" keys numbered
	 * from 0.
	 */
	public static MySettingsTranslator kTranslator = new MySettingsTranslator() {

		public String getSignature() {
			return "TranslationTable";
		}		
		
		public boolean canEncode(Object object) {
			return object instanceof TranslationTable;
		}

		public Map encode(Object object) {
			MyMap props = new MyMap();
			TranslationTable table = (TranslationTable)object;
			props.put("fAutoShowSecondary", table.fAutoShowSecondary);
			props.put("fSecondaryCalendar", table.fSecondaryCalendar);
			props.put("fSecondaryUseLocal", table.fSecondaryUseLocal);
			props.put("fDoTranslate", table.fDoTranslate);
			if((table.fPairs != null) && (table.fPairs.size() > 0)){
				for(int i = 0; i < table.fPairs.size(); i++){
					props.put("pairsource" + i,((Pair)table.fPairs.elementAt(i)).GetSource());
					props.put("pairdest" + i,((Pair)table.fPairs.elementAt(i)).GetDestenation());
				}
			}
			return props;
		}

		public Object decode(MyMap props) {
			// The constructor seeds default pairs, so they are cleared before the stored ones
			// load; missing flags read as false.
			TranslationTable table = new TranslationTable(null);
			table.fPairs.removeAllElements();
			table.fAutoShowSecondary = props.get("fAutoShowSecondary", false);
			table.fSecondaryCalendar = props.get("fSecondaryCalendar", "");
			table.fSecondaryUseLocal = props.get("fSecondaryUseLocal", false);
			table.fDoTranslate = props.get("fDoTranslate", false);
			// The post-increment on the dest read advances to the next index after both keys are
			// fetched; loading stops at the first index missing either key, so a gap drops every
			// later pair.
			int counter = 0;
			String source = (String) props.get("pairsource" + counter);
			String dest = (String) props.get("pairdest" + counter++);
			while((source != null) && (dest != null)){
				table.Add(source, dest);
				source = (String) props.get("pairsource" + counter);
				dest = (String) props.get("pairdest" + counter++);
			}
			return table;
		}
	};
	
	/**
	 * Field order must match Read for versions 9 to 12: auto-show, calendar name, use-local,
	 * translate flag, pair count, then source and destination for each pair.
	 */
	public void Save(CalDataOutputStream os) throws IOException
	{
		os.writeBoolean(fAutoShowSecondary);
		os.writeUTF(fSecondaryCalendar);
		os.writeBoolean(fSecondaryUseLocal);
		os.writeBoolean(fDoTranslate);
		os.writeInt(fPairs.size());
		for (int i = 0; i < fPairs.size(); i++) {
			Pair pr = ((Pair)fPairs.elementAt(i));
			os.writeUTF(pr.GetSource());
			os.writeUTF(pr.GetDestenation());
		}
	}
	
	/**
	 * Errors are logged and swallowed. Read has already cleared the pairs, so a failure partway
	 * through leaves the table only partly loaded.
	 */
	public void RecoverFile(CalDataInputStream is, int ver)
	{
		try {
			Read(is, ver);
		} catch (Exception ex) {
			Debug.debug(ex);
		}
		return;
	}
	
	public void Read(CalDataInputStream is, int ver) throws IOException
	{
		fPairs.removeAllElements();
		// Versions 8 to 12 carry the secondary calendar fields, and 9 to 12 put the auto-show flag
		// before them. Any other version reads neither, and those fields keep their current
		// values.
		switch (ver) {
		case 9:
		case 10:
		case 11:
		case 12:
			fAutoShowSecondary = is.readBoolean();
			// falls through: versions 9-12 also carry the version 8 fields
		case 8:
			fSecondaryCalendar = is.readUTF();
			fSecondaryUseLocal = is.readBoolean();			
			break;
		}
		fDoTranslate = is.readBoolean();
		int count = is.readInt();
		for (int i = 0; i < count; i++) {
			String src = is.readUTF();
			String dest = is.readUTF();
			Add(src, dest);
		}
	}
	
	/**
	 * Results are read after setVisible returns; only status 1 applies them. Pairs are keyed by
	 * the calendar's current names for days 0 to 6 and months 0 to 11. The dialog is disposed
	 * whether or not it was accepted, and the return value says whether anything changed.
	 */
	public boolean LocalizeCalendar(JFrame parent) 
	{
		boolean result = false;
		LocalizeDialog dlg = new LocalizeDialog(parent, this);
		dlg.setVisible(true);
		if (dlg.GetStatus() == 1) {
			for (int i = 0; i < 7; i++) {
				Add(fTheCalendar.GetDayName(i), dlg.GetLocDay(i));
			}
			for (int i = 0; i < 12; i++) {
				Add(fTheCalendar.GetMonthName(i), dlg.GetLocMonth(i));
			}
			fDoTranslate = dlg.DoUseLocalized();
			fSecondaryCalendar = dlg.GetSecondarCalendar();
			fSecondaryUseLocal = dlg.GetUseNativeSecondary();
			fAutoShowSecondary = dlg.GetAutoShowSecondary();
			result = true;
		}
		dlg.dispose();
		Utils.brief_pause();
		return(result);
	}
}
