/*
 * Lets the user pick a default printer resolution from three radio buttons and reports the pick as
 * a number. The constructor calls initComponents, which stacks a bordered option group and a note
 * above a row of OK and Cancel buttons. It also puts the radio buttons in one ButtonGroup and
 * preselects the button matching the given resolution. getPrinterResolution reads the selection
 * back, so feeding its result into a new dialog restores the same choice.
 */
package Calendar;

import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.bridevik.porting.Porting;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

public class PrinterOptionsDialog extends BaseDialog
{		
	JButton CancelButton = JFactory.newJButton();
	JButton OkButton = JFactory.newJButton();
	JRadioButton Printer300DPI = JFactory.newJRadioButton("300 DPI");
	JRadioButton Printer600DPI = JFactory.newJRadioButton("600 DPI");
	JRadioButton PrinterMaxDPI = JFactory.newJRadioButton("Maximal DPI");

	/**
	 * getPrinterResolution returns this value when the maximal choice is selected.
	 */
	public static final int kMaxResolution =	0;

	ButtonGroup fPrinterGroup = new ButtonGroup();

	public PrinterOptionsDialog(JFrame aParent, int resolution)
	{
		super(aParent);
		try
		{
			initComponents(resolution);
		}
		catch (Exception e)
		{
			// Build errors are only logged, so the dialog may come back partly built.
			Debug.debug(e);
		}
	}

	public void initComponents(int resolution) throws Exception
	{
		
		JPanel mainPanel = JFactory.newJPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));
		getContentPane().add(mainPanel);
		
			JPanel topPanel = JFactory.newJPanel();
			topPanel.setLayout(new GridLayout(0,1));
			mainPanel.add(topPanel);
			
				JPanel optionsPanel = JFactory.newJPanel();
				optionsPanel.setLayout(new GridLayout(0, 1));

					optionsPanel.add(Printer300DPI);
					optionsPanel.add(Printer600DPI);
					optionsPanel.add(PrinterMaxDPI);
			
				topPanel.add(SwingTools.wrapWithBorderAndHeaderAndInset(optionsPanel, BorderFactory.createEtchedBorder(), "Default Printer Resolution", 5));				

				JTextArea ta = JFactory.newStaticJTextArea(
				"Higher DPI printing requires more memory and is more time consuming.\nMost printer have an effective maximal resolution of 300 DPI.\nIn most cases, increasing the DPI setting will not result in an improved output."
				);
				ta.setColumns(22);
				
				topPanel.add( ta );				
				
			JPanel buttonsPart = JFactory.newJPanel();
			mainPanel.add( buttonsPart );
			
				JButton CancelButton = JFactory.newJButton("Cancel", new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						CancelButtonActionPerformed(e);
					}	
				});
				
				
				
				JButton OkButton = JFactory.newJButton("OK", new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						OkButtonActionPerformed(e);
					}
				});

			// Add components to the panel according to the platform
			if (Porting.getPorting().getPlatform() == 1)
			{
				// Platform 1 puts Cancel before OK; all other platforms put OK first, the same
				// order PreflightReport uses.
				buttonsPart.add(CancelButton);
				buttonsPart.add(OkButton);
			}
			else
			{
				buttonsPart.add(OkButton);
				buttonsPart.add(CancelButton);
			}

		// Add radio buttons to group
		fPrinterGroup.add(Printer300DPI);
		fPrinterGroup.add(Printer600DPI);
		fPrinterGroup.add(PrinterMaxDPI);

		// Exactly one button ends up selected. 300 and 600 select their own buttons, and any other
		// value, such as 0 or 1200, selects Maximal DPI.
		Printer300DPI.setSelected(resolution == 300);
		Printer600DPI.setSelected(resolution == 600);
		PrinterMaxDPI.setSelected(resolution != 300 && resolution != 600);

		SetDialogInfo("Printer Settings", true);
		pack();
		SwingTools.centerOnScreen(this, 10);
	}

	public int getPrinterResolution()
	{
		if (Printer300DPI.isSelected())
		{
			return 300;
		}

		if (Printer600DPI.isSelected())
		{
			return 600;
		}

		// Reached when Maximal DPI is selected or when nothing is; the 0 equals kMaxResolution.
		return 0;
	}
}
