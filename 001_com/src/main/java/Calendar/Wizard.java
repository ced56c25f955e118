/*
 * Builds a settings dialog for a calendar: year, first month, first day of the week, the weekdays
 * that count as holidays by default, and which holiday locale lists to show. The constructor lays
 * out the Swing controls, fills the combos, and seeds them either from the calendar of an existing
 * DrawingPane or from defaults for a new calendar. Changing the year rebuilds the locale
 * checkboxes from a temporary CalendarMgr loaded from that year's file. Pressing OK copies the
 * control state into fields, which the getters then return to the caller. Static helpers turn
 * years into data file names and test whether a year has predefined holidays.
 */
package Calendar;

import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.MyCellRenderer;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.bridevik.calendar.calendar.CalendarMgr;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.util.Environment;
import com.bridevik.calendar.util.Utils;
import com.bridevik.framework.utils.DebugFile;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.porting.Porting;
import com.bridevik.utils.BridevikUtils;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Date;
import java.util.Map;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Two flags shape the event flow: fInitCompleted keeps the combo listeners from acting while the
 * constructor fills the combos, and OkButtonActionPerformed copies the control state into fields
 * before the superclass handles the button.
 */
public class Wizard extends BaseDialog{
	/**
	 * The seven weekday boxes map to bits of the default-holiday mask, with CheckBox1 (Sunday) as
	 * bit 1 up through CheckBox7 (Saturday) as bit 64; see UpdateDefaultHolidayDays and
	 * OkButtonActionPerformed.
	 */
	JCheckBox 	CheckBox1 = JFactory.newJCheckBox();
	JCheckBox 	CheckBox2 = JFactory.newJCheckBox();
	JCheckBox 	CheckBox3 = JFactory.newJCheckBox();
	JCheckBox 	CheckBox4 = JFactory.newJCheckBox();
	JCheckBox 	CheckBox5 = JFactory.newJCheckBox();
	JCheckBox 	CheckBox6 = JFactory.newJCheckBox();
	JCheckBox 	CheckBox7 = JFactory.newJCheckBox();

	/**
	 * The bordered grid that holds the locale checkboxes; UpdateLocalList removes and re-adds its
	 * children, so nothing else should be placed in it.
	 */
	final JPanel 	local_holiday_panel;
    JComboBox 	month_choice = JFactory.newJComboBox();
    JComboBox 	year_choice = JFactory.newJComboBox();
  	JComboBox 	first_day_of_week_choice = JFactory.newJComboBox();
    DefaultListModel	fListModel = new DefaultListModel();

    DrawingPane fMonthView;

    /**
     * Parallel to the sorted locale list from the last UpdateLocalList call; slots for locales
     * that are filtered out stay null, so every reader must skip nulls.
     */
    JCheckBox[] fLocalCheckBox = null;
    public static final int	kStartYear = 2006;
    public static final int	kEndYear = 2050;
    /**
     * File names indexed by year minus kStartYear, so the slot for year kStartYear+4 is index 4;
     * GetYearFile indexes it with the year combo's selected index, which lines up because both are
     * filled in the same loop.
     */
    String[]	fYearList = new String[kEndYear-kStartYear+1];
    int fchoice1Status = 0;
    int fchoice2Status = 0;
    int fStaringMonth = 0;
    Vector	fVisibaleLocales = new Vector(5,5);
    /**
     * Bitmask of holiday weekdays captured on OK, e.g. Sunday plus Saturday gives 1 + 64 = 65.
     */
    int		fDefaultHolidayDays = 0;
    int		fWeekStartsOn = 0;	// first day of week: 1-Sunday 2-Monday ...7-Saturday

    /**
     * Set only at the end of the constructor; filling the combos fires item events, and the
     * listeners must not rebuild locales or reset the month until all controls exist.
     */
    boolean	fInitCompleted = false;

    public Wizard(JFrame frame, boolean newCalendar) {
        this(frame,null, newCalendar);
    }

    public Wizard(JFrame frame, DrawingPane daysinmonth) {
        this(frame, daysinmonth, false);
    }

    /**
     * When newCalendar is false, daysinmonth must be non-null, because its calendar supplies the
     * year, starting month, week start and locale settings.
     */
    public Wizard(JFrame frame, DrawingPane daysinmonth, boolean newCalendar) {
        super(frame);

        CheckBox5.setText("Thursday");
        CheckBox6.setText("Friday");
        CheckBox7.setText("Saturday");
        CheckBox4.setText("Wednesday");
        CheckBox1.setText("Sunday");
        CheckBox2.setText("Monday");
        CheckBox3.setText("Tuesday");

        year_choice.setToolTipText("Select the calendar year");
        month_choice.setToolTipText("Select the calendar year");
        first_day_of_week_choice.setToolTipText("Select the day you wish the week to start on");
        setTitle("Calendar.Wizard");

        JPanel	root = JFactory.newJPanel();
        Container container = getContentPane();
        container.setLayout(new BorderLayout(5,5));
        root.setLayout(new BorderLayout(5,5));

        root.setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 10, 10,10));
        container.add("Center",root);

        JPanel	panel = JFactory.newJPanel();
        panel.setOpaque(false);
        panel.setLayout(new FlowLayout(FlowLayout.CENTER,5,5));
        root.add("South",panel);

		JButton OkButton = JFactory.newJButton("OK");
		JButton CancelButton = JFactory.newJButton("Cancel");

		// platform 1 puts Cancel before OK
		if (Porting.getPorting().getPlatform() == 1) {
			panel.add(CancelButton);
			panel.add(OkButton);
		} else {
			panel.add(OkButton);
			panel.add(CancelButton);
		}

        OkButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Wizard.this.OkButtonActionPerformed(e);
            }
        });

        CancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                Wizard.this.CancelButtonActionPerformed(e);
            }
        });

        JPanel	main_panel = JFactory.newJPanel();
        main_panel.setOpaque(false);
        main_panel.setLayout(new GridLayout2(0,1,5,5));

        root.add("Center",main_panel);

        JPanel top_panel	= JFactory.newJPanel();
        top_panel.setOpaque(false);
        top_panel.setLayout(new GridLayout2(0,2,5,5));
        main_panel.add(top_panel);

        JPanel	corner_panel = JFactory.newJPanel();
        corner_panel.setOpaque(false);
        corner_panel.setLayout(new GridLayout2(0,1,5,5));
        top_panel.add(corner_panel);

        JPanel				starting_month_panel = JFactory.newJPanel();
        starting_month_panel.setLayout(new GridLayout2(0,1,5,5));
        corner_panel.add(starting_month_panel);

        JLabel	jLabel4 = JFactory.newJLabel("First Month:");

        starting_month_panel.add(jLabel4);

        JPanel	panel1 = JFactory.newJPanel();
        panel1.setBorder(javax.swing.BorderFactory.createCompoundBorder(
            javax.swing.BorderFactory.createEtchedBorder(),
            javax.swing.BorderFactory.createEmptyBorder(10, 10, 10, 10)));

        panel1.setLayout(new FlowLayout(FlowLayout.LEFT,5,5));
        starting_month_panel.add(panel1);

        month_choice.setRenderer(new MyCellRenderer());
        panel1.add(month_choice,0);

        year_choice.setRenderer(new MyCellRenderer());
        panel1.add(year_choice);

        JPanel	panel2 = JFactory.newJPanel();
        panel2.setBorder(javax.swing.BorderFactory.createCompoundBorder(
            javax.swing.BorderFactory.createEtchedBorder(),
            javax.swing.BorderFactory.createEmptyBorder(10, 10, 10, 10)));

        panel2.setLayout(new GridLayout2(0,2,5,5));
        corner_panel.add(panel2);

        JLabel	jLabel2 = JFactory.newJLabel("Week starts on:");
        panel2.add(jLabel2);

        first_day_of_week_choice.setRenderer(new MyCellRenderer());
        panel2.add(SwingTools.wrapInFlowLayout(first_day_of_week_choice, FlowLayout.LEFT));

        JPanel days_of_week_panel = JFactory.newJPanel();
        days_of_week_panel.setLayout(new GridLayout2(0,1,5,5));
        top_panel.add(days_of_week_panel);

        JLabel	jLabel1 = JFactory.newJLabel("Default Holiday Days:");
        days_of_week_panel.add(jLabel1);

        JPanel panel3 = JFactory.newJPanel();
        panel3.setBorder(javax.swing.BorderFactory.createCompoundBorder(
            javax.swing.BorderFactory.createEtchedBorder(),
            javax.swing.BorderFactory.createEmptyBorder(10, 10, 10, 10)));

        panel3.setLayout(new GridLayout2(0,2,3,3));
        days_of_week_panel.add(panel3);
        panel3.add(CheckBox2);
        panel3.add(CheckBox3);
        panel3.add(CheckBox4);
        panel3.add(CheckBox5);
        panel3.add(CheckBox6);
        panel3.add(CheckBox7);
        panel3.add(CheckBox1);

        JPanel	bottom_panel = JFactory.newJPanel();
        bottom_panel.setOpaque(false);
        bottom_panel.setLayout(new GridLayout2(0,1,5,5));
        main_panel.add(bottom_panel);

        JLabel	jLabel3 = JFactory.newJLabel("Show Holidays:");
        jLabel3.setToolTipText("Select event lists to display. You can customize them later in the Insert Event");
        bottom_panel.add(jLabel3);

        JPanel panel4 = JFactory.newJPanel();
        panel4.setBorder(javax.swing.BorderFactory.createCompoundBorder(
            javax.swing.BorderFactory.createEtchedBorder(),
            javax.swing.BorderFactory.createEmptyBorder(10, 10, 10, 10)));

        panel4.setOpaque(false);
        panel4.setLayout(new GridLayout2(0,4,5,5));
        bottom_panel.add(panel4);
        this.local_holiday_panel = panel4;

        year_choice.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent e) {
                Wizard.this.choice2ItemStateChanged(e);
            }
        });

        month_choice.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent e) {
                Wizard.this.MonthChoiceItemStateChanged(e);
            }
        });

        // For a new calendar this may be null; it is still passed on to the temporary CalendarMgr
        // objects built later.
        fMonthView = daysinmonth;

		// Any failure while seeding the controls is logged and shown in a message box, and the
		// dialog is still finished and shown with whatever state was set up.
		try {
        int current = 0;
        int 		ltoday = 0;

         // a new calendar defaults to next year
         if (newCalendar) ltoday = (new Date()).getYear()+1900+1;
         else ltoday = daysinmonth.GetCalendar().IntCalendarYear();

        // If the target year is outside the listed range, current stays 0 and the first year is
        // selected.
        for (int i = kStartYear ; i < kEndYear; i++) {
          if (ltoday == i) current = (i-kStartYear);
          year_choice.addItem(Utils.Num2String(i));
          fYearList[i-kStartYear] = getYearFileName(i);
        }
        year_choice.setSelectedIndex(current) ;

        // A new calendar starts in the first month; otherwise the existing calendar's starting
        // month is selected.
        BuildMontjMenu(month_choice,newCalendar ? 0 : daysinmonth.GetCalendar().GetStatingMonth());

        first_day_of_week_choice.addItem("Sunday");
        first_day_of_week_choice.addItem("Monday");
        first_day_of_week_choice.addItem("Tuesday");
        first_day_of_week_choice.addItem("Wednesday");
        first_day_of_week_choice.addItem("Thursday");
        first_day_of_week_choice.addItem("Friday");
        first_day_of_week_choice.addItem("Saturday");
        // GetStatingDay is 1-based (1 is Sunday), so subtracting one turns it into a combo index;
        // OK adds the one back.
        first_day_of_week_choice.setSelectedIndex(newCalendar ? 0 : daysinmonth.GetCalendar().GetStatingDay() - 1);

        if (!newCalendar) {
            UpdateLocalList(fMonthView.GetCalendar().GetLoacalList(),fMonthView.GetCalendar().GetShowLoacals());
            UpdateDefaultHolidayDays(fMonthView.GetCalendar().GetHolidayDefaultDays());
        }
        else {
            // No calendar exists yet, so a temporary one is loaded from the selected year's file
            // only to obtain its locale list and default holiday days.
            CalendarMgr	tempCalendar = new CalendarMgr(
                GetYear(),GetYearFile(0),new Vector(5,5),fMonthView);
            
            // If the system locale's country is in the known table, its name is preselected, so
            // that list starts checked when it appears in the locale list.
            String code = getDefaultCountryCode();
            if (code != null) {
            	Vector 	defaultLocals = new Vector();
            	defaultLocals.add(code);
            	tempCalendar.SetShowLoacals(defaultLocals);
            }
            
            UpdateLocalList(tempCalendar.GetLoacalList(),tempCalendar.GetShowLoacals());
            UpdateDefaultHolidayDays(tempCalendar.GetHolidayDefaultDays());
        }
		} catch (Exception e) {
			Debug.debug(e);
			JOptionPane.showMessageDialog ((java.awt.Component) null,e.getMessage());
		}

        fInitCompleted = true;

        SetDialogInfo("Customize",true);
        Debug.debug("Wizard - finish try - fInitCompleted = " + (fInitCompleted?"true":"false"));
        pack();
        SwingTools.centerOnScreen(this, 10);
    }

    /**
     * Returns a display name for the default locale's country, or null when the country is not in
     * the table.
     */
    public static String getDefaultCountryCode() {
		return countryCodeToName(java.util.Locale.getDefault().getCountry());
    }
	
	/**
	 * Matches the code case-insensitively against the codes array and returns the name at the same
	 * index, so both arrays must stay in the same order and have the same length.
	 */
	private static String countryCodeToName(String code) {
		String[] codes = new String[]{"AR", "AU", "AT", "BR", "CA",
				"CN", "CZ", "DK", "EC", "FI",
				"FR", "DE", "IE", "IL", "IT",
				"JP", "MX", "NL", "NZ", "NO",
				"PH", "PL", "RU", "SG", "ZA",
				"ES", "SE", "CH", "GB", "US", "VE"};
		
		String[] names = new String[]{"Argentina", "Australia", "Austria", "Brazil", "Canada ",
				"China", "Czech Republic", "Denmark ", "Ecuador", "Finland",
				"France", "Germany", "Ireland", "Israel", "Italy",
				"Japan", "Mexico", "Netherlands", "New Zealand", "Norway",
				"Philippines", "Poland", "Russia", "Singapoore", "South Africa",
				"Spain", "Sweden", "Switzerland", "United Kingdom", "USA", "Venezuela"};
		
		for (int i = 0; i<codes.length; i++) {
			if (code.equalsIgnoreCase(codes[i]))
				return names[i];
		}
		
		return null;
	}

/**
 * Unlike GetYearFile, this resolves the name under Environment's app data folder and needs no
 * dialog state.
 */
public static File GetYearFileName(int year ) {
  return new DebugFile(Environment.getAppDataFolder(),getYearFileName(year)) ;
}

/**
 * Rebuilds the locale checkboxes: old ones are removed, a sorted copy of locals is made so the
 * caller's Vector is left unchanged, and each locale gets a box checked when visibaleLocales
 * contains it.
 */
public void UpdateLocalList(Vector	locals, Vector	visibaleLocales) {
  if (fLocalCheckBox != null) {
    for (int i = 0; i < fLocalCheckBox.length; i++) {
      if (fLocalCheckBox[i] != null) local_holiday_panel.remove(fLocalCheckBox[i]);
    }
  }
  locals = new Vector(locals);
  java.util.Collections.sort(locals);
  int localsCount = locals.size();
  fLocalCheckBox = new JCheckBox[localsCount];
  boolean selected;

  for (int i = 0; i < localsCount; i++) fLocalCheckBox[i] = null;

  Map supportedHolidays = PrivateLabelManager.getSupportedHolidays();
  for (int i = 0; i < localsCount; i++) {
    // When the private label supplies a holiday map, only locales that appear among its values get
    // a checkbox; their array slot stays null. A null map shows every locale.
    if (supportedHolidays != null && !supportedHolidays.containsValue(locals.elementAt(i)))
        continue;
    selected = visibaleLocales.contains((String) locals.elementAt(i));
    fLocalCheckBox[i] = JFactory.newJCheckBox((String) locals.elementAt(i));
    fLocalCheckBox[i].setSelected(selected);
    local_holiday_panel.add(fLocalCheckBox[i]);
  }

  // Children were added after the panel was laid out, so it must be laid out again for the new
  // boxes to appear.
  local_holiday_panel.invalidate();
  local_holiday_panel.validate();
  local_holiday_panel.revalidate();
}

/**
 * Decodes the mask one bit per day, e.g. days = 65 checks Sunday (65 & 1) and Saturday (65 & 64)
 * and clears the rest.
 */
public void UpdateDefaultHolidayDays(int days) {
  CheckBox1.setSelected ((days & 1) != 0);
  CheckBox2.setSelected((days & 2) != 0);
  CheckBox3.setSelected((days & 4) != 0);
  CheckBox4.setSelected((days & 8) != 0);
  CheckBox5.setSelected((days & 16) != 0);
  CheckBox6.setSelected((days & 32) != 0);
  CheckBox7.setSelected((days & 64) != 0);
}

/**
 * Selects the year whose text matches theYear, ignoring case; if nothing matches, the selection is
 * left as it was.
 */
public void SetWizard(String theYear,File theFile) {
  for (int i = 0; i < year_choice.getItemCount(); i++) {
    if (theYear.equalsIgnoreCase((String) year_choice.getItemAt(i))) {
      year_choice.setSelectedIndex(i);
      break;
    }
  }
}

/**
 * Collects the labels of the checked locale boxes in sorted-list order, skipping null slots.
 */
private Vector getVisibaleLocalesList() {
  Vector locals = new Vector(5,5);
  for (int i = 0; i < fLocalCheckBox.length; i++) if (fLocalCheckBox[i] != null && fLocalCheckBox[i].isSelected()) locals.add(fLocalCheckBox[i].getText());
 return locals;
}

    @Override
    public void OkButtonActionPerformed(java.awt.event.ActionEvent e) {
        // The values are captured here, before the superclass handles OK, so the getters still
        // report the user's choices after the dialog closes.
        fVisibaleLocales = getVisibaleLocalesList();
        fchoice2Status = year_choice.getSelectedIndex();
        fStaringMonth = month_choice.getSelectedIndex();
        // Converts the zero-based combo index to the 1-based day code, e.g. Monday at index 1
        // gives 2.
        fWeekStartsOn = first_day_of_week_choice.getSelectedIndex()+1;

        fDefaultHolidayDays = (CheckBox1.isSelected()?1:0) + (CheckBox2.isSelected()?2:0) +
                              (CheckBox3.isSelected()?4:0) + (CheckBox4.isSelected()?8:0) +
                              (CheckBox5.isSelected()?16:0)+ (CheckBox6.isSelected()?32:0)+
                              (CheckBox7.isSelected()?64:0);

        super.OkButtonActionPerformed(e);
    }

    @Override
    public void CancelButtonActionPerformed(java.awt.event.ActionEvent e) {
        super.CancelButtonActionPerformed(e);
    }

    /**
     * Reads the combo live rather than a captured field, parsing the selected item text as an
     * integer.
     */
    public int GetYear() {
        return (new Integer((String) year_choice.getSelectedItem())).intValue();
    }

    public int GetStartingMonth() {
        return fStaringMonth ;
    }

    /**
     * i is an offset from the selected year's index; an index outside fYearList throws, which is
     * caught and logged, and null is returned.
     */
    public File GetYearFile(int i) {
      File result = null;
      try {
        result = new DebugFile(BridevikUtils.getAppDataFolder(),fYearList[year_choice.getSelectedIndex() + i]) ;
      }
      catch (Exception e) {
        Debug.debug(e);
      }
      return result;
    }

public File GetDataFolder() {
  return BridevikUtils.getAppDataFolder();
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


/**
 * Acts only on selection, not deselection, and only after setup. The locale list is rebuilt for
 * the new year's file while keeping the locales that are currently checked.
 */
public void choice2ItemStateChanged(java.awt.event.ItemEvent e) {

    if (fInitCompleted && e.getStateChange() == java.awt.event.ItemEvent.SELECTED) {
        // the last year in the list only allows starting in the first month
        if (year_choice.getSelectedIndex()+1 == year_choice.getItemCount()) {
            month_choice.setSelectedIndex(0);
        }
        CalendarMgr	tempCalendar = new CalendarMgr(
            GetYear(),GetYearFile(0),new Vector(5,5),fMonthView);
     UpdateLocalList(tempCalendar.GetLoacalList(),getVisibaleLocalesList());
     repaint();
    }
}


    /**
     * Sets the inherited status code before hiding and disposing the dialog, so callers that read
     * fStatus can tell this way of closing apart.
     */
    public void OpenButtonMouseReleased(java.awt.event.MouseEvent e) {
        fStatus = 4;
        setVisible(false);
        dispose();
        Utils.brief_pause();
    }

/**
 * Undoes any month other than the first while the last year is selected. The reset fires this
 * listener again, but index 0 stops it there, so it does not loop.
 */
public void MonthChoiceItemStateChanged(java.awt.event.ItemEvent e) {
 if (fInitCompleted && month_choice.getSelectedIndex() != 0){
     if ((year_choice.getSelectedIndex()+1) == year_choice.getItemCount()) {
       month_choice.setSelectedIndex(0);
     }
 }
}

 /**
  * Builds the bare file name, e.g. kStartYear gives "Y2006.txt".
  */
 public static String getYearFileName(int y) {
    return "Y"+y+".txt" ;
 }

 /**
  * Loads that year's file into a CalendarMgr that has no view and reports whether any locale list
  * was found in it.
  */
 public static boolean hasPredefinedHolidays(int year) {
		CalendarMgr tempCalendar = new CalendarMgr(year, GetYearFileName(year), new Vector(5, 5), null);
        Vector locals = tempCalendar.GetLoacalList();
        return locals.size() > 0;
 }
 
}
