/*
 * Presents a dialog for editing the localized day and month names of a translation table's
 * calendar, together with a choice between original and localized names and a secondary-calendar
 * selection. The constructor stores the table, and initComponents then builds the layout and fills
 * every field from the table. Picking a language in the combo runs setValues, which loads that
 * language's calendar bundle, overwrites the day and month fields that have entries, and records
 * the language code in the user preferences. The caller reads the edited values back through the
 * accessor methods at the end of the class.
 */
package com.bridevik.calendar.calendar;

import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.bridevik.Messages;
import com.bridevik.calendar.misc.TranslationTable;
import com.bridevik.framework.utils.UserPrefs;
import com.bridevik.platform.ApplicationEnvironment;
import com.bridevik.platform.LocalizationSupport;
import com.bridevik.porting.Porting;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

public class LocalizeDialog extends BaseDialog 
{
	JComboBox languages = JFactory.newJComboBox();
    JComboBox langguageCombo=JFactory.newJComboBox();
    JButton CancelButton = JFactory.newJButton();
    JButton OkButton = JFactory.newJButton();
    JPanel jPanel9= JFactory.newJPanel();
    JPanel jPanel10= JFactory.newJPanel();
    JLabel DayLabel1= JFactory.newJLabel();
    JTextField Day1= JFactory.newJTextField();
    JLabel DayLabel2= JFactory.newJLabel();
    JLabel DayLabel3= JFactory.newJLabel();
    JLabel DayLabel4= JFactory.newJLabel();
    JLabel DayLabel5= JFactory.newJLabel();
    JLabel DayLabel6= JFactory.newJLabel();
    JLabel DayLabel7= JFactory.newJLabel();
    JTextField Day2= JFactory.newJTextField();
    JTextField Day3= JFactory.newJTextField();
    JTextField Day4= JFactory.newJTextField();
    JTextField Day5= JFactory.newJTextField();
    JTextField Day6= JFactory.newJTextField();
    JTextField Day7= JFactory.newJTextField();
    JPanel jPanel1= JFactory.newJPanel();
    JPanel Panel7= JFactory.newJPanel();
    JRadioButton UseOriginal= JFactory.newJRadioButton(Messages.getString("LocalizeDialog.ORIGINAL"));
    JRadioButton UseLocalezied= JFactory.newJRadioButton(Messages.getString("LocalizeDialog.LOCALE"));
    JPanel jPanel11= JFactory.newJPanel();
    JLabel jLabel2= JFactory.newJLabel();
    JPanel jPanel2= JFactory.newJPanel();
    JPanel jPanel3= JFactory.newJPanel();
    JLabel MonthLabel1= JFactory.newJLabel();
    JTextField Month1= JFactory.newJTextField();
    JLabel MonthLabel2= JFactory.newJLabel();
    JLabel MonthLabel3= JFactory.newJLabel();
    JLabel MonthLabel4= JFactory.newJLabel();
    JLabel MonthLabel5= JFactory.newJLabel();
    JLabel MonthLabel6= JFactory.newJLabel();
    JLabel MonthLabel7= JFactory.newJLabel();
    JTextField Month2= JFactory.newJTextField();
    JTextField Month3= JFactory.newJTextField();
    JTextField Month4= JFactory.newJTextField();
    JTextField Month5= JFactory.newJTextField();
    JTextField Month6= JFactory.newJTextField();
    JTextField Month7= JFactory.newJTextField();
    JLabel MonthLabel8= JFactory.newJLabel();
    JLabel MonthLabel9= JFactory.newJLabel();
    JLabel MonthLabel10= JFactory.newJLabel();
    JTextField Month8= JFactory.newJTextField();
    JTextField Month9= JFactory.newJTextField();
    JTextField Month10= JFactory.newJTextField();
    JTextField Month11= JFactory.newJTextField();
    JTextField Month12= JFactory.newJTextField();
    JLabel MonthLabel11= JFactory.newJLabel();
    JLabel MonthLabel12= JFactory.newJLabel();
    JLabel Month= JFactory.newJLabel();
    JLabel jLabel1= JFactory.newJLabel();
    JPanel jPanel4= JFactory.newJPanel();
    JComboBox SecondCalendar= JFactory.newJComboBox();
    JLabel jLabel3= JFactory.newJLabel();
    
    ButtonGroup fUseLocalized=new ButtonGroup();
    /**
     * Parallel arrays: index i of fDaysLabel and fLocDays is the same weekday (0-6), and index i
     * of fMonthLabel and fLocMonth the same month (0-11). This lets the loops in initComponents
     * and setValues reach a label and its field with one index, so the element order must match
     * the field numbering.
     */
    JLabel fDaysLabel[]={DayLabel1,DayLabel2,DayLabel3,DayLabel4,DayLabel5,DayLabel6,DayLabel7};
    JTextComponent fLocDays[]={Day1,Day2,Day3,Day4,Day5,Day6,Day7};
    JLabel fMonthLabel[]={MonthLabel1,MonthLabel2,MonthLabel3,MonthLabel4,MonthLabel5,MonthLabel6,MonthLabel7,MonthLabel8,MonthLabel9,MonthLabel10,MonthLabel11,MonthLabel12};
    JTextComponent fLocMonth[]={Month1,Month2,Month3,Month4,Month5,Month6,Month7,Month8,Month9,Month10,Month11,Month12};
    /**
     * Stored by the constructor before the interface is built, because setValues reads this field
     * rather than the initComponents parameter.
     */
    TranslationTable theTable;
    /**
     * Constructs a LocalizeDialog.
     * @param frame The owner
     * @param theTable The translation table being edited
     */
    public LocalizeDialog(JFrame frame,TranslationTable theTable)
    {
        super(frame);
        this.theTable=theTable;
		// Initialize the interface
        try
        {
            // Any exception while building the interface goes only to Debug.debug and the
            // constructor still returns normally, so the dialog may be only partly built and
            // filled.
            initComponents(theTable);
        }
        catch (Exception e)
        {
            Debug.debug(e);
        }
    }
    /**
     * Builds the dialog's components and fills them from the translation table.
     */
    public void initComponents(TranslationTable theTable) throws Exception
    {
    	JPanel bgP= JFactory.newJPanel();
    	bgP.setOpaque(true);
    	bgP.setBackground(Porting.getPortingUI().getUISettings().getLightestBgColor());
    	JPanel topPanel= JFactory.newJPanel();
        topPanel.setLayout(new BorderLayout(1,1));
        getContentPane().add(bgP);
        bgP.add(topPanel);
        //filling languages combo
        String currentLanguage = "";
        UserPrefs prefs=ApplicationEnvironment.getUserPreferences();
        // The stored calendar language code, which the loop below matches against each available
        // language's code.
        String code=prefs.getCalendarLang();
        List languages=ApplicationEnvironment.getAvailableLanguageNames();
        Iterator it=languages.iterator();
        while(it.hasNext()) {
        	String lang=(String)it.next();
        	// The match ignores case. If several languages map to the same code, the last one in
        	// the list wins, because currentLanguage is overwritten on each match.
        	if(ApplicationEnvironment.getLanguageCodeForLanguage(lang).equalsIgnoreCase(code)) 
        		currentLanguage=lang;
        	langguageCombo.addItem(lang);
        }
        langguageCombo.setMaximumRowCount(20);
        // If no code matched, currentLanguage is still empty and the requested selection names no
        // listed item.
        langguageCombo.setSelectedItem(currentLanguage);
        // The listener is attached only after the combo is filled and the current language
        // selected, so neither calls setValues.
        langguageCombo.addActionListener(new ActionListener()
        {
        	public void actionPerformed(ActionEvent e)
        	{
        		JComboBox cb=(JComboBox)e.getSource();
        		String language=(String)cb.getSelectedItem();
        		// Each new pick reloads the day and month fields from that language's bundle,
        		// replacing any text the user has typed.
        		setValues(language);
        	}
        });
        JPanel p=JFactory.newJPanel();
        // FlowLayout(1, 2, 2) centers the combo with 2-pixel gaps.
        p.setLayout(new FlowLayout(1,2,2));
        p.add(SwingTools.wrapAtNaturalSize(langguageCombo));
        topPanel.add(p,"North");
        JPanel topPart= JFactory.newJPanel();
        // One row, two columns: the left cell holds the day names and option boxes, and the right
        // cell receives the month panel added further down.
        topPart.setLayout(new GridLayout(1,2));
        topPanel.add(topPart);
        JPanel leftPart= JFactory.newJPanel();
        leftPart.setLayout(new BoxLayout(leftPart,BoxLayout.PAGE_AXIS));
        topPart.add(leftPart);
        JPanel dayPanel= JFactory.newJPanel();
        // Zero rows means any number of rows in two columns, so each label/field pair added in
        // order fills one row.
        dayPanel.setLayout(new GridLayout(0,2));
        dayPanel.add(DayLabel1);
        dayPanel.add(Day1);
        dayPanel.add(DayLabel2);
        dayPanel.add(Day2);
        dayPanel.add(DayLabel3);
        dayPanel.add(Day3);
        dayPanel.add(DayLabel4);
        dayPanel.add(Day4);
        dayPanel.add(DayLabel5);
        dayPanel.add(Day5);
        dayPanel.add(DayLabel6);
        dayPanel.add(Day6);
        dayPanel.add(DayLabel7);
        dayPanel.add(Day7);
        leftPart.add(SwingTools.wrapWithBorderAndHeaderAndInset(dayPanel, BorderFactory.createEtchedBorder(),Messages.getString("LocalizeDialog.DAY_NAMES"),4));
        JPanel bottompLeftPart= JFactory.newJPanel();
        bottompLeftPart.setLayout(new FlowLayout(1));
        leftPart.add(bottompLeftPart);
        JPanel localizationPanel=JFactory.newJPanel();
        localizationPanel.setLayout(new GridLayout(0,1));
        localizationPanel.add(UseOriginal);
        localizationPanel.add(UseLocalezied);
        bottompLeftPart.add(SwingTools.wrapWithBorderAndHeaderAndInset(localizationPanel,BorderFactory.createEtchedBorder(),Messages.getString("LocalizeDialog.USE_LANGUAGE"),4));
        JPanel secondaryPanel= JFactory.newJPanel();
        secondaryPanel.setLayout(new GridLayout(0,1));
        secondaryPanel.add(SecondCalendar);
        bottompLeftPart.add(SwingTools.wrapWithBorderAndHeaderAndInset(secondaryPanel,BorderFactory.createEtchedBorder(),Messages.getString("LocalizeDialog.SECONDARY"),4));
        JPanel monthPanel=JFactory.newJPanel();
        monthPanel.setLayout(new GridLayout(0,2));
        monthPanel.add(MonthLabel1);
        monthPanel.add(Month1);
        monthPanel.add(MonthLabel2);
        monthPanel.add(Month2);
        monthPanel.add(MonthLabel3);
        monthPanel.add(Month3);
        monthPanel.add(MonthLabel4);
        monthPanel.add(Month4);
        monthPanel.add(MonthLabel5);
        monthPanel.add(Month5);
        monthPanel.add(MonthLabel6);
        monthPanel.add(Month6);
        monthPanel.add(MonthLabel7);
        monthPanel.add(Month7);
        monthPanel.add(MonthLabel8);
        monthPanel.add(Month8);
        monthPanel.add(MonthLabel9);
        monthPanel.add(Month9);
        monthPanel.add(MonthLabel10);
        monthPanel.add(Month10);
        monthPanel.add(MonthLabel11);
        monthPanel.add(Month11);
        monthPanel.add(MonthLabel12);
        monthPanel.add(Month12);
        topPart.add(SwingTools.wrapWithBorderAndHeaderAndInset(monthPanel,BorderFactory.createEtchedBorder(),Messages.getString("LocalizeDialog.MONTH"),4));
        JPanel buttonsPart= JFactory.newJPanel();
        topPanel.add(buttonsPart,"South");
        final JButton CancelButton=JFactory.newJButton(Messages.getString("CAL_CANCEL"),new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				CancelButtonActionPerformed(e);
			}
		});  
        final JButton OkButton=JFactory.newJButton(Messages.getString("CAL_OKAY"),new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				OkButtonActionPerformed(e);	
			}
		});
        // platform 1 puts Cancel before OK
        int platform=Porting.getPorting().getPlatform();
        if(platform==1) 
        {
        	buttonsPart.add(CancelButton);
        	buttonsPart.add(OkButton);
        }
        else
        {
        	buttonsPart.add(OkButton);
        	buttonsPart.add(CancelButton);      	
        }
        fUseLocalized.add(UseOriginal);
        fUseLocalized.add(UseLocalezied);
        // Both radio buttons share fUseLocalized, so only one stays selected, and the pair mirrors
        // the table's translation flag.
        UseOriginal.setSelected(!theTable.GetTranslation());
        UseLocalezied.setSelected(theTable.GetTranslation());
        SecondCalendar.addItem(Messages.getString("LocalizeDialog.NONE"));
        SecondCalendar.addItem(Messages.getString("LocalizeDialog.JEWISH"));
        // Selects the entry whose text equals the table's secondary calendar string; the two
        // choices are the message texts added just above.
        SecondCalendar.setSelectedItem(theTable.GetSecondaryCalendar());
        for (int i=0;i<7;i++) {
            // The calendar's day name serves as a message key for the label, while the field shows
            // the calendar's current localized name for the same index.
            fDaysLabel[i].setText(Messages.getString(theTable.GetCalendar().GetDayName(i)));
            fLocDays[i].setText(theTable.GetCalendar().GetLocDayName(i)); 
        }
        for (int i=0;i<12;i++) {
            // Same scheme for the twelve months. Example: for i = 3, MonthLabel4 shows the message
            // for GetMonthName(3) and Month4 shows GetLocMonthName(3).
            fMonthLabel[i].setText(Messages.getString(theTable.GetCalendar().GetMonthName(i)));
            fLocMonth[i].setText(theTable.GetCalendar().GetLocMonthName(i)); 
        }
        SetDialogInfo(Messages.getString("LocalizeDialog.TITLE"),true);
        // pack sizes the dialog to the finished layout before it is centered.
        pack();
        SwingTools.centerOnScreen(this, 10);
    }
    /**
     * Fills the fields from the language's properties. For a language with no code, nothing
     * changes and the preference is left as it was.
     */
    private void setValues(String language)
    {
    	String code=ApplicationEnvironment.getLanguageCodeForLanguage(language);
    	if(code!=null) {
	    	// The same name keys used as message keys in initComponents are looked up here in the
	    	// language's "messages_cal" bundle.
	    	Properties prop=LocalizationSupport.loadBundle("messages_cal", code);
	    	for (int i=0;i<7;i++) {
	    		String day=getString(prop,theTable.GetCalendar().GetDayName(i));
	    		// A key missing from the bundle gives null, so that field keeps its current text.
	    		// For example, a bundle lacking the key for month index 3 leaves Month4 untouched.
	    		if(day!=null)
	    			fLocDays[i].setText(day); 
	    	}
	    	for (int i=0;i<12;i++) {
	    		String month=getString(prop,theTable.GetCalendar().GetMonthName(i));
	    		if(month!=null)
	    			fLocMonth[i].setText(month); 
	    	}
	    	UserPrefs prefs=ApplicationEnvironment.getUserPreferences();
	    	// The code is saved as soon as a language is picked, not when OK is pressed.
	    	prefs.setCalendarLang(code);
    	}
    }
    /**
     * Returns the property for key, or null when the properties hold no such key.
     */
    private String getString(Properties prop,String key) {
    	String s=null;
    	try{
    		s=prop.getProperty(key);
    	} catch (MissingResourceException x) {
    		s=null;
    	}
    	return s;
    }
    public boolean DoUseLocalized() {
    	// True when the localized-names radio button is selected.
    	return UseLocalezied.isSelected();
    }
    /**
     * Index 0-6 into fLocDays; any other index throws ArrayIndexOutOfBoundsException.
     */
    public String GetLocDay(int index) {
    	return fLocDays[index].getText();
    }
    /**
     * Index 0-11 into fLocMonth; any other index throws ArrayIndexOutOfBoundsException.
     */
    public String GetLocMonth(int index) {
    	return fLocMonth[index].getText();
    }
    public String GetSecondarCalendar() {
    	// Returns the displayed text of the chosen entry, so callers compare it against the same
    	// message strings.
    	return (String)SecondCalendar.getSelectedItem();
    }
    public boolean GetUseNativeSecondary() {
    	// Constant result, independent of any control in the dialog.
    	return true;
    }
    public boolean GetAutoShowSecondary() {
    	return true;
    }
}
