/*
 * Builds a fixed-layout preferences window that edits a TemplateDay in place. Number fields with
 * Apply buttons rewrite its date, description, image and days rectangles and its header height. A
 * radio group picks which font or color the font, size and style combo boxes and the Color button
 * act on. initComponents lays out the controls, loads current values from the TemplateDay and only
 * then sets fSetupDone, so early events change nothing. Each change goes through SetInfo or an
 * Apply handler into the TemplateDay, and BuildVisualDays then rebuilds the preview cells from it,
 * while fBlockEvents keeps combo updates made by UpdateUI from writing back.
 */
package com.bridevik.calendar.calendar;

import Calendar.BaseDialog;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.bridevik.calendar.template.TemplateDay;
import com.bridevik.calendar.ui.FrameSynchDay;
import com.bridevik.calendar.ui.SyncDay;
import com.bridevik.calendar.util.Utils;
import com.bridevik.porting.Porting;
import com.bridevik.porting.PortingUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;

import javax.swing.SwingConstants;
/**
 * Extends BaseDialog: FilterChars overrides a method declared there, and SetDialogInfo is called
 * from it at the end of setup. Every control is a field created through JFactory and placed at an
 * absolute pixel position, because the content pane and the inner panels all use a null layout.
 */
public class PrefDialog extends BaseDialog {

  /* (non Javadoc)
   * Allows access to the UI settings provided by the porting layer.
   */
	protected static PortingUI.UISettings us = Porting.getPortingUI().getUISettings();
  
  /**
   * Font, size and style choices for whichever item the radio group selects; GetCurentFont
   * combines their three current selections into one Font, and UpdateUI sets them from a Font with
   * fBlockEvents raised.
   */
  JComboBox FontComboBox = JFactory.newJComboBox();
  JComboBox SizeComboBox = JFactory.newJComboBox();
  JComboBox StyleComboBox = JFactory.newJComboBox();
  /**
   * Opens a JColorChooser seeded with fCurrentColor; it is wired to mouseReleased rather than to
   * an action event, so only a mouse click opens the chooser.
   */
  JButton ColorButton = JFactory.newJButton();
  /**
   * Holds the three preview cells that BuildVisualDays places side by side, with the Empty,
   * Holiday and Default captions beneath them at y=130 inside the panel.
   */
  JPanel DaysPanel = JFactory.newJPanel();
  JLabel jLabel2 = JFactory.newJLabel();
  JLabel jLabel3 = JFactory.newJLabel();
  JLabel jLabel4 = JFactory.newJLabel();
  JLabel jLabel1 = JFactory.newJLabel();
  JLabel jLabel7 = JFactory.newJLabel();
  JLabel jLabel8 = JFactory.newJLabel();
  /**
   * The four Event fields map to fDescRect: Top to y, Left to x, and Width and Height to its size.
   * The "16" text set during layout only shows until the real values are loaded from fPrefInfo.
   */
  JTextField EventTop = JFactory.newJTextField();
  JLabel jLabel9 = JFactory.newJLabel();
  JTextField EventLeft = JFactory.newJTextField();
  JLabel jLabel10 = JFactory.newJLabel();
  JTextField EventWidth = JFactory.newJTextField();
  JLabel jLabel11 = JFactory.newJLabel();
  JTextField EventHeight = JFactory.newJTextField();
  JLabel jLabel6 = JFactory.newJLabel();
  JLabel jLabel12 = JFactory.newJLabel();
  /**
   * The four Image fields map to fDayImageRect in the same order as the Event fields: Top to y,
   * Left to x, then width and height.
   */
  JTextField ImageTop = JFactory.newJTextField();
  JLabel jLabel13 = JFactory.newJLabel();
  JTextField ImageLeft = JFactory.newJTextField();
  JLabel jLabel14 = JFactory.newJLabel();
  JTextField ImageWidth = JFactory.newJTextField();
  JLabel jLabel15 = JFactory.newJLabel();
  JTextField ImageHeight = JFactory.newJTextField();
  JLabel jLabel16 = JFactory.newJLabel();
  JLabel jLabel17 = JFactory.newJLabel();
  /**
   * The four Date fields map to fDateRect: Top to y, Left to x, then width and height; ApplayDate
   * copies them back.
   */
  JTextField DateTop = JFactory.newJTextField();
  JLabel jLabel18 = JFactory.newJLabel();
  JTextField DateLeft = JFactory.newJTextField();
  JLabel jLabel19 = JFactory.newJLabel();
  JTextField DateWidth = JFactory.newJTextField();
  JLabel jLabel20 = JFactory.newJLabel();
  JTextField DateHeight = JFactory.newJTextField();
  /**
   * Writes the Date fields into fDateRect when the mouse is released over it; its pressed handler
   * does nothing.
   */
  JButton ApplayDate = JFactory.newJButton();
  JButton ApplyEvent = JFactory.newJButton();
  JButton ApplyImage = JFactory.newJButton();
  /**
   * YellowPanel, RedPanel and jPanel14 are small outlined boxes with no layout and no children.
   * Their line borders are set near the end of initComponents: yellow beside the Event fields, red
   * beside the Date fields and blue beside the Image fields.
   */
  JPanel YellowPanel = JFactory.newJPanel();
  JPanel RedPanel = JFactory.newJPanel();
  JPanel jPanel14 = JFactory.newJPanel();
  JLabel jLabel22 = JFactory.newJLabel();
  JLabel jLabel23 = JFactory.newJLabel();
  JLabel jLabel24 = JFactory.newJLabel();
  /**
   * The four Location fields map to the rectangle from GetDrawingDaysLocation. ApplyLocation
   * writes them back with larger minimums than the other Apply buttons: 35 for width and 25 for
   * height.
   */
  JTextField TopLocation = JFactory.newJTextField();
  JLabel jLabel25 = JFactory.newJLabel();
  JTextField LeftLocation = JFactory.newJTextField();
  JLabel jLabel26 = JFactory.newJLabel();
  JTextField WidthLocation = JFactory.newJTextField();
  JLabel jLabel27 = JFactory.newJLabel();
  JTextField HeightLocation = JFactory.newJTextField();
  JLabel jLabel31 = JFactory.newJLabel();
  JButton CancelButton = JFactory.newJButton();
  JButton OkButton = JFactory.newJButton();
  /**
   * Holds fOutlineDay, the single framed preview cell, at offset (20, 20) inside this panel.
   */
  JPanel EllemntsPanel = JFactory.newJPanel();
  JPanel jPanel2 = JFactory.newJPanel();
  JPanel jPanel3 = JFactory.newJPanel();
  JPanel jPanel1 = JFactory.newJPanel();
  JPanel jPanel4 = JFactory.newJPanel();
  JButton ApplyLocation = JFactory.newJButton();
  JLabel jLabel28 = JFactory.newJLabel();
  JPanel jPanel5 = JFactory.newJPanel();
  JButton ApplyHeight = JFactory.newJButton();
  /**
   * HeaderHeight takes the header height typed by the user. HeaderText is an opaque sample header:
   * BuildVisualDays sizes it to fDaySize.width by fHeaderHighet, and UpdateUI gives it the header
   * font and color.
   */
  JTextField HeaderHeight = JFactory.newJTextField();
  JLabel HeaderText = JFactory.newJLabel();
  JPanel jPanel6 = JFactory.newJPanel();
  /**
   * Eight mode buttons. After initComponents adds them to fCbGroup, at most one is selected at a
   * time. The selected one decides which TemplateDay fields SetInfo writes and which font and
   * color UpdateUI shows.
   */
  JRadioButton EmptyRadioButton = JFactory.newJRadioButton();
  JRadioButton FrameRadioButton = JFactory.newJRadioButton();
  JRadioButton DateRadioButton = JFactory.newJRadioButton();
  JRadioButton HolidayRadioButton = JFactory.newJRadioButton();
  JRadioButton HeaderRadioButton = JFactory.newJRadioButton();
  JRadioButton HolodayTextRadioButton = JFactory.newJRadioButton();
  JRadioButton DescRadioButton = JFactory.newJRadioButton();
  JRadioButton DefaultRadioButton = JFactory.newJRadioButton();
  JPanel jPanel7 = JFactory.newJPanel();
  /**
   * Read-only wrapping note about units; its placeholder text is replaced in initComponents before
   * the dialog is shown.
   */
  JTextArea jTextArea1 = JFactory.newJTextArea();

  /**
   * The template being edited. Handlers write into it directly as each change is made, and
   * GetTemplateDay returns this same object rather than a copy.
   */
  TemplateDay fPrefInfo;

  /**
   * Current preview cells, kept so BuildVisualDays can remove them from their panels before adding
   * replacements; they are null only before the first build.
   */
  SyncDay fEmptyDay = null;
  SyncDay fHolidayDay = null;
  SyncDay fDefaultDay = null;
  FrameSynchDay fOutlineDay = null;

  /**
   * Makes the eight mode radio buttons mutually exclusive, so the if-else chains in UpdateUI and
   * SetInfo see at most one of them selected.
   */
  ButtonGroup fCbGroup = new ButtonGroup();

  /**
   * Color of the item the radio group currently targets. It seeds the color chooser and is passed
   * back into SetInfo when only a font combo changes, so changing the font keeps the existing
   * color.
   */
  Color fCurrentColor;

  /**
   * Stays false until every value is loaded. While it is false, UpdateUI(ItemEvent) ignores radio
   * events and GetCurentFont returns null, which SetInfo treats as nothing to do.
   */
  boolean fSetupDone = false;
  /**
   * True only while UpdateUI(Font, Color) pushes values into the combo boxes. Their item listeners
   * check it, so those programmatic selections are not fed back into SetInfo as half-updated
   * fonts.
   */
  boolean fBlockEvents = false;

  /**
   * Any exception from initComponents is caught and passed to Debug.debug. Construction still
   * returns, but the dialog may then be only partly laid out and may lack its loaded values.
   */
  public PrefDialog(JFrame frame, TemplateDay prefInfo) { 
    super(frame);
    try{
      initComponents(prefInfo);
    }
    catch (Exception ex){
      Debug.debug(ex);
    }
  }

  /**
   * Steps run in this order: layout and listeners, the note text, combo contents, the radio group,
   * field values from prefInfo, then fSetupDone, the first UpdateUI and preview build, and last
   * SetDialogInfo. prefInfo must be non-null, since its rectangles and fonts are read without
   * checks.
   */
  public void initComponents(TemplateDay prefInfo) throws Exception{

    // With null layouts nothing is sized automatically, so each control gets an explicit size and
    // location. Children added to inner panels are positioned relative to those panels, not to the
    // dialog.
    FontComboBox.setSize(new Dimension(90, 20));
    FontComboBox.setLocation(new Point(210, 350));
    FontComboBox.setVisible(true);
    FontComboBox.setFont(new Font("SansSerif", Font.PLAIN, 11));
    SizeComboBox.setSize(new Dimension(90, 20));
    SizeComboBox.setLocation(new Point(340, 350));
    SizeComboBox.setVisible(true);
    SizeComboBox.setFont(new Font("SansSerif", Font.PLAIN, 11));
    StyleComboBox.setSize(new Dimension(90, 20));
    StyleComboBox.setLocation(new Point(460, 350));
    StyleComboBox.setVisible(true);
    StyleComboBox.setFont(new Font("SansSerif", Font.PLAIN, 11));
    ColorButton.setVisible(true);
    ColorButton.setSize(new Dimension(90, 20));
    ColorButton.setFont(new Font("SansSerif", Font.PLAIN, 11));
    ColorButton.setText("Color");
    ColorButton.setLocation(new Point(580, 350));
    DaysPanel.setSize(new Dimension(490, 150));
    DaysPanel.setLocation(new Point(180, 380));
    DaysPanel.setVisible(true);
    DaysPanel.setLayout(null);
    // DaysPanel also uses a null layout, so BuildVisualDays must place each preview cell with
    // setLocation, and removed cells leave no gap to re-layout.
    DaysPanel.setBackground(us.getLightestBgColor());
    DaysPanel.setFont(new Font("SansSerif", Font.PLAIN, 11));
    jLabel2.setSize(new Dimension(100, 20));
    jLabel2.setLocation(new Point(10, 130));
    jLabel2.setVisible(true);
    jLabel2.setText("Empty Cell");
    jLabel2.setHorizontalTextPosition(SwingConstants.CENTER);
    jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel2.setFont(new Font("SansSerif", Font.PLAIN, 11));
    jLabel3.setSize(new Dimension(100, 20));
    jLabel3.setLocation(new Point(360, 130));
    jLabel3.setVisible(true);
    jLabel3.setText("Default Cell");
    jLabel3.setHorizontalTextPosition(SwingConstants.CENTER);
    jLabel3.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel3.setFont(new Font("SansSerif", Font.PLAIN, 11));
    jLabel4.setSize(new Dimension(100, 20));
    jLabel4.setLocation(new Point(190, 130));
    jLabel4.setVisible(true);
    jLabel4.setText("Holiday Cell");
    jLabel4.setHorizontalTextPosition(SwingConstants.CENTER);
    jLabel4.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel4.setFont(new Font("SansSerif", Font.PLAIN, 11));
    jLabel1.setSize(new Dimension(370, 20));
    jLabel1.setLocation(new Point(160, 0));
    jLabel1.setVisible(true);
    jLabel1.setText("Calendar Preferences");
    jLabel1.setHorizontalTextPosition(SwingConstants.CENTER);
    jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel7.setSize(new Dimension(130, 20));
    jLabel7.setLocation(new Point(20, 110));
    jLabel7.setVisible(true);
    jLabel7.setText("Event Location");
    jLabel7.setFont(new Font("SansSerif", Font.PLAIN, 11));
    jLabel8.setSize(new Dimension(40, 20));
    jLabel8.setLocation(new Point(20, 130));
    jLabel8.setVisible(true);
    jLabel8.setText("Top:");
    jLabel8.setForeground(us.getDarkestGrayColor());
    jLabel8.setFont(new Font("SansSerif", Font.PLAIN, 11));
    EventTop.setVisible(true);
    EventTop.setSize(new Dimension(40, 20));
    EventTop.setFont(new Font("SansSerif", Font.PLAIN, 11));
    EventTop.setText("16");
    EventTop.setLocation(new Point(60, 130));
    jLabel9.setSize(new Dimension(30, 20));
    jLabel9.setLocation(new Point(110, 130));
    jLabel9.setVisible(true);
    jLabel9.setText("Left:");
    jLabel9.setForeground(us.getDarkestGrayColor());
    jLabel9.setFont(new Font("SansSerif", Font.PLAIN, 11));
    EventLeft.setVisible(true);
    EventLeft.setSize(new Dimension(40, 20));
    EventLeft.setFont(new Font("SansSerif", Font.PLAIN, 11));
    EventLeft.setText("16");
    EventLeft.setLocation(new Point(150, 130));
    jLabel10.setSize(new Dimension(40, 20));
    jLabel10.setLocation(new Point(20, 160));
    jLabel10.setVisible(true);
    jLabel10.setText("Width:");
    jLabel10.setForeground(us.getDarkestGrayColor());
    jLabel10.setFont(new Font("SansSerif", Font.PLAIN, 11));
    EventWidth.setVisible(true);
    EventWidth.setSize(new Dimension(40, 20));
    EventWidth.setFont(new Font("SansSerif", Font.PLAIN, 11));
    EventWidth.setText("16");
    EventWidth.setLocation(new Point(60, 160));
    jLabel11.setSize(new Dimension(50, 20));
    jLabel11.setLocation(new Point(110, 160));
    jLabel11.setVisible(true);
    jLabel11.setText("Height:");
    jLabel11.setForeground(us.getDarkestGrayColor());
    jLabel11.setFont(new Font("SansSerif", Font.PLAIN, 11));
    EventHeight.setVisible(true);
    EventHeight.setSize(new Dimension(40, 20));
    EventHeight.setFont(new Font("SansSerif", Font.PLAIN, 11));
    EventHeight.setText("16");
    EventHeight.setLocation(new Point(150, 160));
    jLabel6.setSize(new Dimension(130, 20));
    jLabel6.setLocation(new Point(30, 190));
    jLabel6.setVisible(true);
    jLabel6.setText("Image Location");
    jLabel6.setFont(new Font("SansSerif", Font.PLAIN, 11));
    jLabel12.setSize(new Dimension(40, 20));
    jLabel12.setLocation(new Point(20, 210));
    jLabel12.setVisible(true);
    jLabel12.setText("Top:");
    jLabel12.setForeground(us.getDarkestGrayColor());
    jLabel12.setFont(new Font("SansSerif", Font.PLAIN, 11));
    ImageTop.setVisible(true);
    ImageTop.setSize(new Dimension(40, 20));
    ImageTop.setFont(new Font("SansSerif", Font.PLAIN, 11));
    ImageTop.setText("16");
    ImageTop.setLocation(new Point(60, 210));
    jLabel13.setSize(new Dimension(30, 20));
    jLabel13.setLocation(new Point(110, 210));
    jLabel13.setVisible(true);
    jLabel13.setText("Left:");
    jLabel13.setForeground(us.getDarkestGrayColor());
    jLabel13.setFont(new Font("SansSerif", Font.PLAIN, 11));
    ImageLeft.setVisible(true);
    ImageLeft.setSize(new Dimension(40, 20));
    ImageLeft.setFont(new Font("SansSerif", Font.PLAIN, 11));
    ImageLeft.setText("16");
    ImageLeft.setLocation(new Point(150, 210));
    jLabel14.setSize(new Dimension(40, 20));
    jLabel14.setLocation(new Point(20, 240));
    jLabel14.setVisible(true);
    jLabel14.setText("Width:");
    jLabel14.setForeground(us.getDarkestGrayColor());
    jLabel14.setFont(new Font("SansSerif", Font.PLAIN, 11));
    ImageWidth.setVisible(true);
    ImageWidth.setSize(new Dimension(40, 20));
    ImageWidth.setFont(new Font("SansSerif", Font.PLAIN, 11));
    ImageWidth.setText("16");
    ImageWidth.setLocation(new Point(60, 240));
    jLabel15.setSize(new Dimension(50, 20));
    jLabel15.setLocation(new Point(110, 240));
    jLabel15.setVisible(true);
    jLabel15.setText("Height:");
    jLabel15.setForeground(us.getDarkestGrayColor());
    jLabel15.setFont(new Font("SansSerif", Font.PLAIN, 11));
    ImageHeight.setVisible(true);
    ImageHeight.setSize(new Dimension(40, 20));
    ImageHeight.setFont(new Font("SansSerif", Font.PLAIN, 11));
    ImageHeight.setText("16");
    ImageHeight.setLocation(new Point(150, 240));
    jLabel16.setSize(new Dimension(130, 20));
    jLabel16.setLocation(new Point(20, 30));
    jLabel16.setVisible(true);
    jLabel16.setText("Date Location");
    jLabel16.setFont(new Font("SansSerif", Font.PLAIN, 11));
    jLabel17.setSize(new Dimension(40, 20));
    jLabel17.setLocation(new Point(20, 50));
    jLabel17.setVisible(true);
    jLabel17.setText("Top:");
    jLabel17.setForeground(us.getDarkestGrayColor());
    jLabel17.setFont(new Font("SansSerif", Font.PLAIN, 11));
    DateTop.setVisible(true);
    DateTop.setSize(new Dimension(40, 20));
    DateTop.setFont(new Font("SansSerif", Font.PLAIN, 11));
    DateTop.setText("16");
    DateTop.setLocation(new Point(60, 50));
    jLabel18.setSize(new Dimension(30, 20));
    jLabel18.setLocation(new Point(110, 50));
    jLabel18.setVisible(true);
    jLabel18.setText("Left:");
    jLabel18.setForeground(us.getDarkestGrayColor());
    jLabel18.setFont(new Font("SansSerif", Font.PLAIN, 11));
    DateLeft.setVisible(true);
    DateLeft.setSize(new Dimension(40, 20));
    DateLeft.setFont(new Font("SansSerif", Font.PLAIN, 11));
    DateLeft.setText("16");
    DateLeft.setLocation(new Point(150, 50));
    jLabel19.setSize(new Dimension(40, 20));
    jLabel19.setLocation(new Point(20, 80));
    jLabel19.setVisible(true);
    jLabel19.setText("Width:");
    jLabel19.setForeground(us.getDarkestGrayColor());
    jLabel19.setFont(new Font("SansSerif", Font.PLAIN, 11));
    DateWidth.setVisible(true);
    DateWidth.setSize(new Dimension(40, 20));
    DateWidth.setFont(new Font("SansSerif", Font.PLAIN, 11));
    DateWidth.setText("16");
    DateWidth.setLocation(new Point(60, 80));
    jLabel20.setSize(new Dimension(50, 20));
    jLabel20.setLocation(new Point(110, 80));
    jLabel20.setVisible(true);
    jLabel20.setText("Height:");
    jLabel20.setForeground(us.getDarkestGrayColor());
    jLabel20.setFont(new Font("SansSerif", Font.PLAIN, 11));
    DateHeight.setVisible(true);
    DateHeight.setSize(new Dimension(40, 20));
    DateHeight.setFont(new Font("SansSerif", Font.PLAIN, 11));
    DateHeight.setText("16");
    DateHeight.setLocation(new Point(150, 80));
    ApplayDate.setAlignmentY(0.0F);
    ApplayDate.setVisible(true);
    ApplayDate.setSize(new Dimension(70, 20));
    ApplayDate.setHorizontalTextPosition(SwingConstants.CENTER);
    ApplayDate.setFont(new Font("SansSerif", Font.PLAIN, 11));
    ApplayDate.setText("Apply");
    ApplayDate.setLocation(new Point(210, 80));
    ApplyEvent.setAlignmentY(0.0F);
    ApplyEvent.setVisible(true);
    ApplyEvent.setSize(new Dimension(70, 20));
    ApplyEvent.setHorizontalTextPosition(SwingConstants.CENTER);
    ApplyEvent.setFont(new Font("SansSerif", Font.PLAIN, 11));
    ApplyEvent.setText("Apply");
    ApplyEvent.setLocation(new Point(210, 160));
    ApplyImage.setAlignmentY(0.0F);
    ApplyImage.setVisible(true);
    ApplyImage.setSize(new Dimension(70, 20));
    ApplyImage.setHorizontalTextPosition(SwingConstants.CENTER);
    ApplyImage.setFont(new Font("SansSerif", Font.PLAIN, 11));
    ApplyImage.setText("Apply");
    ApplyImage.setLocation(new Point(210, 240));
    YellowPanel.setSize(new Dimension(30, 20));
    YellowPanel.setLocation(new Point(230, 130));
    YellowPanel.setVisible(true);
    YellowPanel.setLayout(null);
    // A null background makes the panel report and paint its parent's background, so only the
    // colored line border set later stands out.
    YellowPanel.setBackground(null);
    YellowPanel.setFont(new Font("SansSerif", Font.PLAIN, 11));
    RedPanel.setSize(new Dimension(30, 20));
    RedPanel.setLocation(new Point(230, 50));
    RedPanel.setVisible(true);
    RedPanel.setLayout(null);
    RedPanel.setBackground(null);
    RedPanel.setFont(new Font("SansSerif", Font.PLAIN, 11));
    jPanel14.setSize(new Dimension(30, 20));
    jPanel14.setLocation(new Point(230, 210));
    jPanel14.setVisible(true);
    jPanel14.setLayout(null);
    jPanel14.setBackground(null);
    jPanel14.setFont(new Font("SansSerif", Font.PLAIN, 11));
    jLabel22.setSize(new Dimension(130, 20));
    jLabel22.setLocation(new Point(510, 160));
    jLabel22.setVisible(true);
    jLabel22.setText("Header Height");
    jLabel22.setFont(new Font("SansSerif", Font.PLAIN, 11));
    jLabel23.setSize(new Dimension(130, 20));
    jLabel23.setLocation(new Point(30, 320));
    jLabel23.setVisible(true);
    jLabel23.setText("Fonts & Color");
    jLabel23.setFont(new Font("SansSerif", Font.PLAIN, 11));
    jLabel24.setSize(new Dimension(40, 20));
    jLabel24.setLocation(new Point(510, 70));
    jLabel24.setVisible(true);
    jLabel24.setText("Top:");
    jLabel24.setForeground(us.getDarkestGrayColor());
    jLabel24.setFont(new Font("SansSerif", Font.PLAIN, 11));
    TopLocation.setVisible(true);
    TopLocation.setSize(new Dimension(40, 20));
    TopLocation.setFont(new Font("SansSerif", Font.PLAIN, 11));
    TopLocation.setText("16");
    TopLocation.setLocation(new Point(550, 70));
    jLabel25.setSize(new Dimension(30, 20));
    jLabel25.setLocation(new Point(600, 70));
    jLabel25.setVisible(true);
    jLabel25.setText("Left:");
    jLabel25.setForeground(us.getDarkestGrayColor());
    jLabel25.setFont(new Font("SansSerif", Font.PLAIN, 11));
    LeftLocation.setVisible(true);
    LeftLocation.setSize(new Dimension(40, 20));
    LeftLocation.setFont(new Font("SansSerif", Font.PLAIN, 11));
    LeftLocation.setText("16");
    LeftLocation.setLocation(new Point(640, 70));
    jLabel26.setSize(new Dimension(40, 20));
    jLabel26.setLocation(new Point(510, 100));
    jLabel26.setVisible(true);
    jLabel26.setText("Width:");
    jLabel26.setForeground(us.getDarkestGrayColor());
    jLabel26.setFont(new Font("SansSerif", Font.PLAIN, 11));
    WidthLocation.setVisible(true);
    WidthLocation.setSize(new Dimension(40, 20));
    WidthLocation.setFont(new Font("SansSerif", Font.PLAIN, 11));
    WidthLocation.setText("16");
    WidthLocation.setLocation(new Point(550, 100));
    jLabel27.setSize(new Dimension(50, 20));
    jLabel27.setLocation(new Point(600, 100));
    jLabel27.setVisible(true);
    jLabel27.setText("Height:");
    jLabel27.setForeground(us.getDarkestGrayColor());
    jLabel27.setFont(new Font("SansSerif", Font.PLAIN, 11));
    HeightLocation.setVisible(true);
    HeightLocation.setSize(new Dimension(40, 20));
    HeightLocation.setFont(new Font("SansSerif", Font.PLAIN, 11));
    HeightLocation.setText("16");
    HeightLocation.setLocation(new Point(640, 100));
    jLabel31.setSize(new Dimension(130, 20));
    jLabel31.setLocation(new Point(330, 230));
    jLabel31.setVisible(true);
    jLabel31.setText("Cell Element Locations");
    jLabel31.setHorizontalTextPosition(SwingConstants.CENTER);
    jLabel31.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel31.setFont(new Font("SansSerif", Font.PLAIN, 11));
    CancelButton.setVisible(true);
    CancelButton.setSize(new Dimension(90, 23));
    CancelButton.setFont(new Font("SansSerif", Font.PLAIN, 11));
    CancelButton.setText("Cancel");
    CancelButton.setLocation(new Point(390, 550));
    OkButton.setVisible(true);
    OkButton.setSize(new Dimension(90, 23));
    OkButton.setFont(new Font("SansSerif", Font.PLAIN, 11));
    OkButton.setText("OK");
    OkButton.setLocation(new Point(260, 550));
    EllemntsPanel.setSize(new Dimension(180, 200));
    EllemntsPanel.setLocation(new Point(310, 50));
    EllemntsPanel.setVisible(true);
    EllemntsPanel.setLayout(null);
    EllemntsPanel.setBackground(us.getLightestBgColor());
    EllemntsPanel.setFont(new Font("SansSerif", Font.PLAIN, 11));
    // jPanel2 and jPanel3 are 270 by 3 strips that, with their etched borders, draw as horizontal
    // rules. Rule y=108 falls between the Date row at y=80 and the Event label at y=110, and rule
    // y=187 falls between the Event row at y=160 and the Image label at y=190.
    jPanel2.setSize(new Dimension(270, 3));
    jPanel2.setLocation(new Point(12, 187));
    jPanel2.setVisible(true);
    jPanel2.setLayout(null);
    jPanel2.setBackground(null);
    jPanel3.setSize(new Dimension(270, 3));
    jPanel3.setLocation(new Point(12, 108));
    jPanel3.setVisible(true);
    jPanel3.setLayout(null);
    jPanel3.setBackground(null);
    // jPanel1 spans (10,30) to (290,270) and frames the Date, Event and Image groups, which are
    // added straight to the content pane rather than into this panel.
    jPanel1.setSize(new Dimension(280, 240));
    jPanel1.setLocation(new Point(10, 30));
    jPanel1.setVisible(true);
    jPanel1.setLayout(null);
    jPanel1.setBackground(null);
    // Frames the four Location fields at x 500 to 690; ApplyLocation lies inside this panel at
    // (100,70), which is (600,130) in dialog coordinates.
    jPanel4.setSize(new Dimension(190, 100));
    jPanel4.setLocation(new Point(500, 60));
    jPanel4.setVisible(true);
    jPanel4.setLayout(null);
    jPanel4.setBackground(null);
    ApplyLocation.setAlignmentY(0.0F);
    ApplyLocation.setVisible(true);
    ApplyLocation.setSize(new Dimension(70, 20));
    ApplyLocation.setHorizontalTextPosition(SwingConstants.CENTER);
    ApplyLocation.setFont(new Font("SansSerif", Font.PLAIN, 11));
    ApplyLocation.setText("Apply");
    ApplyLocation.setLocation(new Point(100, 70));
    jLabel28.setSize(new Dimension(140, 20));
    jLabel28.setLocation(new Point(500, 40));
    jLabel28.setVisible(true);
    jLabel28.setText("Calendar (days) Location");
    jLabel28.setFont(new Font("SansSerif", Font.PLAIN, 11));
    // Holds the header height field, its Apply button and the HeaderText sample, so their
    // coordinates are relative to (500,180).
    jPanel5.setSize(new Dimension(190, 80));
    jPanel5.setLocation(new Point(500, 180));
    jPanel5.setVisible(true);
    jPanel5.setLayout(null);
    jPanel5.setBackground(null);
    ApplyHeight.setAlignmentY(0.0F);
    ApplyHeight.setVisible(true);
    ApplyHeight.setSize(new Dimension(70, 20));
    ApplyHeight.setHorizontalTextPosition(SwingConstants.CENTER);
    ApplyHeight.setFont(new Font("SansSerif", Font.PLAIN, 11));
    ApplyHeight.setText("Apply");
    ApplyHeight.setLocation(new Point(10, 50));
    HeaderHeight.setVisible(true);
    HeaderHeight.setSize(new Dimension(40, 20));
    HeaderHeight.setFont(new Font("SansSerif", Font.PLAIN, 11));
    HeaderHeight.setText("16");
    HeaderHeight.setLocation(new Point(10, 10));
    HeaderText.setOpaque(true);
    HeaderText.setSize(new Dimension(80, 30));
    HeaderText.setLocation(new Point(70, 10));
    HeaderText.setVisible(true);
    HeaderText.setText("Sunday");
    HeaderText.setHorizontalTextPosition(SwingConstants.CENTER);
    HeaderText.setBackground(us.getLightestGrayColor());
    HeaderText.setHorizontalAlignment(SwingConstants.CENTER);
    HeaderText.setFont(new Font("SansSerif", Font.PLAIN, 11));
    // Holds the eight mode radio buttons, stacked in a column at x=10 with y values from 10 to 170
    // relative to this panel.
    jPanel6.setSize(new Dimension(680, 200));
    jPanel6.setLocation(new Point(10, 340));
    jPanel6.setVisible(true);
    jPanel6.setLayout(null);
    jPanel6.setBackground(null);
    EmptyRadioButton.setToolTipText(
        "Select this when you want to change the empty cell look");
    EmptyRadioButton.setVisible(true);
    EmptyRadioButton.setSize(new Dimension(100, 20));
    EmptyRadioButton.setFont(new Font("SansSerif", Font.PLAIN, 11));
    EmptyRadioButton.setText("Empty Cell Color");
    EmptyRadioButton.setLocation(new Point(10, 60));
    FrameRadioButton.setToolTipText(
        "Select this when you want to change the cell frame look");
    FrameRadioButton.setVisible(true);
    FrameRadioButton.setSize(new Dimension(100, 20));
    FrameRadioButton.setFont(new Font("SansSerif", Font.PLAIN, 11));
    FrameRadioButton.setText("Cell Frame Color");
    FrameRadioButton.setLocation(new Point(10, 30));
    DateRadioButton.setToolTipText(
        "Select this if you want to change the format of the text representing the date within a day cell");
    DateRadioButton.setVisible(true);
    DateRadioButton.setSize(new Dimension(120, 20));
    DateRadioButton.setFont(new Font("SansSerif", Font.PLAIN, 11));
    DateRadioButton.setText("Date Text Format");
    DateRadioButton.setLocation(new Point(10, 170));
    HolidayRadioButton.setToolTipText(
        "Select this if you want to change the format of a holiday day cell");
    HolidayRadioButton.setVisible(true);
    HolidayRadioButton.setSize(new Dimension(120, 20));
    HolidayRadioButton.setFont(new Font("SansSerif", Font.PLAIN, 11));
    HolidayRadioButton.setText("Holiday Cell Color");
    HolidayRadioButton.setLocation(new Point(10, 100));
    HeaderRadioButton.setToolTipText(
        "Select this to change the days header information");
    HeaderRadioButton.setVisible(true);
    HeaderRadioButton.setSize(new Dimension(150, 20));
    HeaderRadioButton.setFont(new Font("SansSerif", Font.PLAIN, 11));
    HeaderRadioButton.setText("Calendar Header Format");
    HeaderRadioButton.setLocation(new Point(10, 10));
    HolodayTextRadioButton.setToolTipText(
        "Select this if you want to change the format of the text within a holiday day cell");
    HolodayTextRadioButton.setVisible(true);
    HolodayTextRadioButton.setSize(new Dimension(120, 20));
    HolodayTextRadioButton.setFont(new Font("SansSerif", Font.PLAIN, 11));
    HolodayTextRadioButton.setText("Holiday Text Format");
    HolodayTextRadioButton.setLocation(new Point(10, 150));
    DescRadioButton.setToolTipText(
        "Select this if you want to change the format of the text within a day cell");
    DescRadioButton.setVisible(true);
    DescRadioButton.setSize(new Dimension(120, 20));
    DescRadioButton.setFont(new Font("SansSerif", Font.PLAIN, 11));
    DescRadioButton.setText("Default Text Format");
    DescRadioButton.setLocation(new Point(10, 130));
    DefaultRadioButton.setToolTipText(
        "Select this if you want to change the format of the a non holiday day cell");
    DefaultRadioButton.setVisible(true);
    DefaultRadioButton.setSize(new Dimension(120, 20));
    DefaultRadioButton.setFont(new Font("SansSerif", Font.PLAIN, 11));
    DefaultRadioButton.setText("Default Cell Color");
    DefaultRadioButton.setLocation(new Point(10, 80));
    jPanel7.setSize(new Dimension(680, 45));
    jPanel7.setLocation(new Point(10, 275));
    jPanel7.setVisible(true);
    jPanel7.setLayout(null);
    jTextArea1.setLineWrap(true);
    jTextArea1.setVisible(true);
    jTextArea1.setEditable(false);
    jTextArea1.setSize(new Dimension(660, 35));
    jTextArea1.setFont(new Font("SansSerif", Font.PLAIN, 11));
    jTextArea1.setText("jTextArea1");
    jTextArea1.setBackground(null);
    jTextArea1.setLocation(new Point(10, 5));
    this.setLocation(new Point(0, 0));
    // A null layout on the content pane is what makes every setLocation and setSize call above
    // take effect exactly as given.
    getContentPane().setLayout(null);
    this.setTitle("Calendar.PrefDialog");
    DaysPanel.add(jLabel2, null);
    DaysPanel.add(jLabel3, null);
    DaysPanel.add(jLabel4, null);
    jPanel4.add(ApplyLocation, null);
    jPanel5.add(ApplyHeight, null);
    jPanel5.add(HeaderHeight, null);
    jPanel5.add(HeaderText, null);
    jPanel6.add(EmptyRadioButton, null);
    jPanel6.add(FrameRadioButton, null);
    jPanel6.add(DateRadioButton, null);
    jPanel6.add(HolidayRadioButton, null);
    jPanel6.add(HeaderRadioButton, null);
    jPanel6.add(HolodayTextRadioButton, null);
    jPanel6.add(DescRadioButton, null);
    jPanel6.add(DefaultRadioButton, null);
    jPanel7.add(jTextArea1, null);
    // Add order matters where controls overlap. Swing paints the children with lower indexes last,
    // so fields added here stay visible above the framing panels jPanel1, jPanel4 and the others
    // added after them.
    getContentPane().add(FontComboBox, null);
    getContentPane().add(SizeComboBox, null);
    getContentPane().add(StyleComboBox, null);
    getContentPane().add(ColorButton, null);
    getContentPane().add(DaysPanel, null);
    getContentPane().add(jLabel1, null);
    getContentPane().add(jLabel7, null);
    getContentPane().add(jLabel8, null);
    getContentPane().add(EventTop, null);
    getContentPane().add(jLabel9, null);
    getContentPane().add(EventLeft, null);
    getContentPane().add(jLabel10, null);
    getContentPane().add(EventWidth, null);
    getContentPane().add(jLabel11, null);
    getContentPane().add(EventHeight, null);
    getContentPane().add(jLabel6, null);
    getContentPane().add(jLabel12, null);
    getContentPane().add(ImageTop, null);
    getContentPane().add(jLabel13, null);
    getContentPane().add(ImageLeft, null);
    getContentPane().add(jLabel14, null);
    getContentPane().add(ImageWidth, null);
    getContentPane().add(jLabel15, null);
    getContentPane().add(ImageHeight, null);
    getContentPane().add(jLabel16, null);
    getContentPane().add(jLabel17, null);
    getContentPane().add(DateTop, null);
    getContentPane().add(jLabel18, null);
    getContentPane().add(DateLeft, null);
    getContentPane().add(jLabel19, null);
    getContentPane().add(DateWidth, null);
    getContentPane().add(jLabel20, null);
    getContentPane().add(DateHeight, null);
    getContentPane().add(ApplayDate, null);
    getContentPane().add(ApplyEvent, null);
    getContentPane().add(ApplyImage, null);
    getContentPane().add(YellowPanel, null);
    getContentPane().add(RedPanel, null);
    getContentPane().add(jPanel14, null);
    getContentPane().add(jLabel22, null);
    getContentPane().add(jLabel23, null);
    getContentPane().add(jLabel24, null);
    getContentPane().add(TopLocation, null);
    getContentPane().add(jLabel25, null);
    getContentPane().add(LeftLocation, null);
    getContentPane().add(jLabel26, null);
    getContentPane().add(WidthLocation, null);
    getContentPane().add(jLabel27, null);
    getContentPane().add(HeightLocation, null);
    getContentPane().add(jLabel31, null);
    getContentPane().add(CancelButton, null);
    getContentPane().add(OkButton, null);
    getContentPane().add(EllemntsPanel, null);
    getContentPane().add(jPanel2, null);
    getContentPane().add(jPanel3, null);
    getContentPane().add(jPanel1, null);
    getContentPane().add(jPanel4, null);
    getContentPane().add(jLabel28, null);
    getContentPane().add(jPanel5, null);
    getContentPane().add(jPanel6, null);
    getContentPane().add(jPanel7, null);
    // Sets the whole window size, title bar and borders included. It has to cover content that
    // reaches x=690 and the OK and Cancel buttons, which end at y=573.
    setSize(new Dimension(713, 611));  
    // The combo listeners do not check getStateChange, unlike UpdateUI(ItemEvent), so both the
    // DESELECTED and the SELECTED events of one change reach the handler; fBlockEvents is their
    // only filter.
    FontComboBox.addItemListener(new java.awt.event.ItemListener() {
          public void itemStateChanged(ItemEvent e) {
            FontComboBoxItemStateChanged(e);
          }
        });
    SizeComboBox.addItemListener(new java.awt.event.ItemListener() {
          public void itemStateChanged(ItemEvent e) {
            SizeComboBoxItemStateChanged(e);
          }
        });
    StyleComboBox.addItemListener(new java.awt.event.ItemListener() {
          public void itemStateChanged(ItemEvent e) {
            StyleComboBoxItemStateChanged(e);
          }
        });
    // mouseReleased is delivered to the component that got the press even if the pointer has moved
    // off it, so a release outside the button still opens the chooser.
    ColorButton.addMouseListener(new MouseAdapter() {
          public void mouseReleased(MouseEvent e) {
            ColorButtonMouseReleased(e);
          }
        });
    // Key listeners act on keyReleased, after the typed character is already in the text, which is
    // what lets FilterChars find that character in the field and cut it out.
    EventTop.addKeyListener(new KeyAdapter() {
          public void keyReleased(KeyEvent e) {
            EventTopKeyReleased(e);
          }
        });
    EventLeft.addKeyListener(new KeyAdapter() {
          public void keyReleased(KeyEvent e) {
            EventLeftKeyReleased(e);
          }
        });
    EventWidth.addKeyListener(new KeyAdapter() {
          public void keyReleased(KeyEvent e) {
            EventWidthKeyReleased(e);
          }
        });
    EventHeight.addKeyListener(new KeyAdapter() {
          public void keyReleased(KeyEvent e) {
            EventHeightKeyReleased(e);
          }
        });
    ImageTop.addKeyListener(new KeyAdapter() {
          public void keyReleased(KeyEvent e) {
            ImageTopKeyReleased(e);
          }
        });
    ImageLeft.addKeyListener(new KeyAdapter() {
          public void keyReleased(KeyEvent e) {
            ImageLeftKeyReleased(e);
          }
        });
    ImageWidth.addKeyListener(new KeyAdapter() {
          public void keyReleased(KeyEvent e) {
            ImageWidthKeyReleased(e);
          }
        });
    ImageHeight.addKeyListener(new KeyAdapter() {
          public void keyReleased(KeyEvent e) {
            ImageHeightKeyReleased(e);
          }
        });
    DateTop.addKeyListener(new KeyAdapter() {
          public void keyReleased(KeyEvent e) {
            DateTopKeyReleased(e);
          }
        });
    DateLeft.addKeyListener(new KeyAdapter() {
          public void keyReleased(KeyEvent e) {
            DateLeftKeyReleased(e);
          }
        });
    DateWidth.addKeyListener(new KeyAdapter() {
          public void keyReleased(KeyEvent e) {
            DateWidthKeyReleased(e);
          }
        });
    DateHeight.addKeyListener(new KeyAdapter() {
          public void keyReleased(KeyEvent e) {
            DateHeightKeyReleased(e);
          }
        });
    // Only the released handler of ApplayDate and ApplyEvent changes state; like the other Apply
    // buttons they respond to mouse input, not to keyboard activation.
    ApplayDate.addMouseListener(new MouseAdapter() {
          public void mousePressed(MouseEvent e) {
            ApplayDateMousePressed(e);
          }

          public void mouseReleased(MouseEvent e) {
            ApplayDateMouseReleased(e);
          }
        });
    ApplyEvent.addMouseListener(new MouseAdapter() {
          public void mousePressed(MouseEvent e) {
            ApplyEventMousePressed(e);
          }

          public void mouseReleased(MouseEvent e) {
            ApplyEventMouseReleased(e);
          }
        });
    ApplyImage.addMouseListener(new MouseAdapter() {
          public void mouseReleased(MouseEvent e) {
            ApplyImageMouseReleased(e);
          }
        });
    TopLocation.addKeyListener(new KeyAdapter() {
          public void keyReleased(KeyEvent e) {
            TopLocationKeyReleased(e);
          }
        });
    LeftLocation.addKeyListener(new KeyAdapter() {
          public void keyReleased(KeyEvent e) {
            LeftLocationKeyReleased(e);
          }
        });
    WidthLocation.addKeyListener(new KeyAdapter() {
          public void keyReleased(KeyEvent e) {
            WidthLocationKeyReleased(e);
          }
        });
    HeightLocation.addKeyListener(new KeyAdapter() {
          public void keyReleased(KeyEvent e) {
            HeightLocationKeyReleased(e);
          }
        });
    // OK and Cancel use ActionListener, so unlike the Apply buttons they also fire when activated
    // from the keyboard.
    CancelButton.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            CancelButtonActionPerformed(e);
          }
        });
    OkButton.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            OkButtonActionPerformed(e);
          }
        });
    ApplyLocation.addMouseListener(new MouseAdapter() {
          public void mouseReleased(MouseEvent e) {
            ApplyLocationMouseReleased(e);
          }
        });
    ApplyHeight.addMouseListener(new MouseAdapter() {
          public void mouseReleased(MouseEvent e) {
            ApplyHeightMouseReleased(e);
          }
        });
    HeaderHeight.addKeyListener(new KeyAdapter() {
          public void keyReleased(KeyEvent e) {
            HeaderHeightKeyReleased(e);
          }
        });
    // All eight radio buttons share UpdateUI(ItemEvent), which acts only on the SELECTED event.
    // Switching modes therefore refreshes once, not once more for the button that was deselected.
    EmptyRadioButton.addItemListener(new java.awt.event.ItemListener() {
          public void itemStateChanged(ItemEvent e) {
            UpdateUI(e);
          }
        });
    FrameRadioButton.addItemListener(new java.awt.event.ItemListener() {
          public void itemStateChanged(ItemEvent e) {
            UpdateUI(e);
          }
        });
    DateRadioButton.addItemListener(new java.awt.event.ItemListener() {
          public void itemStateChanged(ItemEvent e) {
            UpdateUI(e);
          }
        });
    HolidayRadioButton.addItemListener(new java.awt.event.ItemListener() {
          public void itemStateChanged(ItemEvent e) {
            UpdateUI(e);
          }
        });
    HeaderRadioButton.addItemListener(new java.awt.event.ItemListener() {
          public void itemStateChanged(ItemEvent e) {
            UpdateUI(e);
          }
        });
    HolodayTextRadioButton.addItemListener(new java.awt.event.ItemListener() {
          public void itemStateChanged(ItemEvent e) {
            UpdateUI(e);
          }
        });
    DescRadioButton.addItemListener(new java.awt.event.ItemListener() {
          public void itemStateChanged(ItemEvent e) {
            UpdateUI(e);
          }
        });
    DefaultRadioButton.addItemListener(new java.awt.event.ItemListener() {
          public void itemStateChanged(ItemEvent e) {
            UpdateUI(e);
          }
        });

    // Border effects -------------------------------
    jPanel1.setBorder(BorderFactory.createEtchedBorder());
    jPanel2.setBorder(BorderFactory.createEtchedBorder());
    jPanel3.setBorder(BorderFactory.createEtchedBorder());
    jPanel1.setBorder(BorderFactory.createEtchedBorder());
    jPanel4.setBorder(BorderFactory.createEtchedBorder());
    jPanel5.setBorder(BorderFactory.createEtchedBorder());
    jPanel6.setBorder(BorderFactory.createEtchedBorder());
    jPanel7.setBorder(BorderFactory.createEtchedBorder());
    // The yellow, red and blue line borders are the only visible part of the three swatch panels,
    // since their backgrounds follow the parent.
    YellowPanel.setBorder(BorderFactory.createLineBorder(Color.yellow));
    RedPanel.setBorder(BorderFactory.createLineBorder(Color.red));
    jPanel14.setBorder(BorderFactory.createLineBorder(Color.blue));
    DaysPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
    EllemntsPanel.setBorder(
        BorderFactory.createBevelBorder(BevelBorder.LOWERED));
    OkButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
    CancelButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
    ColorButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
    ApplayDate.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
    ApplyEvent.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
    ApplyImage.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
    ApplyLocation.setBorder(
        BorderFactory.createBevelBorder(BevelBorder.RAISED));
    ApplyHeight.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));

    // Worked numbers behind the note: 12 in × 72 = 864 and 18 in × 72 = 1296 pixels, and 0.5 in ×
    // 72 = 36 pixels of margin. The rectangle fields are entered in these pixel units.
    jTextArea1.setText(
        "All units are measured in screen pixels. They are measured from the top-left corner of the page. There are 72 pixels in an inch. A 12 inch x 18 inch page is 864 x 1296 pixels. The non printable margins are 0.5 inch from all sides of the page (or 36 pixels).");
    // Assigned only after the layout code, which is why nothing above this line reads fPrefInfo;
    // the fields still show "16" until the loads further down.
    fPrefInfo = prefInfo;
    
    // Family names come from the fonts installed on the running machine, so the list and its order
    // vary by system, and a stored font whose name is not in it cannot be shown as selected.
    String[] fontList =
        GraphicsEnvironment.getLocalGraphicsEnvironment()
        .getAvailableFontFamilyNames();
    int listSize = fontList.length;

    // populate font combo box
    for (int i = 0; i < listSize; i++)
      FontComboBox.addItem(fontList[i]);
    // Adding the first item to an empty combo selects it and fires its item listener. That call
    // reaches SetInfo with a null font from GetCurentFont, because fSetupDone is still false, so
    // nothing is written into fPrefInfo.
    StyleComboBox.addItem("Plain");
    StyleComboBox.addItem("Bold");
    StyleComboBox.addItem("Italic");
    StyleComboBox.addItem("Bold Italic");
    
    // UpdateUI selects a size by matching Utils.Num2String(size) against these strings, so a
    // stored size not listed here, such as 13, leaves the previous selection showing.
    // GetCurentFont parses the chosen string back to an int.
    SizeComboBox.addItem("8");
    SizeComboBox.addItem("9");
    SizeComboBox.addItem("10");
    SizeComboBox.addItem("11");
    SizeComboBox.addItem("12");
    SizeComboBox.addItem("14");
    SizeComboBox.addItem("16");
    SizeComboBox.addItem("18");
    SizeComboBox.addItem("20");
    SizeComboBox.addItem("22");
    SizeComboBox.addItem("24");
    SizeComboBox.addItem("30");
    SizeComboBox.addItem("36");
    SizeComboBox.addItem("48");
    SizeComboBox.addItem("60");
    SizeComboBox.addItem("72");

    // Grouping happens after the radio listeners are attached, and before any button is selected.
    fCbGroup.add(HeaderRadioButton);
    fCbGroup.add(DescRadioButton);
    fCbGroup.add(DateRadioButton);  
    fCbGroup.add(HolidayRadioButton);
    fCbGroup.add(EmptyRadioButton);
    fCbGroup.add(DefaultRadioButton);
    fCbGroup.add(HolodayTextRadioButton);
    fCbGroup.add(FrameRadioButton);

    // This selection fires an item event, but fSetupDone is still false, so UpdateUI(ItemEvent)
    // ignores it; the explicit UpdateUI call below does the first refresh instead.
    HeaderRadioButton.setSelected(true);
    
    // Rectangles are shown with y in the Top field and x in the Left field. The Apply handlers
    // read them back in that order into setBounds(x, y, width, height).
    EventTop.setText(Utils.Num2String(fPrefInfo.fDescRect.y));
    EventLeft.setText(Utils.Num2String(fPrefInfo.fDescRect.x));
    EventWidth.setText(Utils.Num2String(fPrefInfo.fDescRect.width));
    EventHeight.setText(Utils.Num2String(fPrefInfo.fDescRect.height));

    ImageTop.setText(Utils.Num2String(fPrefInfo.fDayImageRect.y));
    ImageLeft.setText(Utils.Num2String(fPrefInfo.fDayImageRect.x));
    ImageWidth.setText(Utils.Num2String(fPrefInfo.fDayImageRect.width));
    ImageHeight.setText(Utils.Num2String(fPrefInfo.fDayImageRect.height));

    DateTop.setText(Utils.Num2String(fPrefInfo.fDateRect.y));
    DateLeft.setText(Utils.Num2String(fPrefInfo.fDateRect.x));
    DateWidth.setText(Utils.Num2String(fPrefInfo.fDateRect.width));
    DateHeight.setText(Utils.Num2String(fPrefInfo.fDateRect.height));

    // The days area goes through a getter and is written back through SetDrawingDaysLocation,
    // while the other three rectangles are read and written as fields.
    Rectangle ds = fPrefInfo.GetDrawingDaysLocation();
    TopLocation.setText(Utils.Num2String(ds.y));
    LeftLocation.setText(Utils.Num2String(ds.x));
    WidthLocation.setText(Utils.Num2String(ds.width));
    HeightLocation.setText(Utils.Num2String(ds.height));
 
    HeaderHeight.setText(Utils.Num2String(fPrefInfo.fHeaderHighet));

    // From here on, radio selections trigger refreshes and GetCurentFont returns a real Font, so
    // combo changes start writing into fPrefInfo.
    fSetupDone = true;

    // UpdateUI loads the header font and color into the combos and HeaderText with fBlockEvents
    // raised; BuildVisualDays then creates the first set of preview cells.
    UpdateUI();
    BuildVisualDays();
    
    /* (non Javadoc)
     * Call the parent dialog configuration function.
     */
    SetDialogInfo("Preferences", true);

  }

  /**
   * Rebuilds every preview from the current fPrefInfo values. Each Apply handler and each SetInfo
   * call outside header mode calls it, so old previews must be removed first or they would pile up
   * in the panels.
   */
  public void BuildVisualDays() {
    // DaysPanel is 490 wide, so step = 490 / 3 = 163 by integer division, and the three cells
    // start at x = 20, 183 and 346, all at y = 20.
    int width = DaysPanel.getWidth();
    int delta = 20;
    int step = width/3;

    // Removing the old components before adding new ones keeps exactly one of each preview in its
    // panel; on the first call all four are null and nothing is removed.
    if (fEmptyDay != null) {
      DaysPanel.remove(fEmptyDay);
    }

    if (fHolidayDay != null) {
      DaysPanel.remove(fHolidayDay);
    }
    if (fDefaultDay != null) {
      DaysPanel.remove(fDefaultDay);
    }
    if (fOutlineDay != null) {
      EllemntsPanel.remove(fOutlineDay);
    }

    // desc and userInfo are shared by all four constructions below and are changed between them,
    // so each cell is built with whatever the vectors hold at that moment.
    Vector desc = new Vector();
    Vector userInfo = new Vector();

    // Every cell gets the same rectangle at origin (0,0), sized from fDaySize. The setLocation
    // call after each construction then moves the component within its panel.
    Rectangle dayLocation =
        new Rectangle(0,0,fPrefInfo.fDaySize.width,fPrefInfo.fDaySize.height);

    // The empty-cell preview is built while both vectors are still empty, with fEmptyColor as its
    // fill and no holiday text.
    fEmptyDay =
        new SyncDay(
            fPrefInfo.fDescRect,
            desc,
            userInfo,
            fPrefInfo.fDescFont,
            fPrefInfo.fDescColor,
            fPrefInfo.fDateRect,
            0,
            fPrefInfo.fDateFont,
            fPrefInfo.fDateColor,
            true,
            fPrefInfo.fEmptyColor,
            dayLocation, 
            null,
            fPrefInfo.fFrameColor,
            fPrefInfo.fDayImageRect, 
            null, 
            fPrefInfo,
            false,
            "");

    fEmptyDay.setLocation(new Point(delta, delta));
    fEmptyDay.setVisible(true);
    DaysPanel.add(fEmptyDay);

    // One holiday entry is styled with the description font and the holiday description color, so
    // the holiday preview shows the holiday text format.
    CalendarEvent ce =
        new CalendarEvent(2002, 1, 1, "Halloween");
    ce.SetStyle(fPrefInfo.fDescFont, fPrefInfo.fHolidayDescColor);
    desc.addElement(ce);

    fHolidayDay =
        new SyncDay(
            fPrefInfo.fDescRect,
            desc,
            userInfo,
            fPrefInfo.fDescFont,
            fPrefInfo.fHolidayDescColor,
            fPrefInfo.fDateRect,
            12,
            fPrefInfo.fDateFont,
            fPrefInfo.fDateColor,
            true,
            fPrefInfo.fHolidayColor,
            dayLocation, 
            null,
            fPrefInfo.fFrameColor,
            fPrefInfo.fDayImageRect, 
            null, 
            fPrefInfo,
            false,
            "");

    fHolidayDay.setLocation(new Point(delta + step, delta));
    fHolidayDay.setVisible(true);
    DaysPanel.add(fHolidayDay);

    // desc is cleared and reused. The default preview is therefore built with no holiday entry,
    // while the new entry goes into userInfo instead.
    desc.removeAllElements();
    ce =
        new CalendarEvent(
            2002,
            1,
            1,
            "Mam's Birthday");
    ce.SetStyle(fPrefInfo.fDescFont, fPrefInfo.fDescColor);
    // userInfo is not cleared afterwards, so the outline preview built next receives this same
    // user entry and an empty desc.
    userInfo.addElement(ce);

    fDefaultDay =
        new SyncDay(
            fPrefInfo.fDescRect,
            desc,
            userInfo,
            fPrefInfo.fDescFont,
            fPrefInfo.fDescColor,
            fPrefInfo.fDateRect,
            4,
            fPrefInfo.fDateFont,
            fPrefInfo.fDateColor,
            true,
            fPrefInfo.fDefaultColor,
            dayLocation, 
            null,
            fPrefInfo.fFrameColor,
            fPrefInfo.fDayImageRect, 
            null, 
            fPrefInfo,
            false, 
            "");
    fDefaultDay.setLocation(new Point(delta + step * 2, delta));
    fDefaultDay.setVisible(true);
    DaysPanel.add(fDefaultDay);

    // The single outline cell in EllemntsPanel uses fDefaultColor and takes fewer arguments than
    // SyncDay. It is placed at (20,20), the same offset as the empty cell but in a different
    // panel.
    fOutlineDay =
        new FrameSynchDay(
            fPrefInfo.fDescRect,
            desc,
            userInfo,
            fPrefInfo.fDescFont,
            fPrefInfo.fDescColor,
            fPrefInfo.fDateRect,
            12,
            fPrefInfo.fDateFont,
            fPrefInfo.fDateColor,
            fPrefInfo.fDefaultColor,
            dayLocation, 
            null,
            fPrefInfo.fFrameColor,
            fPrefInfo.fDayImageRect, 
            null, 
            fPrefInfo);
    fOutlineDay.setLocation(new Point(delta, delta));
    fOutlineDay.setVisible(true);
    EllemntsPanel.add(fOutlineDay);

    // Keeps the sample header as wide as one day cell and as tall as fHeaderHighet, so Apply on
    // the header height shows at once.
    HeaderText.setSize(fPrefInfo.fDaySize.width, fPrefInfo.fHeaderHighet);
    // Children were swapped without a layout pass, which a null layout does not need, so a repaint
    // of the dialog is what makes the new previews appear.
    repaint();
  }

  /**
   * Runs a refresh only after setup and only for the SELECTED half of a radio change.
   */
  public void UpdateUI(ItemEvent e) {
    if (fSetupDone && e.getStateChange() == ItemEvent.SELECTED)
      UpdateUI();
  }

  /**
   * Maps the selected mode to the font and color stored in fPrefInfo, shows them and records the
   * color in fCurrentColor. The text modes pass a real font; the cell color modes pass null so the
   * font combos are disabled.
   */
  public void UpdateUI() {
    if (HeaderRadioButton.isSelected()) {
      UpdateUI(fPrefInfo.fHeaderFont, fPrefInfo.fHeaderColor);      
      fCurrentColor = fPrefInfo.fHeaderColor;
    }else
    if (DescRadioButton.isSelected()) {
      UpdateUI(fPrefInfo.fDescFont, fPrefInfo.fDescColor);      
      fCurrentColor = fPrefInfo.fDescColor;
    }else
    if (DateRadioButton.isSelected()){
      UpdateUI(fPrefInfo.fDateFont, fPrefInfo.fDateColor);      
      fCurrentColor = fPrefInfo.fDateColor;
    }else
    if (EmptyRadioButton.isSelected()) {
      // A null font here makes UpdateUI(Font, Color) disable the three font combos, since a cell
      // fill has only a color.
      UpdateUI(null, fPrefInfo.fEmptyColor);      
      fCurrentColor = fPrefInfo.fEmptyColor;
    } else
    if (HolidayRadioButton.isSelected()) {
      UpdateUI(null, fPrefInfo.fHolidayColor);
      fCurrentColor = fPrefInfo.fHolidayColor;
    }else
    if (DefaultRadioButton.isSelected()) {
      UpdateUI(null, fPrefInfo.fDefaultColor);
      fCurrentColor = fPrefInfo.fDefaultColor;
    }else
    if (HolodayTextRadioButton.isSelected()) {
      UpdateUI(null, fPrefInfo.fHolidayDescColor);      
      fCurrentColor = fPrefInfo.fHolidayDescColor;
    }else
    if (FrameRadioButton.isSelected()) {
      UpdateUI(null, fPrefInfo.fHolidayDescColor);      
      fCurrentColor = fPrefInfo.fFrameColor;
    }
  }

  /**
   * Writes a font and color chosen in the dialog into the fPrefInfo fields of the selected mode.
   * Nothing happens if either argument is null, which covers GetCurentFont before setup and a
   * missing color.
   */
  public void SetInfo(Font theFont, Color theColor) {
    if (theFont != null && theColor != null) {
      // Updated before the mode branches, so the next font-only change reuses the color just
      // chosen.
      fCurrentColor = theColor;
      if (HeaderRadioButton.isSelected()) {
        fPrefInfo.fHeaderColor = theColor;
        fPrefInfo.fHeaderFont = theFont;
      }else
      if (DescRadioButton.isSelected() ) {
        fPrefInfo.fDescFont = theFont;
        fPrefInfo.fDescColor = theColor;
      }else
      if (DateRadioButton.isSelected() ){
        fPrefInfo.fDateFont = theFont;
        fPrefInfo.fDateColor = theColor;
      }else
      if (EmptyRadioButton.isSelected()) {
        // Cell color modes store only theColor; theFont is ignored for them but is still passed on
        // to UpdateUI below.
        fPrefInfo.fEmptyColor = theColor;
      } else
      if (HolidayRadioButton.isSelected()) {
        fPrefInfo.fHolidayColor = theColor;
      }else
      if (DefaultRadioButton.isSelected()) {
        fPrefInfo.fDefaultColor = theColor;
      }else
      if (HolodayTextRadioButton.isSelected()) {
        fPrefInfo.fHolidayDescColor = theColor;
      }else
      if (FrameRadioButton.isSelected()) {
        fPrefInfo.fFrameColor = theColor;
      }
    // Refreshes the header sample or rebuilds the previews, so the edit shows at once.
    UpdateUI(theFont, theColor);
    }
  }

  /**
   * Pushes a font and color into the visible controls. fBlockEvents is raised first because
   * setSelectedItem and setSelectedIndex fire the combo item listeners, which would otherwise call
   * SetInfo with a font built from partly updated combos.
   */
  public void UpdateUI(Font theFont, Color theColor) {
    fBlockEvents = true;

    // Header mode only restyles the HeaderText label. Every other mode rebuilds the previews,
    // which read their fonts and colors from fPrefInfo rather than from the arguments.
    if (HeaderRadioButton.isSelected()) {
      HeaderText.setFont(theFont);
      HeaderText.setForeground(theColor);
      HeaderText.repaint();
    }else
    if (DescRadioButton.isSelected() ||
        DateRadioButton.isSelected() ||
        HolidayRadioButton.isSelected() ||
        EmptyRadioButton.isSelected() ||
        DefaultRadioButton.isSelected() ||
        HolodayTextRadioButton.isSelected() ||
        FrameRadioButton.isSelected()) {
      BuildVisualDays();
    }

    // theFont is null for the cell color modes, so their combos are disabled instead of being set.
    if (theFont != null) {
      FontComboBox.setEnabled(true);
      SizeComboBox.setEnabled(true);
      StyleComboBox.setEnabled(true);
      // On a non-editable JComboBox, setSelectedItem with a value that is not in the list leaves
      // the current selection unchanged, so an unlisted font name or size keeps showing the
      // previous choice.
      FontComboBox.setSelectedItem(theFont.getName());
      SizeComboBox.setSelectedItem(Utils.Num2String(theFont.getSize()));
      // Style values map to combo indexes in the order the items were added: BOLD (1) to "Bold",
      // ITALIC (2) to "Italic", and BOLD|ITALIC (3) to "Bold Italic"; anything else shows "Plain".
      if (theFont.getStyle() == Font.BOLD)
        StyleComboBox.setSelectedIndex(1);
      else if (theFont.getStyle() == Font.ITALIC)
        StyleComboBox.setSelectedIndex(2);
      else if (theFont.getStyle() == (Font.BOLD | Font.ITALIC))
        StyleComboBox.setSelectedIndex(3);
      else
        StyleComboBox.setSelectedIndex(0);
    } else {
      FontComboBox.setEnabled(false);
      SizeComboBox.setEnabled(false);
      StyleComboBox.setEnabled(false);
    }

    // Lowered before returning, so later user changes in the combos reach SetInfo again.
    fBlockEvents = false;
  }

  /**
   * Returns the same instance passed to the constructor, which already holds every change made
   * through the dialog.
   */
  public TemplateDay GetTemplateDay() { 
    return fPrefInfo; 
  }

  /**
   * Builds a Font from the three combo selections, for example family "SansSerif", style "Bold
   * Italic" and size "14" give new Font("SansSerif", Font.BOLD | Font.ITALIC, 14). Before setup it
   * returns null.
   */
  public Font GetCurentFont() {
    if (fSetupDone ) {
      // All size items are whole-number strings, so this parse succeeds for any listed choice.
      int theSize = new Integer((String)SizeComboBox.getSelectedItem()).intValue();
      String styleName = (String)StyleComboBox.getSelectedItem();
      int theStyle;
      // The style text is the reverse of the index mapping in UpdateUI; an unmatched name falls
      // back to PLAIN.
      if (styleName.equalsIgnoreCase("Bold"))
        theStyle = Font.BOLD;
      else if (styleName.equalsIgnoreCase("Italic"))
        theStyle = Font.ITALIC;
      else if (styleName.equalsIgnoreCase("Bold Italic"))
        theStyle = (Font.BOLD | Font.ITALIC);
      else
        theStyle =Font.PLAIN;

      return new Font((String)FontComboBox.getSelectedItem(), theStyle, theSize);
    } else
      return null;

  }

  /**
   * Opens a color chooser starting at the current color and pairs the picked color with the font
   * from the combos.
   */
  public void ColorButtonMouseReleased(MouseEvent e) {
    Color c =  JColorChooser.showDialog(this, "Choose Color", fCurrentColor);
    // JColorChooser.showDialog returns null when the chooser is cancelled or closed, and then
    // nothing is changed.
    if (c != null)
      SetInfo(GetCurentFont(), c);
  }

  /**
   * Font, size and style changes all rebuild a whole Font from the three combos and keep
   * fCurrentColor, so changing one of them keeps the others and the color as they are.
   */
  public void FontComboBoxItemStateChanged(ItemEvent e) {
    if (!fBlockEvents) 
      SetInfo(GetCurentFont(), fCurrentColor);
  }

  public void SizeComboBoxItemStateChanged(ItemEvent e) {
    if (!fBlockEvents) 
      SetInfo(GetCurentFont(), fCurrentColor);
  }

  public void StyleComboBoxItemStateChanged(ItemEvent e) {
    if (!fBlockEvents) 
      SetInfo(GetCurentFont(), fCurrentColor);
  }

  /**
   * Called from every numeric field's keyReleased handler. It edits the field text in place, so a
   * typed minus sign or letter is removed and only digits stay from typing.
   */
  @Override
  public void FilterChars(JTextField field, int code, char ch) {
    // Key codes 48 to 57 and VK_NUMPAD0 to VK_NUMPAD9 are the digit keys '0' to '9'. Any other released key is treated as a
    // stray character, because keyReleased sees the text after the char was inserted. The last
    // occurrence of that char is cut, so "12a" becomes "12". Keys whose char is not in the text,
    // such as arrows, leave it unchanged.
    if ((code < KeyEvent.VK_0 || code > KeyEvent.VK_9) && (code < KeyEvent.VK_NUMPAD0 || code > KeyEvent.VK_NUMPAD9)) {
      char[] chars = {ch};
      String inStr = field.getText();
      String outStr = inStr;
      int pos = field.getCaretPosition();
      int start = inStr.lastIndexOf(new String(chars));
      if (start >= 0)
        outStr = inStr.substring(0,start) + inStr.substring(start +1);
      field.setText(outStr);
      // Removing a character shortens the text by one, so the old caret is clamped: typing "a" at
      // the end of "12" leaves the caret at 3, and after the cut it becomes min(3, 2) = 2.
      field.setCaretPosition(Math.min(pos, outStr.length()));
    }
  }

  /**
   * Each numeric field has its own one-line handler that passes that field, the key code and the
   * key char to FilterChars.
   */
  public void DateTopKeyReleased(KeyEvent e) {
    FilterChars(DateTop, e.getKeyCode(), e.getKeyChar());
  }

  public void DateLeftKeyReleased(KeyEvent e) {
    FilterChars(DateLeft, e.getKeyCode(), e.getKeyChar());
  }

  public void DateWidthKeyReleased(KeyEvent e) {
    FilterChars(DateWidth, e.getKeyCode(), e.getKeyChar());
  }

  public void DateHeightKeyReleased(KeyEvent e) {
    FilterChars(DateHeight, e.getKeyCode(), e.getKeyChar());
  }

  public void ImageTopKeyReleased(KeyEvent e) {
    FilterChars(ImageTop, e.getKeyCode(), e.getKeyChar());
  }

  public void ImageLeftKeyReleased(KeyEvent e) {
    FilterChars(ImageLeft, e.getKeyCode(), e.getKeyChar());
  }

  public void ImageWidthKeyReleased(KeyEvent e) {
    FilterChars(ImageWidth, e.getKeyCode(), e.getKeyChar());
  }

  public void ImageHeightKeyReleased(KeyEvent e) {
    FilterChars(ImageHeight, e.getKeyCode(), e.getKeyChar());
  }

  public void EventTopKeyReleased(KeyEvent e) {
    FilterChars(EventTop, e.getKeyCode(), e.getKeyChar());
  }

  public void EventLeftKeyReleased(KeyEvent e) {
    FilterChars(EventLeft, e.getKeyCode(), e.getKeyChar());
  }

  public void EventWidthKeyReleased(KeyEvent e) {
    FilterChars(EventWidth, e.getKeyCode(), e.getKeyChar());
  }

  public void EventHeightKeyReleased(KeyEvent e) {
    FilterChars(EventHeight, e.getKeyCode(), e.getKeyChar());
  }

  public void ApplayDateMousePressed(MouseEvent e) {
  }

  public void ApplyEventMousePressed(MouseEvent e) {
  }

  /**
   * Reads the Image fields into fDayImageRect. Width and height are raised to at least 4, so "2"
   * becomes 4, while left and top are taken as typed. Empty or non-numeric text makes new Integer
   * throw before setBounds, leaving the rectangle and the previews unchanged.
   */
  public void ApplyImageMouseReleased(MouseEvent e) {
    fPrefInfo.fDayImageRect.setBounds(
        new Integer(ImageLeft.getText()).intValue(),
        new Integer(ImageTop.getText()).intValue(),
        Math.max(new Integer(ImageWidth.getText()).intValue(),4),
        Math.max(new Integer(ImageHeight.getText()).intValue(),4));
    BuildVisualDays();
  }

  /**
   * Same parse and minimum of 4 as the Image handler, applied to fDescRect from the Event fields,
   * then the previews are rebuilt.
   */
  public void ApplyEventMouseReleased(MouseEvent e) {
    fPrefInfo.fDescRect.setBounds(
        new Integer(EventLeft.getText()).intValue(),
        new Integer(EventTop.getText()).intValue(),
        Math.max(new Integer(EventWidth.getText()).intValue(),4),
        Math.max(new Integer(EventHeight.getText()).intValue(),4));
    BuildVisualDays();
  }

  /**
   * Same parse and minimum of 4, applied to fDateRect from the Date fields; the field order in
   * setBounds is left, top, width, height.
   */
  public void ApplayDateMouseReleased(MouseEvent e) {
    fPrefInfo.fDateRect.setBounds(
        new Integer(DateLeft.getText()).intValue(),
        new Integer(DateTop.getText()).intValue(),
        Math.max(new Integer(DateWidth.getText()).intValue(),4),
        Math.max(new Integer(DateHeight.getText()).intValue(),4));
    BuildVisualDays();
  }

  public void HeaderHeightKeyReleased(KeyEvent e) {
    FilterChars(HeaderHeight, e.getKeyCode(), e.getKeyChar());
  }

  /**
   * Passes the parsed header height to UpdateHeaderHeight. BuildVisualDays then resizes HeaderText
   * from fHeaderHighet, and an empty field throws before either step runs.
   */
  public void ApplyHeightMouseReleased(MouseEvent e) {
    fPrefInfo.UpdateHeaderHeight(new Integer(HeaderHeight.getText()));  
    BuildVisualDays();
  }

  public void TopLocationKeyReleased(KeyEvent e) {
    FilterChars(TopLocation, e.getKeyCode(), e.getKeyChar());
  }

  public void LeftLocationKeyReleased(KeyEvent e) {
    FilterChars(LeftLocation, e.getKeyCode(), e.getKeyChar());
  }

  public void WidthLocationKeyReleased(KeyEvent e) {
    FilterChars(WidthLocation, e.getKeyCode(), e.getKeyChar());
  }

  public void HeightLocationKeyReleased(KeyEvent e) {
    FilterChars(HeightLocation, e.getKeyCode(), e.getKeyChar());
  }

  /**
   * Builds the new days area from the Location fields. Width is raised to at least 35 and height
   * to at least 25, so a width of "10" becomes 35. Empty or non-numeric text throws before
   * anything is stored.
   */
  public void ApplyLocationMouseReleased(MouseEvent e) {

    Rectangle newLoc =
        new Rectangle(
            new Integer(LeftLocation.getText()).intValue(),
            new Integer(TopLocation.getText()).intValue(),
            Math.max(new Integer(WidthLocation.getText()).intValue(),35),
            Math.max(new Integer(HeightLocation.getText()).intValue(),25));
    // Stored through the setter rather than setBounds, then the previews are rebuilt from the
    // updated template.
    fPrefInfo.SetDrawingDaysLocation(newLoc);
    BuildVisualDays();
  }
}
