/*
 * Edits the rectangle of the days area stored in a TemplateDay. Four text fields show top, left,
 * width and height from GetDrawingDaysLocation, with a wrapped help text below them. On OK the
 * fields are parsed, width and height are raised to at least 35 and 25, and the new rectangle is
 * written back into that same TemplateDay before the inherited OK handling runs. Each key release
 * in a field passes the field, key code and key char to the inherited FilterChars.
 */
package Calendar;

import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.calendar.Messages;
import com.bridevik.calendar.template.TemplateDay;
import com.bridevik.calendar.util.Utils;
import com.bridevik.porting.Porting;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/** Dialog for editing the location of the days area
 */
public class DateLocationDialog
  extends BaseDialog
{
  /**
   * The TemplateDay passed to the constructor. OK writes into this object directly, and
   * GetTemplateDay returns this same object.
   */
  TemplateDay fPrefInfo;
  /**
   * The initial text "16" is replaced with the stored location in the constructor, before pack, so
   * it never reaches the screen.
   */
  JTextField TopLocation = JFactory.newJTextField("16");
  JTextField LeftLocation = JFactory.newJTextField("16");
  JTextField WidthLocation = JFactory.newJTextField("16");
  JTextField HeightLocation = JFactory.newJTextField("16");

  public
  DateLocationDialog( JFrame frame, TemplateDay prefInfo )
  {
    super( frame );
    JPanel root_panel = JFactory.newJPanel();
      Container       container = getContentPane();
      container.setLayout( new BorderLayout( 5, 5 ) );
      root_panel.setLayout( new BorderLayout( 5, 5 ) );
      container.add("Center",root_panel);
      root_panel.setBorder( BorderFactory.createEmptyBorder(10,10,10,10) );
      JPanel panel = JFactory.newJPanel();
      panel.setOpaque( false );
      panel.setLayout( new FlowLayout( FlowLayout.CENTER, 5, 5 ) );
      root_panel.add("South",panel);
      JButton OkButton = JFactory.newJButton( Messages.getString("CAL_OKAY") );
      JButton CancelButton = JFactory.newJButton(
                          Messages.getString("CAL_CANCEL") );
      // On the Mac platform Cancel is placed left of OK; on all others OK comes first.
      if( Porting.getPorting().getPlatform() == Porting.kPlatformMac )
      {
        panel.add(CancelButton);
        panel.add(OkButton);
      }
      else
      {
        panel.add(OkButton);
        panel.add(CancelButton);
      }
      OkButton.addActionListener
        (new ActionListener(){
            public void actionPerformed(ActionEvent e){
              OkButtonActionPerformed(e);
            }
            });

      CancelButton.addActionListener
        (new ActionListener(){
            public void actionPerformed(ActionEvent e){
              CancelButtonActionPerformed(e);
            }
            });

      JPanel main_panel = JFactory.newJPanel();
      main_panel.setOpaque( false );
      main_panel.setLayout( new GridLayout2( 0,1, 5, 5 ) );
      root_panel.add("Center",main_panel);
      // main_panel gets, in order, the bold heading, the label/field grid and the help text.
      main_panel.add( JFactory.newJLabel("<HTML><B>"+
                     Messages.getString("DateLocationDialog.LOCATION"),
                     JLabel.LEFT ) );
        JPanel jPanel4 = JFactory.newJPanel();
        // Labels and fields are added in alternating pairs, Top, Left, Width, Height, each
        // right-aligned label just before its field.
        jPanel4.setLayout(new GridLayout2(0, 4, 5, 5));
        main_panel.add(jPanel4);

        jPanel4.add( JFactory.newJLabel(
          Messages.getString("DateLocationDialog.TOP"),
           JLabel.RIGHT));

        jPanel4.add(TopLocation);

        jPanel4.add( JFactory.newJLabel(
          Messages.getString("DateLocationDialog.LEFT"),
          JLabel.RIGHT) );
        jPanel4.add(LeftLocation);

        jPanel4.add( JFactory.newJLabel(
          Messages.getString("DateLocationDialog.WIDTH"),
              JLabel.RIGHT) );

        jPanel4.add(WidthLocation);

        jPanel4.add( JFactory.newJLabel(
          Messages.getString("DateLocationDialog.HEIGHT"),
          JLabel.RIGHT) );
        jPanel4.add(HeightLocation);

      // Fourteen rows by thirty columns set the text area's preferred size, which pack uses when
      // sizing the dialog.
      JTextArea TextMessage = JFactory.newStaticJTextArea();
      TextMessage.setRows( 14 );
      TextMessage.setColumns( 30 );
      TextMessage.setText( Messages.getWrappedString(
                   "DateLocationDialog.MESSAGE") );
      main_panel.add( TextMessage );
    TopLocation.addKeyListener(
      new KeyAdapter()
      {
        public void keyReleased(KeyEvent e)
        {
          TopLocationKeyReleased(e);
        }
      }
      );
    LeftLocation.addKeyListener(
      new KeyAdapter()
      {
        public void keyReleased(KeyEvent e)
        {
          LeftLocationKeyReleased(e);
        }
      }
      );
    WidthLocation.addKeyListener(
      new KeyAdapter()
      {
        public void keyReleased(KeyEvent e)
        {
          WidthLocationKeyReleased(e);
        }
      }
      );
    HeightLocation.addKeyListener(
      new KeyAdapter()
      {
        public void keyReleased(KeyEvent e)
        {
          HeightLocationKeyReleased(e);
        }
      }
      );

    // The rectangle's y goes to Top and x to Left, matching the Rectangle(left, top, ...) order
    // that OK uses to rebuild it.
    fPrefInfo = prefInfo;
    Rectangle ds= fPrefInfo.GetDrawingDaysLocation();
    TopLocation.setText( Utils.Num2String(ds.y) );
    LeftLocation.setText( Utils.Num2String(ds.x) );
    WidthLocation.setText( Utils.Num2String(ds.width) );
    HeightLocation.setText( Utils.Num2String(ds.height) );

    SetDialogInfo(
      Messages.getString("DateLocationDialog.DIALOG_TITLE"),
      true );

    // Packed only after the fields hold their final text, then centred on screen.
    pack();
    SwingTools.centerOnScreen(this, 10);
  }
  private boolean mShown = false;

  /**
   * Returns the object given to the constructor. Its location changes only if OK parsed all four
   * fields.
   */
  public TemplateDay
  GetTemplateDay()
  {
    return( fPrefInfo );
  }

  /**
   * Builds the rectangle from the four fields and clamps only the size. For example, Left "-5",
   * Top "10", Width "20", Height "40" gives Rectangle(-5, 10, 35, 40): the width is raised to 35,
   * while left and top are kept as typed, even when negative.
   */
  public void
  OkButtonActionPerformed(ActionEvent e)
  {
    // Empty or non-numeric text, or a value outside int range, makes new Integer throw
    // NumberFormatException; nothing is stored, the dialog beeps and stays open.
    Rectangle newLoc;
    try
    {
      newLoc = new Rectangle(
                           new Integer( LeftLocation.getText() ).intValue(),
                           new Integer( TopLocation.getText() ).intValue(),
                           Math.max(
                             new Integer( WidthLocation.getText() ).intValue(),35),
                           Math.max(
                             new Integer( HeightLocation.getText() ).intValue(),25));
    }
    catch( NumberFormatException ex )
    {
      Toolkit.getDefaultToolkit().beep();
      return;
    }
    // Reached only when all four fields parsed, so a failure in any one of them leaves the stored
    // location untouched.
    fPrefInfo.SetDrawingDaysLocation( newLoc );
    super.OkButtonActionPerformed(null);
  }


  /**
   * Each of the four key handlers hands its own field, plus the released key's code and char, to
   * FilterChars.
   */
  public void
  TopLocationKeyReleased(KeyEvent e)
  {
    FilterChars( TopLocation, e.getKeyCode(),e.getKeyChar() );
  }

  public void
  LeftLocationKeyReleased(KeyEvent e)
  {
    FilterChars( LeftLocation, e.getKeyCode(),e.getKeyChar() );
  }

  public void
  WidthLocationKeyReleased(KeyEvent e)
  {
    FilterChars( WidthLocation, e.getKeyCode(),e.getKeyChar() );
  }

  public void
  HeightLocationKeyReleased(KeyEvent e)
  {
    FilterChars( HeightLocation, e.getKeyCode(),e.getKeyChar() );
  }

}
