/*
 * Builds and runs a form for creating a calendar event or editing one, with date, recurrence, cell
 * colour, description, text style, image and visibility controls. The constructor takes the
 * calendar manager from the pane, and init then lays out the controls, fills the month and day
 * lists and loads either the given event or the default date through UpdateEventOnScreen. The
 * recurrence kind and its end date live in fields that the repeat dialog updates and getResult
 * reads. After the dialog closes, the caller reads getResult for the edited event and
 * SwitchToManagEvents to see whether the user asked for the event manager instead.
 */
package com.bridevik.calendar.dialogs;

import Calendar.BaseDialog;
import Calendar.RepeatDialog;

import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.MyCellRenderer;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.calendar.calendar.CalendarEvent;
import com.bridevik.calendar.calendar.CalendarMgr;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.ui.SyncImage;
import com.bridevik.calendar.util.Utils;
import com.bridevik.framework.menus.JColorChooserPopUp;
import com.bridevik.framework.menus.TextAttributesPanel;
import com.bridevik.porting.Porting;
import com.bridevik.swing.ImageView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class EventDialog extends BaseDialog
{
	/**
	 * Month list holding twelve entries whose indices are offsets from the calendar's starting
	 * month; getResult and UpdateEventOnScreen convert between these indices and real month
	 * numbers.
	 */
	JComboBox month_choice = JFactory.newJComboBox();
	/**
	 * Day list holding "1" up to the month's length, so a selected index plus one gives the day of
	 * the month.
	 */
	JComboBox day_choice = JFactory.newJComboBox();
	
	JLabel RepeatStatus = JFactory.newJLabel();
   
    private final JCheckBox is_visible = JFactory.newJCheckBox();
    
    
    private JColorChooserPopUp fColorChooser      = null;   
   
    protected TextAttributesPanel fTextAttributesPanel = null;
    
    /**
     * Kept so getResult can choose between copying a non-personal event and building a fresh
     * personal one from the controls.
     */
    CalendarEvent originalEvent = null;
    
    JPanel ImagePanel = JFactory.newJPanel();
	JTextArea EventText = JFactory.newJTextArea();
     
	/**
	 * Recurrence code as shown by UpdareRecuringText: 0 none, 1 yearly, 2 monthly, 3 weekly, 4
	 * daily; new events start at yearly.
	 */
	int fRepeatStatus = 1;
	/**
	 * Recurrence end month and day are stored zero-based; getResult adds one to each before
	 * passing them to the event.
	 */
	int fReperatEndMonth;
	int fReperatEendDay;

    /**
     * Raised for the whole of init and while FixDayChoice rebuilds the day list, then restored, so
     * it marks when the controls are being filled by code.
     */
    boolean fBlockActions = true;
	
	private final CalendarMgr fCalendarMgr;
	
	/**
	 * The calendar manager must be assigned before init, because init uses it for month names,
	 * month lengths and date conversion.
	 */
	public EventDialog(JFrame frame, DrawingPane monthPane, CalendarEvent event, int default_month, int default_day, boolean show_manage_events)
	{
		super(frame);
		
		fCalendarMgr = monthPane.GetCalendar();
		
		init(frame, monthPane, event, default_month, default_day, show_manage_events);
	}
          
          private void init(JFrame frame, DrawingPane monthPane, CalendarEvent event2, int default_month, int default_day, boolean show_manage_events)
          { 	  
           	 month_choice.setToolTipText("Select the date for the event");
              day_choice.setToolTipText("Select the date for the event");
              
              EventText.setToolTipText("Provide a text description of the event, such as \"My Birthday\"");
              
              setTitle( event2 == null ? "New Event" : "Edit Event");
              
              // A new event counts as personal; for a non-personal event the date and description
              // controls below are disabled and getResult keeps its original date and text.
              boolean personalEvent = event2 == null ? true : event2.IsPersonalEvent();      
              
              originalEvent = event2;      
              
              JPanel root_panel = JFactory.newJPanel();

              Container container = getContentPane();
              container.setLayout(new BorderLayout( 5, 5));

              root_panel.setLayout(new BorderLayout(5, 5));
              container.add("Center", root_panel);        

              root_panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

              JPanel panel = JFactory.newJPanel();
              panel.setOpaque(false);
              panel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
              root_panel.add("South", panel);

              if (show_manage_events)
              {
                  JButton ManagEventsButton = JFactory.newJButton("Manage Events...");
                  ManagEventsButton.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { ManagEventsButtonActionPerformed(e); }});
                  panel.add(ManagEventsButton);
              }

              JButton OkButton = JFactory.newJButton("OK");
              panel.add(OkButton);

              JButton CancelButton = JFactory.newJButton("Cancel");

              // OK was already added at the start, and adding it again moves it, so this only sets
              // the order: on platform value 1 Cancel comes first, otherwise OK comes first.
              if ( Porting.getPorting().getPlatform() == 1 )
              {
                  panel.add(CancelButton);
                  panel.add(OkButton);
              }
              else
              {
                  panel.add(OkButton);
                  panel.add(CancelButton);
              }

              OkButton.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { OkButtonActionPerformed(e); }});
              CancelButton.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { CancelButtonActionPerformed(e); }});

              JPanel main_panel = JFactory.newJPanel();
              main_panel.setOpaque(false);
              main_panel.setLayout(new GridLayout2(0, 1, 5, 5));
              root_panel.add("Center", main_panel);     

              JPanel sub_panel = JFactory.newJPanel();
              sub_panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
              sub_panel.setLayout(new GridLayout2(0, 2, 10, 10));
              main_panel.add(sub_panel);

              JPanel panel1 = JFactory.newJPanel();
              panel1.setOpaque(false);
              panel1.setLayout(new GridLayout2(0, 2, 5, 5));
              sub_panel.add(panel1);

              panel1.add( JFactory.newJLabel("<HTML><B>Date:", 4));

              JPanel jp= JFactory.newJPanel();
              jp.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
              panel1.add(jp);

              month_choice.setRenderer(new MyCellRenderer());
              jp.add(SwingTools.wrapAtNaturalSize(month_choice, FlowLayout.LEFT));
              day_choice.setRenderer(new MyCellRenderer());
              jp.add(SwingTools.wrapAtNaturalSize(day_choice, FlowLayout.LEFT));

              month_choice.setEnabled(personalEvent);
              day_choice.setEnabled(personalEvent);

              if ( personalEvent )
              {
                  panel1.add( JFactory.newJLabel("<HTML><B>Recurring:", 4));
                  
                  JButton RecuringButton = JFactory.newJButton("Change...");
                  RecuringButton.setToolTipText("Click here to define events that repeat every day, week, month, or year");
                  RecuringButton.setVisible(true);
                  
                  // the label follows fRepeatStatus, so a new event shows its yearly default
                  UpdareRecuringText();
                  
                  JPanel jp1= JFactory.newJPanel();
                  jp1.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
                  panel1.add(jp1);
                  jp1.add(RepeatStatus);
                  jp1.add(RecuringButton);
                  RecuringButton.addActionListener(new ActionListener() {
                      public void actionPerformed(ActionEvent e)	{ RecuringButtonActionPerformed(e);	}});
              }
              
              
              // Style defaults come from the template's day settings; an existing event overrides
              // them with its own font, colour, justification and cell colour.
              Font tempFont = monthPane.GetTemplate().GetDayInfo().GetDefaultEventFont();
              Color tempColor = monthPane.GetTemplate().GetDayInfo().GetDefaultEventColor();
              
              int tempJust = 1;
              Color cellBakground = null;
              
              if (event2 != null)
              {
            	  tempFont =  event2.GetFont();
            	  tempColor = event2.GetColor();            	  
            	  tempJust = event2.GetJust();
            	  cellBakground = event2.GetCellColor();
              }
              
              panel1.add( JFactory.newJLabel("<HTML><B>Cell Color:", 4));
              
              day_choice.setRenderer(new MyCellRenderer());
              JPanel jp1 = JFactory.newJPanel();
              jp1.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
              panel1.add(jp1);
              
              fColorChooser = new JColorChooserPopUp( getToolkit().getImage("resource/frame_fill.png"), true, frame, true);	
              fColorChooser.setSelectedColor(cellBakground);
              jp1.add(fColorChooser);
              // Any change to the cell colour or the text style restyles the description area, so
              // it works as a live preview.
              fColorChooser.addPropertyChangeListener(new PropertyChangeListener() {
	  				public void propertyChange(PropertyChangeEvent e) { udateText(); } });
              
              panel1.add( JFactory.newJLabel("<HTML><B>Description:", 4));
              EventText.setColumns(30);
              EventText.setRows(3);  
              EventText.setEditable(personalEvent);
              EventText.setEnabled(personalEvent);
              EventText.setOpaque(true);
              panel1.add(JFactory.newJScrollPane(EventText));
              
              panel1.add( JFactory.newJLabel("<HTML><B>Text Style:", 4));
              
              fTextAttributesPanel = new TextAttributesPanel(1, true, frame);
              fTextAttributesPanel.setup(tempFont, tempJust, tempColor);
              
              fTextAttributesPanel.addPropertyChangeListener(new PropertyChangeListener() {
   				public void propertyChange(PropertyChangeEvent e) { udateText(); } });
              
              // Non-personal events get a reduced set of style controls; the five flags are passed
              // in the order TextAttributesPanel expects.
              if ( !personalEvent )
            	  fTextAttributesPanel.enable(false, false, false, true, false);
              
              panel1.add(fTextAttributesPanel);
              
              panel1.add(JFactory.newJLabel("<HTML><B>Image:", 4));
              
              JButton BrowseClipartButton = JFactory.newJButton("Insert Clip Art...");
              BrowseClipartButton.setToolTipText("Browse the clip art library");
              BrowseClipartButton.addActionListener(new ActionListener() {
                  public void actionPerformed(ActionEvent e)	{ BrowseButtonActionPerformed(e); }});
              
              JButton BrowseImageButton = JFactory.newJButton("Insert Image...");
              BrowseImageButton.setToolTipText("Browse to an image");
              BrowseImageButton.addActionListener(new ActionListener() {
                  public void actionPerformed(ActionEvent e)	{ BrowseImageButtonActionPerformed(e); }});
              
              JPanel BrowsePanel = JFactory.newJPanel();
              BrowsePanel.setLayout(new GridLayout( 0, 1, 5, 5));
              
              BrowsePanel.add(BrowseClipartButton);
              BrowsePanel.add(BrowseImageButton);
              
              JPanel jp2= JFactory.newJPanel();
              jp2.setLayout(new FlowLayout(FlowLayout.LEFT,5,5));
              panel1.add(jp2);
              
              ImagePanel.setBorder(BorderFactory.createLineBorder(Color.black));
              ImagePanel.setLayout(new GridLayout2());
              // image_d is declared further down, but field initializers run before the
              // constructor body, so it already holds 60 by 60 when init runs.
              ImagePanel.setSize(image_d);
              ImagePanel.setPreferredSize(image_d);
              ImagePanel.setMinimumSize(image_d);
              
              jp2.add("Center", SwingTools.wrapInFlowLayout(ImagePanel, FlowLayout.CENTER));
              jp2.add("South", SwingTools.wrapInFlowLayout(BrowsePanel, FlowLayout.CENTER));
              
              panel1.add(JFactory.newJLabel("<HTML><B>Visible:", 4));
              is_visible.setSelected(true);
              panel1.add(is_visible);            
             
              // The listener is attached before the months are added, so later month changes,
              // including those made by UpdateEventOnScreen, rebuild the day list through
              // FixDayChoice.
              month_choice.addItemListener(new ItemListener() {
                  public void itemStateChanged(ItemEvent e) { choice3ItemStateChanged(e); }});
    
              for( int i = 0; i < 12; i++ )                  
                  month_choice.addItem(fCalendarMgr.MonthName(i));
              
              // The explicit FixDayChoice call that follows makes sure the day list matches the
              // first month whether or not the selection fired an event.
              month_choice.setSelectedIndex(0);

              // default day depends on month
              FixDayChoice(day_choice, month_choice);
              
              // The recurrence end starts at the first month index and first day;
              // UpdateEventOnScreen replaces these only when an existing event is given.
              fReperatEndMonth = month_choice.getSelectedIndex();
              fReperatEendDay = day_choice.getSelectedIndex();
              
              // This must run after the month and day lists are filled, because it selects indices
              // in them.
              UpdateEventOnScreen(event2, default_month, default_day);
              
              fBlockActions = false;
              SetDialogInfo("Insert Event", true);
              pack();         
              SwingTools.centerOnScreen(this, 10);
          }
          
          
          /**
           * Rebuilds the day list for the selected month from MonthDays, with actions blocked
           * during the rebuild and the previous blocking state restored afterwards. The earlier
           * day selection is not carried over; for a 28-day month the list becomes "1" to "28".
           */
          void FixDayChoice(JComboBox dayChoice, JComboBox monthChoice)
          {
              boolean blockActions = fBlockActions;
              fBlockActions = true;

              int days = fCalendarMgr.MonthDays(monthChoice.getSelectedIndex());
              
              dayChoice.removeAllItems();

              for( int i = 1; i <= days; i++ )
              {
                  dayChoice.addItem(new Integer(i).toString()); 
              }

              fBlockActions = blockActions;
          }
          

          /**
           * Hands the current zero-based end day and month to RepeatDialog and reads back the new
           * code and end date, which come back one higher and are stored zero-based again. The
           * label is refreshed before the dialog is disposed.
           */
          public void RecuringButtonActionPerformed(ActionEvent e)
          { 	
        	  RepeatDialog dialog = new RepeatDialog(this, fCalendarMgr, fReperatEendDay, fReperatEndMonth, fRepeatStatus);
              dialog.setVisible(true);
              fRepeatStatus = dialog.getRepeatStatus();
              fReperatEndMonth = dialog.GetRepeatMonth() - 1;
              fReperatEendDay = dialog.GetRepeatDay() - 1;   
              
              UpdareRecuringText();              
              dialog.dispose();
              
              Utils.brief_pause();            
          } 
          
          
          /**
           * A code outside 0 to 4 leaves the label text unchanged.
           */
          private void UpdareRecuringText()
          {
              switch(fRepeatStatus)
              {
              	  case 0:  RepeatStatus.setText( "Do Not Repeat"); break;
                  case 1:  RepeatStatus.setText( "Repeat Yearly"); break;
                  case 2:  RepeatStatus.setText( "Repeat Monthly"); break;
                  case 3:    RepeatStatus.setText( "Repeat Weekly"); break;
                  case 4:     RepeatStatus.setText( "Repeat Daily"); break;
              }
          }

          public void choice3ItemStateChanged(ItemEvent e)
          {
        	  FixDayChoice(day_choice, month_choice);
          }      
          
          
          boolean fSwitchToManage = false;
          /**
           * Closes the dialog the same way Cancel does, but first sets the flag that the caller
           * reads through SwitchToManagEvents.
           */
          public void ManagEventsButtonActionPerformed(ActionEvent e)
          {
              fSwitchToManage = true;
              CancelButtonActionPerformed( null);
          }
          
          public boolean SwitchToManagEvents()
          {
              return fSwitchToManage;
          }
          
          /**
           * The current image preview; getResult saves its file, and a null value saves no image.
           */
          ImageView fImageView = null;
          private final Dimension image_d = new Dimension(60, 60);
                    
    /**
     * Replaces the preview with a view of the given file, or clears the preview when it is null,
     * then repaints so the change shows at once.
     */
    private void setImagePanel(File f)
     {
         if ( fImageView != null ) 
         {
        	 ImagePanel.remove(fImageView);
             fImageView = null;
         }
         
         if ( f != null )
         {
             fImageView = new ImageView(image_d, f);
             ImagePanel.add(fImageView);
             ImagePanel.doLayout();
         }
      
         ImagePanel.repaint();
     } 
    
    /**
     * A null file, returned when the chooser is closed without a pick, asks whether to remove an
     * existing image. If there is no image, it does nothing.
     */
    private void setImage(File f)
    {
			if ( f != null ) // set to image
                     setImagePanel(f);
			else if (fImageView != null )
			{
                 int status = JOptionPane.showConfirmDialog(this, "Do you want to remove the curent image?", "Remove Image", JOptionPane.YES_NO_OPTION);
                 if ( status == JOptionPane.YES_OPTION )
                         setImagePanel(null);
			}
     }
         
   public void BrowseButtonActionPerformed(ActionEvent e)
   {
       setImage( SyncImage.GetClipArtChooser(this));
   }
   
   public void BrowseImageButtonActionPerformed(ActionEvent e)
   {
       setImage( SyncImage.GetImageChooser(this));
   }
   
   /**
    * Builds the event the caller stores. A non-personal original is copied as is; otherwise a new
    * "Personal" event is made from the controls. Image, style, justification, cell colour and
    * visibility are then applied in both cases.
    */
   public CalendarEvent getResult()
   {        
       CalendarEvent ev = null;
       
       if ( originalEvent != null && !originalEvent.IsPersonalEvent() )
       {
           try { ev = (CalendarEvent)originalEvent.doClone(); } catch (Exception e) {}
       }
       else
       {
           ev = new CalendarEvent("Personal");

           // The list index is an offset from the starting month. For example, with starting month
           // 9 and index 4, the sum is 13, so month = 13 % 12 + 1 = 2 and the year is the calendar
           // year plus 13 / 12 = 1.
           int month = (month_choice.getSelectedIndex() + fCalendarMgr.GetStatingMonth()) % 12 + 1;
           int year = fCalendarMgr.IntCalendarYear() + (month_choice.getSelectedIndex() + fCalendarMgr.GetStatingMonth()) / 12 ;
           int day = day_choice.getSelectedIndex() + 1;
           
           // With code 0 the recurrence ends on the event's own date.
           int repeat_month = month;     
           int repeat_year = year;  
           int repeat_day = day;
           
           String desc = EventText.getText();
                                
           if (fRepeatStatus != 0)
           {
               repeat_month = fReperatEndMonth + 1;
               repeat_day = fReperatEendDay + 1;
               
               // Yearly events end in 2100. Other kinds end in the same year, or in the next one
               // when the end date falls earlier in the year than the start: a start on 11/15 with
               // an end on 2/1 gives year + 1.
               if (fRepeatStatus == 1)
                   repeat_year = 2100;
               else if ( repeat_month < month || (repeat_month == month && repeat_day < day) )
                   repeat_year++;
           }               
           
           ev.Reset( year, month, day, fRepeatStatus, repeat_year, repeat_month, repeat_day, desc);		                                     
       }
       
       File imageName = null;
       if( fImageView != null )
           imageName = fImageView.GetFile();
       
       ev.SetImage(imageName);
       ev.SetStyle( fTextAttributesPanel.getTextFont(), fTextAttributesPanel.getTextColor());
       ev.SetJust(fTextAttributesPanel.getTextJust());
       ev.SetCellColor( fColorChooser.getSelectedColor() );
       ev.setVisible( is_visible.isSelected() );
       
       return ev;
   }
    
    public boolean performEnterAction(KeyEvent e)
    {
    	return false;
    }
    
    /**
     * With no event, a negative default month keeps the first month, and default_day, which is
     * 1-based, is applied only when positive. The month is set before the day because changing the
     * month rebuilds the day list.
     */
    public void UpdateEventOnScreen( CalendarEvent ev, int default_month, int default_day)
    {       
        if ( ev == null )
        {
            if(	default_month >= 0 ) month_choice.setSelectedIndex( default_month );    			
            if ( default_day > 0 ) day_choice.setSelectedIndex( default_day - 1 );    
            
            return;
        }     
        
        // This inverts getResult's mapping: month 2 with starting month 9 gives (2 - 9 - 1 + 12) %
        // 12 = 4.
        month_choice.setSelectedIndex( (ev.GetMonth()- fCalendarMgr.GetStatingMonth() - 1 + 12 ) % 12 );
        day_choice.setSelectedIndex( ev.GetDay() - 1 );
        
        EventText.setText(ev.GetDescription());
        
        // An event without a blob clears the preview.
        setImagePanel(ev.GetBlob() != null ? ev.GetBlob().GetImageFile() : null );
        
        fRepeatStatus = ev.GetRepeat();       
        fReperatEndMonth = ev.GetEndMonth() - 1;
        fReperatEendDay = ev.GetEndDay() - 1;
        
        UpdareRecuringText();
        
        is_visible.setSelected(ev.isVisible());
    }
    
    /**
     * Mirrors the chosen cell colour, font and text colour onto the description area.
     */
    public void udateText()
	 {
    	EventText.setBackground(fColorChooser.getSelectedColor() );
		EventText.setFont(fTextAttributesPanel.getTextFont());
		EventText.setForeground(fTextAttributesPanel.getTextColor());
		
		EventText.repaint();		
	 }
}
