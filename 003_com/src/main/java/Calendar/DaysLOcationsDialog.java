/*
 * Shows a preview of one calendar day cell built from a TemplateDay, with labels for its date,
 * description and image placed at the template's rectangles. The constructor builds a button row,
 * a preview panel showing the day's pixel size, and a day panel whose border draws the template
 * frame. Each label is registered with the shared MouseHandler, and the drag methods track pointer
 * movement between startDrag and endDrag. On OK the labels' current bounds are written back into
 * the same TemplateDay object before BaseDialog's OK handling runs.
 */
package Calendar;

import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.SingleItemLayout;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.calendar.Messages;
import com.bridevik.calendar.template.TemplateDay;
import com.bridevik.calendar.ui.SyncMonth;
import com.bridevik.calendar.util.Environment;
import com.bridevik.calendar.util.MouseHandler;
import com.bridevik.framework.utils.DebugFile;
import com.bridevik.porting.Porting;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/*** Display the locations of the date, the event and the picture
     Can be changed if desired
@see BaseDialog
*/
//=========================================
public class DaysLOcationsDialog extends BaseDialog
//=========================================
{
/**
 * Preview area that holds the day panel; its preferred size is fixed at 190 by 210 pixels.
 */
JPanel        EllemntsPanel = JFactory.newJPanel();
/**
 * Shows the template day's width as a localized pixel count.
 */
JLabel        DayWidth      = JFactory.newJLabel();
JLabel        DayHeight     = JFactory.newJLabel();

/**
 * Template being edited in place; OK writes the new rectangles straight into its fields, so the
 * caller's object changes.
 */
TemplateDay fPrefInfo;
JLabel      fDate;
JLabel      fEvent;
JLabel      fImage;

//-------------------
/** Initialize the dialog
@param frame = Parent frame of the dialog
@param prefInfo = Preferences of the day layout
*/
public DaysLOcationsDialog(JFrame frame, TemplateDay prefInfo)
    {
	// set the parent of this dialog
	super(frame);
	JPanel root_panel = JFactory.newJPanel();
	Container container = getContentPane();
	container.setLayout(new BorderLayout(5,5));
	root_panel.setLayout(new BorderLayout(5,5));
	container.add("Center", root_panel);
	root_panel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
    
    // add the button panel
    JPanel panel = JFactory.newJPanel();
    panel.setOpaque(false);
    panel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
    root_panel.add("South", panel);
    // Button captions come from the message bundle, so both buttons follow the current language.
    JButton OkButton = JFactory.newJButton(Messages.getString("CAL_OKAY"));
	JButton CancelButton = JFactory.newJButton(Messages.getString("CAL_CANCEL"));
	// On the Mac platform Cancel is placed before OK; on all other platforms OK comes first.
	if ( Porting.getPorting().getPlatform() == Porting.kPlatformMac )
	{
		panel.add(CancelButton);
		panel.add(OkButton);
	}
	else
	{
		panel.add(OkButton);
		panel.add(CancelButton);
	}
	OkButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			OkButtonActionPerformed(e);
		}
	});
	CancelButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			CancelButtonActionPerformed(e);
		}
	});

    // Add the main panel with the datas
    JPanel main_panel = JFactory.newJPanel();
    main_panel.setOpaque(false);
    main_panel.setLayout(new GridLayout2(0,1,5,5));
    root_panel.add("Center", main_panel);
    
	EllemntsPanel.setBackground(Color.white);
	EllemntsPanel.setBorder(BorderFactory.createEtchedBorder());
	EllemntsPanel.setLayout(new SingleItemLayout(0, 0));
	// The later setBackground call leaves the preview area light gray, which sets off the white
	// day panel.
	EllemntsPanel.setPreferredSize(new Dimension(190,210));
	EllemntsPanel.setBackground(Color.lightGray);
	main_panel.add(EllemntsPanel);
	main_panel.add(JFactory.newJLabel("<HTML><B>" + Messages.getString("DaysLOcationsDialog.DATE_SIZE")));

    JPanel sub_panel = JFactory.newJPanel();
    sub_panel.setOpaque(false);
    // Two columns pair each right-aligned caption with its value label.
    sub_panel.setLayout(new GridLayout2(0,2,5,5));
    main_panel.add( sub_panel );
    sub_panel.add( JFactory.newJLabel(Messages.getString("DaysLOcationsDialog.WIDTH"), SwingConstants.RIGHT) );
    sub_panel.add( DayWidth );
    sub_panel.add( JFactory.newJLabel(Messages.getString("DaysLOcationsDialog.HEIGHT"), SwingConstants.RIGHT) );
    sub_panel.add( DayHeight );
	DayWidth.setHorizontalAlignment(SwingConstants.LEFT);
	DayWidth.setHorizontalTextPosition(SwingConstants.LEFT);
	DayHeight.setHorizontalAlignment(SwingConstants.LEFT);
	DayHeight.setHorizontalTextPosition(SwingConstants.LEFT);

    fPrefInfo = prefInfo;
    JPanel day = JFactory.newJPanel();
    // A null layout lets the three labels keep the exact bounds taken from the template.
    day.setLayout(null);
	day.setPreferredSize(fPrefInfo.GetDaySize() );
	day.setLocation((EllemntsPanel.getSize().width - fPrefInfo.GetDaySize().width)/2, (EllemntsPanel.getSize().height - fPrefInfo.GetDaySize().height)/2);
	day.setBackground(Color.white);
	day.setOpaque(true);
	String valWidth[] = { ""+new Integer(fPrefInfo.GetDaySize().width).intValue()};
	// Both size labels use the same PIXELS message, filled with the width or the height value.
	DayWidth.setText(Messages.getString("DaysLOcationsDialog.PIXELS", valWidth));
	Integer valHeight[] = { new Integer(fPrefInfo.GetDaySize().height)};
    DayHeight.setText(Messages.getString("DaysLOcationsDialog.PIXELS", valHeight));
	// Leaves a one-pixel inset and draws the template frame inside it, so the frame never covers
	// the labels' area.
	day.setBorder( new Border()
        {
        public Insets getBorderInsets(Component c)          { return new Insets(1,1,1,1); }
        public boolean isBorderOpaque()                     { return false; }
        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
            { 
            Point partial = fPrefInfo.getPartialFrameMesures();
            // The partial frame measures are percentages of the border size; for example, a width
            // of 100 with partial.x of 25 gives 25 pixels.
            SyncMonth.drawDayFrame( 
                fPrefInfo.GetFrameType(),
                new Point( width*partial.x/100, height*partial.y/100 ),
                fPrefInfo.GetRoundedFrameAngale(),
                fPrefInfo.GetRoundedFrameHasBackground(),
                fPrefInfo.GetRoundedFrameBackgroundColor(),
                0,
                fPrefInfo.GetFrameColor(),
                g,
                x+1, y+1, width-2, height-2, 
                0 ); 
            }
        } );
	EllemntsPanel.add(day);
	
	// One border instance is shared by the date, description and image labels.
	Border areaBorder = MouseHandler.getBorder();
	// Date position
	fDate = JFactory.newJLabel("14", SwingConstants.RIGHT);
	// The date sample uses the template's font and color, so the preview matches the printed date.
	fDate.setFont(fPrefInfo.GetDateFont());
	fDate.setForeground(fPrefInfo.GetDateColor());
	fDate.setBackground(Color.white);
	fDate.setBorder(areaBorder);
	fDate.setBounds(fPrefInfo.GetDateRect());
	// Registering with the MouseHandler instance makes the label part of the shared mouse
	// handling.
	MouseHandler.factoryMethod().add(fDate);
	day.add(fDate);
	
	// Description position
	fEvent = JFactory.newJLabel(Messages.getString("DaysLOcationsDialog.TEXT"), SwingConstants.LEFT);
	fEvent.setVerticalAlignment(SwingConstants.TOP);
	fEvent.setFont(fPrefInfo.GetDescFont());
	fEvent.setForeground(fPrefInfo.GetDescColor());
	fEvent.setBackground(Color.white);
	fEvent.setBorder(areaBorder);
	Rectangle r = new Rectangle(fPrefInfo.GetDescRect());
	// Shrinks the description area by one pixel on each side. For example, (5,5,100,40) becomes
	// (6,6,98,38). OK grows the bounds back by one pixel on each side before writing them back.
	r.grow(-1,-1);
	fEvent.setBounds(r);
	MouseHandler.factoryMethod().add(fEvent);
	day.add(fEvent);
	
	// The sample clip art is scaled to the image rectangle's width and height, so a zero-size
	// rectangle cannot be scaled; OK guards this by substituting a 4 by 4 area.
	fImage = JFactory.newJLabel(new ImageIcon( 
		new ImageIcon( new DebugFile(Environment.getClipArtFolder(), "image001.gif").getAbsolutePath() ).getImage().getScaledInstance(
			fPrefInfo.GetDayImageRect().width, 
			fPrefInfo.GetDayImageRect().height, 
			0) ));
	fImage.setBorder(areaBorder);
	fImage.setBounds(fPrefInfo.GetDayImageRect());
	MouseHandler.factoryMethod().add(fImage);
	day.add(fImage);
	
	SetDialogInfo(Messages.getString("DaysLOcationsDialog.TITLE"), true);
	// pack must run before centering so that the dialog's final size is known.
	pack();
    SwingTools.centerOnScreen( this, 10 );
	}

/**
 * Last pointer position during a drag; null outside a drag.
 */
Point fDragPoint = null;
public Point getDragOffset(MouseEvent e)
	{
	Point p = e.getPoint();
	// The offset is the previous point minus the current one, so moving right by 3 pixels gives an
	// x of -3. It needs startDrag first, because fDragPoint is null otherwise.
	Point result = new Point(fDragPoint.x-p.x, fDragPoint.y-p.y);
	// Storing the current point makes each call return only the movement since the last call.
	fDragPoint = p;
	return result;	
	}

public void startDrag(MouseEvent e)
	{
	fDragPoint = e.getPoint();	
	}

public void endDrag(MouseEvent e)
	{
	fDragPoint = null;	
	}

/**
 * Returns the same object passed to the constructor, including any bounds OK has written into it.
 */
public TemplateDay GetTemplateDay() { return fPrefInfo; }
//-----------------------
/** Save the new position of the frame elements and close the dialog in a Okay mode
@param anEvent = Description of the button
*/
//-----------------------
@Override
public void OkButtonActionPerformed(ActionEvent anEvent)
    {
	Rectangle i = fImage.getBounds();
	// an empty image area would make the scaled image fail later
	if(i.isEmpty())
		i = new Rectangle(0,0,4,4);
    // Writes into the existing rectangle with setBounds rather than replacing it, so other
    // references to it see the new value.
    fPrefInfo.fDayImageRect.setBounds( i );
	Rectangle d = fEvent.getBounds();
	// Undoes the one-pixel shrink made in the constructor; for example, (6,6,98,38) returns to
	// (5,5,100,40).
	d.grow(1,1);
	fPrefInfo.fDescRect.setBounds( d );
	fPrefInfo.fDateRect.setBounds( fDate.getBounds() );
	
    // Runs only after all three rectangles are stored, so the base dialog's OK handling sees the
    // updated template.
    super.OkButtonActionPerformed(null);
    }
}
