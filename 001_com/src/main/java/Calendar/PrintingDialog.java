/*
 * Shows the print-options dialog for a calendar layout that needs printing on both sides of the
 * page. The user picks manual or automatic double-sided printing, which side to print, and a
 * From/To range over a list that holds a front cover entry followed by twelve month names. When OK
 * is pressed, the range is turned into a bitmask and stored before the base dialog's OK handling
 * runs. Callers then read the choices through GetPriningType, GetPriningPortion and
 * GetPriningRange. The two radio buttons share a ButtonGroup, and the page-side combo is enabled
 * only while manual printing is selected.
 */
package Calendar;

import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.bridevik.calendar.calendar.CalendarMgr;
import com.bridevik.calendar.util.Utils;
import com.bridevik.porting.Porting;
import com.bridevik.swing.JHtmlLabel;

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

public class PrintingDialog
        extends BaseDialog {

    JButton CancelButton = JFactory.newJButton();
    JButton OkButton = JFactory.newJButton();
    JRadioButton AutomaticRadioButton = JFactory.newJRadioButton("Automatic Printing");
    JComboBox PagePortion = JFactory.newJComboBox();
    JComboBox FromComboBox = JFactory.newJComboBox();
    JComboBox ToComboBox = JFactory.newJComboBox();
    JRadioButton ManualRadioButton = JFactory.newJRadioButton("Manual Printing");
    JLabel jLabel4 = JFactory.newJLabel();

    /**
     * These are the two values GetPriningType returns.
     */
    public static final int kAutomatic = 1;
    public static final int kManual = 2;

    /**
     * The first two values match the item order of PagePortion ("Top Pages" at 0, "Bottom Pages"
     * at 1), so GetPriningPortion's raw index can be compared against them.
     */
    public static final int kTopPages = 0;
    public static final int kBotomPages = 1;
    public static final int kAllPage = 2;

    ButtonGroup fPriningGroup = new ButtonGroup();

    /**
     * Bitmask of the selected From/To range, filled in only when OK is pressed; it stays 0 until
     * then.
     */
    int fPrinintgRange = 0;

    /**
     * Any exception raised while building the components is logged through Debug and swallowed, so
     * the dialog can still be returned partly built.
     */
    public PrintingDialog(JFrame frame, CalendarMgr theCalender) {
        super(frame);
        try {
            initComponents(theCalender);
        }
        catch (Exception e) {
            Debug.debug(e);
        }
    }

    public void initComponents(CalendarMgr theCalender) throws Exception {

        JPanel panel = JFactory.newJPanel();
        panel.setLayout(new BorderLayout());
        this.getContentPane().add(panel, "Center");
        JPanel mainPanel = JFactory.newJPanel();

        mainPanel.setLayout(new GridLayout2(0, 1));
        panel.add(mainPanel);
        JLabel l =
            JFactory.newJLabel(
                "This calendar format requires double-side page printing. Please select the printing option that fits your needs",
                JLabel.CENTER);
        l.setAlignmentX(Component.CENTER_ALIGNMENT);
        mainPanel.add(SwingTools.wrapWithInset(l, 4));

        JPanel toptopPanel = JFactory.newJPanel();
        toptopPanel.setLayout(new GridLayout(1, 2));

        JPanel leftPanel = JFactory.newJPanel();
        leftPanel.setLayout(new GridLayout2(0, 1));
        ManualRadioButton.setAlignmentX(Component.CENTER_ALIGNMENT);
        leftPanel.add(ManualRadioButton);
        JTextArea ta =
            JFactory.newStaticJTextArea(
                "Select the Manual Printing option"
                + " when the printer does not automatically support Double-side printing."
                + " Print all top pages first."
                + " Manually rotate and inserted the pages to the printer in"
                + " the right position to print the bottom page on the back.");
        ta.setColumns(25);

        leftPanel.add(ta);
        toptopPanel.add(
            SwingTools.wrapWithInset(
                SwingTools.wrapWithBorder(
                    SwingTools.wrapWithInset(leftPanel, 4),
                    BorderFactory.createEtchedBorder()),
                4));

        JPanel rightPanel = JFactory.newJPanel();
        rightPanel.setLayout(new GridLayout2(0, 1));
        AutomaticRadioButton.setAlignmentX(Component.CENTER_ALIGNMENT);
        rightPanel.add(AutomaticRadioButton);
        ta =
            JFactory.newStaticJTextArea(
                "Select the Automatic Printing option when"
                + " using a printer that supports double side printing (or when using a service "
                + "provider, such as Kinko's online printing). Let the printer do the work.");
        ta.setColumns(25);
        rightPanel.add(ta);
        toptopPanel.add(
            SwingTools.wrapWithInset(
                SwingTools.wrapWithBorder(
                    SwingTools.wrapWithInset(rightPanel, 4),
                    BorderFactory.createEtchedBorder()),
                4));
        mainPanel.add(toptopPanel);

        JPanel topPanel = JFactory.newJPanel();
        topPanel.setLayout(new FlowLayout(FlowLayout.CENTER));

        topPanel.add(JFactory.newJLabel("Print: "));
        topPanel.add(PagePortion);

        topPanel.add(JFactory.newJLabel(" From: "));
        topPanel.add(FromComboBox);

        topPanel.add(JFactory.newJLabel("  To: "));
        topPanel.add(ToComboBox);

        mainPanel.add(
            SwingTools.wrapWithBorderAndHeaderAndInset(topPanel, BorderFactory.createEtchedBorder(), "Print Pages", 5));

        jLabel4 =
            JHtmlLabel.newJHtmlLabel(
                "Click this text to see how cost effective it can be to print with Example Prints",
                "http://www.photoprints.example/printwithus.htm");

        jLabel4.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel4.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabel4.setAlignmentX(Component.CENTER_ALIGNMENT);
        mainPanel.add(SwingTools.wrapWithInset(jLabel4, 5));

        JPanel buttonsPart = JFactory.newJPanel();
        // These local buttons, not the same-named fields, are the ones placed in the button row
        // and wired to the OK and Cancel handlers.
        JButton CancelButton = JFactory.newJButton("Cancel", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                CancelButtonActionPerformed(e);
            }
        });

        JButton OkButton = JFactory.newJButton("OK", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                OkButtonActionPerformed(e);
            }
        });

        // Button order depends on the platform code: when getPlatform() returns 1, Cancel comes
        // before OK; on every other value OK comes first.
        if (Porting.getPorting().getPlatform() == 1) {
            buttonsPart.add(CancelButton);
            buttonsPart.add(OkButton);
        }
        else {
            buttonsPart.add(OkButton);
            buttonsPart.add(CancelButton);
        }
        mainPanel.add(buttonsPart);

        // Both item listeners call handlers that read only ManualRadioButton's state, so a change
        // on either button gives the same result.
        AutomaticRadioButton.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                AutomaticRadioButtonItemStateChanged(e);
            }
        });

        ManualRadioButton.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                ManualRadioButtonItemStateChanged(e);
            }
        });

        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                thisWindowClosing(e);
            }
        });

        // Adding to Group !!!
        fPriningGroup.add(ManualRadioButton);
        fPriningGroup.add(AutomaticRadioButton);
        // The listeners are registered before this initial selection, so selecting Automatic fires
        // its handler and PagePortion starts disabled.
        AutomaticRadioButton.setSelected(true);

        // The combo holds exactly two items, so the portion index is always 0 (top) or 1 (bottom).
        PagePortion.setEditable(false);
        PagePortion.addItem("Top Pages");
        PagePortion.addItem("Bottom Pages");
        PagePortion.setSelectedIndex(0);

        // Index 0 of both lists is the front cover and month i sits at index i + 1, which gives 13
        // items.
        FromComboBox.addItem("Front Cover Page");
        ToComboBox.addItem("Front Cover Page");

        for (int i = 0; i < 12; i++) {
            String temp = theCalender.MonthName(i);
            FromComboBox.addItem(temp);
            ToComboBox.addItem(temp);
        }

        FromComboBox.setSelectedIndex(0);
        // Index 12 is the last month, so the default range runs from the cover through all twelve
        // months.
        ToComboBox.setSelectedIndex(12);

        SetDialogInfo("Printing Options", true);
        this.pack();
        SwingTools.centerOnScreen(this, 10);
    }

    /**
     * Closing the window hides and disposes the dialog without going through the OK path, so
     * fPrinintgRange keeps its previous value.
     */
    void thisWindowClosing(WindowEvent e) {
        setVisible(false);
        dispose();
        Utils.brief_pause();
    }

    @Override
    public void OkButtonActionPerformed(ActionEvent e) {
        // The range is stored before the base OK handler runs, so it is ready for callers that
        // read it after the dialog closes; the base handler is passed null instead of the event.
        fPrinintgRange = CalcPriningRange();
        super.OkButtonActionPerformed(null);
    }

    public int GetPriningType() {
        return ManualRadioButton.isSelected() ? kManual : kAutomatic;
    }

    public int GetPriningPortion() {
        return PagePortion.getSelectedIndex();
    }

    /**
     * Sets bits from (FromIndex + 1) through (ToIndex + 1), so bit 1 is the cover and bit m + 2 is
     * month m, and bit 0 is never set. Example: From = cover (index 0) and To = March (index 3)
     * gives from = 1 and to = 4, so bits 1 to 4 are set, which is 30. If From is after To the loop
     * never runs and the result is 0. The highest bit used is 13, which fits in an int.
     */
    public int CalcPriningRange() {
        int from = FromComboBox.getSelectedIndex() + 1;
        int to = ToComboBox.getSelectedIndex() + 1;
        int result = 0;
        for (int i = from; i <= to; i++)
            result |= (1 << i);
        return result;
    }

    /**
     * Returns the mask saved at the last OK, or 0 if OK has not been pressed.
     */
    public int GetPriningRange() {
        return fPrinintgRange;
    }

    /**
     * The combo is enabled only while Manual is selected, because only manual printing is done one
     * side at a time.
     */
    public void ManualRadioButtonItemStateChanged(ItemEvent e) {
        PagePortion.setEnabled(ManualRadioButton.isSelected());
    }

    public void AutomaticRadioButtonItemStateChanged(ItemEvent e) {
        PagePortion.setEnabled(ManualRadioButton.isSelected());
    }

    /**
     * Opens the same page the HTML label links to, through Porting's openURL.
     */
    public void jLabel4MouseReleased(MouseEvent e) {
        Porting.getPorting().openURL("http://www.photoprints.example/printwithus.htm");
    }

}
