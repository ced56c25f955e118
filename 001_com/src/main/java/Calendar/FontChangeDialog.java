/*
 * Collects a font find-and-replace request. The top row picks the text to match by font, size,
 * style and colour, each with an "any" choice. The second row picks replacement values, each with
 * a "no change" choice, and a radio pair picks the whole document or the current page. Changes to
 * the replacement controls call UpdateUI, which restyles the sample label as a preview. Pressing
 * OK runs setUpPairs before the base dialog's OK handling, so the get...Pair arrays reflect the
 * controls only after OK, with index 0 as the match criterion and index 1 as the replacement.
 */
package Calendar;

import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.bridevik.framework.menus.FontSizeComboBox;
import com.bridevik.framework.menus.JColorChooserPopUp;
import com.bridevik.framework.menus.JFontComboBox;
import com.bridevik.porting.Porting;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

public class FontChangeDialog extends BaseDialog {
	 JButton			CancelButton		= JFactory.newJButton();

	 JButton			OkButton			= JFactory.newJButton();
     JFontComboBox			DefaultFontComboBox	= new JFontComboBox();

     FontSizeComboBox			DefaultSizeComboBox	= new FontSizeComboBox();
     JComboBox			DefultStyleComboBox	= JFactory.newJComboBox();

     JFontComboBox			ChangeToFontComboBox	= new JFontComboBox();
     FontSizeComboBox			ChageToSizeComboBox	= new FontSizeComboBox();
     JComboBox			ChangeToStyleComboBox	= JFactory.newJComboBox();

     JCheckBox			IgnoreDefultColoeCheckBox	= JFactory.newJCheckBox("Any Color");
     JCheckBox			IgnoreChangeColorCheckBox	= JFactory.newJCheckBox("No Change");
     JRadioButton			GlobalChangeCheckBox	= JFactory.newJRadioButton("Entire Document");
     JRadioButton			LocalChangeCheckBox	= JFactory.newJRadioButton("This Page Only");
     JLabel			SampleTextLabel	= JFactory.newJLabel("abcdABCD1234");
     /**
      * Built in initComponents; each chooser reports a pick through a property change listener
      * rather than an action listener.
      */
     JColorChooserPopUp defaultTextColorChooser, changeToTextColorChooser;
     ButtonGroup	fChangeType		= new ButtonGroup();

    /**
     * Last colour picked in the match chooser; it starts black and is reported only when the "Any
     * Color" box is cleared.
     */
    Color				fDefColor		= Color.black;
    Color				fChangeToColor	= Color.black;
    
	/**
	 * Until OK is pressed these hold the arrays created here, so sizes and styles read 0 rather
	 * than the -1 that setUpPairs uses for "no choice".
	 */
	String[]			fontRsult		= new String[2];
	int[]			sizeResult		= new int[2];
	int[]			styleResult		= new int[2];
	Color[]			colorResult		= new Color[2];

	public FontChangeDialog(JFrame parent) {
		super(parent);
		try {
			// Any exception while building the controls is only logged, so the dialog can still be
			// constructed with some controls missing.
			initComponents();
		} catch (Exception ex) {
			Debug.debug(ex);
		}
	}

	public void initComponents() throws Exception {
		JPanel mainPanel = JFactory.newJPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));
		getContentPane().add(mainPanel);
		JPanel top = JFactory.newJPanel();
		top.setLayout(new GridLayout2(0, 1));
		top.add(JFactory.newJLabel("Replace text in:",
				JLabel.LEADING));
		JPanel replacePanel = JFactory.newJPanel();
		replacePanel.setLayout(new FlowLayout(FlowLayout.LEADING));
		replacePanel.add(DefaultFontComboBox);
		replacePanel.add(DefaultSizeComboBox);
		replacePanel.add(DefultStyleComboBox);
		JPanel cpanel = JFactory.newJPanel();
		cpanel.setLayout(new GridLayout(1, 0));
		defaultTextColorChooser = new JColorChooserPopUp(
				this.getToolkit().getImage("resource/frame_fill.png"), true,
			(JFrame) getParent(), true);
		cpanel.add(defaultTextColorChooser);
		cpanel.add(IgnoreDefultColoeCheckBox);
		// Picking a colour stores it and unticks "Any Color", so choosing a colour turns colour
		// matching on; a null selection changes nothing.
		defaultTextColorChooser
				.addPropertyChangeListener(new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent e) {
						Color c = defaultTextColorChooser.getSelectedColor();
						if (c != null) {
							fDefColor = c;
							IgnoreDefultColoeCheckBox.setSelected(false);
							UpdateUI();
						}
					}
				});

		replacePanel.add(cpanel);

		// Top alignment keeps the combo boxes and the colour cell lined up along their upper edges
		// in the row.
		DefaultFontComboBox.setAlignmentY(JComponent.TOP_ALIGNMENT);
		DefaultSizeComboBox.setAlignmentY(JComponent.TOP_ALIGNMENT);
		DefultStyleComboBox.setAlignmentY(JComponent.TOP_ALIGNMENT);
		cpanel.setAlignmentY(JComponent.TOP_ALIGNMENT);

		top.add(replacePanel);
		top.add(JFactory.newJLabel("With:", JLabel.LEADING));
		JPanel withPanel = JFactory.newJPanel();
		withPanel.setLayout(new FlowLayout(FlowLayout.LEADING));
		withPanel.add(ChangeToFontComboBox);
		withPanel.add(ChageToSizeComboBox);
		withPanel.add(ChangeToStyleComboBox);
		JPanel rpanel = JFactory.newJPanel();
		rpanel.setLayout(new GridLayout(1, 0));
		changeToTextColorChooser = new JColorChooserPopUp(
				this.getToolkit().getImage("resource/frame_fill.png"), true,
			(JFrame) getParent(), true);
		rpanel.add(changeToTextColorChooser);
		rpanel.add(IgnoreChangeColorCheckBox);
		// Picking a replacement colour unticks "No Change", so UpdateUI then paints the sample
		// text in that colour.
		changeToTextColorChooser
				.addPropertyChangeListener(new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent e) {
						Color c = changeToTextColorChooser.getSelectedColor();
						if (c != null) {
							fChangeToColor = c;
							IgnoreChangeColorCheckBox.setSelected(false);
							UpdateUI();
						}
					}
				});
		withPanel.add(rpanel);
		top.add(withPanel);

		mainPanel.add(SwingTools.wrapWithBorder(top, BorderFactory
				.createEtchedBorder()));

		
		JPanel middlePanle = JFactory.newJPanel();
		middlePanle.setLayout(new FlowLayout(FlowLayout.CENTER));
		JPanel applyPanle = JFactory.newJPanel();
		applyPanle.setLayout(new GridLayout(0, 1));
		applyPanle.add(GlobalChangeCheckBox);
		applyPanle.add(LocalChangeCheckBox);
		middlePanle.add(SwingTools.wrapWithBorderAndHeaderAndInset(
				applyPanle, BorderFactory.createEtchedBorder(),
				"Apply Change", 4));
		SampleTextLabel.setHorizontalAlignment(SwingConstants.CENTER);
		SampleTextLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		middlePanle.add(SwingTools.wrapWithBorderAndHeaderAndInset(
				SampleTextLabel, BorderFactory.createEtchedBorder(),
				" ", 4));
		mainPanel.add(middlePanle);

		JPanel buttonsPart = JFactory.newJPanel();
		mainPanel.add(buttonsPart);

		JButton CancelButton = JFactory.newJButton("Cancel",
				new ActionListener(){
                    public void actionPerformed(ActionEvent e) {
                        CancelButtonActionPerformed(e);               
                    }
                }
                );

		JButton OkButton = JFactory.newJButton("OK",new ActionListener(){
    		public void actionPerformed(ActionEvent e) {
            	OkButtonActionPerformed(e);        
            }
        });

		// Button order depends on the platform code reported by Porting: code 1 puts Cancel first
		// and any other code puts OK first.
		if (Porting.getPorting().getPlatform() == 1) {
			buttonsPart.add(CancelButton);
			buttonsPart.add(OkButton);
		} else {
			buttonsPart.add(OkButton);
			buttonsPart.add(CancelButton);
		}
		
		// Only the replacement controls get listeners, because the preview shows only the
		// replacement, not the match criteria.
		ChangeToFontComboBox.addActionListener(new ActionListener(){
    		public void actionPerformed(ActionEvent e) {
    			ChangeToFontComboBoxActionPerformed(e);
    		}
    	});
		ChageToSizeComboBox.addActionListener(new ActionListener(){
    		public void actionPerformed(ActionEvent e) {
    			ChageToSizeComboBoxActionPerformed(e);
    		}
    	});
		ChangeToStyleComboBox.addActionListener(new ActionListener(){
    		public void actionPerformed(ActionEvent e) {
    			ChangeToStyleComboBoxActionPerformed(e);
    		}
    	});

		// Every control starts on its sentinel: match criteria on "any", replacements on "no
		// change", and both colour boxes ticked.
		IgnoreDefultColoeCheckBox.setSelected(true);
		IgnoreChangeColorCheckBox.setSelected(true);
		// The sentinel goes in at index 0, which is why setUpPairs and UpdateUI treat only an
		// index greater than 0 as a real choice.
		DefaultFontComboBox.insertItemAt("Any Font", 0);
		DefaultFontComboBox.setMaximumRowCount(30);
		DefaultFontComboBox.setSelectedIndex(0);
		DefultStyleComboBox.addItem("Any Style");
		// The sentinel is added before BuildStyleMenu fills the list, and index 0 is then
		// selected.
		BuildStyleMenu(DefultStyleComboBox, null);
		DefultStyleComboBox.setSelectedIndex(0);
		DefaultSizeComboBox.insertItemAt("Any Size", 0);
		DefaultSizeComboBox.setMaximumRowCount(30);
		DefaultSizeComboBox.setSelectedIndex(0);
		ChangeToFontComboBox.insertItemAt("No Change", 0);
		ChangeToFontComboBox.setMaximumRowCount(30);
		ChangeToFontComboBox.setSelectedIndex(0);
		ChangeToStyleComboBox.addItem("No Change");
		BuildStyleMenu(ChangeToStyleComboBox, null);
		ChangeToStyleComboBox.setSelectedIndex(0);
		ChageToSizeComboBox.insertItemAt("No Change", 0);
		ChageToSizeComboBox.setMaximumRowCount(30);
		ChageToSizeComboBox.setSelectedIndex(0);

		// The button group makes the two scope buttons exclusive; the dialog starts on "This Page
		// Only".
		fChangeType.add(GlobalChangeCheckBox);
		fChangeType.add(LocalChangeCheckBox);
		GlobalChangeCheckBox.setSelected(false);
		LocalChangeCheckBox.setSelected(true);

		SetDialogInfo("Global Font Change", true);
		pack();
		SwingTools.centerOnScreen(this, 10);
	
	}


    @Override
    public void OkButtonActionPerformed(ActionEvent e) {
    	// The results must be captured before the base OK handling runs, so callers reading the
    	// pairs after the dialog closes see the final choices.
    	setUpPairs();
		super.OkButtonActionPerformed(null);
	}
    /**
     * Fills each pair from the controls, using null for fonts and colours and -1 for sizes and
     * styles when a sentinel or ticked box means no choice. For example, leaving the match size on
     * "Any Size" and choosing 12 as the replacement gives sizeResult {-1, 12}. New arrays are made
     * on each call, so arrays already handed out by the getters are not altered.
     */
    private void setUpPairs(){
		fontRsult = new String[2];
		fontRsult[0] =	DefaultFontComboBox.getSelectedIndex() > 0 ?	DefaultFontComboBox.getSelectedFontName(): null;
		fontRsult[1] =	ChangeToFontComboBox.getSelectedIndex() > 0 ?	ChangeToFontComboBox.getSelectedFontName(): null;
		sizeResult = new int[2];
		sizeResult[0] =	DefaultSizeComboBox.getSelectedIndex() > 0 ?	DefaultSizeComboBox.getSelectedFontSize(): -1;
		sizeResult[1] =	ChageToSizeComboBox.getSelectedIndex() > 0 ?	ChageToSizeComboBox.getSelectedFontSize(): -1;
		styleResult = new int[2];
		styleResult[0] =	DefultStyleComboBox.getSelectedIndex() > 0 ?	GetStyle((String)DefultStyleComboBox.getSelectedItem()): -1;
		styleResult[1] =	ChangeToStyleComboBox.getSelectedIndex() > 0 ?	GetStyle((String)ChangeToStyleComboBox.getSelectedItem()): -1;
		colorResult = new Color[2];
		colorResult[0] =	!IgnoreDefultColoeCheckBox.isSelected()?	fDefColor: null;
		colorResult[1] =	!IgnoreChangeColorCheckBox.isSelected()?	fChangeToColor: null;
    }
	/**
	 * The getters return the dialog's own arrays, not copies, so a caller's changes are visible
	 * through later calls.
	 */
	public String[] getFontPair() {
		return fontRsult;
	}
	public  int[] getSizePair() {
		return sizeResult;
	}
	public int[] getStylePair() {
		return styleResult;
	}
	public Color[] getColorPair() {
		return colorResult;
	}
	/**
	 * True for "Entire Document" and false for "This Page Only", which the button group keeps
	 * mutually exclusive.
	 */
	public boolean getIsGloablChange() {
		return GlobalChangeCheckBox.isSelected();
	}

	public void ChangeToFontComboBoxActionPerformed(ActionEvent e) {
		
		UpdateUI();
	}

	public void ChageToSizeComboBoxActionPerformed(ActionEvent e) {
		UpdateUI();
	}

	public void ChangeToStyleComboBoxActionPerformed(ActionEvent e) {
		UpdateUI();
	}

	/**
	 * Each property falls back to the label's current value rather than the original one. So
	 * choosing Serif and then going back to "No Change" leaves the sample in Serif, and the colour
	 * likewise keeps the last colour shown.
	 */
	private void UpdateUI() {
		Font f = SampleTextLabel.getFont();
		String fName = (ChangeToFontComboBox.getSelectedIndex() > 0) ? ChangeToFontComboBox.getSelectedFontName() : f.getName();
		int fSize = (ChageToSizeComboBox.getSelectedIndex() > 0) ?
				ChageToSizeComboBox.getSelectedFontSize() : f.getSize();
		int fStyle = (ChangeToStyleComboBox.getSelectedIndex() > 0)? 
				GetStyle((String)ChangeToStyleComboBox.getSelectedItem()) : f.getStyle();
		Color fColor = (!IgnoreChangeColorCheckBox.isSelected()) ? fChangeToColor: 
			SampleTextLabel.getForeground();
		
		SampleTextLabel.setFont(new Font(fName, fStyle, fSize));
		SampleTextLabel.setForeground(fColor);
		// A larger font can enlarge the label, so the dialog is packed again and recentred.
		pack();
		SwingTools.centerOnScreen(this, 16);
		SampleTextLabel.repaint();
	}
}
