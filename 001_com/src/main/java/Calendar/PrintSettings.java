/*
 * Shows remote printing options as two combo boxes, one for compression and one for image
 * resolution, and turns the chosen indexes into numbers when OK is pressed. The constructor runs
 * initComponents, which places each component at fixed coordinates, fills the combos and links the
 * buttons to the OK and Cancel handlers. OkButtonActionPerformed stores the mapped values and sets
 * the OK status before handing off to the inherited handler. Callers then read the values through
 * DoReduceDPI and DoCommpress.
 */
package Calendar;

import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;

import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
public class PrintSettings extends BaseDialog
{
	JButton OkButton = JFactory.newJButton();
	JButton CancelButton = JFactory.newJButton();
	JPanel jPanel1 = JFactory.newJPanel();
	JTextPane jTextPane1 = JFactory.newJTextPane();
	JTextPane jTextPane3 = JFactory.newJTextPane();
	JLabel jLabel2 = JFactory.newJLabel();
	JPanel jPanel3 = JFactory.newJPanel();
	JTextPane jTextPane5 = JFactory.newJTextPane();
	JComboBox CompresionCombo = JFactory.newJComboBox();
	JTextPane jTextPane4 = JFactory.newJTextPane();
	JComboBox ResolutionCombo = JFactory.newJComboBox();
	JTextPane jTextPane2 = JFactory.newJTextPane();

	ButtonGroup fCompressGroup = new ButtonGroup();
	ButtonGroup fReduceGroup = new ButtonGroup();

	/**
	 * Compression stored on OK: 9, 5 or 1 for the first, second or third combo entry. It stays 0
	 * until OK is pressed, so a cancelled dialog reports 0.
	 */
	int fCompression;
	/**
	 * Resolution stored on OK: -1 for no change, otherwise 300 or 200. Like fCompression, it is 0
	 * until OK is pressed.
	 */
	int fReduceDPI;

	public PrintSettings(JFrame aParent)
	{
		super(aParent);
		// Any exception while building the components is only passed to Debug.debug, so the
		// constructor still returns a dialog that may be partly set up.
		try
		{
			initComponents();
		}
		catch (Exception e)
		{
			Debug.debug(e);
		}
	}

	public void initComponents() throws Exception
	{
		OkButton.setVisible(true);
		OkButton.setSize(new Dimension(90, 23));
		OkButton.setFont(new Font("SansSerif", Font.PLAIN, 11));
		OkButton.setText("OK");
		OkButton.setLocation(new Point(100, 330));
		CancelButton.setVisible(true);
		CancelButton.setSize(new Dimension(90, 23));
		CancelButton.setFont(new Font("SansSerif", Font.PLAIN, 11));
		CancelButton.setText("Cancel");
		CancelButton.setLocation(new Point(220, 330));
		jPanel1.setSize(new Dimension(400, 80));
		jPanel1.setLocation(new Point(10, 40));
		jPanel1.setVisible(true);
		// With a null layout, each child's setSize and setLocation alone decide its bounds. Moving
		// a control therefore means editing its coordinates by hand.
		jPanel1.setLayout(null);
		jTextPane1.setVisible(true);
		jTextPane1.setEditable(false);
		jTextPane1.setSize(new Dimension(380, 60));
		jTextPane1.setFont(new Font("SansSerif", Font.PLAIN, 11));
		jTextPane1.setText("The remote printing process will now begin. The process requires that you have an installed  web browser to complete the order form, and an active Internet connection to upload the files to our servers.");
		// A null background makes the pane take its parent's background, so the read-only text
		// looks like a label.
		jTextPane1.setBackground(null);
		jTextPane1.setLocation(new Point(10, 10));
		jTextPane3.setVisible(true);
		jTextPane3.setEditable(false);
		jTextPane3.setSize(new Dimension(390, 50));
		jTextPane3.setFont(new Font("SansSerif", Font.PLAIN, 11));
		jTextPane3.setText("Upload time depends heavily on the setting below. Please select the best options that best fit your situation ");
		jTextPane3.setBackground(null);
		jTextPane3.setLocation(new Point(20, 130));
		jLabel2.setSize(new Dimension(400, 20));
		jLabel2.setLocation(new Point(10, 10));
		jLabel2.setVisible(true);
		jLabel2.setText("Remote Printing Options");
		jLabel2.setHorizontalTextPosition(SwingConstants.CENTER);
		jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel2.setFont(new Font("SansSerif", Font.BOLD, 12));
		jPanel3.setSize(new Dimension(390, 80));
		jPanel3.setLocation(new Point(20, 230));
		jPanel3.setVisible(true);
		jPanel3.setLayout(null);
		jTextPane5.setVisible(true);
		jTextPane5.setEditable(false);
		jTextPane5.setSize(new Dimension(140, 20));
		jTextPane5.setFont(new Font("SansSerif", Font.PLAIN, 11));
		jTextPane5.setText("Compression Level");
		jTextPane5.setBackground(null);
		jTextPane5.setLocation(new Point(10, 10));
		CompresionCombo.setSize(new Dimension(190, 20));
		CompresionCombo.setLocation(new Point(170, 10));
		CompresionCombo.setVisible(true);
		CompresionCombo.setFont(new Font("SansSerif", Font.PLAIN, 11));
		jTextPane4.setVisible(true);
		jTextPane4.setEditable(false);
		jTextPane4.setSize(new Dimension(130, 20));
		jTextPane4.setFont(new Font("SansSerif", Font.PLAIN, 11));
		jTextPane4.setText("Image Resolution");
		jTextPane4.setBackground(null);
		jTextPane4.setLocation(new Point(10, 40));
		ResolutionCombo.setSize(new Dimension(190, 20));
		ResolutionCombo.setLocation(new Point(170, 40));
		ResolutionCombo.setVisible(true);
		ResolutionCombo.setFont(new Font("SansSerif", Font.PLAIN, 11));
		jTextPane2.setVisible(true);
		jTextPane2.setEditable(false);
		jTextPane2.setSize(new Dimension(140, 20));
		jTextPane2.setFont(new Font("SansSerif", Font.PLAIN, 11));
		jTextPane2.setText("Image Options");
		jTextPane2.setBackground(null);
		jTextPane2.setLocation(new Point(20, 200));
		setLocation(new Point(0, 0));
		// The content pane is also absolutely positioned; the final setSize fixes the window at
		// 427 by 399 around these coordinates.
		getContentPane().setLayout(null);
		setTitle("Calendar.PrintSettings");
		jPanel1.add(jTextPane1);
		jPanel3.add(jTextPane5);
		jPanel3.add(CompresionCombo);
		jPanel3.add(jTextPane4);
		jPanel3.add(ResolutionCombo);
		getContentPane().add(OkButton);
		getContentPane().add(CancelButton);
		getContentPane().add(jPanel1);
		getContentPane().add(jTextPane3);
		getContentPane().add(jLabel2);
		getContentPane().add(jPanel3);
		getContentPane().add(jTextPane2);
		setSize(new Dimension(427, 399));

		CancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				CancelButtonActionPerformed(e);
			}
		});

		OkButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				OkButtonActionPerformed(e);
			}
		});

		jPanel1.setBorder(BorderFactory.createEtchedBorder());
		jPanel3.setBorder(BorderFactory.createEtchedBorder());

		ResolutionCombo.addItem("Best - Do not change");
		ResolutionCombo.addItem("Better - Minimal change (300 dpi)");
		ResolutionCombo.addItem("Good - Aggressive change (200 dpi)");
		// The default is the first entry, which maps to -1 on OK.
		ResolutionCombo.setSelectedIndex(0);

		CompresionCombo.addItem("Best - Minimal compression");
		CompresionCombo.addItem("Better - Medium Compression");
		CompresionCombo.addItem("Good - Aggressive Compression");
		// The default is the middle entry, which maps to 5 on OK.
		CompresionCombo.setSelectedIndex(1);

		OkButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		CancelButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));

		SetDialogInfo("Remote Printing Setting", true);
	}
	public void OkButtonActionPerformed(ActionEvent e)
	{
		int index = CompresionCombo.getSelectedIndex();
		// Index 0 gives 9, index 1 gives 5, and any other index, including -1 when nothing is
		// selected, gives 1. The entry labelled best quality therefore yields the highest number.
		fCompression = (index == 0) ? 9 : ((index == 1) ? 5 : 1);

		index = ResolutionCombo.getSelectedIndex();
		// Index 0 gives -1, index 1 gives 300, and any other index gives 200. For example, the
		// third entry gives 200.
		fReduceDPI =
			(index == 0) ? -1 : ((index == 1) ? 300 : 200);

		// The status is set to Alert.kDoOK before delegating, so callers can tell a confirmed
		// dialog apart; the Cancel path here does not set it.
		fStatus = Alert.kDoOK;
		super.OkButtonActionPerformed(e);
	}
	
	/**
	 * Returns the value stored by the last OK press: -1, 300 or 200, or 0 if OK was never pressed.
	 */
	public int DoReduceDPI()
	{
		return fReduceDPI;
	}
	
	/**
	 * Returns the value stored by the last OK press: 9, 5 or 1, or 0 if OK was never pressed.
	 */
	public int DoCommpress()
	{
		return fCompression;
	}
	
}
