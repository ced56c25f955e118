/*
 * Shows a modal options dialog where the user picks a first and last printed page from two combo
 * boxes, then turns that choice into a bit mask. The page list is the front cover followed by the
 * twelve month names supplied by the given CalendarMgr. The mask is computed only when OK is
 * pressed and kept in fPrinintgRange, which callers read through GetPriningRange after the dialog
 * closes. When PrivateLabelManager reports job channel 1, a cost link label is added between the
 * page pickers and the buttons.
 */
package Calendar;

import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.bridevik.calendar.Messages;
import com.bridevik.calendar.calendar.CalendarMgr;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.swing.JHtmlLabel;
import com.bridevik.porting.Porting;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SimplePrintingDialog extends BaseDialog {

	JButton CancelButton = JFactory.newJButton();
	JButton OkButton = JFactory.newJButton();
	JComboBox FromComboBox = JFactory.newJComboBox();
	JComboBox ToComboBox = JFactory.newJComboBox();
	/**
	 * Replaced by an HTML link label in initComponents when job channel 1 is active; otherwise
	 * this plain label is never added to the layout.
	 */
	JLabel jLabel4 = JFactory.newJLabel();
	
	/**
	 * Page bit mask set by OkButtonActionPerformed; it stays 0 if the dialog is cancelled or
	 * closed without OK.
	 */
	int fPrinintgRange = 0;
  
  public SimplePrintingDialog(JFrame frame, CalendarMgr theCalender)
  {
    super(frame);
    // Any exception while building the UI is only passed to Debug.debug, so the dialog still
    // exists, possibly with an incomplete layout.
    try { initComponents(theCalender); } catch (Exception e) { Debug.debug(e); }
  }
  
  public void initComponents(CalendarMgr theCalender) throws Exception
  { 
    JPanel mainPanel = JFactory.newJPanel();
    mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));
    getContentPane().add(mainPanel);
     
    JPanel topPanel = JFactory.newJPanel();
    mainPanel.add(SwingTools.wrapWithBorderAndHeaderAndInset(topPanel, BorderFactory.createEtchedBorder(), Messages.getString("SimplePrintingDialog.PRINT_PAGES"), 5)); //$NON-NLS-1$
    {
      topPanel.setLayout(new FlowLayout(FlowLayout.CENTER));                
      topPanel.add(JFactory.newJLabel(Messages.getString("SimplePrintingDialog.PRINT_FROM"))); //$NON-NLS-1$
      topPanel.add(FromComboBox);
      topPanel.add(JFactory.newJLabel(Messages.getString("SimplePrintingDialog.To"))); //$NON-NLS-1$
      topPanel.add(ToComboBox);
    }
    
    // Only job channel 1 shows the cost link; for any other ID the main panel goes straight from
    // the page pickers to the button row.
    if( PrivateLabelManager.getJobChananID() == 1 )
    {
    	jLabel4 = JHtmlLabel.newJHtmlLabel(Messages.getString("SimplePrintingDialog.COST"), "http://www.printshop.example/printwithus.htm"); //$NON-NLS-1$
        jLabel4.setHorizontalAlignment(JLabel.CENTER);
        jLabel4.setHorizontalTextPosition(JLabel.CENTER);     
        jLabel4.setAlignmentX(JLabel.CENTER_ALIGNMENT);        
        mainPanel.add(jLabel4);                
    }   
    
        
    JPanel buttonsPart = JFactory.newJPanel();    
    mainPanel.add(buttonsPart);
    JButton CancelButton = JFactory.newJButton(Messages.getString("CAL_CANCEL"), new ActionListener() { //$NON-NLS-1$
        public void actionPerformed(ActionEvent e) { CancelButtonActionPerformed(e); }        
    });
    JButton OkButton = JFactory.newJButton(Messages.getString("CAL_OKAY"), new ActionListener() { //$NON-NLS-1$
        public void actionPerformed(ActionEvent e) { OkButtonActionPerformed(e); }        
    });
  	OkButton.setDefaultCapable(true); 
    CancelButton.setDefaultCapable(false);     
    // On Mac, Cancel is placed before OK; on other platforms OK comes first.
    if( Porting.getPorting().getPlatform() == Porting.kPlatformMac ) {
  	  buttonsPart.add(CancelButton);
  	  buttonsPart.add(OkButton);
    }
    else {
      buttonsPart.add(OkButton);
	  buttonsPart.add(CancelButton);
    }
       
    // Each combo ends up with 13 entries: index 0 is the front cover and indices 1 to 12 hold
    // months 0 to 11 from CalendarMgr.MonthName.
    FromComboBox.addItem(Messages.getString("SimplePrintingDialog.FRONT_COVER")); //$NON-NLS-1$
    ToComboBox.addItem(Messages.getString("SimplePrintingDialog.FRONT_COVER")); //$NON-NLS-1$
    for(int i = 0 ; i < 12 ; i ++)
    {
      String monthName = theCalender.MonthName(i);
      FromComboBox.addItem(monthName);
      ToComboBox.addItem(monthName);
    }
    FromComboBox.setSelectedIndex(0);
    // The default selection spans everything, from the front cover (index 0) to the last month
    // (index 12).
    ToComboBox.setSelectedIndex(12);

    SetDialogInfo(Messages.getString("SimplePrintingDialog.OPTIONS"), true); //$NON-NLS-1$
    pack();

    SwingTools.centerOnScreen(this, 10);
  }
  
  
	/**
	 * Shifts both combo indices up by one and sets every bit from "from" to "to" inclusive, so bit
	 * 1 is the front cover and bits 2 to 13 are the months. For example, front cover to the last
	 * month gives bits 1 through 13, which is 0x3FFE; February (index 2) to March (index 3) gives
	 * bits 3 and 4, which is 0x18. If From is later than To the loop never runs and the result is
	 * 0.
	 */
	public int CalcPriningRange()
	{
	  int from = FromComboBox.getSelectedIndex() + 1;
	  int to = ToComboBox.getSelectedIndex() + 1;
	  int result = 0;
	  
	  for(int i = from; i <= to; i ++)
	    result |=  1 << i;
	  
	  return result;
	}
  
  public int GetPriningRange()
  {
    return fPrinintgRange;
  }  

  @Override
  public void OkButtonActionPerformed(ActionEvent e) {
      // The mask is read from the combo boxes before the base OK handling runs.
      fPrinintgRange = CalcPriningRange();
      super.OkButtonActionPerformed(e);
  }

  @Override
  public void CancelButtonActionPerformed(ActionEvent e) {
	  super.CancelButtonActionPerformed(e);
  }

    /**
     * Opens the same page that the cost label links to.
     */
    public void jLabel4MouseReleased(MouseEvent e) {
  	  Porting.getPorting().openURL("http://www.printshop.example/printwithus.htm"); //$NON-NLS-1$
    }
}
