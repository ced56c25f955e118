/*
 * Builds a card printing dialog with the card name, a paper-type combo filled from
 * CardsPrintLayout.getLayouts, a description of the chosen layout, and radio buttons for which
 * sides to print. The layouts vector is kept in the same order as the combo items, so the selected
 * combo index also indexes the layout. Callers read GetPriningType and GetCardsPrintLayout to get
 * the choices.
 */
package Calendar;

import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.MyCellRenderer;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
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

public class CardsPrintingDialog extends BaseDialog {
	/**
	 * Holds the same layouts as the combo items, in the same order, so a combo index can be used
	 * directly here.
	 */
	private final Vector layouts = new Vector();
    private final JComboBox PaperTypeComboBox = JFactory.newJComboBox();
    private final JRadioButton PrintFrontOnly = JFactory.newJRadioButton();
    private final JRadioButton PrintBackOnly = JFactory.newJRadioButton();
    private final JRadioButton PrintBoth = JFactory.newJRadioButton();
    private final JTextArea description = JFactory.newStaticJTextArea();
    /**
     * Bit flags: front is 1, back is 2, and kCardBothSides combines them into 3.
     */
    public static final int kCardFront = 1;
    public static final int kCardBack = 2;
    public static final int kCardBothSides = kCardFront | kCardBack;
    private final ButtonGroup fPrintType = new ButtonGroup();

	public CardsPrintingDialog(JFrame frame, CardInfo fCardInfo) {
		super(frame);
		
		PrintFrontOnly.setFont(new Font("SansSerif", 0, 11));
        PrintFrontOnly.setText("Print Front of Card");
        PrintBackOnly.setFont(new Font("SansSerif", 0, 11));
        PrintBackOnly.setText("Print Back of Card");
        PrintBoth.setFont(new Font("SansSerif", 0, 11));
        PrintBoth.setText("Print Both Sides");
        setTitle("Calendar.CardsPrintingDialog");
		JPanel root_panel = JFactory.newJPanel();
		root_panel.setLayout(new GridLayout2(0, 1, 5, 5));
		getContentPane().add(root_panel);
        getContentPane().setLayout(new GridLayout2(0, 1, 5, 5));

        JPanel panel = JFactory.newJPanel();
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panel.setLayout(new GridLayout2(0, 2, 5, 5));
		root_panel.add(panel);
		
        panel.add(JFactory.newJLabel ("Card Type:"));
        panel.add(JFactory.newJLabel(fCardInfo.getCardName()));

        JLabel label = JFactory.newJLabel ("Paper Type:");
        panel.add(label);
        PaperTypeComboBox.setRenderer(new MyCellRenderer());
        PaperTypeComboBox.setFont(new Font("SansSerif", 0, 11));
        panel.add(SwingTools.wrapInFlowLayout(PaperTypeComboBox, 0));
        // The listener is attached before the items are added. Adding the first item selects it
        // and fires this listener, so the description shows the first layout from the start.
        PaperTypeComboBox.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                CardsPrintingDialog.this.PaperTypeComboBoxActionPerformed(e);
            }
        });

        JLabel label1 = JFactory.newJLabel ("Description:");
        panel.add(SwingTools.wrapAtNaturalSize(label1, 0, 1));
        description.setBorder(BorderFactory.createEmptyBorder(3,3,3,3));
        description.setColumns(40);
        description.setRows(5);
        // Placeholder text, replaced as soon as the first layout is added to the combo.
        description.setText("Paper Type");
        panel.add(JFactory.newJScrollPane(description));

        JLabel label2 = JFactory.newJLabel ("Mode:");
        panel.add(SwingTools.wrapAtNaturalSize(label2, 0, 1));

        JPanel jPanel1 = JFactory.newJPanel();
        JTextArea label3 = JFactory.newStaticJTextArea();
        label3.setText("This card may require double-side page printing.  Select the printing option that fits your needs:");
        jPanel1.add(label3);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(1, Color.white, new Color(142, 142, 142)));
        jPanel1.setLayout(new GridLayout2(0, 1, 5, 5));
        jPanel1.add(PrintBoth);
        jPanel1.add(PrintFrontOnly);
        jPanel1.add(PrintBackOnly);
        panel.add(jPanel1);
        
        JPanel panel1 = JFactory.newJPanel();
        panel1.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));

        root_panel.add(panel1);
        
        JButton cancel_button = JFactory.newJButton ("Cancel");
        cancel_button.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                CardsPrintingDialog.this.CancelButtonActionPerformed(e);
            }
        });

        JButton ok_button = JFactory.newJButton ("OK");
        ok_button.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                CardsPrintingDialog.this.OkButtonActionPerformed(e);
            }
        });

        // platform 1 puts Cancel before OK
        if (Porting.getPorting().getPlatform() == 1) {
            panel1.add(cancel_button);
            panel1.add(ok_button);

        } else {
            panel1.add(ok_button);
            panel1.add(cancel_button);

        }
		
        // The button group allows only one side option at a time; Print Both Sides is the default.
        fPrintType.add(PrintFrontOnly);
        fPrintType.add(PrintBackOnly);
        fPrintType.add(PrintBoth);

        PrintFrontOnly.setSelected(false);
        PrintBackOnly.setSelected(false);
        PrintBoth.setSelected(true);
		
        // Each layout's name becomes a combo item, and the layout itself is appended to layouts at
        // the same position.
        Vector v = CardsPrintLayout.getLayouts(fCardInfo);
		for (int i = 0; i < v.size(); i++) {
			CardsPrintLayout layout = (CardsPrintLayout) v.get(i);
			layouts.add(layout);
			PaperTypeComboBox.addItem(layout.getName());
		}
		SetDialogInfo("Card Printing", true);
		pack();

		SwingTools.centerOnParent(this, frame);
	}
    void thisWindowClosing(WindowEvent e) {

        CancelButtonActionPerformed(null);
    }

    /**
     * Passes a null event to the base handler; the dialog takes no action of its own on OK.
     */
    public void OkButtonActionPerformed(ActionEvent e) {

        super.OkButtonActionPerformed(null);
    }

    public void CancelButtonActionPerformed(ActionEvent e){
        super.CancelButtonActionPerformed(null);
    }
    
    /**
     * Front-only returns 1 and back-only returns 2. Anything else, including the default, returns
     * 3 (both sides).
     */
    public int GetPriningType(){
    	if(PrintFrontOnly.isSelected())
    		return kCardFront;
           
       if(PrintBackOnly.isSelected())
           return kCardBack;
           
       return kCardBothSides;
      }

    public CardsPrintLayout GetCardsPrintLayout(){
     
         // getSelectedIndex is -1 when no layouts were added, and Vector.get(-1) then throws.
         return (CardsPrintLayout) layouts.get(PaperTypeComboBox.getSelectedIndex()); 
    }

    public void PaperTypeComboBoxActionPerformed(ActionEvent e) {

        int index = PaperTypeComboBox.getSelectedIndex();
        CardsPrintLayout l = (CardsPrintLayout) layouts.get(index);
        String name = l.getName();
        String desc = l.getDescription();
        // Shows the layout name and its description joined by " - ".
        description.setText(name + " - " + desc);
    }

}
