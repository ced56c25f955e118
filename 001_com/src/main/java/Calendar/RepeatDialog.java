/*
 * Lets the user pick how an event repeats (not at all, yearly, monthly, weekly or daily) and a
 * "repeat until" month and day. Every control is placed by absolute pixel coordinates on a content
 * pane that has no layout manager. The month list holds the calendar's twelve month names, and the
 * day list is rebuilt from MonthDays whenever the month changes. On OK, the selections are copied
 * into fRepeatStatus, a 1-based fRepeatMonth offset by the calendar's starting month, and a
 * 1-based fRepeatDay. For monthly, weekly and daily repeats, the user is asked to go back if the
 * end date is not after the start. Until OK runs, the getters return the values passed to the
 * constructor.
 */
package Calendar;

import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.bridevik.calendar.calendar.CalendarMgr;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.BevelBorder;

public class RepeatDialog extends BaseDialog {

    JComboBox DayChoice = JFactory.newJComboBox();
    JComboBox MonthChoice = JFactory.newJComboBox();
    JLabel jLabel2 = JFactory.newJLabel();
    JLabel jLabel3 = JFactory.newJLabel();
    JLabel jLabel4 = JFactory.newJLabel();
    JLabel jLabel5 = JFactory.newJLabel();
    JRadioButton DontCheckbox = JFactory.newJRadioButton();
    JRadioButton YearCheckbox = JFactory.newJRadioButton();
    JRadioButton WeekCheckbox = JFactory.newJRadioButton();
    JRadioButton EveryCheckbox = JFactory.newJRadioButton();
    JButton CancelButton = JFactory.newJButton();
    JButton OkButton = JFactory.newJButton();
    JPanel jPanel1 = JFactory.newJPanel();
    JRadioButton MonthCheckbox = JFactory.newJRadioButton();
    JPanel jPanel2 = JFactory.newJPanel();
    /**
     * The month and day lists read names and day counts from this calendar. It must be set before
     * the month list gets items, because adding items fires the month listener, which calls
     * FixDayChoice.
     */
    CalendarMgr fCalendar;
    /**
     * fRepeatStatus, fRepeatMonth and fRepeatDay start as the constructor arguments and are
     * replaced by converted values only when OK is pressed.
     */
    int fRepeatStatus;
    int fRepeatMonth;
    int fRepeatDay;
    ButtonGroup fCbGroup = new ButtonGroup();

    /**
     * The original zero-based list indexes, kept unchanged so OK can compare the chosen end date
     * against the event's own date.
     */
    int fStartDay, fStartMonth;

    /**
     * If building the components fails, the error is logged and an Alert with the exception's
     * message is shown, and the dialog is still returned.
     */
    public RepeatDialog(JFrame frame, CalendarMgr theCalendar, int day, int month, int repeatStatus) {
        super(frame);
        try {
            initComponents(theCalendar, day, month, repeatStatus);
        }
        catch (Exception e) {
            Debug.debug(e);
            Alert errorAlert = new Alert(frame, e.getMessage());
            errorAlert.show();
        }
    }

    /**
     * Same as the frame constructor, for a dialog owner.
     */
    public RepeatDialog(JDialog frame, CalendarMgr theCalendar, int day, int month, int repeatStatus) {
        super(frame);
        try {
            initComponents(theCalendar, day, month, repeatStatus);
        }
        catch (Exception e) {
            Debug.debug(e);
            Alert errorAlert = new Alert(frame, e.getMessage());
            errorAlert.show();
        }
    }

    /**
     * day and month are zero-based list indexes. repeatStatus must be 0 to 4, matching the radio
     * button order in the switch below.
     */
    public void initComponents(CalendarMgr theCalendar, int day, int month, int repeatStatus) throws Exception {

        // Sizes and locations are pixel values inside the content pane, which takes no layout
        // manager (see the setLayout(null) call below), so these values are the final geometry.
        DayChoice.setFont(new Font("SansSerif", 0, 11));
        DayChoice.setLocation(new Point(190, 40));
        DayChoice.setSize(new Dimension(70, 20));
        DayChoice.setVisible(true);

        MonthChoice.setFont(new Font("SansSerif", 0, 11));
        MonthChoice.setLocation(new Point(70, 40));
        MonthChoice.setSize(new Dimension(70, 20));
        MonthChoice.setVisible(true);

        jLabel2.setFont(new Font("SansSerif", 0, 11));
        jLabel2.setLocation(new Point(20, 10));
        jLabel2.setSize(new Dimension(80, 20));
        jLabel2.setText("Repeat Until:");
        jLabel2.setVisible(true);

        jLabel3.setFont(new Font("SansSerif", 0, 11));
        jLabel3.setLocation(new Point(30, 40));
        jLabel3.setSize(new Dimension(50, 20));
        jLabel3.setText("Month");
        jLabel3.setVisible(true);

        jLabel4.setFont(new Font("SansSerif", 0, 11));
        jLabel4.setLocation(new Point(160, 40));
        jLabel4.setSize(new Dimension(40, 20));
        jLabel4.setText("Day");
        jLabel4.setVisible(true);

        jLabel5.setFont(new Font("SansSerif", 0, 11));
        jLabel5.setLocation(new Point(20, 80));
        jLabel5.setSize(new Dimension(110, 20));
        jLabel5.setText("Repeat Type:");
        jLabel5.setVisible(true);

        DontCheckbox.setFont(new Font("SansSerif", 0, 11));
        DontCheckbox.setLocation(new Point(70, 110));
        DontCheckbox.setSize(new Dimension(200, 20));
        DontCheckbox.setText("Do not repeat");
        DontCheckbox.setVisible(true);

        YearCheckbox.setFont(new Font("SansSerif", 0, 11));
        YearCheckbox.setLocation(new Point(70, 140));
        YearCheckbox.setSize(new Dimension(200, 20));
        YearCheckbox.setText("Same date every year");
        YearCheckbox.setVisible(true);

        WeekCheckbox.setFont(new Font("SansSerif", 0, 11));
        WeekCheckbox.setLocation(new Point(70, 200));
        WeekCheckbox.setSize(new Dimension(200, 20));
        WeekCheckbox.setText("Same day every week");
        WeekCheckbox.setVisible(true);

        EveryCheckbox.setFont(new Font("SansSerif", 0, 11));
        EveryCheckbox.setLocation(new Point(70, 230));
        EveryCheckbox.setSize(new Dimension(200, 20));
        EveryCheckbox.setText("Every day");
        EveryCheckbox.setVisible(true);

        CancelButton.setFont(new Font("SansSerif", 0, 11));
        CancelButton.setLocation(new Point(160, 280));
        CancelButton.setSize(new Dimension(90, 23));
        CancelButton.setText("Cancel");
        CancelButton.setVisible(true);

        OkButton.setFont(new Font("SansSerif", 0, 11));
        OkButton.setLocation(new Point(40, 280));
        OkButton.setSize(new Dimension(90, 23));
        OkButton.setText("OK");
        OkButton.setVisible(true);

        // Both panels stay empty. They are bordered frames drawn behind the controls that fall
        // inside their bounds.
        jPanel1.setLayout(null);
        jPanel1.setLocation(new Point(20, 30));
        jPanel1.setSize(new Dimension(260, 40));
        jPanel1.setVisible(true);

        MonthCheckbox.setFont(new Font("SansSerif", 0, 11));
        MonthCheckbox.setLocation(new Point(70, 170));
        MonthCheckbox.setSize(new Dimension(200, 20));
        MonthCheckbox.setText("Same date every month");
        MonthCheckbox.setVisible(true);

        jPanel2.setLayout(null);
        jPanel2.setLocation(new Point(20, 100));
        jPanel2.setSize(new Dimension(260, 160));
        jPanel2.setVisible(true);

        getContentPane().setLayout(null);
        this.setLocation(new Point(0, 0));
        this.setTitle("Calendar.RepeatDialog");

        // Add the new components to the dialog.
        getContentPane().add(DayChoice);
        getContentPane().add(MonthChoice);
        getContentPane().add(jLabel2);
        getContentPane().add(jLabel3);
        getContentPane().add(jLabel4);
        getContentPane().add(jLabel5);
        getContentPane().add(DontCheckbox);
        getContentPane().add(YearCheckbox);
        getContentPane().add(WeekCheckbox);
        getContentPane().add(EveryCheckbox);
        getContentPane().add(CancelButton);
        getContentPane().add(OkButton);
        // Swing paints lower-index children on top, so adding the frame panels after the controls
        // keeps them drawn underneath.
        getContentPane().add(jPanel1);
        getContentPane().add(MonthCheckbox);
        getContentPane().add(jPanel2);
        this.setSize(new Dimension(300, 343));

        MonthChoice.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                MonthChoiceItemStateChanged(e);
            }
        });

        CancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                CancelButtonActionPerformed(e);
            }
        });

        OkButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                OkButtonActionPerformed(e);
            }
        });

        // Beautification - set the borders
        jPanel1.setBorder(BorderFactory.createEtchedBorder());
        jPanel2.setBorder(BorderFactory.createEtchedBorder());
        OkButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        CancelButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));

        // Maps the status code to its radio button, in the same order OK uses to map the selection
        // back.
        JRadioButton current = null;
        switch (repeatStatus) {
        case 0:
            current = DontCheckbox;
            break;
        case 1:
            current = YearCheckbox;
            break;
        case 2:
            current = MonthCheckbox;
            break;
        case 3:
            current = WeekCheckbox;
            break;
        case 4:
            current = EveryCheckbox;
            break;
        }

        fCbGroup.add(DontCheckbox);
        fCbGroup.add(YearCheckbox);
        fCbGroup.add(MonthCheckbox);
        fCbGroup.add(WeekCheckbox);
        fCbGroup.add(EveryCheckbox);

        // The buttons are grouped before the selection is made, so the ButtonGroup keeps exactly
        // one selected.
        current.setSelected(true);

        // Set Calender data
        fCalendar = theCalendar;

        for (int i = 0; i < 12; i++) {
            MonthChoice.addItem(fCalendar.MonthName(i));
        }

        // Fills the day list for the month selected at this point, which is index 0.
        FixDayChoice(DayChoice, MonthChoice);

        try {
            // The month is set first so the day list is rebuilt for that month before the day
            // index is applied. An index out of range throws, and the exception is logged and
            // leaves the earlier selection in place.
            MonthChoice.setSelectedIndex(month);
            DayChoice.setSelectedIndex(day);
        }
        catch (Exception e) {
            Debug.debug(e);
        }

        fRepeatStatus = repeatStatus;
        fRepeatMonth = month;
        fRepeatDay = day;
        fStartDay = day;
        fStartMonth = month;

        SetDialogInfo("Recuring Event", true);
    }

    /**
     * Clears the day list and refills it with "1" through MonthDays(selected month index); for
     * example, 30 days gives 30 items. Clearing drops the previous day choice, so after a month
     * change the first day is selected.
     */
    void FixDayChoice(JComboBox dayChoice, JComboBox monthChoice) {
        int days = fCalendar.MonthDays(monthChoice.getSelectedIndex());

        dayChoice.removeAllItems();

        for (int i = 1; i <= days; i++) {
            dayChoice.addItem(new Integer(i).toString());
        }
    }

    @Override
    public void OkButtonActionPerformed(ActionEvent e) {
        // The order here matches the constructor's switch; the final else covers "Every day".
        if (DontCheckbox.isSelected()) {
            fRepeatStatus = 0;
        }
        else if (YearCheckbox.isSelected()) {
            fRepeatStatus = 1;
        }
        else if (MonthCheckbox.isSelected()) {
            fRepeatStatus = 2;
        }
        else if (WeekCheckbox.isSelected()) {
            fRepeatStatus = 3;
        }
        else {
            fRepeatStatus = 4;
        }

        // The list index is shifted by the calendar's starting month, wrapped into twelve months
        // and made 1-based. Example: GetStatingMonth() = 6 and list index 8 gives (8 + 6) % 12 + 1
        // = 3.
        fRepeatMonth = (MonthChoice.getSelectedIndex() + fCalendar.GetStatingMonth()) % 12 + 1;
        // The day list starts at "1", so index + 1 is the day number.
        fRepeatDay = DayChoice.getSelectedIndex() + 1;

        // Only the monthly, weekly and daily repeats are checked; "Do not repeat" and yearly skip
        // the warning.
        if (fRepeatStatus == 2
        || fRepeatStatus == 3
        || fRepeatStatus == 4) {
            // && binds before ||. The list indexes are compared with the start indexes. This reads:
            // an earlier month, or the same month with a same-or-earlier day.
            if (MonthChoice.getSelectedIndex() < fStartMonth
            || MonthChoice.getSelectedIndex() == fStartMonth && DayChoice.getSelectedIndex() <= fStartDay) {
                String msg = "The \"repeat until\" is the same, or before, the event date\n"
                             + "itself. In this case the event will not show. To show,\n"
                             + "(and repeat), the event, make sure to set the \"repeat until\"\n"
                             + "date to a date after the event date.\n\n"
                             + "Would you like to go back and set the \"repeat until\" date?\n\n";

                // Answering Yes returns without closing, so the user can change the dates; the
                // result fields have already been overwritten at this point. No, or closing the
                // prompt, goes on to close the dialog.
                if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(this, msg, "",
                                                                            JOptionPane.YES_NO_OPTION)) {
                    return;
                }
            }
        }

        super.OkButtonActionPerformed(e);
    }

    @Override
    public void CancelButtonActionPerformed(ActionEvent e) {
        // Does not touch the result fields, so they keep whatever values they already hold.
        super.CancelButtonActionPerformed(e);
    }

    /**
     * A month change fires both a deselect and a select event, so the day list can be rebuilt
     * twice; each rebuild uses the current selection and gives the same list.
     */
    public void MonthChoiceItemStateChanged(ItemEvent e) {
        FixDayChoice(DayChoice, MonthChoice);
    }

    public int getRepeatStatus() {
        return fRepeatStatus;
    }

    /**
     * A 1-based month after OK; before that, the zero-based index passed to the constructor.
     */
    public int GetRepeatMonth() {
        return fRepeatMonth;
    }

    /**
     * A 1-based day after OK; before that, the zero-based index passed to the constructor.
     */
    public int GetRepeatDay() {
        return fRepeatDay;
    }
}
