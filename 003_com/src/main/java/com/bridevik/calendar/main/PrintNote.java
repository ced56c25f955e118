/*
 * Shows a dialog with fixed-position labels, four pre-ticked checkboxes and two buttons, and keeps
 * one integer in an app-data file that sets how often the dialog should appear.
 * ShouldShowPrintMessage reads that integer, counts it down and says when to show the dialog. OK,
 * Cancel and closing the window all call TagDoNotShow first, so a ticked do-not-show box is saved
 * before the dialog hands off to BaseDialog. The two file helpers log and swallow every exception,
 * so a missing or broken file reads as 0 and a failed write leaves the old value.
 */
package com.bridevik.calendar.main;

import Calendar.Alert;
import Calendar.BaseDialog;

import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.bridevik.calendar.Messages;
import com.bridevik.calendar.util.Environment;
import com.bridevik.calendar.util.TabFile;
import com.bridevik.calendar.util.TabFileExporter;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.porting.Porting;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
/**
 * Built with absolute positions, so every component's location and size is set by hand in
 * initComponents and must stay inside the 365x410 dialog.
 */
public class PrintNote extends BaseDialog {
  // Attributes
  JLabel jLabel1 = JFactory.newJLabel();
  JButton CancelButton = JFactory.newJButton();
  JButton OkButton = JFactory.newJButton();
  JCheckBox DoNotSowCheckBox = JFactory.newJCheckBox();
  JLabel jLabel2 = JFactory.newJLabel();
  JLabel jLabel3 = JFactory.newJLabel();
  JPanel jPanel1 = JFactory.newJPanel();
  JCheckBox jCheckBox1 = JFactory.newJCheckBox();
  JCheckBox jCheckBox2 = JFactory.newJCheckBox();
  JCheckBox jCheckBox3 = JFactory.newJCheckBox();
  JCheckBox jCheckBox4 = JFactory.newJCheckBox();

  /**
   * Address that OkButtonActionPerformed opens through Porting after saving the do-not-show
   * choice.
   */
  public static final String kMoreInfoURL = "http://www.calendar-vendor.example/printwithus.htm";

  // C'tor
  public PrintNote(JFrame owner) {
    super(owner);

    // A failure while building the GUI does not stop construction: it is logged and its message is
    // shown in an Alert owned by the same frame, so the dialog may be partly built.
    try {
      /* run the Initializer: */
      this.initComponents();
    } catch (Exception err) {
      Debug.debug(err);
      Alert errorAlert = new Alert(owner, err.getMessage());
      errorAlert.show();
    }
  }

  // Methods
  //
  // Ininitalize GUI
  // ---------------------------------------
  public void initComponents() throws Exception {

    jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel1.setHorizontalTextPosition(SwingConstants.CENTER);
    jLabel1.setLocation(new Point(20, 10));
    jLabel1.setSize(new Dimension(290, 20));
    jLabel1.setText(Messages.getString("PrintNote.WHY_DIALOG"));
    jLabel1.setVisible(true);

    // -----------CANCEL BUTTON
    CancelButton.setFont(new Font("SansSerif", Font.PLAIN, 11));
    CancelButton.setLocation(new Point(190, 300));
    CancelButton.setSize(new Dimension(90, 23));
    CancelButton.setText(Messages.getString("PrintNote.LATER"));
    CancelButton.setVisible(true);

    // -----------OK BUTTON
    OkButton.setFont(new Font("SansSerif", Font.PLAIN, 11));
    OkButton.setLocation(new Point(50, 300));
    OkButton.setSize(new Dimension(110, 23));
    OkButton.setText(Messages.getString("PrintNote.MORE"));
    OkButton.setVisible(true);

    // -----------DO NOT SHOW CHECKBOX
    DoNotSowCheckBox.setFont(new Font("SansSerif", Font.PLAIN, 11));
    DoNotSowCheckBox.setLocation(new Point(20, 360));
    DoNotSowCheckBox.setSize(new Dimension(250, 20));
    DoNotSowCheckBox.setText(Messages.getString("PrintNote.DO_NOT_SHOW"));
    DoNotSowCheckBox.setVisible(true);

    // -------------------
    jLabel2.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel2.setHorizontalTextPosition(SwingConstants.CENTER);
    jLabel2.setLocation(new Point(20, 230));
    jLabel2.setSize(new Dimension(290, 20));
    jLabel2.setText(Messages.getString("PrintNote.CAL_TEXT_1"));
    jLabel2.setVisible(true);
    jLabel3.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel3.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel3.setHorizontalTextPosition(SwingConstants.CENTER);
    jLabel3.setLocation(new Point(30, 250));
    jLabel3.setSize(new Dimension(280, 20));
    jLabel3.setText(Messages.getString("PrintNote.CAL_TEXT_2"));
    jLabel3.setVisible(true);

    // Panel with checkboxes
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, Color.white, new Color(142, 142, 142)));
    // With a null layout the four checkboxes keep the panel-relative positions set above, 40
    // pixels apart from y 10 to y 130, inside the 170-pixel-high panel.
    jPanel1.setLayout(null);
    jPanel1.setLocation(new Point(20, 40));
    jPanel1.setSize(new Dimension(320, 170));
    jPanel1.setVisible(true);
    jCheckBox1.setLocation(new Point(10, 10));
    jCheckBox1.setSize(new Dimension(270, 20));
    jCheckBox1.setText(Messages.getString("PrintNote.CAL_TEXT_3"));
    jCheckBox1.setVisible(true);
    jCheckBox2.setLocation(new Point(10, 50));
    jCheckBox2.setSize(new Dimension(270, 20));
    jCheckBox2.setText(Messages.getString("PrintNote.CAL_TEXT_4"));
    jCheckBox2.setVisible(true);
    jCheckBox3.setLocation(new Point(10, 90));
    jCheckBox3.setSize(new Dimension(270, 20));
    jCheckBox3.setText(Messages.getString("PrintNote.CAL_TEXT_5"));
    jCheckBox3.setVisible(true);
    jCheckBox4.setLocation(new Point(10, 130));
    jCheckBox4.setSize(new Dimension(270, 20));
    jCheckBox4.setText(Messages.getString("PrintNote.CAL_TEXT_6"));
    jCheckBox4.setVisible(true);

    getContentPane().setLayout(null);
    setLocation(new Point(0, 0));
    setTitle("Calendar.PtintNote");

    jPanel1.add(jCheckBox1);
    jPanel1.add(jCheckBox2);
    jPanel1.add(jCheckBox3);
    jPanel1.add(jCheckBox4);

    getContentPane().add(jLabel1);
    getContentPane().add(CancelButton);
    getContentPane().add(OkButton);
    getContentPane().add(DoNotSowCheckBox);
    getContentPane().add(jLabel2);
    getContentPane().add(jLabel3);
    getContentPane().add(jPanel1);

    // All four checkboxes start ticked; nothing in this file reads or stores their state.
    jCheckBox1.setSelected(true);
    jCheckBox2.setSelected(true);
    jCheckBox3.setSelected(true);
    jCheckBox4.setSelected(true);
    // /-----------------------------------------

    this.setSize(new Dimension(365, 410));

    /* wire listeners to callback methods: */
    CancelButton.addActionListener(new ActionListener() {
      // Every handler catches Throwable and only logs it, so an error in a callback never
      // propagates out of the listener into the event thread.
      public void actionPerformed(ActionEvent e) {
        try {
          CancelButtonActionPerformed(e);
        } catch (Throwable t) { Debug.debug(t);}
      }
    });
    OkButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          OkButtonActionPerformed(e);
        } catch (Throwable t) { Debug.debug(t);}
      }
    });
    // Closing the window goes through the same path as Cancel, so the do-not-show choice is saved
    // even when the user closes the window instead of clicking a button.
    this.addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        try {
          thisWindowClosing(e);
        } catch (Throwable t) { Debug.debug(t);}
      }
    });

    // -----------------------------------------
    SetDialogInfo(Messages.getString("PrintNote.TITLE", PrivateLabelManager.getPartnerName()), true);

  }

  // EVENT HANDLERS
  // ----------------------------------------------------------
  // ......................................................
  void thisWindowClosing(WindowEvent e) {
    CancelButtonActionPerformed(null);
  }

  // ......................................................
  @Override
  public void OkButtonActionPerformed(ActionEvent e) {
    // The choice is saved before the URL is opened, so it is stored even if opening the URL
    // throws; the listener then logs the error and BaseDialog's OK handling is skipped.
    TagDoNotShow();
    Porting.getPorting().openURL(kMoreInfoURL);
    super.OkButtonActionPerformed(null);
  }

  // ...........................................................
  @Override
  public void CancelButtonActionPerformed(ActionEvent e) {
    // Saving comes first for the same reason as in OkButtonActionPerformed; BaseDialog's Cancel
    // handling gets a null event here too.
    TagDoNotShow();
    super.CancelButtonActionPerformed(null);
  }

  // Business Methos
  // Process DoNotShowCheckbox
  // ................................................................
  static final String fPrefFile = Environment.getAppDataFolder() + "prf.prf";

  /**
   * Writes only when the box is ticked; an unticked box leaves the file as it is, so the countdown
   * in ShouldShowPrintMessage goes on.
   */
  public void TagDoNotShow() {
    if (DoNotSowCheckBox.isSelected()) {
      // 9999 is above the limit of 100 in ShouldShowPrintMessage, so every later call returns
      // false without touching the file.
      WriteInt2File(fPrefFile, 9999);
    }
  }

  // ................................................................
  // ----------------------------------------------------------------
  public static boolean ShouldShowPrintMessage() {
    // get the file
    int val = ReadIntFromFile(fPrefFile);
    // Any value above 100 is the stored do-not-show mark and stops the dialog for good.
    if (val > 100)
      return false;
    else if (val == 0) {
      // show now and reset the countdown
      WriteInt2File(fPrefFile, 4);
      // Resetting to 4 makes the next four calls read 4, 3, 2 and 1, each writing one less and
      // returning false; the fifth reads 0 and shows the dialog again, so the dialog is shown on
      // every fifth call.
      return true;
    }
    // Each skipped call stores the countdown one lower, so every call rewrites the file.
    WriteInt2File(fPrefFile, val - 1);
    return false;
  }

  // ----------------------------------------------------
  public static int ReadIntFromFile(String fileName) {
    // Stays 0 if the file cannot be opened or read, and ShouldShowPrintMessage treats 0 as time to
    // show the dialog and start a new countdown.
    int val = 0;
    try {
      TabFile refFile = new TabFile(fileName);
      try {
        // read a value
        val = refFile.GetInt();
      } finally {
        // Closed in finally so the file is released even when GetInt throws; that exception then
        // reaches the outer catch.
        refFile.close();
      }
      refFile = null;
    } catch (Exception e) {
      Debug.debug(PrintNote.class, e);
    }
    return val;
  }

  // ----------------------------------------------------
  public static void WriteInt2File(String fileName, int val) {
    // The same open-write-close pattern as ReadIntFromFile; an error is only logged, so callers
    // cannot tell that the value was not stored.
    try {
      TabFileExporter newRefile = new TabFileExporter(fileName);
      try {
        // write the value
        newRefile.WriteInt(val);
      } finally {
        newRefile.close();
      }
      newRefile = null;
    } catch (Exception e) {
      Debug.debug(PrintNote.class, e);
    }
  }


} // End Class
