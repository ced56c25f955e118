/*
 * Presents a preferences dialog for a mini-month template object. The constructor lays out
 * OK/Cancel buttons, a text-style section backed by a TextAttributesPanel, a month combo with
 * display checkboxes, and a radio pair choosing global or local application. Each control is set
 * from the template object when it is built. The caller reads the edited choices back through the
 * getters, which query the controls directly.
 */
package com.bridevik.calendar.calendar;

import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.Messages;
import com.bridevik.calendar.template.TempMiniMonth;
import com.bridevik.calendar.template.TemplateCommands;
import com.bridevik.framework.menus.TextAttributesPanel;
import com.bridevik.porting.Porting;

import java.awt.BorderLayout;
import java.awt.Color;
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
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class MiniMonthPrefs extends BaseDialog 
{
    JComboBox DateFontComboBox = JFactory.newJComboBox();
    JCheckBox ShowMonthNameCheckBox = JFactory.newJCheckBox(Messages.getString("MiniMonthPrefs.SHOW_MONTH"));
    JCheckBox ShowDayNamesCheckBox = JFactory.newJCheckBox(Messages.getString("MiniMonthPrefs.SHOW_DAYS"));
    JCheckBox BoldHeaderNameCheckBox = JFactory.newJCheckBox(Messages.getString("MiniMonthPrefs.DAYS_BOLD"));
    /**
     * The global and local radio buttons share fChangeType; the constructor starts with local
     * selected.
     */
    JRadioButton GlobalChangeCheckBox = JFactory.newJRadioButton(Messages.getString("MiniMonthPrefs.GLOBAL_CHAMGE"));
    JRadioButton LocalChangeCheckBox = JFactory.newJRadioButton(Messages.getString("MiniMonthPrefs.LOCAL_CHAMGE"));
    protected TextAttributesPanel fTextAttributesPanel=null;
    protected JCheckBox UseHolidayColorCheckBox ;
    
    
    TempMiniMonth fTemplateObject;
    Font fTheFont;
    Color fTheColor;
    ButtonGroup fJustGroup =new ButtonGroup();
    ButtonGroup fChangeType =new ButtonGroup();
    
    /**
     * While this constant is false, GetUseHolidayColor returns false whatever the holiday-color
     * checkbox shows.
     */
    public static final boolean kUseMiniMonthHolidayColder=false;
    /**
     * Creates the mini month preferences dialog.
     */
    public MiniMonthPrefs(JComponent frame, TempMiniMonth theTemplateObject,
    		TemplateCommands theTemplate)
    {
        super(frame);
        fTemplateObject = theTemplateObject;
         
        //  ----- root panel  --------------
        
    	JPanel root_panel = JFactory.newJPanel();
        Container container = getContentPane();
        container.setLayout(new BorderLayout(5, 5));
        root_panel.setLayout(new BorderLayout(5, 5));
        // Uses the string-constraint form of add, so root_panel takes the BorderLayout center.
        container.add("Center",root_panel);

        // A 10-pixel empty border keeps the content away from the dialog edge.
        root_panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        root_panel.setOpaque(true);
        root_panel.setBackground(Porting.getPortingUI().getUISettings().getLightestBgColor());
        
        	JPanel panel =JFactory.newJPanel();
        	panel.setOpaque(false);
        	panel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5 ));
            root_panel.add("South",panel);
        
        	JButton OkButton = JFactory.newJButton(Messages.getString("CAL_OKAY"));
        	
            panel.add(OkButton);
       
            JButton CancelButton = JFactory.newJButton(Messages.getString("CAL_CANCEL"));

           // platform 1 puts Cancel before OK
           int platform=Porting.getPorting().getPlatform();
           
           // Platform 1 puts Cancel first; every other platform puts OK first.
           if(platform==1){
        	   panel.add(CancelButton);
        	   panel.add(OkButton);
           }
           else{
        	   panel.add(OkButton);
        	   panel.add(CancelButton);
           }
           
           // -----------------------------------
           
           OkButton.addActionListener(new ActionListener()
           {
        	   public void actionPerformed(ActionEvent e)
        	   {
        		   OkButtonActionPerformed(e);
        	   }
           });
           
           CancelButton.addActionListener(new ActionListener()
           {
        	   public void actionPerformed(ActionEvent e)
        	   {
        		   CancelButtonActionPerformed(e);
        	   }
           });
           
           
           //    ---------------------------------------------------------------------
           
           // Main Panel 
           
           
           JPanel main_panel = JFactory.newJPanel();
           	
           main_panel.setOpaque(false);
           main_panel.setLayout(new GridLayout2(0, 1, 5, 5));
           root_panel.add("North", main_panel);
           
           JPanel text_panel = JFactory.newJPanel();
           
           text_panel.setOpaque(false);
           text_panel.setLayout(new GridLayout2(0, 1, 5, 5));
           
           text_panel.setBorder( BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(5,5,5,5)) );
           
           main_panel.add(text_panel);
           
           // HTML markup renders the section title in bold.
           text_panel.add(JFactory.newJLabel("<html><b>" + Messages.getString("MiniMonthPrefs.TEST_STYLE") + "</b></html>"));
          
       //   --------------------
           fTextAttributesPanel=new TextAttributesPanel(2,true,frame);
           // The panel starts from the template's font, justification and color, and GetFont,
           // GetJust and GetColor read the edited values back from it.
           fTextAttributesPanel.setup(
              fTemplateObject.GetFont(),
              fTemplateObject.GetameJust(),
              fTemplateObject.GetColor());
           text_panel.add(fTextAttributesPanel);
           UseHolidayColorCheckBox = JFactory.newJCheckBox("<HTML><B>" + Messages.getString("MiniMonthPrefs.USE_DEFAULT")+ "</B></HTML>");
           // Initialized from the template, though its value is only returned while
           // kUseMiniMonthHolidayColder is true.
           UseHolidayColorCheckBox.setSelected(fTemplateObject.UseHolidayColors());
           
           
           // -----------
           JPanel sec_panel = JFactory.newJPanel();
  
           sec_panel.setOpaque(false);
           sec_panel.setLayout(new GridLayout2(1, 0, 5, 5));
           main_panel.add(sec_panel);
           
           // Dates Panel 
           
           JPanel panel1 = JFactory.newJPanel();
           panel1.setOpaque(false);
           
           panel1.setLayout( new GridLayout2(0,1,5, 5));
           panel1.setBorder(
           		BorderFactory.createCompoundBorder(
           		BorderFactory.createEtchedBorder(), 
           		BorderFactory.createEmptyBorder(5,5,5, 5)) );

           sec_panel.add(panel1);
    
           panel1.add(JFactory.newJLabel(Messages.getString("MiniMonthPrefs.MONTH")));
           // The combo's item order defines the index that GetMonth returns.
           BuildMontjMenu(DateFontComboBox,fTemplateObject.GetMonth());
           
           DateFontComboBox.setAlignmentX(JComponent.LEFT_ALIGNMENT);
           panel1.add(DateFontComboBox);
           
           ShowMonthNameCheckBox.setSelected(fTemplateObject.ShowMonthName());
           
           ShowMonthNameCheckBox.setAlignmentX(JComponent.LEFT_ALIGNMENT);
           panel1.add(ShowMonthNameCheckBox);
           
           ShowDayNamesCheckBox.setSelected(fTemplateObject.ShowDaysHeader());
           panel1.add(ShowDayNamesCheckBox);
           
           BoldHeaderNameCheckBox.setSelected(fTemplateObject.BoldDaysHeader());
           panel1.add(BoldHeaderNameCheckBox);
           
           
           // Change Panel    
           JPanel panel2 = JFactory.newJPanel();
           
           panel2.setOpaque(false);
           panel2.setLayout( new GridLayout2(0, 1,  5, 5));
           panel2.setBorder(
           		BorderFactory.createCompoundBorder(
           		BorderFactory.createEtchedBorder(),
           		BorderFactory.createEmptyBorder(5, 5, 5, 5)) );

           sec_panel.add(panel2);
    
           panel2.add(JFactory.newJLabel("<HTML><B>" + Messages.getString("MiniMonthPrefs.APPLY")+ "</b></html>"));
           
           fChangeType.add(GlobalChangeCheckBox);
           fChangeType.add(LocalChangeCheckBox);
           // Local is the default, so IsGlocalChange returns false unless the user picks the
           // global option.
           GlobalChangeCheckBox.setSelected(false);
           LocalChangeCheckBox.setSelected(true);
           panel2.add(GlobalChangeCheckBox);
           panel2.add(LocalChangeCheckBox);
           
           SetDialogInfo(Messages.getString("MiniMonthPrefs.TITLE"),true);
           pack();
           SwingTools.centerOnScreen(this,10);
    }

    public void DefaultTextColorButtonActionPerformed(java.awt.event.ActionEvent e)
    {
      // Stores the result of the color picker in fTheColor. GetColor reads the text attributes
      // panel instead, not this field.
      fTheColor = DoColorButtonMouseReleased(fTheColor,Messages.getString("MiniMonthPrefs.TEXT_COLOR"));
    }
    

    public Font GetFont()
    {
       // Delegates to the text attributes panel set up in the constructor.
       return fTextAttributesPanel.getTextFont();
    }
    public Color GetColor()
    {
       return fTextAttributesPanel.getTextColor();
    }
    public int GetJust()
    {
       return fTextAttributesPanel.getTextJust();
    }
    public boolean GetUseHolidayColor()
    {
    	if (kUseMiniMonthHolidayColder) {
	       return UseHolidayColorCheckBox.isSelected();
    	} else {
    		return false;
    	}
    }
    public boolean GetShowMonthName()
    {
       return ShowMonthNameCheckBox.isSelected();
    }
    public boolean GetShowDayNames()
    {
       return ShowDayNamesCheckBox.isSelected();
    }
    public boolean GetBoldDayNames()
    {
       return BoldHeaderNameCheckBox.isSelected();
    }
    public boolean IsGlocalChange()
    {
       return GlobalChangeCheckBox.isSelected();
    }
    public int GetMonth()
    {
        // Returns the selected position in the month combo, or -1 when nothing is selected.
        return DateFontComboBox.getSelectedIndex();
    }
}
