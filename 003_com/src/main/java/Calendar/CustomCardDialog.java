/*
 * Builds a dialog for a custom card size and card type. Two spinners take the width and height
 * from the given Dimension, and a radio pair selects folding card or postcard according to the
 * isPostcard flag. A second group of three radio buttons offers inch, centimetre and pixel units.
 * The constructor calls initComponents once, which places every component at absolute coordinates
 * under null layouts and then wires the listeners. OK and Cancel go to handlers inherited from
 * BaseDialog, and each unit button sends its change events to its own method.
 */
package Calendar;

import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.bridevik.calendar.Messages;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import javax.swing.border.EtchedBorder;
public class CustomCardDialog
    extends BaseDialog
{
  JButton OkButton = JFactory.newJButton();
  JButton CancelButton = JFactory.newJButton();
  JPanel LocalPanel = JFactory.newJPanel();
  JRadioButton FoldingCardButton = JFactory.newJRadioButton();
  JRadioButton PostcardButton = JFactory.newJRadioButton();
  JLabel jLabel1 = JFactory.newJLabel();
  JLabel jLabel2 = JFactory.newJLabel();
  JPanel jPanel1 = JFactory.newJPanel();
  /**
   * Holds the width, set from itsSize.width as the last step of initComponents.
   */
  JSpinner jSpinner1 = JFactory.newJSpinner();
  /**
   * Inch, CM and Pixels join one ButtonGroup in initComponents, so selecting any of them clears
   * the other two.
   */
  JRadioButton Inch = JFactory.newJRadioButton();
  /**
   * Holds the height, set from itsSize.height right after jSpinner1 gets the width.
   */
  JSpinner jSpinner2 = JFactory.newJSpinner();
  JLabel jLabel3 = JFactory.newJLabel();
  JLabel jLabel4 = JFactory.newJLabel();
  JRadioButton CM = JFactory.newJRadioButton();
  JRadioButton Pixels = JFactory.newJRadioButton();

  /**
   * initComponents runs inside a catch-all, so any exception (for example a null itsSize at the
   * final spinner step) goes to Debug.debug and is not rethrown. The caller still gets a dialog,
   * built only up to the step that failed.
   */
  public
  CustomCardDialog( JFrame frame, Dimension itsSize, boolean isPostcard )
  {
    super(frame);
    try
    {
      initComponents( itsSize,isPostcard );
    }
    catch( Exception e )
    {
      Debug.debug(e);
    }
  }

  /**
   * Builds the whole dialog in one pass. It sets up each component, adds the children to their
   * panels and the content pane, sizes the dialog, registers the listeners and last copies itsSize
   * into the spinners. A second call would register every listener again and create new
   * ButtonGroups around the same buttons.
   */
  public void
  initComponents( Dimension itsSize, boolean isPostcard )
    throws Exception
  {
    // Under the null layouts below, every component needs both a
    // location and a size, or it stays zero-sized and is not shown.
    OkButton.setFont(new Font("SansSerif", Font.PLAIN, 11));
    // Both buttons sit at y=200 and are 90 wide, so OK covers x 70..160 and Cancel starts 10 px
    // later at 170.
    OkButton.setLocation(new Point(70, 200));
    OkButton.setSize(new Dimension(90, 23));
    OkButton.setText(Messages.getString("CAL_OKAY"));
    OkButton.setVisible( true );
    CancelButton.setFont(new Font("SansSerif", Font.PLAIN, 11));
    CancelButton.setLocation(new Point(170, 200));
    CancelButton.setSize(new Dimension(90, 23));
    CancelButton.setText(Messages.getString("CAL_CANCEL"));
    CancelButton.setVisible( true );
    LocalPanel.setBackground( null );
    // A lowered etched border, with white highlight and mid-grey shadow.
    LocalPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, Color.white, new Color(142, 142, 142)));
    LocalPanel.setLayout(null);
    // LocalPanel covers y 140..180 in the content pane. Its children use panel-relative
    // coordinates, so FoldingCardButton at (10,10) appears at (20,150) in the content pane.
    LocalPanel.setLocation(new Point(10, 140));
    LocalPanel.setSize(new Dimension(290, 40));
    LocalPanel.setToolTipText(Messages.getString("CustomCardDialog.MESSAGE"));
    LocalPanel.setVisible( true );
    FoldingCardButton.setFont(new Font("SansSerif", Font.PLAIN, 11));
    FoldingCardButton.setLocation(new Point(10, 10));
    FoldingCardButton.setSize(new Dimension(150, 20));
    FoldingCardButton.setText(Messages.getString("CustomCardDialog.6"));
    FoldingCardButton.setVisible( true );
    PostcardButton.setFont(new Font("SansSerif", Font.PLAIN, 11));
    PostcardButton.setLocation(new Point(180, 10));
    PostcardButton.setSize(new Dimension(80, 20));
    PostcardButton.setText(Messages.getString("CustomCardDialog.8"));
    PostcardButton.setVisible( true );
    jLabel1.setFont(new Font("SansSerif", Font.PLAIN, 11));
    jLabel1.setLocation(new Point(10, 10));
    jLabel1.setSize(new Dimension(140, 20));
    jLabel1.setText(Messages.getString("CustomCardDialog.10"));
    jLabel1.setVisible( true );
    jLabel2.setFont(new Font("SansSerif", Font.PLAIN, 11));
    // jLabel2 at y=120 sits just above LocalPanel at y=140, the same way jLabel1 at y=10 sits
    // above jPanel1 at y=40.
    jLabel2.setLocation(new Point(10, 120));
    jLabel2.setSize(new Dimension(140, 20));
    jLabel2.setText(Messages.getString("CustomCardDialog.12"));
    jLabel2.setVisible( true );
    jPanel1.setBackground( null );
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, Color.white, new Color(142, 142, 142)));
    jPanel1.setLayout(null);
    // jPanel1 covers y 40..110. Its top row at y=10 holds the width and height labels and
    // spinners, and its second row at y=40 holds the three unit buttons.
    jPanel1.setLocation(new Point(10, 40));
    jPanel1.setSize(new Dimension(290, 70));
    jPanel1.setToolTipText(Messages.getString("CustomCardDialog.MESSAGE"));
    jPanel1.setVisible( true );
    // Each spinner follows its 40-wide label: jLabel3 covers x 10..50 and jSpinner1 starts at 60,
    // while jLabel4 covers 160..200 and jSpinner2 starts at 200.
    jSpinner1.setLocation(new Point(60, 10));
    jSpinner1.setSize(new Dimension(80, 20));
    jSpinner1.setVisible( true );
    Inch.setFont(new Font("SansSerif", Font.PLAIN, 11));
    Inch.setLocation(new Point(80, 40));
    Inch.setSize(new Dimension(60, 20));
    Inch.setText(Messages.getString("CustomCardDialog.INCH"));
    Inch.setVisible( true );
    jSpinner2.setLocation(new Point(200, 10));
    jSpinner2.setSize(new Dimension(80, 20));
    jSpinner2.setVisible( true );
    jLabel3.setFont(new Font("SansSerif", Font.PLAIN, 11));
    jLabel3.setLocation(new Point(10, 10));
    jLabel3.setSize(new Dimension(40, 20));
    jLabel3.setText(Messages.getString("CustomCardDialog.WIDTH"));
    jLabel3.setVisible( true );
    jLabel4.setFont(new Font("SansSerif", Font.PLAIN, 11));
    jLabel4.setLocation(new Point(160, 10));
    jLabel4.setSize(new Dimension(40, 20));
    jLabel4.setText(Messages.getString("CustomCardDialog.5"));
    jLabel4.setVisible( true );
    CM.setFont(new Font("SansSerif", Font.PLAIN, 11));
    CM.setLocation(new Point(150, 40));
    CM.setSize(new Dimension(60, 20));
    CM.setText(Messages.getString("CustomCardDialog.CM"));
    CM.setVisible( true );
    Pixels.setFont(new Font("SansSerif", Font.PLAIN, 11));
    Pixels.setLocation(new Point(220, 40));
    Pixels.setSize(new Dimension(60, 20));
    Pixels.setText(Messages.getString("CustomCardDialog.PIXELS"));
    Pixels.setVisible( true );
    getContentPane().setLayout(null);
    setLocation(new Point(0, 0));
    setTitle("Calendar.CustomCardDialog");
    LocalPanel.add(FoldingCardButton);
    LocalPanel.add(PostcardButton);
    // The group keeps one card type selected at a time. Passing isPostcard to one button and its
    // negation to the other selects PostcardButton when true and FoldingCardButton when false.
    ButtonGroup cardTypeGroup = new ButtonGroup();
    cardTypeGroup.add(FoldingCardButton);
    cardTypeGroup.add(PostcardButton);
    PostcardButton.setSelected(isPostcard);
    FoldingCardButton.setSelected(!isPostcard);
    ButtonGroup unitGroup = new ButtonGroup();
    unitGroup.add(Inch);
    unitGroup.add(CM);
    unitGroup.add(Pixels);
    jPanel1.add(jSpinner1);
    jPanel1.add(Inch);
    jPanel1.add(jSpinner2);
    jPanel1.add(jLabel3);
    jPanel1.add(jLabel4);
    jPanel1.add(CM);
    jPanel1.add(Pixels);
    getContentPane().add(OkButton);
    getContentPane().add(CancelButton);
    getContentPane().add(LocalPanel);
    getContentPane().add(jLabel1);
    getContentPane().add(jLabel2);
    getContentPane().add(jPanel1);
    // Sized after all children are added. The 290-wide panels at x=10 end at 300, inside the 318
    // width.
    setSize(new Dimension(318, 266));

    // A ChangeListener on a radio button fires on rollover, arm and press changes as well as
    // selection changes, so each handler can run several times per click and also on hover.
    Inch.addChangeListener (
      new ChangeListener(){
        public void stateChanged(ChangeEvent e)
        {
          InchStateChanged( e );
        }} );
    CM.addChangeListener (
      new ChangeListener(){
        public void stateChanged(ChangeEvent e)
        {
          CMStateChanged( e );
        }} );
    Pixels.addChangeListener (
      new ChangeListener(){
        public void stateChanged(ChangeEvent e)
        {
          PixelsStateChanged( e );
        }} );
    // OK and Cancel call handler methods that this class does not declare, so BaseDialog supplies
    // them.
    OkButton.addActionListener (
      new ActionListener(){
        public void actionPerformed(ActionEvent e)
        {
          OkButtonActionPerformed( e );
        }} );
    CancelButton.addActionListener (
      new ActionListener(){
        public void actionPerformed(ActionEvent e)
        {
          CancelButtonActionPerformed( e );
        }} );

    // Runs after the layout and listeners are complete. The spinner values from itsSize are
    // applied only after this call.
    SetDialogInfo( Messages.getString("CustomCardDialog.CUSTOM_CARDS") ,
                    true );
    jSpinner1.setValue(Integer.valueOf(itsSize.width));
    jSpinner2.setValue(Integer.valueOf(itsSize.height));
  }

  /**
   * Receives every change event of the Inch button through the listener added in initComponents.
   * CMStateChanged and PixelsStateChanged below do the same for their buttons.
   */
  public void
  InchStateChanged(ChangeEvent e)
  {

  }

  public void
  CMStateChanged(ChangeEvent e)
  {

  }

  public void
  PixelsStateChanged(ChangeEvent e)
  {

  }

}
