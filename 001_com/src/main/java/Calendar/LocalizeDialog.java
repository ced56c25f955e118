/*
 * Builds a localization dialog from a TranslationTable, lets the user edit the localized day and
 * month names and choose the secondary-calendar options, then reports the edited values back
 * through getters. The constructor passes the table to initComponents, which lays out the panels,
 * copies the table's current values into the controls, and sizes and centres the window. Nothing
 * in this class writes to the table. A caller must read DoUseLocalized, GetLocDay, GetLocMonth and
 * the secondary-calendar getters and apply the values itself.
 */
package Calendar;

import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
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
    JRadioButton UseOriginal = JFactory.newJRadioButton("Original");
    JRadioButton UseLocalezied = JFactory.newJRadioButton("Locale");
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
    JCheckBox UseNativeLanguageCBox = JFactory.newJCheckBox("Use Locale");
    JCheckBox ShowCheckBox = JFactory.newJCheckBox("Auto Show");
    JLabel jLabel3 = JFactory.newJLabel();

    /**
     * Holds the Original and Locale radio buttons once initComponents adds them, so selecting one
     * clears the other.
     */
    ButtonGroup fUseLocalized = new ButtonGroup();

    /**
     * These four arrays are parallel by index: days use 0 to 6 and months use 0 to 11, matching
     * the loops in initComponents and the indexes accepted by GetLocDay and GetLocMonth. They must
     * stay below the component fields, because field initializers run in textual order and would
     * otherwise capture null entries.
     */
    JLabel[] fDaysLabel = {DayLabel1, DayLabel2, DayLabel3, DayLabel4, DayLabel5, DayLabel6, DayLabel7};
    JTextComponent[] fLocDays = {Day1, Day2, Day3, Day4, Day5, Day6, Day7};
    JLabel[] fMonthLabel = {MonthLabel1, MonthLabel2, MonthLabel3, MonthLabel4, MonthLabel5, MonthLabel6, MonthLabel7, MonthLabel8, MonthLabel9, MonthLabel10, MonthLabel11, MonthLabel12};
    JTextComponent[] fLocMonth = {Month1, Month2, Month3, Month4, Month5, Month6, Month7, Month8, Month9, Month10, Month11, Month12};

    /**
     * Any exception from initComponents, including one caused by a null table, is passed to
     * Debug.debug and swallowed, so construction still returns even if the dialog is only partly
     * built.
     */
    public LocalizeDialog(JFrame aFrame, TranslationTable theTable) {
        super(aFrame);
        try {
            initComponents(theTable);
        } catch (Exception e) {
            Debug.debug(e);
        }
    }

    /**
     * Builds a vertical stack with a two-column upper area and a button row beneath it, then fills
     * every control from theTable. The fill must happen before pack so that the preferred sizes
     * reflect the real name texts.
     */
    public void initComponents(TranslationTable theTable) throws Exception {

        JPanel topPanel = JFactory.newJPanel();
        topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.PAGE_AXIS));
        this.getContentPane().add(topPanel);

        JPanel topPart = JFactory.newJPanel();
        // One row and two columns: the left cell holds the day names and the language and
        // secondary-calendar boxes, and the right cell, added later, holds the month names.
        topPart.setLayout(new GridLayout(1, 2));
        topPanel.add(topPart);

        JPanel leftPart = JFactory.newJPanel();
        leftPart.setLayout(new BoxLayout(leftPart, BoxLayout.PAGE_AXIS));
        topPart.add(leftPart);

        JPanel dayPanel = JFactory.newJPanel();
        // Zero rows means rows are created as needed with two columns, so each label and field
        // pair added below forms one row, and the seven pairs give seven rows in add order.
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

        leftPart.add(SwingTools.wrapWithBorderAndHeaderAndInset(dayPanel, BorderFactory.createEtchedBorder(), "Day Names", 4));

        JPanel bottompLeftPart = JFactory.newJPanel();
        bottompLeftPart.setLayout(new FlowLayout(FlowLayout.CENTER));
        leftPart.add(bottompLeftPart);

        JPanel localizationPanel = JFactory.newJPanel();
        localizationPanel.setLayout(new GridLayout(0, 1));
        localizationPanel.add(UseOriginal);
        localizationPanel.add(UseLocalezied);
        bottompLeftPart.add(SwingTools.wrapWithBorderAndHeaderAndInset(localizationPanel, BorderFactory.createEtchedBorder(), "Use Language", 4));

        JPanel secondaryPanel = JFactory.newJPanel();
        secondaryPanel.setLayout(new GridLayout(0, 1));
        secondaryPanel.add(SecondCalendar);
        secondaryPanel.add(UseNativeLanguageCBox);
        secondaryPanel.add(ShowCheckBox);
        UseNativeLanguageCBox.setToolTipText("Switch between English and the native locale language for the secondary calendar");
        ShowCheckBox.setToolTipText("Show this calendar always or only when explicitly requested in text boxes");
        bottompLeftPart.add(SwingTools.wrapWithBorderAndHeaderAndInset(secondaryPanel, BorderFactory.createEtchedBorder(), "Secondary Calendar", 4));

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

        topPart.add(SwingTools.wrapWithBorderAndHeaderAndInset(monthPanel, BorderFactory.createEtchedBorder(), "Month", 4));

        JPanel buttonsPart = JFactory.newJPanel();
        topPanel.add(buttonsPart);

        JButton CancelButton = JFactory.newJButton("Cancel", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                CancelButtonActionPerformed(e);
            }
        });
        JButton OkButton = JFactory.newJButton("OK", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                OkButtonActionPerformed(e);
            }
        });
        // When getPlatform() returns 1, Cancel is placed before OK; otherwise OK comes first. Only
        // the order differs, and both listeners are the same in either branch.
        if (Porting.getPorting().getPlatform() == 1) {
            buttonsPart.add(CancelButton);
            buttonsPart.add(OkButton);
        } else {
            buttonsPart.add(OkButton);
            buttonsPart.add(CancelButton);

        }

        fUseLocalized.add(UseOriginal);
        fUseLocalized.add(UseLocalezied);
        // Both buttons mirror the same flag: true selects Locale and false selects Original, and
        // the group keeps exactly one of them on.
        UseOriginal.setSelected(!theTable.GetTranslation());
        UseLocalezied.setSelected(theTable.GetTranslation());

        SecondCalendar.addItem("None");
        SecondCalendar.addItem("Jewish");
        // Because "None" was the first item added, it becomes the default selection. A value from
        // the table that equals neither item leaves "None" selected in a non-editable combo box.
        SecondCalendar.setSelectedItem(theTable.GetSecondaryCalendar());
        ShowCheckBox.setSelected(theTable.GetAutoShowSecondary());
        UseNativeLanguageCBox.setSelected(theTable.GetSecondaryUseLoacl());

        // For each index, the label shows the table's day name and the editable field shows its
        // localized name. The user edits only the localized text, and the labels serve as the
        // reference.
        for (int i = 0; i < 7; i++) {
            fDaysLabel[i].setText(theTable.GetCalendar().GetDayName(i));
            fLocDays[i].setText(theTable.GetCalendar().GetLocDayName(i));
        }

        for (int i = 0; i < 12; i++) {
            fMonthLabel[i].setText(theTable.GetCalendar().GetMonthName(i));
            fLocMonth[i].setText(theTable.GetCalendar().GetLocMonthName(i));
        }

        SetDialogInfo("Localization", true);
        pack();
        SwingTools.centerOnScreen(this, 10);
    }

    /**
     * Returns true when the Locale radio button is selected and false when Original is selected.
     */
    public boolean DoUseLocalized() {
        return UseLocalezied.isSelected();
    }

    /**
     * Returns the field's current text, edited or not. An index outside 0 to 6 throws
     * ArrayIndexOutOfBoundsException.
     */
    public String GetLocDay(int index) {
        return fLocDays[index].getText();
    }

    /**
     * Same as GetLocDay, but valid indexes run from 0 to 11.
     */
    public String GetLocMonth(int index) {
        return fLocMonth[index].getText();
    }

    /**
     * The cast holds because only the two String items are ever added to this combo box.
     */
    public String GetSecondarCalendar() {
        return (String) SecondCalendar.getSelectedItem();
    }

    public boolean GetUseNativeSecondary() {
        return (UseNativeLanguageCBox.isSelected());
    }

    public boolean GetAutoShowSecondary() {
        return (ShowCheckBox.isSelected());
    }
}
