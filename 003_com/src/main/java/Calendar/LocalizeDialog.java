/*
 * Builds a dialog for editing localized day and month names, choosing between original and
 * localized names, and picking a secondary calendar with its language and auto-show options. The
 * constructor calls initComponents, which lays out the panels, wires OK and Cancel to
 * CancelButtonActionPerformed and OkButtonActionPerformed, and copies the TranslationTable's
 * current values into the widgets. Afterwards the caller reads the user's choices back through the
 * getters, which query the widgets directly. Nothing in this class writes back into the table.
 */
package Calendar;

import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.bridevik.calendar.Messages;
import com.bridevik.calendar.misc.TranslationTable;
import com.bridevik.porting.Porting;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

public class LocalizeDialog extends BaseDialog {
	JButton CancelButton = JFactory.newJButton();
	JButton OkButton = JFactory.newJButton();
	JPanel jPanel9 = JFactory.newJPanel();
	JPanel jPanel10 = JFactory.newJPanel();
	JLabel DayLabel1 = JFactory.newJLabel();
	JTextField Day1 = JFactory.newJTextField();
	JLabel DayLabel2 = JFactory.newJLabel();
	JLabel DayLabel3 = JFactory.newJLabel();
	JLabel DayLabel4 = JFactory.newJLabel();
	JLabel DayLabel5 = JFactory.newJLabel();
	JLabel DayLabel6 = JFactory.newJLabel();
	JLabel DayLabel7 = JFactory.newJLabel();
	JTextField Day2 = JFactory.newJTextField();
	JTextField Day3 = JFactory.newJTextField();
	JTextField Day4 = JFactory.newJTextField();
	JTextField Day5 = JFactory.newJTextField();
	JTextField Day6 = JFactory.newJTextField();
	JTextField Day7 = JFactory.newJTextField();
	JPanel jPanel1 = JFactory.newJPanel();
	JPanel Panel7 = JFactory.newJPanel();
	/**
	 * Both radio buttons join fUseLocalized in initComponents, so selecting one clears the other.
	 */
	JRadioButton UseOriginal = JFactory.newJRadioButton(Messages.getString("LocalizeDialog.ORIGINAL")); //$NON-NLS-1$
	JRadioButton UseLocalezied = JFactory.newJRadioButton(Messages.getString("LocalizeDialog.LOCALE")); //$NON-NLS-1$
	JPanel jPanel11 = JFactory.newJPanel();
	JLabel jLabel2 = JFactory.newJLabel();
	JPanel jPanel2 = JFactory.newJPanel();
	JPanel jPanel3 = JFactory.newJPanel();
	JLabel MonthLabel1 = JFactory.newJLabel();
	JTextField Month1 = JFactory.newJTextField();
	JLabel MonthLabel2 = JFactory.newJLabel();
	JLabel MonthLabel3 = JFactory.newJLabel();
	JLabel MonthLabel4 = JFactory.newJLabel();
	JLabel MonthLabel5 = JFactory.newJLabel();
	JLabel MonthLabel6 = JFactory.newJLabel();
	JLabel MonthLabel7 = JFactory.newJLabel();
	JTextField Month2 = JFactory.newJTextField();
	JTextField Month3 = JFactory.newJTextField();
	JTextField Month4 = JFactory.newJTextField();
	JTextField Month5 = JFactory.newJTextField();
	JTextField Month6 = JFactory.newJTextField();
	JTextField Month7 = JFactory.newJTextField();
	JLabel MonthLabel8 = JFactory.newJLabel();
	JLabel MonthLabel9 = JFactory.newJLabel();
	JLabel MonthLabel10 = JFactory.newJLabel();
	JTextField Month8 = JFactory.newJTextField();
	JTextField Month9 = JFactory.newJTextField();
	JTextField Month10 = JFactory.newJTextField();
	JTextField Month11 = JFactory.newJTextField();
	JTextField Month12 = JFactory.newJTextField();
	JLabel MonthLabel11 = JFactory.newJLabel();
	JLabel MonthLabel12 = JFactory.newJLabel();
	JLabel Month = JFactory.newJLabel();
	JLabel jLabel1 = JFactory.newJLabel();
	JPanel jPanel4 = JFactory.newJPanel();
	JComboBox SecondCalendar = JFactory.newJComboBox();
	JCheckBox UseNativeLanguageCBox = JFactory.newJCheckBox(Messages.getString("LocalizeDialog.USE_LOCAL")); //$NON-NLS-1$
	JCheckBox ShowCheckBox = JFactory.newJCheckBox(Messages.getString("LocalizeDialog.AUTO_SHOW")); //$NON-NLS-1$
	JLabel jLabel3 = JFactory.newJLabel();
	
	/**
	 * Holds UseOriginal and UseLocalezied so that only one of the two can be selected at a time.
	 */
	ButtonGroup fUseLocalized = new ButtonGroup();
	
	/**
	 * Parallel to fLocDays by index 0 to 6: label i shows the translated original name of day i,
	 * and text field i holds its editable localized name.
	 */
	JLabel[] fDaysLabel= {DayLabel1, DayLabel2, DayLabel3, DayLabel4, DayLabel5, DayLabel6, DayLabel7};
	JTextComponent[] fLocDays = {Day1, Day2, Day3, Day4, Day5, Day6, Day7};
	
	/**
	 * Parallel to fLocMonth by index 0 to 11, in the same label and field pairing as the day
	 * arrays.
	 */
	JLabel[] fMonthLabel = { MonthLabel1, MonthLabel2, MonthLabel3, MonthLabel4, MonthLabel5, MonthLabel6, MonthLabel7, MonthLabel8, MonthLabel9, MonthLabel10, MonthLabel11, MonthLabel12} ;

	JTextComponent[] fLocMonth ={ Month1, Month2, Month3, Month4, Month5, Month6, Month7, Month8, Month9, Month10, Month11, Month12 };

	
	/**
	 * An exception from initComponents is passed only to Debug.debug, so a failure leaves the
	 * dialog partly built rather than stopping construction.
	 */
	public LocalizeDialog(JFrame frame, TranslationTable theTable){
		super(frame);
		try {

			initComponents(theTable);
		}
		catch (Exception e) {
			Debug.debug ( e );
		}
	}
	/**
	 * Lays out a vertical stack. Its first row is split in two columns: the left column holds the
	 * day names above the language and secondary-calendar options, and the right column holds the
	 * month names. The button row sits below, and the widgets are then seeded from theTable.
	 */
	public void initComponents(TranslationTable theTable ) throws Exception {//GEN-BEGIN:initComponents
		JPanel topPanel = JFactory.newJPanel();

		topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.PAGE_AXIS ));
		getContentPane().add(topPanel);

		JPanel topPart = JFactory.newJPanel();
		topPart.setLayout(new GridLayout(1,2));
		topPanel.add(topPart);

		JPanel leftPart = JFactory.newJPanel();
		leftPart.setLayout(new BoxLayout(leftPart, BoxLayout.PAGE_AXIS ));
		topPart.add(leftPart);
	
		JPanel dayPanel = JFactory.newJPanel();
		// Zero rows with two columns lets the grid grow one row per label and field pair, so the
		// seven pairs below give seven rows.
		dayPanel.setLayout(new GridLayout(0, 2));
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
		leftPart.add(SwingTools.wrapWithBorderAndHeaderAndInset(dayPanel, BorderFactory.createEtchedBorder(), Messages.getString("LocalizeDialog.DAY_NAMES"), 4)); //$NON-NLS-1$
				

		JPanel bottompLeftPart = JFactory.newJPanel();
		bottompLeftPart.setLayout (new FlowLayout( FlowLayout.CENTER));
		leftPart.add(bottompLeftPart);		

		JPanel localizationPanel = JFactory.newJPanel();
		localizationPanel.setLayout(new GridLayout(0, 1));
		localizationPanel.add(UseOriginal);
	    localizationPanel.add(UseLocalezied);
	    bottompLeftPart.add(SwingTools.wrapWithBorderAndHeaderAndInset (localizationPanel, BorderFactory.createEtchedBorder(), Messages.getString("LocalizeDialog.USE_LANGUAGE"), 4)); //$NON-NLS-1$
		
	    JPanel secondaryPanel = JFactory.newJPanel();
	    secondaryPanel.setLayout(new GridLayout(0, 1));
	    secondaryPanel.add (SecondCalendar);
	    secondaryPanel.add(UseNativeLanguageCBox);
	    secondaryPanel.add(ShowCheckBox );
	    UseNativeLanguageCBox.setToolTipText(Messages.getString("LocalizeDialog.TOOLTIP1"));	 //$NON-NLS-1$
	    ShowCheckBox.setToolTipText(Messages.getString("LocalizeDialog.TOOLTOP2")); //$NON-NLS-1$
	    bottompLeftPart.add(SwingTools.wrapWithBorderAndHeaderAndInset(secondaryPanel, BorderFactory.createEtchedBorder(), Messages.getString("LocalizeDialog.SECONDARY"), 4)); //$NON-NLS-1$

		JPanel monthPanel = JFactory.newJPanel();
		monthPanel.setLayout(new GridLayout(0, 2));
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
		topPart.add(SwingTools.wrapWithBorderAndHeaderAndInset(monthPanel, BorderFactory.createEtchedBorder(), Messages.getString("LocalizeDialog.MONTH"), 4)); //$NON-NLS-1$


		JPanel buttonsPart = JFactory.newJPanel();
		topPanel.add(buttonsPart);

		// This local button shadows the CancelButton field, and only the local one is placed in
		// the layout.
		JButton CancelButton = JFactory.newJButton(Messages.getString("CAL_CANCEL"), new ActionListener() { //$NON-NLS-1$
			public void actionPerformed(ActionEvent e) {
				CancelButtonActionPerformed(e);
			}
		});                      

		JButton OkButton = JFactory.newJButton(Messages.getString("CAL_OKAY"), new ActionListener() { //$NON-NLS-1$
			public void actionPerformed(ActionEvent e) {
				OkButtonActionPerformed(e);
			}
		});

		// button order depends on the platform
		if (Porting.getPorting().getPlatform()== Porting.kPlatformMac) {
			buttonsPart.add(CancelButton);
			buttonsPart.add(OkButton);
		}
		else {
			buttonsPart.add(OkButton);
			buttonsPart.add(CancelButton);
		}
		
	     fUseLocalized.add(UseOriginal);
	     fUseLocalized.add( UseLocalezied);
	     // Both buttons are driven by the same flag, so a true value selects the localized option
	     // and false selects the original one.
	     UseOriginal.setSelected(  !theTable.GetTranslation());
	     UseLocalezied.setSelected( theTable.GetTranslation());
	     
	     // The table's secondary-calendar string is matched against these two localized entries,
	     // so it has to be stored in that same localized form to be preselected.
	     SecondCalendar.addItem(Messages.getString("LocalizeDialog.NONE")); //$NON-NLS-1$
	     SecondCalendar.addItem(Messages.getString("LocalizeDialog.JEWISH")); //$NON-NLS-1$
	     SecondCalendar.setSelectedItem (theTable.GetSecondaryCalendar());
	     ShowCheckBox.setSelected( theTable.GetAutoShowSecondary());
	     UseNativeLanguageCBox.setSelected( theTable.GetSecondaryUseLoacl());
	     
		// The bounds 7 and 12 must equal the array lengths. For example, i = 0 sets DayLabel1 to
		// the Messages lookup of the calendar's first day name key and sets Day1 to its localized
		// name.
		for (int i= 0; i<7; i++) {
			fDaysLabel[i].setText(Messages.getString(theTable.GetCalendar().GetDayName(i)));
			fLocDays[i].setText( theTable.GetCalendar().GetLocDayName(i));
		}

		for (int i= 0; i<12; i++ ) {
			fMonthLabel[i].setText(Messages.getString(  theTable.GetCalendar().GetMonthName(i)));
			fLocMonth[i].setText(  theTable.GetCalendar().GetLocMonthName(i));
		}
		
		SetDialogInfo(Messages.getString("LocalizeDialog.TITLE"), true);//$NON-NLS-1$
		
		// The dialog is packed before centering, so centerOnScreen works with the final size.
		pack();
		SwingTools.centerOnScreen(this, 10);
		
	}//GEN-END:initComponents



	/**
	 * These getters read live widget state, so they reflect whatever the user left in the dialog
	 * at the moment they are called.
	 */
	public boolean DoUseLocalized() {
		return UseLocalezied.isSelected();
	}

	/**
	 * index must be 0 to 6; any other value throws ArrayIndexOutOfBoundsException.
	 */
	public String GetLocDay(int index) {
		return fLocDays[index].getText();
	}	
	
	/**
	 * index must be 0 to 11 and uses the same numbering as GetMonthName in initComponents.
	 */
	public String GetLocMonth(int index) {
		return fLocMonth[index].getText();
	}

	/**
	 * The cast holds because only String items are added to SecondCalendar in initComponents.
	 */
	public String GetSecondarCalendar() {
		return (String) SecondCalendar.getSelectedItem();
	}
	
	public boolean GetUseNativeSecondary() {
		return UseNativeLanguageCBox.isSelected();
		
	}
	public boolean GetAutoShowSecondary() {
		return ShowCheckBox.isSelected();
	}
}
