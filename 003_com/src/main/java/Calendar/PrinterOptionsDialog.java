/*
 * Preference panel for the default printer resolution. The constructor copies the saved resolution
 * from the user prefs. getPrefPanel builds three radio buttons and selects the one matching that
 * value. updatePrefs writes back whatever getPrinterResolution reads from the buttons. A value of
 * 300 or 600 maps to its own button, and any other saved value selects the maximum option, which
 * is stored as kMaxResolution.
 */
package Calendar;

import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.calendar.Messages;
import com.bridevik.framework.dialogs.PrefProvider;
import com.bridevik.framework.utils.UserPrefs;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

public class PrinterOptionsDialog extends PrefProvider {
    JButton CancelButton = JFactory.newJButton();
    JButton OkButton = JFactory.newJButton();
    JRadioButton Printer300DPI = JFactory.newJRadioButton(Messages.getString("PrinterOptionsDialog.300_DPI")); //$NON-NLS-1$
    JRadioButton Printer600DPI = JFactory.newJRadioButton(Messages.getString("PrinterOptionsDialog.600_DPI")); //$NON-NLS-1$
    JRadioButton PrinterMaxDPI = JFactory.newJRadioButton(Messages.getString("PrinterOptionsDialog.MAX_DPI")); //$NON-NLS-1$

    /**
     * Value saved for the maximum option. Because it is neither 300 nor 600, reloading it selects
     * the max button again.
     */
    static public final int kMaxResolution = 0;

    ButtonGroup fPrinterGroup = new ButtonGroup();
    /**
     * Used only to pick the initial selection in getPrefPanel.
     */
    int resolution = 300;

    public PrinterOptionsDialog(UserPrefs prefs) {
        resolution = prefs.getPrinterResolution();

    }

    @Override
    public Component getPrefUI() {
        return new JLabel(Messages.getString("PrinterOptionsDialog.TITLE")); //$NON-NLS-1$

    }

    @Override
    public void updatePrefs(UserPrefs prefs) {
        prefs.setPrinterResolution(getPrinterResolution());

    }

    @Override
    public Component getPrefPanel() {
        JPanel topPanel = JFactory.newJPanel();
        topPanel.setLayout(new GridLayout2(0, 1));

        JPanel optionsPanel = JFactory.newJPanel();
        optionsPanel.setLayout(new GridLayout(0, 1));


        optionsPanel.add(Printer300DPI);
        optionsPanel.add(Printer600DPI);
        optionsPanel.add(PrinterMaxDPI);

        topPanel.add(SwingTools.wrapWithBorderAndHeaderAndInset(
                optionsPanel,
                BorderFactory.createEmptyBorder(),
                Messages.getString("PrinterOptionsDialog.DEFSUT_RESOLUTION"), 5)); //$NON-NLS-1$
        JTextArea ta = JFactory.newStaticJTextArea(Messages.getString("PrinterOptionsDialog.MESSAGE1") + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                Messages.getString("PrinterOptionsDialog.MESSAGE2") + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                Messages.getString("PrinterOptionsDialog.MESSAGE3")); //$NON-NLS-1$
        ta.setColumns(22);
        topPanel.add(ta);


        fPrinterGroup.add(Printer300DPI);
        fPrinterGroup.add(Printer600DPI);
        fPrinterGroup.add(PrinterMaxDPI);
        Printer300DPI.setSelected(resolution ==300);
        Printer600DPI.setSelected(resolution ==600);
        // Example: a saved 1200 fails both equality tests, so the max button is selected, and
        // saving afterwards stores 0.
        PrinterMaxDPI.setSelected(resolution !=300 && resolution !=600);

        return topPanel;
    }

    /**
     * Reads the buttons, not the resolution field. Until getPrefPanel has selected one, neither
     * the 300 nor the 600 button is selected, so this returns kMaxResolution.
     */
    public int getPrinterResolution()
    {
        return Printer300DPI.isSelected() ? 300 :
                Printer600DPI.isSelected() ? 600 : kMaxResolution;
    }
}
