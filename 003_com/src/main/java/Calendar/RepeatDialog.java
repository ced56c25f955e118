/*
 * Lets the user pick how an event repeats (never, yearly, monthly, weekly or daily) and an until
 * date given as a month and a day of month. A constructor passes the starting date and the current
 * repeat code to initComponents. initComponents lays out fixed-position widgets, fills the month
 * list from the CalendarMgr beginning at its starting month, and preselects the radio button,
 * month and day. Changing the month rebuilds the day list through FixDayChoice. The OK handler
 * reads the radios and lists back into fRepeatStatus, fRepeatMonth and fRepeatDay, sometimes after
 * a confirmation prompt, and callers read those fields through the three getters.
 */
package Calendar;

import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.bridevik.calendar.Messages;
import com.bridevik.calendar.calendar.CalendarMgr;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;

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

public class RepeatDialog extends BaseDialog
{
  /**
   * Holds the day numbers from 1 to the length of the selected month as strings, so its selected
   * index plus one is the day of month.
   */
  JComboBox DayChoice = JFactory.newJComboBox();
  /**
   * Holds the twelve month names beginning at the calendar's starting month, so its index is an
   * offset from that month rather than the calendar month itself.
   */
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
   * Supplies month names, month lengths and the starting month; it is assigned in initComponents
   * before the month list and day list are built.
   */
  CalendarMgr fCalendar;

  int fRepeatStatus; // 0 is None, 1 is Year, 2 is Month, 3 is Week, 4 is Every day.
  int fRepeatMonth; //month, from 1 to 12
  int fRepeatDay;  //day of month

  /**
   * Groups the five repeat radio buttons so that selecting one clears the others.
   */
  ButtonGroup fCbGroup = new ButtonGroup();

  /**
   * The starting date as passed in, with a 0-based month and day, kept for the before-start check
   * in the OK handler.
   */
  int fStartDay, fStartMonth;
  
  /**
   * Any exception from initComponents is logged and its message shown in an Alert instead of
   * propagating, so the constructor still returns normally.
   */
  public RepeatDialog(JFrame frame, CalendarMgr theCalendar, int day, int month, int repeatStatus)
  {
    super(frame);

    try
    {      
      initComponents(theCalendar, day, month, repeatStatus);
    }
    catch (Exception e)
    {
      Debug.debug(e);
      Alert errorAlert = new Alert(frame, e.getMessage());
      errorAlert.show();
    }
  }

  /**
   * Same as the frame constructor, but the dialog is owned by another dialog.
   */
  public RepeatDialog(JDialog frame, CalendarMgr theCalendar, int day, int month, int repeatStatus)
  {
    super(frame);

    try
    {      
      initComponents(theCalendar, day, month, repeatStatus);
    }
    catch (Exception e)
    {
      Debug.debug(e);
      Alert errorAlert = new Alert(frame, e.getMessage());
      errorAlert.show();
    }
  }

  // perform basic initialization
  public void initComponents(CalendarMgr theCalendar, int day, int month, int repeatStatus) throws Exception
  {
    //jPanel composition
    DayChoice.setFont(new Font("SansSerif", Font.PLAIN, 11));
    DayChoice.setLocation(new Point(190, 40));
    DayChoice.setSize(new Dimension(70, 20));
    DayChoice.setVisible(true);
    MonthChoice.setFont(new Font("SansSerif", Font.PLAIN, 11));
    MonthChoice.setLocation(new Point(70, 40));
    MonthChoice.setSize(new Dimension(70, 20));
    MonthChoice.setVisible(true);
    jLabel2.setFont(new Font("SansSerif", Font.PLAIN, 11));
    jLabel2.setLocation(new Point(20, 10));
    jLabel2.setSize(new Dimension(80, 20));
    jLabel2.setText(Messages.getString("RepeatDialog.UNTIL"));
    jLabel2.setVisible(true);
    jLabel3.setFont(new Font("SansSerif", Font.PLAIN, 11));
    jLabel3.setLocation(new Point(30, 40));
    jLabel3.setSize(new Dimension(50, 20));
    jLabel3.setText(Messages.getString("RepeatDialog.MONTH"));
    jLabel3.setVisible(true);
    jLabel4.setFont(new Font("SansSerif", Font.PLAIN, 11));
    jLabel4.setLocation(new Point(160, 40));
    jLabel4.setSize(new Dimension(40, 20));
    jLabel4.setText(Messages.getString("RepeatDialog.DAY"));
    jLabel4.setVisible(true);
    jLabel5.setFont(new Font("SansSerif", Font.PLAIN, 11));
    jLabel5.setLocation(new Point(20, 80));
    jLabel5.setSize(new Dimension(110, 20));
    jLabel5.setText(Messages.getString("RepeatDialog.TYPE"));
    jLabel5.setVisible(true);
    DontCheckbox.setFont(new Font("SansSerif", Font.PLAIN, 11));
    DontCheckbox.setLocation(new Point(70, 110));
    DontCheckbox.setSize(new Dimension(200, 20));
    DontCheckbox.setText(Messages.getString("RepeatDialog.DO_NOT_REPEAT"));
    DontCheckbox.setVisible(true);
    YearCheckbox.setFont(new Font("SansSerif", Font.PLAIN, 11));
    YearCheckbox.setLocation(new Point(70, 140));
    YearCheckbox.setSize(new Dimension(200, 20));
    YearCheckbox.setText(Messages.getString("RepeatDialog.YEARLY"));
    YearCheckbox.setVisible(true);
    WeekCheckbox.setFont(new Font("SansSerif", Font.PLAIN, 11));
    WeekCheckbox.setLocation(new Point(70, 200));
    WeekCheckbox.setSize(new Dimension(200, 20));
    WeekCheckbox.setText(Messages.getString("RepeatDialog.WEEKLY"));
    WeekCheckbox.setVisible(true);
    EveryCheckbox.setFont(new Font("SansSerif", Font.PLAIN, 11));
    EveryCheckbox.setLocation(new Point(70, 230));
    EveryCheckbox.setSize(new Dimension(200, 20));
    EveryCheckbox.setText(Messages.getString("RepeatDialog.DAILY"));
    EveryCheckbox.setVisible(true);
    CancelButton.setFont(new Font("SansSerif", Font.PLAIN, 11));
    CancelButton.setLocation(new Point(160, 280));
    CancelButton.setSize(new Dimension(90, 23));
    CancelButton.setText(Messages.getString("CAL_CANCEL"));
    CancelButton.setVisible(true);
    OkButton.setFont(new Font("SansSerif", Font.PLAIN, 11));
    OkButton.setLocation(new Point(40, 280));
    OkButton.setSize(new Dimension(90, 23));
    OkButton.setText(Messages.getString("CAL_OKAY"));
    OkButton.setVisible(true);
    jPanel1.setLayout(null);
    jPanel1.setLocation(new Point(20, 30));
    jPanel1.setSize(new Dimension(260, 40));
    jPanel1.setVisible(true);
    MonthCheckbox.setFont(new Font("SansSerif", Font.PLAIN, 11));
    MonthCheckbox.setLocation(new Point(70, 170));
    MonthCheckbox.setSize(new Dimension(200, 20));
    MonthCheckbox.setText(Messages.getString("RepeatDialog.MONTHLY"));
    MonthCheckbox.setVisible(true);
    jPanel2.setLayout(null);
    jPanel2.setLocation(new Point(20, 100));
    jPanel2.setSize(new Dimension(260, 160));
    jPanel2.setVisible(true);    

    // With a null layout nothing is placed automatically, so the setLocation and setSize calls
    // above are what position each widget.
    getContentPane().setLayout(null);
    setLocation(new Point(0, 0));
    setTitle("Calendar.RepeatDialog");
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
    getContentPane().add(jPanel1);
    getContentPane().add(MonthCheckbox);
    getContentPane().add(jPanel2);

    setSize(new Dimension(300, 343));

    // Every month change rebuilds the day list so that it matches the length of the newly selected
    // month.
    MonthChoice.addItemListener(new java.awt.event.ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        MonthChoiceItemStateChanged(e);
      }
    });

    CancelButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        CancelButtonActionPerformed(e);
      }
    });

    OkButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        OkButtonActionPerformed(e);
      }
    });    
    
    jPanel1.setBorder(BorderFactory.createEtchedBorder());
    jPanel2.setBorder(BorderFactory.createEtchedBorder());
    OkButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
    CancelButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));

    // select the radio button matching the repeat status
    JRadioButton current=null;
    // The codes match fRepeatStatus, and repeatStatus must be 0 to 4 so that current names a
    // button before setSelected is called on it.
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
  
    // All five buttons join one group before one of them is selected, so the selection made below
    // is the group's only selected button.
    fCbGroup.add(DontCheckbox);
    fCbGroup.add(YearCheckbox);
    fCbGroup.add(MonthCheckbox);
    fCbGroup.add(WeekCheckbox);
    fCbGroup.add(EveryCheckbox);
    current.setSelected(true);
    
    // Do the rest of the initialization
    fCalendar=theCalendar;  
    // fCalendar is assigned just above because this loop and FixDayChoice both depend on it.
    for (int i = 0; i < 12; i++) {
      MonthChoice.addItem(fCalendar.MonthName(i));
    }

    // Builds a day list for whatever month is selected at this point, before the preset month is
    // applied below.
    FixDayChoice(DayChoice, MonthChoice);

    // Example: with a starting month of 6 and month 2, the month index is (2 - 6 + 12) % 12 = 8.
    // The + 12 keeps the value non-negative, because Java's % keeps the sign of a negative
    // dividend, so (2 - 6) % 12 alone would be -4.
    try
    {
      // month (0-based calendar month) becomes an index of the list, which begins at the first
      // month; day is a 0-based index. The month must be set first: the item
      // listener rebuilds the day list when the month changes, so setting the day first would lose
      // it. An index out of range is logged, and the earlier selection stays.
      MonthChoice.setSelectedIndex((month - fCalendar.GetStatingMonth() + 12) % 12);
      DayChoice.setSelectedIndex(day);
    }
    catch (Exception e)
    {
      Debug.debug(e);
    }

    // These are the values returned if the dialog closes without OK, 1-based as OK returns them.
    // fStartDay and fStartMonth keep the starting date for the check in the OK handler.
    fRepeatStatus = repeatStatus;
    // Month 2 and day 9 become fRepeatMonth 3 and fRepeatDay 10.
    fRepeatMonth = month + 1;
    fRepeatDay = day + 1;
    
    fStartDay = day;
    fStartMonth = month;

    SetDialogInfo(Messages.getString("RepeatDialog.TITLE"), true);
  }

  /**
   * Clears dayChoice and refills it with the strings 1 to the number of days fCalendar gives for
   * the month list's selected index. A month of 30 days gives "1" to "30". Removing all items
   * first means a previously chosen day is not kept.
   */
  void FixDayChoice(JComboBox dayChoice, JComboBox monthChoice)
  {
    int days = fCalendar.MonthDays(monthChoice.getSelectedIndex()); // Note that this expects 0..11

    dayChoice.removeAllItems();
    for (int i = 1; i <= days; i++) { // Note that this expects 1..days
      dayChoice.addItem(new Integer(i).toString());
    }
  }

  /**
   * Copies the selected radio into fRepeatStatus, with the else branch giving 4 whenever none of
   * the first four is selected. It then turns the list indexes back into a 1-based month and day.
   * Continuing the constructor example, starting month 6 and index 8 give (6 + 8) % 12 + 1 = 3,
   * the 1-based form of month 2.
   */
  public void OkButtonActionPerformed(ActionEvent e)
  {
    if (DontCheckbox.isSelected()) {
      fRepeatStatus = 0;
    } else if (YearCheckbox.isSelected()) {
      fRepeatStatus = 1;
    } else if (MonthCheckbox.isSelected()) {
      fRepeatStatus = 2;
    } else if (WeekCheckbox.isSelected()) {
      fRepeatStatus = 3;
    } else {
      fRepeatStatus = 4;
    }

    // getSelectedIndex() generates index with range 0-11, 
    // so we normalize it in order to return a 1 based month to the rest of the world.
    fRepeatMonth = (fCalendar.GetStatingMonth() + MonthChoice.getSelectedIndex()) % 12 + 1;
    
    // Index 9 in the day list is the string "10", so the day becomes 10.
    fRepeatDay = DayChoice.getSelectedIndex() + 1; // getSelectedIndex() gives 0...(n-1) so must add 1
    
    // Put up warning if user is repeating month/week/day before start date
    // but only if we are not turning repeat off
    if (fRepeatStatus == 2 || fRepeatStatus == 3 ||
        fRepeatStatus == 4) {
      // an abridged check: months should always increase, and if they equals days should increase
      if ((fRepeatMonth < fStartMonth + 1) || (fRepeatMonth <= fStartMonth + 1 && fRepeatDay < fStartDay + 1)) {        
        // Reached when the until date is before the start, comparing both in 1-based form. For a
        // start of month 4 and day 9 passed in, the bounds are month 5 and day 10, so month 5 with
        // day 8, or any month below 5, lands here. Yearly repeats and no repeat skip this test.
        String msg = Messages.getWrappedString("RepeatDialog.MESSAGE1") + "\n\n" + Messages.getString("RepeatDialog.MESSAGE2") + "\n\n";
        // A yes answer returns without calling the base handler, so the dialog stays up for the
        // user to change the date. Any other answer falls through to the base handler.
        if (JOptionPane.YES_OPTION == SwingTools.showConfirmDialog(this, msg, "", JOptionPane.YES_NO_OPTION)) {
          return;
        }        
      }
    }
    
    // Reaching the base handler means all three fields already hold the user's choices.
    super.OkButtonActionPerformed(e);    
  }

  public void CancelButtonActionPerformed(ActionEvent e)
  {
    super.CancelButtonActionPerformed(e);    
  }

  public void MonthChoiceItemStateChanged(ItemEvent e)
  {
    FixDayChoice(DayChoice, MonthChoice);
  }

  /**
   * The repeat code chosen with OK, or the code passed in if the OK handler never ran to
   * completion.
   */
  public int getRepeatStatus()
  {
    return fRepeatStatus;
  }

  // getter - normalized month, 1 to 12
  public int GetRepeatMonth()
  {
    return fRepeatMonth;
  }

  /**
   * Day of month, 1-based, taken from the day list's index plus one.
   */
  public int GetRepeatDay()
  {
    return fRepeatDay;
  }
}
