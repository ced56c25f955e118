/*
 * Shows a settings dialog for a TempMiniMonth template: the constructor reads the template's text
 * font, justification, colour, holiday-colour flag, month and header flags into controls, and the
 * getters report what the user chose. The template is only read here, so a caller must apply the
 * returned values itself. An extra radio pair lets the user pick global or local scope and always
 * starts on local.
 */
package Calendar;

import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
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

public class MiniMonthPrefs extends BaseDialog {

    /**
     * Holds the month list despite its name; GetMonth returns its selected index.
     */
    JComboBox DateFontComboBox = JFactory.newJComboBox();

    JCheckBox ShowMonthNameCheckBox = JFactory.newJCheckBox("Show Month Name");

    JCheckBox ShowDayNamesCheckBox = JFactory.newJCheckBox("Show Days Name");

    JCheckBox BoldHeaderNameCheckBox = JFactory.newJCheckBox("Bold Days Name");

    /**
     * These are radio buttons despite their names; fChangeType makes them mutually exclusive.
     */
    JRadioButton GlobalChangeCheckBox = JFactory.newJRadioButton("Global Change");

    JRadioButton LocalChangeCheckBox = JFactory.newJRadioButton("Local Change");

    /**
     * Created in the constructor; GetFont, GetColor and GetJust read the text style from it rather
     * than from fTheFont or fTheColor.
     */
    protected TextAttributesPanel fTextAttributesPanel = null;

    protected JCheckBox UseHolidayColorCheckBox;

    TempMiniMonth fTemplateObject;
    Font fTheFont;
    Color fTheColor;
    ButtonGroup fJustGroup = new ButtonGroup();
    ButtonGroup fChangeType = new ButtonGroup();

    public MiniMonthPrefs(JFrame aframe, TempMiniMonth theTemplateObject, TemplateCommands theTemplate) {
        super(aframe);
        JButton OkButton;
        JButton CancelButton;

        fTemplateObject = theTemplateObject;
        JPanel root_panel = JFactory.newJPanel();
        Container container = getContentPane();
        // Both layouts use 5-pixel gaps: the button row goes South and all settings go North
        // inside a 10-pixel empty margin.
        container.setLayout(new BorderLayout(5, 5));
        root_panel.setLayout(new BorderLayout(5, 5));
        container.add("Center", root_panel);
        root_panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        JPanel panel = JFactory.newJPanel();
        panel.setOpaque(false);
        panel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        root_panel.add("South", panel);
        OkButton = JFactory.newJButton("OK");
        panel.add(OkButton);
        CancelButton = JFactory.newJButton("Cancel");
        // When getPlatform() returns 1, Cancel is placed before OK; otherwise OK comes first.
        if (Porting.getPorting().getPlatform() == 1) {
            panel.add(CancelButton);
            panel.add(OkButton);
        } else {
            panel.add(OkButton);
            panel.add(CancelButton);
        }

        OkButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                OkButtonActionPerformed(e);
            }
        });

        CancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                CancelButtonActionPerformed(e);
            }
        });

        JPanel main_panel = JFactory.newJPanel();
        main_panel.setOpaque(false);
        main_panel.setLayout(new GridLayout2(0, 1, 5, 5));
        root_panel.add("North", main_panel);

        JPanel text_panel = JFactory.newJPanel();
        text_panel.setOpaque(false);
        text_panel.setLayout(new GridLayout2(0, 1, 5, 5));
        text_panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        main_panel.add(text_panel);

        text_panel.add(JFactory.newJLabel("<html><b>Text Style:</b></html>"));

        fTextAttributesPanel = new TextAttributesPanel(2, true, aframe);
        // Seeds the panel with the template's current font, justification and colour, so pressing
        // OK without changes returns the existing style.
        fTextAttributesPanel.setup(fTemplateObject.GetFont(), fTemplateObject.GetameJust(), fTemplateObject.GetColor());
        text_panel.add(fTextAttributesPanel);

        UseHolidayColorCheckBox = JFactory.newJCheckBox("Use Default Holiday Colors");
        UseHolidayColorCheckBox.setSelected(fTemplateObject.UseHolidayColors());
        text_panel.add(UseHolidayColorCheckBox);

        JPanel sec_panel = JFactory.newJPanel();
        sec_panel.setOpaque(false);
        sec_panel.setLayout(new GridLayout2(1, 0, 5, 5));
        main_panel.add(sec_panel);

        JPanel panel1 = JFactory.newJPanel();
        panel1.setOpaque(false);
        panel1.setLayout(new GridLayout2(0, 1, 5, 5));
        panel1.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        sec_panel.add(panel1);
        panel1.add(JFactory.newJLabel("<HTML><B>Month:</B></HTML>"));

        // Receives the template's current month along with the combo box to fill.
        BuildMontjMenu(DateFontComboBox, fTemplateObject.GetMonth());
        DateFontComboBox.setAlignmentX(Component.LEFT_ALIGNMENT);
        panel1.add(this.DateFontComboBox);

        ShowMonthNameCheckBox.setSelected(fTemplateObject.ShowMonthName());
        ShowMonthNameCheckBox.setAlignmentX(Component.LEFT_ALIGNMENT);
        panel1.add(this.ShowMonthNameCheckBox);

        ShowDayNamesCheckBox.setSelected(fTemplateObject.ShowDaysHeader());
        panel1.add(this.ShowDayNamesCheckBox);
        BoldHeaderNameCheckBox.setSelected(fTemplateObject.BoldDaysHeader());
        panel1.add(this.BoldHeaderNameCheckBox);

        JPanel panel2 = JFactory.newJPanel();
        panel2.setOpaque(false);
        panel2.setLayout(new GridLayout2(0, 1, 5, 5));
        panel2.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        sec_panel.add(panel2);
        panel2.add(JFactory.newJLabel("<HTML><B>Apply Change:</b></html>"));

        fChangeType.add(GlobalChangeCheckBox);
        fChangeType.add(LocalChangeCheckBox);
        // Scope is not read from the template, so each time the dialog opens it starts with Local
        // Change selected.
        GlobalChangeCheckBox.setSelected(false);
        LocalChangeCheckBox.setSelected(true);
        panel2.add(GlobalChangeCheckBox);
        panel2.add(LocalChangeCheckBox);

        SetDialogInfo("Month Thumbnail Settings", true);

        pack();

        SwingTools.centerOnScreen(this, 10);
    }

    /**
     * Passes the stored colour and a title to DoColorButtonMouseReleased and keeps whatever it
     * returns. fTheColor starts as null, and GetColor does not read it.
     */
    public void DefaultTextColorButtonActionPerformed(ActionEvent e) {
        fTheColor = DoColorButtonMouseReleased(fTheColor, "Month Text Color");

    }

    public Font GetFont() {
        return fTextAttributesPanel.getTextFont();
    }

    public Color GetColor() {
        return fTextAttributesPanel.getTextColor();
    }

    public int GetJust() {
        return fTextAttributesPanel.getTextJust();
    }

    public boolean GetUseHolidayColor() {
        return UseHolidayColorCheckBox.isSelected();
    }

    public boolean GetShowMonthName() {
        return ShowMonthNameCheckBox.isSelected();
    }

    public boolean GetShowDayNames() {
        return ShowDayNamesCheckBox.isSelected();
    }

    public boolean GetBoldDayNames() {
        return BoldHeaderNameCheckBox.isSelected();
    }

    /**
     * Returns true only when Global Change is selected; because of the button group, false means
     * Local Change.
     */
    public boolean IsGlocalChange() {
        return GlobalChangeCheckBox.isSelected();
    }

    /**
     * Returns the zero-based position in the month list, or -1 if nothing is selected.
     */
    public int GetMonth() {
        return DateFontComboBox.getSelectedIndex();
    }

}
