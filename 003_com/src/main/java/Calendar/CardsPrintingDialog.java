/*
 * Shows a dialog for printing a card: it displays the card name and lets the user pick a paper
 * layout and which sides to print. The layouts come from CardsPrintLayout.getLayouts for the given
 * card. They are kept in a Vector whose indices match the combo box entries, so
 * GetCardsPrintLayout and the combo listener can look one up by the selected index. The three
 * radio buttons share one ButtonGroup, and GetPriningType maps them to the kCard constants.
 */
package Calendar;

import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.MyCellRenderer;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.calendar.Messages;
import com.bridevik.calendar.cards.CardInfo;
import com.bridevik.calendar.cards.CardsPrintLayout;
import com.bridevik.porting.Porting;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.Vector;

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
import javax.swing.border.EtchedBorder;

public class CardsPrintingDialog extends BaseDialog
{
	/**
	 * Parallel to PaperTypeComboBox: entry i is the layout whose name is combo item i.
	 */
	private final Vector layouts = new Vector();
	private final JComboBox PaperTypeComboBox = JFactory.newJComboBox();
	private  final JRadioButton PrintFrontOnly = JFactory.newJRadioButton();
	private final JRadioButton PrintBackOnly = JFactory.newJRadioButton();
	private  final JRadioButton PrintBoth = JFactory.newJRadioButton();
	private final JTextArea description = JFactory.newStaticJTextArea();

	/**
	 * Return values of GetPriningType; kCardBothSides equals kCardFront plus kCardBack.
	 */
	public static final int kCardFront = 1;
	public static final int kCardBack = 2;
	public static final int kCardBothSides = 3;

	/* UI elements */
	private final ButtonGroup fPrintType = new ButtonGroup();

	public CardsPrintingDialog(JFrame callingFrame, CardInfo fCardInfo)
	{
		super(callingFrame);

		/* Create UI elements */

		PrintFrontOnly.setFont(new Font("SansSerif", Font.PLAIN, 11));
		PrintFrontOnly.setText(Messages.getString("CardsPrintingDialog.PRINT_FRONT"));
		PrintBackOnly.setFont(new Font("SansSerif", Font.PLAIN, 11));
		PrintBackOnly.setText(Messages.getString("CardsPrintingDialog.PRINT_BACK"));
		PrintBoth.setFont(new Font("SansSerif", Font.PLAIN, 11));
		PrintBoth.setText(Messages.getString("CardsPrintingDialog.PRINT_BOTH"));


		/* Setup */
		setTitle("Calendar.CardsPrintingDialog");

		JPanel root_panel = JFactory.newJPanel();
		root_panel.setLayout((new GridLayout2(0,1,5,5)));
		getContentPane().add(root_panel);
		// Both the content pane and root_panel stack their children in a single column.
		getContentPane().setLayout(new GridLayout2(0,1,5,5));
		JLabel label;

		JPanel panel = JFactory.newJPanel();
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		// Two columns pair each label with its control on one row.
		panel.setLayout(new GridLayout2(0,2,5,5));

		root_panel.add(panel);
		panel.add(JFactory.newJLabel(Messages.getString("CardsPrintingDialog.CARD_TYPE")));
		panel.add(JFactory.newJLabel(fCardInfo.getCardName()));


		/* Paper type */
		label = JFactory.newJLabel(Messages.getString("CardsPrintingDialog.PAPER_TYPE"));
		panel.add(label);
		PaperTypeComboBox.setRenderer(new MyCellRenderer());

		PaperTypeComboBox.setFont(new Font("SansSerif", Font.PLAIN, 11));
		panel.add(SwingTools.wrapInFlowLayout(PaperTypeComboBox, FlowLayout.LEFT));
		PaperTypeComboBox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				PaperTypeComboBoxActionPerformed(e);
			}
		});

		label = JFactory.newJLabel(Messages.getString("CardsPrintingDialog.DESCRIPTION"));
		panel.add(SwingTools.wrapAtNaturalSize(label, FlowLayout.LEFT, SwingConstants.TOP));


		description.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		description.setColumns(40);
		description.setRows(5);
		// Placeholder text, replaced by a layout's name and description once the combo box gets
		// its first item.
		description.setText(Messages.getString("CardsPrintingDialog.PAPER_TYPE"));
		panel.add(JFactory.newJScrollPane(description));


		/* Mode */
		label =  JFactory.newJLabel(Messages.getString("CardsPrintingDialog.MODE"));
		panel.add(SwingTools.wrapAtNaturalSize(label, FlowLayout.LEFT, SwingConstants.TOP));
		JPanel jPanel1 = JFactory.newJPanel();
		JTextArea label1 = JFactory.newStaticJTextArea();
		label1.setText(Messages.getString("CardsPrintingDialog.PRINTING_MESSSAGE"));
		jPanel1.add(label1);
		jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED,Color.white,new Color(142, 142, 142)));
		jPanel1.setLayout(new GridLayout2(0,1,5,5));
		jPanel1.add(PrintBoth);
		jPanel1.add(PrintFrontOnly);
		jPanel1.add(PrintBackOnly);
		panel.add(jPanel1);


		JPanel panel1 = JFactory.newJPanel();
		panel1.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		root_panel.add(panel1);

		/* Add okay and cancel buttons */
		JButton cancel_button = JFactory.newJButton(Messages.getString("CAL_CANCEL"));
		cancel_button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				CancelButtonActionPerformed(e);
			}
		});

		JButton ok_button = JFactory.newJButton(Messages.getString("CAL_OKAY"));
		ok_button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				OkButtonActionPerformed(e);
			}
		});

		// On Mac, Cancel is placed before OK; elsewhere OK comes first.
		if (Porting.getPorting().getPlatform() == Porting.kPlatformMac) {
			panel1.add(cancel_button);
			panel1.add(ok_button);
		} else {
			panel1.add(ok_button);
			panel1.add(cancel_button);
		}

		// Grouping makes the choices exclusive; printing both sides is the default.
		fPrintType.add(PrintFrontOnly);
		fPrintType.add(PrintBackOnly);
		fPrintType.add(PrintBoth);
		PrintFrontOnly.setSelected(false);
		PrintBackOnly.setSelected(false);
		PrintBoth.setSelected(true);


		Vector v = CardsPrintLayout.getLayouts(fCardInfo);
		for(int i=0; i<v.size(); i++) {
			CardsPrintLayout layout = (CardsPrintLayout)v.get(i);
			// The layout is added before its name. The first addItem selects that item and fires
			// the combo listener, which reads layouts at the selected index.
			layouts.add(layout);
			PaperTypeComboBox.addItem(layout.getName());
		}


		SetDialogInfo(Messages.getString("CardsPrintingDialog.CARD_PRINTING"), true);
		pack();
		SwingTools.centerOnParent(this, callingFrame);
	}

	void thisWindowClosing(WindowEvent e)
	{
		CancelButtonActionPerformed(null);
	}

	/**
	 * @param	e	The action event.
	 */
	@Override
	public void OkButtonActionPerformed(ActionEvent e)
	{
		// Passes null rather than the event on to the base dialog.
		super.OkButtonActionPerformed(null);
	}

	/**
	 * @param	e	The action event.
	 */
	@Override
	public void CancelButtonActionPerformed(ActionEvent e)
	{
		super.CancelButtonActionPerformed(null);
	}

	/**
	 * The front and back buttons are checked first; any other state, including none selected,
	 * counts as both sides.
	 */
	public int GetPriningType() {
		if(PrintFrontOnly.isSelected()) return kCardFront;
		if(PrintBackOnly.isSelected()) return kCardBack;
		return kCardBothSides;
	}

	public CardsPrintLayout GetCardsPrintLayout() {
		// Assumes a selected entry; with no layouts the index is -1 and the lookup throws.
		return (CardsPrintLayout)layouts.get(PaperTypeComboBox.getSelectedIndex());
	}

	public void PaperTypeComboBoxActionPerformed(ActionEvent e)
	{
		// Runs on every selection, including the automatic one from the first addItem. It shows
		// the chosen layout as name - description.
		int index = PaperTypeComboBox.getSelectedIndex();
		CardsPrintLayout l = (CardsPrintLayout)layouts.get(index);
		String name = l.getName();
		String desc = l.getDescription();
		description.setText(name + " - " +desc);
	}
}
