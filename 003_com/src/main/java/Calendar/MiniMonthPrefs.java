/*
 * Builds a preferences dialog for a TempMiniMonth template object. It covers the text style
 * through a TextAttributesPanel, a holiday-color option, the month to display, the month-name and
 * day-header toggles, and whether the change applies globally or locally. The constructor does all
 * layout and seeds each control from the template object. After OK or Cancel, the caller reads the
 * results through the getters, which query the controls and never write to the template.
 */
package Calendar;

import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.calendar.Messages;
import com.bridevik.calendar.template.TempMiniMonth;
import com.bridevik.calendar.template.TemplateCommands;
import com.bridevik.framework.menus.TextAttributesPanel;
import com.bridevik.porting.Porting;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class MiniMonthPrefs extends BaseDialog{
	
	JComboBox DateFontComboBox= JFactory.newJComboBox();

	JCheckBox ShowMonthNameCheckBox= JFactory.newJCheckBox(Messages.getString("MiniMonthPrefs.SHOW_MONTH")); //$NON-NLS-1$
	JCheckBox ShowDayNamesCheckBox= JFactory.newJCheckBox(Messages.getString("MiniMonthPrefs.SHOW_DAYS")); //$NON-NLS-1$
	JCheckBox BoldHeaderNameCheckBox= JFactory.newJCheckBox(Messages.getString("MiniMonthPrefs.DAYS_BOLD")); //$NON-NLS-1$
	JRadioButton GlobalChangeCheckBox= JFactory.newJRadioButton(Messages.getString("MiniMonthPrefs.GLOBAL_CHAMGE")); //$NON-NLS-1$
	JRadioButton LocalChangeCheckBox= JFactory.newJRadioButton(Messages.getString("MiniMonthPrefs.LOCAL_CHAMGE")); //$NON-NLS-1$

	/**
	 * Created and seeded in the constructor. GetFont, GetColor and GetJust delegate to it, so they
	 * depend on construction having finished.
	 */
	protected TextAttributesPanel fTextAttributesPanel = null;
	protected JCheckBox UseHolidayColorCheckBox;
	TempMiniMonth fTemplateObject;
	Font fTheFont;
	/**
	 * Holds the color returned by DefaultTextColorButtonActionPerformed and is null until that
	 * handler first runs.
	 */
	Color fTheColor;
	ButtonGroup fJustGroup = new ButtonGroup();
	/**
	 * Groups the global and local radio buttons so that exactly one of them reports selected.
	 */
	ButtonGroup fChangeType = new ButtonGroup();


	public MiniMonthPrefs(JFrame frame, TempMiniMonth theTemplateObject, TemplateCommands theTemplate) {
		super(frame);
		
		fTemplateObject = theTemplateObject; 

		JPanel root_panel = JFactory.newJPanel();
		Container container = getContentPane();
		// The root panel fills the center, with the button row added to its South region and the
		// option panels to its North region, using 5-pixel gaps.
		container.setLayout(new BorderLayout(5,5));
		root_panel.setLayout(new BorderLayout(5,5));
		container.add("Center",root_panel);//$NON-NLS-1$
		root_panel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));

		JPanel panel = JFactory.newJPanel();
		panel.setOpaque(false);
		panel.setLayout(new FlowLayout(FlowLayout.CENTER,5,5));
		root_panel.add("South",panel);//$NON-NLS-1$

		JButton OkButton = JFactory.newJButton(Messages.getString("CAL_OKAY")); //$NON-NLS-1$
		panel.add(OkButton);
		JButton CancelButton = JFactory.newJButton(Messages.getString("CAL_CANCEL")); //$NON-NLS-1$

		// button order depends on the platform
		if (Porting.getPorting().getPlatform()== Porting.kPlatformMac) {
			panel.add(CancelButton);
			panel.add(OkButton);
		}
		else {
			panel.add(OkButton);
			panel.add(CancelButton);
		}
		
		OkButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				OkButtonActionPerformed(e);
			}
		});
		CancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				CancelButtonActionPerformed(e);
			}
		});
		
		JPanel main_panel = JFactory.newJPanel();
		main_panel.setOpaque(false);
		main_panel.setLayout(new GridLayout2(0,1,5,5));
		root_panel.add("North",main_panel);//$NON-NLS-1$
		
		JPanel text_panel= JFactory.newJPanel();
		text_panel.setOpaque(false);
		text_panel.setLayout(new GridLayout2(0,1,5,5));
		text_panel.setBorder (BorderFactory.createCompoundBorder(
				BorderFactory.createEtchedBorder(),
				BorderFactory.createEmptyBorder(5,5,5,5)));
		main_panel.add(text_panel);
		text_panel.add(JFactory.newJLabel("<html><b>"+Messages.getString("MiniMonthPrefs.TEST_STYLE")+"</b></html>")); //$NON-NLS-1$ //$NON-NLS-2$
		fTextAttributesPanel = new TextAttributesPanel(2, true,frame);
		// The panel is seeded with the template's current font, justification and color, so
		// unchanged settings come back unchanged through the getters.
		fTextAttributesPanel.setup(fTemplateObject.GetFont(),fTemplateObject.GetameJust(),fTemplateObject.GetColor());
		text_panel.add(fTextAttributesPanel);
		UseHolidayColorCheckBox = JFactory.newJCheckBox("<HTML><B>"+Messages.getString("MiniMonthPrefs.USE_DEFAULT")+"</B></HTML>");//$NON-NLS-1$ //$NON-NLS-2$
		UseHolidayColorCheckBox.setSelected(fTemplateObject.UseHolidayColors());
		text_panel.add (UseHolidayColorCheckBox);
		
				
		JPanel sec_panel = JFactory.newJPanel();
		sec_panel.setOpaque(false);
		sec_panel.setLayout(new GridLayout2(1,0,5,5));
		main_panel.add(sec_panel);
	
		
		JPanel panel1= JFactory.newJPanel();
		panel1.setOpaque(false);
		panel1.setLayout(new GridLayout2(0,1,5,5));
		panel1.setBorder (BorderFactory.createCompoundBorder(
				BorderFactory.createEtchedBorder(),
				BorderFactory.createEmptyBorder(5,5,5,5)));
		sec_panel.add(panel1);
		panel1.add(JFactory.newJLabel(Messages.getString("MiniMonthPrefs.MONTH"))); //$NON-NLS-1$
		// GetMonth later reports the chosen entry as its position in this combo box, so the order
		// in which entries are built defines the returned month number.
		BuildMontjMenu(DateFontComboBox, fTemplateObject.GetMonth());
	    DateFontComboBox.setAlignmentX(Component.LEFT_ALIGNMENT);
		panel1.add(DateFontComboBox);
		ShowMonthNameCheckBox.setSelected(fTemplateObject.ShowMonthName());
		ShowMonthNameCheckBox.setAlignmentX(Component.LEFT_ALIGNMENT);
		panel1.add(ShowMonthNameCheckBox);
	    ShowDayNamesCheckBox.setSelected(fTemplateObject.ShowDaysHeader());
		panel1.add(ShowDayNamesCheckBox);
	    BoldHeaderNameCheckBox.setSelected(fTemplateObject.BoldDaysHeader());
		panel1.add(BoldHeaderNameCheckBox);

		JPanel panel2= JFactory.newJPanel();
		panel2.setOpaque(false);
		panel2.setLayout(new GridLayout2(0,1,5,5));
		panel2.setBorder (BorderFactory.createCompoundBorder(
				BorderFactory.createEtchedBorder(),
				BorderFactory.createEmptyBorder(5,5,5,5)));
		sec_panel.add(panel2);
		panel2.add(JFactory.newJLabel("<HTML><B>"+Messages.getString("MiniMonthPrefs.APPLY")+"</b></html>"));  //$NON-NLS-1$//$NON-NLS-2$
		fChangeType.add(GlobalChangeCheckBox);
		fChangeType.add(LocalChangeCheckBox);
		// Local change is preselected every time the dialog opens, rather than being read from the
		// template object.
		GlobalChangeCheckBox.setSelected(false );
		LocalChangeCheckBox.setSelected(true);
		panel2.add(GlobalChangeCheckBox);
		panel2.add(LocalChangeCheckBox);

		SetDialogInfo(Messages.getString("MiniMonthPrefs.TITLE"), true);//$NON-NLS-1$

		pack();
		SwingTools.centerOnScreen(this, 10);

	}



	/**
	 * Passes the current fTheColor and a localized title to DoColorButtonMouseReleased and stores
	 * whatever color it returns.
	 */
	public 	void DefaultTextColorButtonActionPerformed(ActionEvent e){
		fTheColor = DoColorButtonMouseReleased(fTheColor, Messages.getString("MiniMonthPrefs.TEXT_COLOR")); //$NON-NLS-1$
	}
     
	public Font GetFont() {
		return fTextAttributesPanel.getTextFont();
	}

	
	public Color GetColor() {
		return fTextAttributesPanel.getTextColor();
	};
	 	
	public int GetJust() {
		return fTextAttributesPanel.getTextJust();
	};
	
	public boolean GetUseHolidayColor() {
		return UseHolidayColorCheckBox.isSelected();
	}
	public boolean GetShowMonthName () {
		return ShowMonthNameCheckBox.isSelected();
	}
	public boolean GetShowDayNames() {
		return ShowDayNamesCheckBox.isSelected();
	}
	public boolean GetBoldDayNames() {
		return BoldHeaderNameCheckBox.isSelected();
	}
	/**
	 * Returns true only when the global radio button was chosen, which is false by default.
	 */
	public boolean IsGlocalChange() {
		return GlobalChangeCheckBox.isSelected();
	} 
	
	/**
	 * Returns the selected position in the month combo box, or -1 if nothing is selected.
	 */
	public int GetMonth() {
		return DateFontComboBox.getSelectedIndex();
	}
};
