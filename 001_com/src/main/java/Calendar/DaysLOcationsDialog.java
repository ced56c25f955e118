/*
 * Builds a dialog that previews one calendar day cell as a TemplateDay describes it and writes the
 * edited layout back into that template. The constructor places a white day panel inside a
 * centered holder and frames it with a custom border that delegates to SyncMonth.drawDayFrame. It
 * then lays three sample labels (date, event text, image) on the panel at the template's
 * rectangles and hands each one to the shared MouseHandler instance. The drag methods keep the
 * last mouse point so offsets come out as increments between events, and startDrag must run before
 * getDragOffset. On OK, the labels' current bounds are copied into the template's rectangles
 * before the base dialog's OK handling runs.
 */
package Calendar;

import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.SingleItemLayout;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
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

public class DaysLOcationsDialog extends BaseDialog
{
    /**
     * Holds the day preview panel, which SingleItemLayout centers both ways.
     */
    JPanel      EllemntsPanel		= JFactory.newJPanel();

    /**
     * Display-only labels showing the template's day size in pixels.
     */
    JLabel      DayWidth			= JFactory.newJLabel();
    JLabel      DayHeight			= JFactory.newJLabel();

    /**
     * The template being edited: the constructor reads sizes, fonts, colors and rectangles from
     * it, and OK writes rectangles back into it.
     */
    TemplateDay fPrefInfo;
    
    JLabel   	fDate;
    JLabel	 	fEvent;
    JLabel   	fImage;
    
    /**
     * prefInfo is used throughout without a null check, so it must be non-null.
     */
    public DaysLOcationsDialog(JFrame frame, TemplateDay prefInfo)
    {
        super(frame);
        
        JPanel root_panel = JFactory.newJPanel();
        
        Container container = getContentPane();
        container.setLayout(new BorderLayout(5, 5));
        root_panel.setLayout(new BorderLayout(5, 5));
        container.add("Center", root_panel);

        
		root_panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));        
        
        JPanel panel = JFactory.newJPanel();
        panel.setOpaque(false);
        panel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        root_panel.add("South", panel);
        JButton OkButton		= JFactory.newJButton("OK");
        JButton CancelButton	= JFactory.newJButton("Cancel");;
        // Button order depends on the platform code that Porting reports; for platform 1 Cancel
        // comes before OK.
        if(Porting.getPorting().getPlatform()==1)
        {
        	panel.add(CancelButton);
        	panel.add(OkButton);
        }
        else
        {
	        panel.add(OkButton);
	        panel.add(CancelButton);
        }
        
        OkButton.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        OkButtonActionPerformed(e);
                    }
                });

        
        CancelButton.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        CancelButtonActionPerformed(e);
                    }
                });
        
        
        JPanel main_panel = JFactory.newJPanel();
        main_panel.setOpaque(false);
        main_panel.setLayout(new GridLayout2(0, 1, 5, 5));
        root_panel.add("Center", main_panel);

        EllemntsPanel.setBackground(Color.white);
        EllemntsPanel.setBorder(BorderFactory.createEtchedBorder());
        EllemntsPanel.setLayout(new SingleItemLayout(SwingConstants.CENTER, SwingConstants.CENTER));
        EllemntsPanel.setPreferredSize(new Dimension(190, 210));
        EllemntsPanel.setBackground(Color.lightGray);
        
        main_panel.add(EllemntsPanel);
        main_panel.add(JFactory.newJLabel("<HTML><B>Date Size:"));
        
        JPanel sub_panel = JFactory.newJPanel();
        sub_panel.setOpaque(false);
        sub_panel.setLayout(new GridLayout2(0, 2, 5, 5));
        main_panel.add(sub_panel);
        sub_panel.add(JFactory.newJLabel("Width:", SwingConstants.RIGHT));
        sub_panel.add(DayWidth);
        sub_panel.add(JFactory.newJLabel("Height:", SwingConstants.RIGHT));
        sub_panel.add(DayHeight);
        
        DayWidth.setHorizontalAlignment(SwingConstants.LEFT);
        DayWidth.setHorizontalTextPosition(SwingConstants.LEFT);
        DayHeight.setHorizontalAlignment(SwingConstants.LEFT);
        DayHeight.setHorizontalTextPosition(SwingConstants.LEFT);
        
        fPrefInfo = (TemplateDay)prefInfo;
        
        JPanel day = JFactory.newJPanel();
        // A null layout means the child labels sit exactly at the bounds taken from the template
        // rectangles.
        day.setLayout(null);
        day.setPreferredSize(fPrefInfo.GetDaySize());
        day.setLocation((EllemntsPanel.getSize().width-fPrefInfo.GetDaySize().width)/2, ((EllemntsPanel.getSize().height-fPrefInfo.GetDaySize().height)/2));
        day.setBackground(Color.white);
        day.setOpaque(true);
        
        // A day width of 120 gives the text " 120 pixels"; the leading space separates it from the
        // right-aligned caption.
        DayWidth.setText(" " + fPrefInfo.GetDaySize().width + " pixels");
        DayHeight.setText(" " + fPrefInfo.GetDaySize().height + " pixels");        
        
        // Draws the day frame as the template defines it, inset by one pixel
        day.setBorder(new Border()
        {
            public Insets getBorderInsets(final Component c)
            {
              return new Insets(1, 1, 1, 1);
            }
      
            public boolean isBorderOpaque()
            {
              return false;
            }

            public void paintBorder(final Component c, final Graphics g, final int x, final int y, final int width, final int height)
            {
                // The partial frame measures are percentages of the border area, e.g. width 200
                // and partial.x 25 give 200*25/100 = 50, with integer division.
                Point partial = fPrefInfo.getPartialFrameMesures();
                // The frame is drawn one pixel inside the given area, which matches the 1-pixel
                // insets reported above.
                SyncMonth.drawDayFrame(	fPrefInfo.GetFrameType(), 
	   		 							new Point(width*partial.x/100, height*partial.y/100), 
										fPrefInfo.GetRoundedFrameAngale(),  
										fPrefInfo.GetRoundedFrameHasBackground(),
										fPrefInfo.GetRoundedFrameBackgroundColor(),
										0,
										fPrefInfo.GetFrameColor(),
							 			g, x+1, y+1, width-2, height-2, 0); 	
            }
          });
        
        EllemntsPanel.add(day);
        
        // One border object is shared by all three labels.
        Border areaBorder = MouseHandler.getBorder();
        
        // Sample date and event text let the template's fonts and colors be seen in place.
        fDate = JFactory.newJLabel("14", SwingConstants.RIGHT);
        fDate.setFont(fPrefInfo.GetDateFont());
        fDate.setForeground(fPrefInfo.GetDateColor());
        fDate.setBackground(Color.white);
        fDate.setBorder(areaBorder);
        fDate.setBounds(fPrefInfo.GetDateRect());
       	MouseHandler.factoryMethod().add(fDate);
       	day.add(fDate);
       	
       	fEvent = JFactory.newJLabel("Alex Birthday", SwingConstants.LEFT);
       	fEvent.setVerticalAlignment(SwingConstants.TOP);
       	fEvent.setFont(fPrefInfo.GetDescFont());
       	fEvent.setForeground(fPrefInfo.GetDescColor());
       	fEvent.setBackground(Color.white);
       	fEvent.setBorder(areaBorder);
       	Rectangle r = new Rectangle(fPrefInfo.GetDescRect());
       	// Shrinks the area by one pixel on each side, e.g. (5,5,100,20) becomes (6,6,98,18). OK
       	// grows it back by one pixel before writing it to the template.
       	r.grow(-1, -1);
       	fEvent.setBounds(r);
       	MouseHandler.factoryMethod().add(fEvent);
       	day.add(fEvent);
       	
       	// The sample clip art is scaled to the template's image rectangle size; hint 0 is
       	// Image.SCALE_DEFAULT.
       	fImage = JFactory.newJLabel(new ImageIcon(new ImageIcon(new DebugFile(Environment.fClipArtFolder, "image001.gif").getAbsolutePath()).getImage().getScaledInstance(fPrefInfo.GetDayImageRect().width, fPrefInfo.GetDayImageRect().height, 0)));
       	fImage.setBorder(areaBorder);
       	fImage.setBounds(fPrefInfo.GetDayImageRect());
       	MouseHandler.factoryMethod().add(fImage);
       	day.add(fImage);
       	
        SetDialogInfo("Date Structure", true);
        pack();
        SwingTools.centerOnScreen(this, 10);
        
    }

    /**
     * Last mouse point of the current drag, or null when no drag is in progress.
     */
    Point fDragPoint = null;
    
    /**
     * Returns the previous point minus the current one, so moving the mouse 3 pixels right gives x
     * = -3. It then stores the current point so the next call yields only the new movement. This
     * method dereferences fDragPoint, so startDrag must come first.
     */
    public Point getDragOffset(MouseEvent e)
    {
    	Point p = e.getPoint();
		Point result = new Point(fDragPoint.x - p.x, fDragPoint.y - p.y);
		fDragPoint = p;
		return(result);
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
     * Returns the same template object that OK updates in place.
     */
    public TemplateDay GetTemplateDay()
    {
    	return(fPrefInfo);
    }    	
    
    @Override
    public void OkButtonActionPerformed(ActionEvent e)  
    {
    	// isEmpty is true when width or height is zero or less; such bounds are replaced by a 4x4
    	// area at the origin, so the template never stores a zero-size image area.
    	Rectangle imageRect = fImage.getBounds();
    	if(imageRect.isEmpty())
    		imageRect = new Rectangle(0, 0, 4, 4);
        // setBounds copies the values into the template's existing rectangle objects instead of
        // replacing them.
        fPrefInfo.fDayImageRect.setBounds(imageRect);
        Rectangle descRect = fEvent.getBounds();
        // grow keeps the center and adds one pixel on every side, so width and height each rise by
        // two.
        descRect.grow(1, 1);
        fPrefInfo.fDescRect.setBounds(descRect);
      	fPrefInfo.fDateRect.setBounds(fDate.getBounds());
        // The base OK handling runs only after all three rectangles have been written, and it
        // receives a null event.
        super.OkButtonActionPerformed(null);
    }


}
