/*
 * Runs a dialog for setting up a calendar year: the user picks a year, a starting month, the first
 * day of the week, the weekdays that count as default holidays, and the holiday sets to show. The
 * constructor builds the layout, then fills the controls from the calendar behind a DrawingPane,
 * or, for a new calendar, from a temporary CalendarMgr for the selected year plus the default
 * locale's country. Pressing OK copies the choices into fields that the getters return afterwards.
 * Three parallel static tables translate between codes, shown names and the English names that are
 * saved.
 */
package Calendar;

import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.MyCellRenderer;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.bridevik.calendar.Messages;
import com.bridevik.calendar.calendar.CalendarMgr;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.util.Environment;
import com.bridevik.calendar.util.Utils;
import com.bridevik.framework.utils.DebugFile;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.porting.Porting;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class Wizard extends BaseDialog {
	// we need to keep the names/englishNames/codes in sync.
	// we need to use both english and displayed name because the english is what actually gets saved out in the calendar.

	private static String[] codes = {"AR", "AU", "AT", "BR", "CA", "CN", "CZ", "DK", "EC", "FI", "FR", "DE", "IE", "IL", "IT", "JP", "MX", "NL", "NZ", "NO", "PH", "PL", "RU", "SG", "ZA", "ES", "SE", "CH", "GB", "US", "VE", "D1", "D2", "D3", "D4", "MS", "UA", "TR", "TH", "MY", "KO"};
  /**
   * Translated names, used as check box labels and as the result of countryCodeToName.
   */
  private static String[] names = { Messages.getString("Wizard.ARGENTINA"), Messages.getString("Wizard.AUSTRALIA"),Messages.getString("Wizard.AUSTRIA"),Messages.getString("Wizard.BARZIL"), Messages.getString("Wizard.CANADA"), Messages.getString("Wizard.CHINA"), Messages.getString("Wizard.CZECH"), Messages.getString("Wizard.DENMARK"), Messages.getString("Wizard.ECUADOR"), Messages.getString("Wizard.FINLAND"), Messages.getString("Wizard.FRANCE"), Messages.getString("Wizard.GERMANY"), Messages.getString("Wizard.IRELAND"), Messages.getString("Wizard.ISRAEL"), Messages.getString("Wizard.ITALY"), Messages.getString("Wizard.JAPAN"), Messages.getString("Wizard.MEXICO"), Messages.getString("Wizard.NETHERLAND"), Messages.getString("Wizard.NEW_ZEALND"), Messages.getString("Wizard.NORWAY"), Messages.getString("Wizard.PHILLIPINES"), Messages.getString("Wizard.POLAND"), Messages.getString("Wizard.RUSSIA"), Messages.getString("Wizard.SINGAPOORE"), Messages.getString("Wizard.SOUTH_AFRICA"), Messages.getString("Wizard.SPAIN"), Messages.getString("Wizard.SWEEDEN"), Messages.getString("Wizard.SWITZERLAND"), Messages.getString("Wizard.UK"), Messages.getString("Wizard.USA"), Messages.getString("Wizard.VENEZUELA"), Messages.getString("Wizard.JEWISH"), Messages.getString("Wizard.CHRISTIAN"), Messages.getString("Wizard.HINDU"), Messages.getString("Wizard.ISLAMIC"), Messages.getString("Wizard.MALAYSIA"), Messages.getString("Wizard.UKRAINE"), Messages.getString("Wizard.TURKEY"), Messages.getString("Wizard.THAILAND"), Messages.getString("Wizard.MALAY"), Messages.getString("Wizard.KOREA")};
  /**
   * English names, the form stored in the calendar's visible-locale list; displayNameToSavedName
   * and savedNameToDispalyName convert between this array and names.
   */
  private static String[] englishNames = { Messages.getEnglishString("Wizard.ARGENTINA"), Messages.getEnglishString("Wizard.AUSTRALIA"),Messages.getEnglishString("Wizard.AUSTRIA"),Messages.getEnglishString("Wizard.BARZIL"), Messages.getEnglishString("Wizard.CANADA"), Messages.getEnglishString("Wizard.CHINA"), Messages.getEnglishString("Wizard.CZECH"), Messages.getEnglishString("Wizard.DENMARK"), Messages.getEnglishString("Wizard.ECUADOR"), Messages.getEnglishString("Wizard.FINLAND"), Messages.getEnglishString("Wizard.FRANCE"), Messages.getEnglishString("Wizard.GERMANY"), Messages.getEnglishString("Wizard.IRELAND"), Messages.getEnglishString("Wizard.ISRAEL"), Messages.getEnglishString("Wizard.ITALY"), Messages.getEnglishString("Wizard.JAPAN"), Messages.getEnglishString("Wizard.MEXICO"), Messages.getEnglishString("Wizard.NETHERLAND"), Messages.getEnglishString("Wizard.NEW_ZEALND"), Messages.getEnglishString("Wizard.NORWAY"), Messages.getEnglishString("Wizard.PHILLIPINES"), Messages.getEnglishString("Wizard.POLAND"), Messages.getEnglishString("Wizard.RUSSIA"), Messages.getEnglishString("Wizard.SINGAPOORE"), Messages.getEnglishString("Wizard.SOUTH_AFRICA"), Messages.getEnglishString("Wizard.SPAIN"), Messages.getEnglishString("Wizard.SWEEDEN"), Messages.getEnglishString("Wizard.SWITZERLAND"), Messages.getEnglishString("Wizard.UK"), Messages.getEnglishString("Wizard.USA"), Messages.getEnglishString("Wizard.VENEZUELA"), Messages.getEnglishString("Wizard.JEWISH"), Messages.getEnglishString("Wizard.CHRISTIAN"), Messages.getEnglishString("Wizard.HINDU"), Messages.getEnglishString("Wizard.ISLAMIC"), Messages.getEnglishString("Wizard.MALAYSIA"), Messages.getEnglishString("Wizard.UKRAINE"), Messages.getEnglishString("Wizard.TURKEY"), Messages.getEnglishString("Wizard.THAILAND"), Messages.getEnglishString("Wizard.MALAY"), Messages.getEnglishString("Wizard.KOREA")};
	  

  /**
   * CheckBox1 to CheckBox7 stand for Sunday to Saturday, matching bits 0x01 to 0x40 in
   * UpdateDefaultHolidayDays and OkButtonActionPerformed.
   */
  JCheckBox CheckBox1 = JFactory.newJCheckBox();
	JCheckBox CheckBox2 = JFactory.newJCheckBox();
	JCheckBox CheckBox3 = JFactory.newJCheckBox();
	JCheckBox CheckBox4 = JFactory.newJCheckBox();
	JCheckBox CheckBox5 = JFactory.newJCheckBox();
	JCheckBox CheckBox6 = JFactory.newJCheckBox();
	JCheckBox CheckBox7 = JFactory.newJCheckBox();
	/**
	 * Holds one check box per holiday set; UpdateLocalList empties and refills it.
	 */
	final JPanel local_holiday_panel;
	JComboBox month_choice = JFactory.newJComboBox();
	JComboBox year_choice = JFactory.newJComboBox();
	JComboBox first_day_of_week_choice = JFactory.newJComboBox();
	
  DefaultListModel fListModel = new DefaultListModel();
	
	DrawingPane fMonthView;

	/**
	 * Parallel to the sorted locals list from the last UpdateLocalList call; an entry stays null
	 * when its set is filtered out, so readers must skip nulls.
	 */
	JCheckBox[] fLocalCheckBox = null;

	/**
	 * The constructor loop includes kStartYear and excludes kEndYear, so the year combo lists 2006
	 * to 2049 and fills fYearList indices 0 to 43.
	 */
	public static final int kStartYear=2006;
	public static final int kEndYear=2050;
	/**
	 * Indexed by year minus kStartYear; each slot holds the file name from getYearFileName, such
	 * as "Y2010.txt".
	 */
	String[] fYearList = new String[45];
	
	int fchoice1Status = 0;
	/**
	 * fchoice2Status, fStaringMonth, fVisibaleLocales, fDefaultHolidayDays and fWeekStartsOn keep
	 * their initial values until OK is pressed.
	 */
	int fchoice2Status = 0;
	int fStaringMonth = 0;
  Vector fVisibaleLocales = new Vector(5, 5);
  int fDefaultHolidayDays = 0;
	/**
	 * 1-based: 1 is Sunday and 7 is Saturday.
	 */
	int fWeekStartsOn = 0;

	/**
	 * Passes a null pane, so it suits only newCalendar true; the other path reads the calendar
	 * from drawingPane.
	 */
	public Wizard(JFrame parent, boolean newCalendar) {
		this(parent, null, newCalendar);
  }
	
  /**
   * Edits the calendar already shown in drawingPane.
   */
  public Wizard(JFrame parent, DrawingPane drawingPane) {
  	this(parent, drawingPane, false);
  }
  

  /**
   * Stays false while the constructor adds and selects combo items, so the item listeners ignore
   * those events and do not rebuild lists before setup is done.
   */
  boolean fInitCompleted = false;
  public Wizard(JFrame parent, DrawingPane drawingPane, boolean newCalendar) {
    super(parent);
    
    // Trims the shared static arrays in place on every construction. Lookups use equalsIgnoreCase,
    // so stray spaces in message strings would otherwise stop matches.
    trimStrings(codes);
		trimStrings(englishNames);
		trimStrings(names);

    CheckBox5.setText(Messages.getString("Wizard.THURSDAY"));
    CheckBox6.setText(Messages.getString("Wizard.FRIDAY"));
    CheckBox7.setText(Messages.getString("Wizard.SATURDAY"));
    CheckBox4.setText(Messages.getString("Wizard.WEDNESDAY"));
    CheckBox1.setText(Messages.getString("Wizard.SUNDAY"));
    CheckBox2.setText(Messages.getString("Wizard.MONDAY"));
    CheckBox3.setText(Messages.getString("Wizard.TUESDAY")); 

    year_choice.setToolTipText(Messages.getString("Wizard.SEELCT_YEAR"));
    month_choice.setToolTipText(Messages.getString("Wizard.SELECT_YEAR"));
    first_day_of_week_choice.setToolTipText(Messages.getString("Wizard.START_DAY")); 

    setTitle("Calendar.Wizard");

    JPanel root = JFactory.newJPanel();

    Container container = getContentPane();
		container.setLayout(new BorderLayout(5, 5)); // (hgap, vgap)
    root.setLayout(new BorderLayout(5, 5)); //(hgap, vgap)
		
		root.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));

    container.add("Center", root);

		JPanel panel = JFactory.newJPanel(); //buttons
		panel.setOpaque(false);
		panel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5)); //(align, hgap, vgap)
		root.add("South", panel);
		
		JButton OkButton = JFactory.newJButton(Messages.getString("CAL_OKAY"));
    JButton CancelButton = JFactory.newJButton(Messages.getString("CAL_CANCEL"));
		
		// platform 1 puts the cancel button first
		if(Porting.getPorting().getPlatform() == Porting.kPlatformMac) {
			panel.add(CancelButton);
			panel.add(OkButton);
  	} else {
  		panel.add(OkButton);
  		panel.add(CancelButton);
  	}

		OkButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				OkButtonActionPerformed(e);
			}
		});

		CancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				CancelButtonActionPerformed(e);
			}
		});
		
		JPanel main_panel = JFactory.newJPanel(); //main panel
		main_panel.setOpaque(false);
		main_panel.setLayout(new GridLayout2(0, 1, 5, 5)); // (rows, columns, hgap, vgap)
		root.add("Center", main_panel);
		
		JPanel top_panel = JFactory.newJPanel(); //top panel
		top_panel.setOpaque(false);
		top_panel.setLayout(new GridLayout2(0, 2, 5, 5)); //(rows, columns, hgap, vgap)
		main_panel.add(top_panel);
		
		JPanel corner_panel = JFactory.newJPanel(); //corner panel
    corner_panel.setOpaque(false);
    corner_panel.setLayout(new GridLayout2(0, 1, 5, 5)); //(rows, columns, hgap, vgap)
		top_panel.add(corner_panel);

		JPanel starting_month_panel = JFactory.newJPanel(); //first month panel
    starting_month_panel.setLayout(new GridLayout2(0, 1, 5, 5)); //(rows, columns, hgap, vgap)
		corner_panel.add(starting_month_panel);

		JLabel jLabel4 = JFactory.newJLabel(Messages.getString("Wizard.FIRST_MONTH"));
		starting_month_panel.add(jLabel4);

		JPanel panel1 = JFactory.newJPanel();
		panel1.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),  BorderFactory.createEmptyBorder(10,10,10,10)));
		panel1.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5)); //(align, hgap, vgap)
		starting_month_panel.add(panel1);

		month_choice.setRenderer(new MyCellRenderer());
		// Index 0 puts the month combo before the year combo in panel1.
		panel1.add(month_choice, 0);

		year_choice.setRenderer(new MyCellRenderer());
		panel1.add(year_choice);

		JPanel panel2 = JFactory.newJPanel(); //Starting day
		panel2.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),  BorderFactory.createEmptyBorder(10,10,10,10)));
		panel2.setLayout(new GridLayout2(0, 2, 5, 5)); //(rows, columns, hgap, vgap)
		corner_panel.add(panel2);

		JLabel jLabel2 = JFactory.newJLabel(Messages.getString("Wizard.WEEK_START"));
		
		panel2.add(jLabel2);

    first_day_of_week_choice.setRenderer(new MyCellRenderer());
		
    panel2.add(SwingTools.wrapInFlowLayout(first_day_of_week_choice, FlowLayout.LEFT));

		JPanel days_of_week_panel = JFactory.newJPanel(); //default days 
		days_of_week_panel.setLayout(new GridLayout2(0, 1, 5, 5)); //(rows, columns, hgap, vgap)
		top_panel.add(days_of_week_panel);

		JLabel jLabel1 = JFactory.newJLabel(Messages.getString("Wizard.DEFAULT_HOLIDAYS"));
		days_of_week_panel.add(jLabel1);


		JPanel panel3 = JFactory.newJPanel();
		panel3.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),  BorderFactory.createEmptyBorder(10,10,10,10)));
		panel3.setLayout(new GridLayout2(0, 2, 3, 3)); //(rows, columns, hgap, vgap)
		days_of_week_panel.add(panel3);

    // Monday is added first and Sunday last; only the display order differs from the bit order.
    panel3.add(CheckBox2);
    panel3.add(CheckBox3);
    panel3.add(CheckBox4);
    panel3.add(CheckBox5);
    panel3.add(CheckBox6);
    panel3.add(CheckBox7);
    panel3.add(CheckBox1);

		JPanel bottom_panel = JFactory.newJPanel(); //show events 
		bottom_panel.setOpaque(false);
		bottom_panel.setLayout(new GridLayout2(0, 1, 5, 5)); //(rows, columns, hgap, vgap)
		main_panel.add(bottom_panel);

		JLabel jLabel3 = JFactory.newJLabel(Messages.getString("Wizard.SHOW_HOLIDAYS"));
		jLabel3.setToolTipText(Messages.getString("Wizard.EVENTS_TOOLTIP"));
		bottom_panel.add(jLabel3);

		JPanel panel4 = JFactory.newJPanel();
		panel4.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),  BorderFactory.createEmptyBorder(10,10,10,10)));

    panel4.setOpaque(false);
		
		// Four columns of holiday set check boxes.
		panel4.setLayout(new GridLayout2(0, 4, 5, 5)); //(rows, columns, hgap, vgap)
		bottom_panel.add(panel4);
		local_holiday_panel = panel4;

		// These listeners are in place before any items are added, so addItem and setSelectedIndex
		// below fire events that fInitCompleted blocks.
		year_choice.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				choice2ItemStateChanged(e);
			}
		});
		
		month_choice.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				MonthChoiceItemStateChanged(e);
			}
		});

		fMonthView = drawingPane;
		
		// Any exception while filling the controls is logged and shown; the dialog still finishes
		// building with whatever was filled.
		try {
			int current = 0, thisYear;
			if (newCalendar) {
				// Date.getYear() counts from 1900, and the extra 1 makes a new calendar default to
				// the following year; for example getYear() of 115 gives 2016, which is index 10.
				// A year outside the range leaves current at 0.
				thisYear = (new Date().getYear() + 1900) + 1;
			} else {
				thisYear = drawingPane.GetCalendar().IntCalendarYear();
			}

			for(int i=kStartYear; i< kEndYear; i++) {
				if(thisYear == i) {
					current = i-kStartYear;
				}
				year_choice.addItem(Utils.Num2String(i));
				fYearList[i-kStartYear] = getYearFileName(i);
			}
			year_choice.setSelectedIndex(current);

			BuildMontjMenu(month_choice, newCalendar ? 0 : drawingPane.GetCalendar().GetStatingMonth());
			
			first_day_of_week_choice.addItem(Messages.getString("Wizard.SUNDAY"));
	    first_day_of_week_choice.addItem(Messages.getString("Wizard.MONDAY"));
	    first_day_of_week_choice.addItem(Messages.getString("Wizard.TUESDAY"));
	    first_day_of_week_choice.addItem(Messages.getString("Wizard.WEDNESDAY"));
	    first_day_of_week_choice.addItem(Messages.getString("Wizard.THURSDAY"));
	    first_day_of_week_choice.addItem(Messages.getString("Wizard.FRIDAY"));
	    first_day_of_week_choice.addItem(Messages.getString("Wizard.SATURDAY"));
			
			// The calendar stores the start day 1-based while the combo is 0-based;
			// OkButtonActionPerformed adds the 1 back.
			first_day_of_week_choice.setSelectedIndex(newCalendar ? 0 : drawingPane.GetCalendar().GetStatingDay() - 1);
			
			if (!newCalendar) {
				// Existing calendar: the available sets, the checked ones and the holiday weekdays
				// all come from its saved state.
				UpdateLocalList(fMonthView.GetCalendar().GetLoacalList(), fMonthView.GetCalendar().GetShowLoacals());
				UpdateDefaultHolidayDays(fMonthView.GetCalendar().GetHolidayDefaultDays());
			} else {
				// New calendar: a temporary manager for the selected year's file, with an empty
				// visible list, supplies the available sets and default holiday days.
				CalendarMgr tempCalendar = new CalendarMgr(GetYear(), GetYearFile(0), new Vector(5, 5), fMonthView);
				// When the locale's country matches a code, its translated name becomes the
				// English saved name and is pre-checked; for example "FR" gives names[10], then
				// englishNames[10].
				String code = getDefaultCountryCode();
				if (code != null) {
					Vector defaultLocals = new Vector();
					defaultLocals.add(displayNameToSavedName(code));
					tempCalendar.SetShowLoacals(defaultLocals);
				}
				UpdateLocalList(tempCalendar.GetLoacalList(), tempCalendar.GetShowLoacals());
				UpdateDefaultHolidayDays(tempCalendar.GetHolidayDefaultDays());
			}
    } catch (Exception e) {
    	Debug.debug(e);
    	SwingTools.showMessageDialog(null, e.getMessage());
  	}
		
		// Set after the try so the year and month listeners work even if filling failed.
		fInitCompleted = true;
		
		SetDialogInfo(Messages.getString("Wizard.TITLE"), true);
		Debug.debug("Wizard - finish try - fInitCompleted = " + (fInitCompleted ? "true" : "false"));
		pack();

		SwingTools.centerOnScreen(this, 10);
  }


  /**
   * Replaces each element with its trimmed copy; a null element would throw.
   */
  private void trimStrings(String[] strings) {
    for (int i = 0; i < strings.length; i++) {
      strings[i] = strings[i].trim();
    }
  }

  /**
   * Returns the translated name, or null when the locale's country is not in codes.
   */
  public static String getDefaultCountryCode() {
		return countryCodeToName(Locale.getDefault().getCountry());
	}
	
	/**
	 * A case-insensitive linear search that returns the first match; a name not in the table comes
	 * back unchanged, so unknown sets survive the round trip.
	 */
	public static String displayNameToSavedName(String displayName) {
		for (int i = 0; i < names.length; i++) {
			if (names[i].equalsIgnoreCase(displayName)) {
				return englishNames[i];
			}
		}
		return displayName;
	}

	/**
	 * The reverse of displayNameToSavedName, with the same pass-through for unknown names.
	 */
	private static String savedNameToDispalyName(String savedName) {
		for (int i = 0; i < englishNames.length; i++) {
			if (englishNames[i].equalsIgnoreCase(savedName)) {
				return names[i];
			}
		}
		return savedName;
	}

	/**
	 * code must not be null, since equalsIgnoreCase is called on it.
	 */
	private static String countryCodeToName(String code) {
		for (int i = 0; i < codes.length; i++) {
			if (code.equalsIgnoreCase(codes[i])) {
				return names[i];
			}
		}
		return null;
	}

	/**
	 * Builds the year's file in the app data folder; 2010 gives Y2010.txt there.
	 */
	public static File GetYearFileName(int year) {
  	return new DebugFile(Environment.getAppDataFolder(), getYearFileName(year));
  }
	
	/**
	 * Removes the old boxes, then adds one box per holiday set in sorted order, checked when its
	 * saved name is in visibaleLocales. Both vectors must hold Strings because elements are cast.
	 */
	public void UpdateLocalList(Vector locals, Vector visibaleLocales) {
		if (fLocalCheckBox != null) {
			for (int i = 0; i < fLocalCheckBox.length; i++) {
				if (fLocalCheckBox[i] != null) {
					local_holiday_panel.remove(fLocalCheckBox[i]);
				}
			}
		}
		
		//Sort the list!
		locals = new Vector(locals);
		Collections.sort(locals);
		
		int localsCount = locals.size();
		fLocalCheckBox = new JCheckBox[localsCount];
		for (int i = 0; i < localsCount; i++) {
			fLocalCheckBox[i] = null;
		}
		
		Map supportedHolidays = PrivateLabelManager.getSupportedHolidays();
		boolean selected;
		String holidaySetName;
		
		for (int i = 0; i < localsCount; i++) {
			// A null map means no filtering; otherwise a set appears only when its saved name is
			// one of the map's values.
			if(supportedHolidays == null || supportedHolidays.containsValue(locals.elementAt(i))) {
	    		selected = visibaleLocales.contains((String)locals.elementAt(i));
				
				holidaySetName = savedNameToDispalyName((String)locals.elementAt(i));
				fLocalCheckBox[i] = JFactory.newJCheckBox(holidaySetName);
				
				fLocalCheckBox[i].setSelected(selected);
				local_holiday_panel.add(fLocalCheckBox[i]);
			}
		}
		
		// Boxes were added and removed after layout, so the panel has to be laid out again.
		local_holiday_panel.invalidate();
		local_holiday_panel.validate();
		local_holiday_panel.revalidate();
	}
	
	/**
	 * Each bit checks one weekday box; for example 0x41 checks Sunday and Saturday only.
	 */
	public void UpdateDefaultHolidayDays(int days) {
		CheckBox1.setSelected((days & 0x01) != 0);
		CheckBox2.setSelected((days & 0x02) != 0);
		CheckBox3.setSelected((days & 0x04) != 0);
		CheckBox4.setSelected((days & 0x08) != 0);
		CheckBox5.setSelected((days & 0x10) != 0);
		CheckBox6.setSelected((days & 0x20) != 0);
		CheckBox7.setSelected((days & 0x40) != 0);
	}
	
	/**
	 * Selects the year whose text matches theYear and leaves the selection alone when none
	 * matches. After construction the change also runs choice2ItemStateChanged.
	 */
	public void SetWizard(String theYear, File theFile) {
		for (int i = 0; i < year_choice.getItemCount(); i++) {
			if (theYear.equalsIgnoreCase((String)year_choice.getItemAt(i))) {
			  year_choice.setSelectedIndex(i);
			  break;
			}
		}
  }

  /**
   * Maps the labels of checked boxes back to saved names and skips null slots left by filtering.
   */
  private Vector getVisibaleLocalesList() {
  	Vector locals = new Vector(5,5);
  	for (int i=0; i < fLocalCheckBox.length; i++) {
  		if (fLocalCheckBox[i] != null && fLocalCheckBox[i].isSelected()) {
  			locals.add(displayNameToSavedName(fLocalCheckBox[i].getText()));
  	  }
  	}
  	return locals;
  }
  
	@Override
	public void OkButtonActionPerformed(ActionEvent e) {
    // Captured here so the getters can still report the choices after the base class finishes
    // handling OK.
    fVisibaleLocales = getVisibaleLocalesList(); 
	  fchoice2Status = year_choice.getSelectedIndex();
	  fStaringMonth  = month_choice.getSelectedIndex();
		// Converts the 0-based combo index to the 1-based day number.
		fWeekStartsOn = first_day_of_week_choice.getSelectedIndex()+1;
    // The bits are distinct, so the sum equals a bitwise OR; Sunday plus Saturday gives 0x41.
    fDefaultHolidayDays = (CheckBox1.isSelected() ? 0x01 : 0) + (CheckBox2.isSelected() ? 0x02 : 0) + (CheckBox3.isSelected() ? 0x04 : 0) + (CheckBox4.isSelected() ? 0x08 : 0)+ (CheckBox5.isSelected() ? 0x10 : 0)+ (CheckBox6.isSelected() ? 0x20 : 0)+ (CheckBox7.isSelected() ? 0x40 : 0);
    super.OkButtonActionPerformed(e);
	}
	
  
  @Override
  public void CancelButtonActionPerformed(ActionEvent e) {
    super.CancelButtonActionPerformed(e);
	}

	public int GetYear() {
		// Unlike the other getters, reads the combo directly, so it reflects the current selection
		// even before OK.
		return new Integer((String)year_choice.getSelectedItem()).intValue();
	}

	public int GetStartingMonth() {
		return fStaringMonth;
	}

  /**
   * i is an offset from the selected year; with 2010 selected and i of 1 this opens fYearList[5],
   * "Y2011.txt". Any exception, such as an index past the table, is logged and gives null.
   */
  public File GetYearFile(int i) {
	File result = null;
	try{
    result = new DebugFile(Environment.getAppDataFolder(),fYearList[year_choice.getSelectedIndex()+ i]);
	} catch(Exception e) {
		Debug.debug(e);
	}
	return result;
  }
    
  public File GetDataFolder() {
      return Environment.getAppDataFolder();
  }
    
  public Vector GetVisibaleLocales() {
  	return fVisibaleLocales;
  }
    
  public int GetDefaultHolidayDays() {
  	return fDefaultHolidayDays;
  }

	public int GetStatingDay() {
	  return fWeekStartsOn;
	}

 
  
  public void choice2ItemStateChanged(ItemEvent e) {

	// A selection change fires a DESELECTED and a SELECTED event; only the SELECTED one is
	// handled, so the rebuild runs once.
	if(fInitCompleted) {
		if (e.getStateChange() == ItemEvent.SELECTED) {
		  // the last year only allows starting in the first month
		  if (year_choice.getSelectedIndex()+1 == year_choice.getItemCount() )
	      {
	          month_choice.setSelectedIndex(0);
	      }

			// Loads the new year's available sets and rebuilds the boxes, keeping the sets the
			// user has already checked.
			CalendarMgr tempCalendar = new CalendarMgr(GetYear(), GetYearFile(0), new Vector(5,5), fMonthView);
			UpdateLocalList(tempCalendar.GetLoacalList(), getVisibaleLocalesList());
			repaint();
		}
	}
  }
    
  public void OpenButtonMouseReleased(MouseEvent e){
    // Leaves the Open status in the inherited fStatus for the caller, then hides and disposes the
    // dialog.
    fStatus = Alert.kDoOpen;
    setVisible(false);
    dispose();
  	Utils.brief_pause();
  }
	  
  public void MonthChoiceItemStateChanged(ItemEvent e){
	  if(fInitCompleted) {
		  // Resetting to 0 fires this listener again, but the index is then 0, so it does not
		  // loop.
		  if ( (month_choice.getSelectedIndex() != 0) && (year_choice.getSelectedIndex()+1 == year_choice.getItemCount()) )
		  {
			    month_choice.setSelectedIndex(0);
		  }
	  }
  }
  
  public static String getYearFileName(int y){
    // For example 2010 gives "Y2010.txt".
    return "Y" + y + ".txt";
  }

  public static boolean hasPredefinedHolidays(int year) {
  	// Builds a throwaway manager with no pane for that year's file and returns true when it lists
  	// at least one holiday set.
  	CalendarMgr tempCalendar = new CalendarMgr(year, GetYearFileName(year), new Vector(5, 5), null);
		
	    return tempCalendar.GetLoacalList().size() > 0;
    }
    
}
