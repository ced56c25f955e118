/*
 * Asks how a calendar should be printed: manual or automatic mode, which page portion, and a page
 * range from the front cover through the twelve months. initComponents builds the layout and fills
 * the range combos from the calendar's month names. By default it selects automatic mode and the
 * full range. When OK is pressed the chosen range is turned into a bit mask and stored before the
 * inherited OK handling runs. Callers then read mode, portion and range through the getters. The
 * page-portion combo is enabled only while manual mode is selected.
 */
package Calendar;

import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.bridevik.calendar.Messages;
import com.bridevik.calendar.calendar.CalendarMgr;
import com.bridevik.calendar.util.Utils;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.swing.JHtmlLabel;
import com.bridevik.porting.Porting;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

public class PrintingDialog extends BaseDialog
{


    JButton CancelButton = JFactory.newJButton();
    JButton OkButton = JFactory.newJButton();
    JRadioButton AutomaticRadioButton = JFactory.newJRadioButton(Messages.getString("PrintingDialog.AUTOMATIC")); //$NON-NLS-1$
    JComboBox PagePortion = JFactory.newJComboBox();
    JComboBox FromComboBox = JFactory.newJComboBox();
    JComboBox ToComboBox = JFactory.newJComboBox();
    JRadioButton ManualRadioButton = JFactory.newJRadioButton(Messages.getString("PrintingDialog.MANUAL")); //$NON-NLS-1$
    JLabel jLabel4 = JFactory.newJLabel();


    /**
     * Values returned by GetPriningType.
     */
    public static final int kAutomatic = 1;
    public static final int kManual = 2;

    /**
     * Indices into PagePortion. The combo holds only the top and bottom entries, so
     * GetPriningPortion yields kTopPages or kBotomPages.
     */
    public static final int kTopPages = 0;
    public static final int kBotomPages = 1;
    public static final int kAllPage = 2;

    ButtonGroup fPriningGroup = new ButtonGroup();
    /**
     * Page bit mask. It is set only when OK is pressed and stays 0 if the dialog is closed any
     * other way.
     */
    int fPrinintgRange = 0;

    public PrintingDialog(JFrame frame, CalendarMgr theCalender)
    {
        super(frame);
        // Any exception while building the UI is passed to Debug.debug, and the dialog keeps
        // whatever had been built up to that point.
        try
        {
            initComponents(theCalender);
        }
        catch (Exception e)
        {
            Debug.debug(e);
        }
    }

    public void initComponents(CalendarMgr theCalender) throws Exception
    {
        JPanel panel = JFactory.newJPanel();
        panel.setLayout(new BorderLayout());
        getContentPane().add(panel, BorderLayout.CENTER);

        JPanel mainPanel = JFactory.newJPanel();
        mainPanel.setLayout(new GridLayout2(0, 1));
        panel.add(mainPanel);

        JLabel l = JFactory.newJLabel(Messages.getString("PrintingDialog.DOUBLE_TEXT"), SwingConstants.CENTER); //$NON-NLS-1$
        l.setAlignmentX(Component.CENTER_ALIGNMENT);
        mainPanel.add(SwingTools.wrapWithInset(l, 4));

        JPanel toptopPanel = JFactory.newJPanel();
        toptopPanel.setLayout(new GridLayout(1, 2));

        JPanel leftPanel = JFactory.newJPanel();
        leftPanel.setLayout(new GridLayout2(0, 1));

        // Manual printing radio button
        ManualRadioButton.setAlignmentX(Component.CENTER_ALIGNMENT);
        leftPanel.add(ManualRadioButton);
        JTextArea ta = JFactory.newStaticJTextArea(Messages.getString("PrintingDialog.MANUAL_TEXT")); //$NON-NLS-1$
        ta.setColumns(25);
        leftPanel.add(ta);
        toptopPanel.add(SwingTools.wrapWithInset(
                SwingTools.wrapWithBorder(SwingTools.wrapWithInset(leftPanel, 4),
                BorderFactory.createEtchedBorder())
                        , 4));

        // Automatic printing radio button
        JPanel rightPanel = JFactory.newJPanel();
        rightPanel.setLayout(new GridLayout2(0, 1));
        AutomaticRadioButton.setAlignmentX(Component.CENTER_ALIGNMENT);
        rightPanel.add(AutomaticRadioButton);
        ta = JFactory.newStaticJTextArea(Messages.getString("PrintingDialog.AUTOMATIC_TEXT")); //$NON-NLS-1$
        ta.setColumns(25);
        rightPanel.add(ta);
        toptopPanel.add(SwingTools.wrapWithInset(
                SwingTools.wrapWithBorder(SwingTools.wrapWithInset(rightPanel, 4),
                        BorderFactory.createEtchedBorder())
                        , 4));

        mainPanel.add(toptopPanel);

        JPanel topPanel = JFactory.newJPanel();
        topPanel.setLayout(new FlowLayout(FlowLayout.CENTER));

        topPanel.add(JFactory.newJLabel(Messages.getString("PrintingDialog.PRINT"))); //$NON-NLS-1$
        topPanel.add(PagePortion);
        topPanel.add(JFactory.newJLabel(Messages.getString("PrintingDialog.FROM_PAGE"))); //$NON-NLS-1$
        topPanel.add(FromComboBox);
        topPanel.add(JFactory.newJLabel(Messages.getString("PrintingDialog.TO_PAGE"))); //$NON-NLS-1$
        topPanel.add(ToComboBox);

        mainPanel.add(SwingTools.wrapWithBorderAndHeaderAndInset(topPanel, BorderFactory.createEtchedBorder(),
                Messages.getString("PrintingDialog.PRINT_PAGES"), 5)); //$NON-NLS-1$

        // The link label is added only when PrivateLabelManager.getJobChananID() returns 1.
        if( PrivateLabelManager.getJobChananID() == 1 )
        {
            jLabel4 = JHtmlLabel.newJHtmlLabel(Messages.getString("PrintingDialog.SEE_REAL_COST"),"http://www.vendor.example/printwithus.htm"); //$NON-NLS-1$
            jLabel4.setHorizontalAlignment(SwingConstants.CENTER);
            jLabel4.setHorizontalTextPosition(SwingConstants.CENTER);
            jLabel4.setAlignmentX(Component.CENTER_ALIGNMENT);
            mainPanel.add(SwingTools.wrapWithInset(jLabel4, 5));
        }
        JPanel buttonsPart = JFactory.newJPanel();
        // These local buttons, not the fields with the same names, are the ones added to the
        // dialog and wired to the handlers.
        JButton CancelButton = JFactory.newJButton(Messages.getString("CAL_CANCEL"), new ActionListener() //$NON-NLS-1$
        {
            public void actionPerformed(ActionEvent e)
            {
                CancelButtonActionPerformed(e);
            }
        });
        JButton OkButton = JFactory.newJButton(Messages.getString("CAL_OKAY"), new ActionListener() //$NON-NLS-1$
        {
            public void actionPerformed(ActionEvent e)
            {
                OkButtonActionPerformed(e);
            }
        });

        // Same platform ordering as elsewhere: Cancel before OK on the Mac.
        if(Porting.getPorting().getPlatform() == Porting.kPlatformMac)
        {
            buttonsPart.add(CancelButton);
            buttonsPart.add(OkButton);
        }
        else
        {
            buttonsPart.add(OkButton);
            buttonsPart.add(CancelButton);
        }

        mainPanel.add(buttonsPart);

        // Both radio listeners set the combo's enabled state from the manual button. Whichever one
        // fires, PagePortion ends up enabled only in manual mode.
        AutomaticRadioButton.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                AutomaticRadioButtonItemStateChanged(e);
            }

        });
        ManualRadioButton.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                ManualRadioButtonItemStateChanged(e);
            }

        });

        addWindowListener(new WindowAdapter()
        {

            public void windowClosing(WindowEvent e)
            {
                thisWindowClosing(e);
            }

        });

        // Grouping makes the two buttons mutually exclusive, so GetPriningType only needs to test
        // the manual button.
        fPriningGroup.add(ManualRadioButton);
        fPriningGroup.add(AutomaticRadioButton);

        // Automatic is the default. Selecting it fires its item listener, which disables
        // PagePortion.
        AutomaticRadioButton.setSelected(true);

        PagePortion.setEditable(false);
        PagePortion.addItem(Messages.getString("PrintingDialog.TOP_PAGES")); //$NON-NLS-1$
        PagePortion.addItem(Messages.getString("PrintingDialog.BOTTOM_PAGES")); //$NON-NLS-1$
        PagePortion.setSelectedIndex(kTopPages);

        // In both range combos, index 0 is the front cover and indices 1 to 12 are months 0 to 11
        // from theCalender.MonthName.
        FromComboBox.addItem(Messages.getString("PrintingDialog.FRONT_COVER")); //$NON-NLS-1$
        ToComboBox.addItem(Messages.getString("PrintingDialog.FRONT_COVER")); //$NON-NLS-1$

        for (int i = 0; i < 12; i++)
        {
            String monthName = theCalender.MonthName(i);
            FromComboBox.addItem(monthName);
            ToComboBox.addItem(monthName);
        }

        FromComboBox.setSelectedIndex(0);
        // The default range runs from the front cover (index 0) to the last month (index 12),
        // which is all thirteen pages.
        ToComboBox.setSelectedIndex(12);

        SetDialogInfo(Messages.getString("PrintingDialog.TITLE"), true); //$NON-NLS-1$

        pack();
        SwingTools.centerOnScreen(this, 10);

    }

    /**
     * On window close the dialog is hidden and disposed, followed by a short pause from
     * Utils.brief_pause.
     */
    void thisWindowClosing(WindowEvent e)
    {
        setVisible(false);
        dispose();
        Utils.brief_pause();
    }

    @Override
    public void OkButtonActionPerformed(ActionEvent e)
    {
        // The range is computed from the combos before the base handler runs, so GetPriningRange
        // has a value once OK completes.
        fPrinintgRange = CalcPriningRange();
        super.OkButtonActionPerformed( null );
    }

    public int GetPriningType()
    {
        return ManualRadioButton.isSelected() ? kManual : kAutomatic;
    }

    /**
     * Returns the PagePortion index, which matches kTopPages or kBotomPages.
     */
    public int GetPriningPortion()
    {
        return PagePortion.getSelectedIndex();
    }

    /**
     * Sets one bit per page, shifting each combo index up by one, so the front cover is bit 1 and
     * bit 0 is never set. Example: from index 0 to index 12 sets bits 1 through 13, giving 16382.
     * If the From page comes after the To page, the loop never runs and the result is 0.
     */
    public int CalcPriningRange()
    {
        int from = FromComboBox.getSelectedIndex() + 1;
        int to = ToComboBox.getSelectedIndex() + 1;

        int result = 0;

        for (int i = from; i <= to; ++i)
        {
            result |= (1 << i);
        }

        return result;
    }

    public int GetPriningRange()
    {
        return fPrinintgRange;
    }

    public void ManualRadioButtonItemStateChanged(ItemEvent e)
    {
        PagePortion.setEnabled(ManualRadioButton.isSelected());
    }

    public void AutomaticRadioButtonItemStateChanged(ItemEvent e)
    {
        PagePortion.setEnabled(ManualRadioButton.isSelected());
    }

    public void jLabel4MouseReleased(MouseEvent e)
    {
        Porting.getPorting().openURL("http://www.vendor.example/printwithus.htm"); //$NON-NLS-1$
    }


}
