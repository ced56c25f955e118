/*
 * Lets the user edit the colors and fonts of calendar day cells held in a TemplateDay, and shows
 * three sample cells that are rebuilt as the settings change. The constructor fills every color
 * chooser, text panel and the ignore-fill checkbox from the template, and connects each control's
 * change event to UpdatePreview. UpdatePreview reads the controls directly rather than the
 * template, so the samples show edits that have not been saved yet. Only OkButtonActionPerformed
 * copies control values back into the TemplateDay that was passed in. Cancel leaves that object as
 * it was, and GetTemplateDay returns the same object.
 */
package Calendar;

import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.calendar.calendar.CalendarEvent;
import com.bridevik.calendar.template.TemplateDay;
import com.bridevik.calendar.ui.SyncDay;
import com.bridevik.framework.menus.JColorChooserPopUp;
import com.bridevik.framework.menus.TextAttributesPanel;
import com.bridevik.porting.Porting;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Besides the controls, the state is the template reference and the three sample SyncDay
 * components, which UpdatePreview replaces together on every run.
 */
public class DaysStyleDialog extends BaseDialog
{
    protected final JColorChooserPopUp fCellFrameChooser;
    protected final JColorChooserPopUp fEmptyCellChooser;
    protected final JColorChooserPopUp fDefaultCellChooser;
    protected final JColorChooserPopUp fHolidayCellChooser;

    protected final TextAttributesPanel fDefaultTextAttributesPanel;
    protected final JColorChooserPopUp	fHolidayTextChooser;

    protected final TextAttributesPanel fDateTextAttributesPanel;

    JCheckBox						fIgnoreFillColorsCheckBox;
    JPanel							DaysPanel						= JFactory.newJPanel();

    /**
     * The caller's template: it seeds the controls and is edited in place on OK, not copied.
     */
    TemplateDay						fPrefInfo						= null;

    /**
     * Sample cells currently on DaysPanel. They are null until the first UpdatePreview and are
     * kept so the next update can remove them before adding new ones.
     */
    SyncDay							fEmptyDay						= null;
    SyncDay							fHolidayDay						= null;
    SyncDay							fDefaultDay						= null;

    public DaysStyleDialog(JFrame frame, TemplateDay prefInfo)
    {
        super(frame);
        fPrefInfo = prefInfo; // keep a handle to the day template with all our chooser attributes

        JPanel root_panel = JFactory.newJPanel();
        Container container = getContentPane();
        container.setLayout(new BorderLayout(5, 5));
        root_panel.setLayout(new BorderLayout(5, 5));
        container.add("Center", root_panel);
        root_panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        JPanel panel = JFactory.newJPanel();
        panel.setOpaque(false);
        panel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        root_panel.add("South", panel);
        JButton OkButton, CancelButton;
        OkButton = JFactory.newJButton("OK");
        CancelButton = JFactory.newJButton("Cancel");
        // on platform 1 the Cancel button comes before the OK button
        if (Porting.getPorting().getPlatform() == 1)
        {
            panel.add(CancelButton);
            panel.add(OkButton);
        }
        else
        {
            panel.add(OkButton);
            panel.add(CancelButton);
        }

        OkButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(final ActionEvent e)
            {
                OkButtonActionPerformed(e);
            }
        });
        CancelButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(final ActionEvent e)
            {
                CancelButtonActionPerformed(e);
            }
        });

        // create a holder to suck up any extra space
        JPanel main_panel = JFactory.newJPanel();
        main_panel.setOpaque(false);
        main_panel.setLayout(new GridLayout2(0, 1, 5, 5));
        root_panel.add("Center", main_panel);
        DaysPanel.setBackground(Color.white);
        DaysPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        // With a null layout, the labels below and the SyncDay samples that UpdatePreview adds are
        // placed only by their absolute coordinates.
        DaysPanel.setLayout(null);
        // The explicit size is required because UpdatePreview first runs inside this constructor,
        // before pack(), and spaces the cells by getWidth(). Without it the width would be 0, the
        // step would be 0, and all three cells would stack at x 20.
        DaysPanel.setSize(new Dimension(510, 170));
        DaysPanel.setPreferredSize(new Dimension(510, 170));
        DaysPanel.setMinimumSize(new Dimension(510, 170));
        JLabel jLabel2 = JFactory.newJLabel();
        JLabel jLabel3 = JFactory.newJLabel();
        JLabel jLabel4 = JFactory.newJLabel();

        // The label x positions 30, 200 and 390 are each 10 pixels right of the cell left edges
        // 20, 190 and 360 that a 510-wide panel gives, so the captions read Empty, Holiday,
        // Default from left to right, matching the cells.
        jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel2.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabel2.setLocation(new Point(30, 140));
        jLabel2.setSize(new Dimension(100, 20));
        jLabel2.setText("Empty Cell");
        jLabel3.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel3.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabel3.setLocation(new Point(390, 140));
        jLabel3.setSize(new Dimension(100, 20));
        jLabel3.setText("Default Cell");
        jLabel4.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel4.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabel4.setLocation(new Point(200, 140));
        jLabel4.setSize(new Dimension(100, 20));
        jLabel4.setText("Holiday Cell");
        DaysPanel.add(jLabel2);
        DaysPanel.add(jLabel3);
        DaysPanel.add(jLabel4);
        main_panel.add(DaysPanel);

        // two-column grid holding the cell color and text settings controls
        JPanel tri_panel = JFactory.newJPanel();
        tri_panel.setLayout(new GridLayout2(0, 2, 5, 5));
        main_panel.add(tri_panel);
        tri_panel.add(JFactory.newJLabel("Cell Color"));
        tri_panel.add(JFactory.newJLabel("Text Settings"));

        JPanel control_panel = JFactory.newJPanel();
        control_panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
                BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        control_panel.setLayout(new GridLayout2(0, 1, 1, 1));
        tri_panel.add(control_panel);

        JPanel panel1 = JFactory.newJPanel();
        panel1.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 1));
        panel1.add(JFactory.newJLabel("Cell Frame: "));
        // Each chooser starts from the matching template color. The listener does not filter by
        // property name, so any property change the chooser fires triggers a full preview rebuild.
        fCellFrameChooser = new JColorChooserPopUp(getToolkit().getImage("resource/frame_fill.png"), true, frame, true);
        fCellFrameChooser.setSelectedColor(prefInfo.fFrameColor);
        panel1.add(fCellFrameChooser);
        control_panel.add(panel1);
        fCellFrameChooser.addPropertyChangeListener(new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent e)
            {
                UpdatePreview();
            }
        });

        JPanel panel2 = JFactory.newJPanel();
        panel2.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 1));
        panel2.add(JFactory.newJLabel("Empty Cell:  "));
        fEmptyCellChooser = new JColorChooserPopUp(getToolkit().getImage("resource/frame_fill.png"), true, frame, true);
        fEmptyCellChooser.setSelectedColor(prefInfo.fEmptyColor);
        panel2.add(fEmptyCellChooser);
        control_panel.add(panel2);
        fEmptyCellChooser.addPropertyChangeListener(new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent e)
            {
                UpdatePreview();
            }
        });

        JPanel panel3 = JFactory.newJPanel();
        panel3.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 1));
        panel3.add(JFactory.newJLabel("Default Cell: "));
        fDefaultCellChooser = new JColorChooserPopUp(getToolkit().getImage("resource/frame_fill.png"), true, frame,
                true);
        fDefaultCellChooser.setSelectedColor(prefInfo.fDefaultColor);
        panel3.add(fDefaultCellChooser);
        control_panel.add(panel3);
        fDefaultCellChooser.addPropertyChangeListener(new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent e)
            {
                UpdatePreview();
            }
        });

        JPanel panel4 = JFactory.newJPanel();
        panel4.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 1));
        panel4.add(JFactory.newJLabel("Holiday Cell: "));
        fHolidayCellChooser = new JColorChooserPopUp(getToolkit().getImage("resource/frame_fill.png"), true, frame,
                true);
        fHolidayCellChooser.setSelectedColor(prefInfo.fHolidayColor);
        panel4.add(fHolidayCellChooser);
        control_panel.add(panel4);
        fHolidayCellChooser.addPropertyChangeListener(new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent e)
            {
                UpdatePreview();
            }
        });

        // In the preview, ticking this only swaps each cell's fill for white. The chosen fill
        // colors stay in their choosers and are saved on OK together with the flag.
        fIgnoreFillColorsCheckBox = JFactory.newJCheckBox("Ignore all fill colors");
        fIgnoreFillColorsCheckBox.setSelected(prefInfo.isIgnoreAllFillColors());
        fIgnoreFillColorsCheckBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent e)
            {
                UpdatePreview();
            }
        });
        control_panel.add(fIgnoreFillColorsCheckBox);

        JPanel two_panel = JFactory.newJPanel();
        two_panel.setLayout(new GridLayout2(2, 0, 5, 5));
        tri_panel.add(two_panel);

        JPanel control_panel1 = JFactory.newJPanel();
        control_panel1.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
                BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        control_panel1.setLayout(new GridLayout2(0, 1, 5, 5));
        two_panel.add(control_panel1);

        control_panel1.add(JFactory.newJLabel("Default Event & Holiday Text Format"));
        // Event and holiday descriptions share this panel's font. Holidays take only their color
        // from fHolidayTextChooser.
        fDefaultTextAttributesPanel = new TextAttributesPanel(1, true, frame, false);
        fDefaultTextAttributesPanel.setup(prefInfo.fDescFont, 1, prefInfo.fDescColor);
        control_panel1.add(fDefaultTextAttributesPanel);
        fDefaultTextAttributesPanel.addPropertyChangeListener(new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent e)
            {
                UpdatePreview();
            }
        });

        JPanel panel5 = JFactory.newJPanel();
        panel5.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 1));
        panel5.add(JFactory.newJLabel("Holiday Text Color: "));
        fHolidayTextChooser = new JColorChooserPopUp(getToolkit().getImage("resource/add_text.png"), true, frame, true);
        fHolidayTextChooser.setSelectedColor(prefInfo.fHolidayDescColor);
        panel5.add(fHolidayTextChooser);
        panel5.setAlignmentX(Component.RIGHT_ALIGNMENT);
        control_panel1.add(panel5);
        fHolidayTextChooser.addPropertyChangeListener(new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent e)
            {
                UpdatePreview();
            }
        });

        JPanel control_panel2 = JFactory.newJPanel();
        control_panel2.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
                BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        control_panel2.setLayout(new GridLayout2(0, 1, 5, 5));
        two_panel.add(control_panel2);

        JFactory.newJButton("Color");
        control_panel2.add(JFactory.newJLabel("Date Text Format"));
        fDateTextAttributesPanel = new TextAttributesPanel(1, true, frame, false);
        fDateTextAttributesPanel.setup(fPrefInfo.fDateFont, 1, fPrefInfo.fDateColor);
        control_panel2.add(fDateTextAttributesPanel);
        fDateTextAttributesPanel.addPropertyChangeListener(new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent e)
            {
                UpdatePreview();
            }
        });

        // This second setup of the date panel uses the template's GetDateFont() and 2 in place of
        // the field and 1 used above. Because it runs later, its settings are the ones in place
        // for the preview built next.
        fDateTextAttributesPanel.setup(prefInfo.GetDateFont(), 2, prefInfo.fDateColor);

        // Builds the first samples before pack(). This works only because DaysPanel already has
        // the width set above.
        UpdatePreview();

        SetDialogInfo("Days Look", true);
        pack();
        SwingTools.centerOnScreen(this, 10);
    } // constructor

    /**
     * Returns the object given to the constructor: after OK it holds the edited values, after
     * Cancel it holds its earlier ones.
     */
    public TemplateDay GetTemplateDay()
    {
        return fPrefInfo;
    }

    @Override
    public void OkButtonActionPerformed(ActionEvent e)
    {
        fPrefInfo.fDescFont = fDefaultTextAttributesPanel.getTextFont();
        fPrefInfo.fDateFont = fDateTextAttributesPanel.getTextFont();

        fPrefInfo.fDescColor = fDefaultTextAttributesPanel.getTextColor();
        fPrefInfo.fHolidayDescColor = fHolidayTextChooser.safeGetSelectedColor();
        fPrefInfo.fDateColor = fDateTextAttributesPanel.getTextColor();

        fPrefInfo.fFrameColor = fCellFrameChooser.safeGetSelectedColor();
        fPrefInfo.fDefaultColor = fDefaultCellChooser.safeGetSelectedColor();
        fPrefInfo.fEmptyColor = fEmptyCellChooser.safeGetSelectedColor();
        fPrefInfo.fHolidayColor = fHolidayCellChooser.safeGetSelectedColor();
        fPrefInfo.setIgnoreAllFillColors(fIgnoreFillColorsCheckBox.isSelected());
        super.OkButtonActionPerformed(null);
    }

    @Override
    public void CancelButtonActionPerformed(ActionEvent e)
    {
        super.CancelButtonActionPerformed(null);
    }

    /**
     * Rebuilds all three sample cells from the live control values. Cells sit 20 pixels from the
     * top and are a third of the panel width apart: at width 510 the step is 170, so their x
     * positions are 20, 190 and 360.
     */
    public void UpdatePreview()
    {
        int width = DaysPanel.getWidth();
        int delta = 20;
        int step = width / 3;

        // Removes the previous cells so repeated updates replace components instead of piling them
        // up. On the first call all three are null and nothing is removed.
        if (fEmptyDay != null)
        {
            DaysPanel.remove(fEmptyDay);
        }
        if (fHolidayDay != null)
        {
            DaysPanel.remove(fHolidayDay);
        }
        if (fDefaultDay != null)
        {
            DaysPanel.remove(fDefaultDay);
        }

        // The same two vectors go to all three cells and are changed between the constructor
        // calls. Both are empty for the empty cell; desc holds one holiday event for the holiday
        // cell; then desc is cleared and userInfo gets one event for the default cell.
        Vector desc = new Vector();
        Vector userInfo = new Vector();
        // Every sample uses the template's day size. The rectangle starts at the origin and each
        // cell is then moved with setLocation.
        Rectangle dayLocation = new Rectangle(0, 0, fPrefInfo.fDaySize.width, fPrefInfo.fDaySize.height);
        Font defaultFont = fDefaultTextAttributesPanel.getTextFont();
        // For each cell below, the fill argument is white when the ignore box is ticked, otherwise
        // that cell's own chooser color. All cells share the frame color and the fonts and colors
        // of the two text panels.
        Font dateFont = fDateTextAttributesPanel.getTextFont();

        // empty cell settings
        fEmptyDay = new SyncDay(fPrefInfo.fDescRect, desc, userInfo, defaultFont, fDefaultTextAttributesPanel.getTextColor(),
                fPrefInfo.fDateRect, 0, dateFont, fDateTextAttributesPanel.getTextColor(), true,
                fIgnoreFillColorsCheckBox.isSelected() ? Color.white : fEmptyCellChooser.safeGetSelectedColor(),
                dayLocation, null, fCellFrameChooser.safeGetSelectedColor(), fPrefInfo.fDayImageRect, null, fPrefInfo, false,
                "");
        fEmptyDay.setLocation(new Point(delta, delta));
        fEmptyDay.setVisible(true);
        fEmptyDay.MakeFramesVisibale(true);
        DaysPanel.add(fEmptyDay);

        // holiday day cell
        CalendarEvent ce = null;
        // The holiday sample's event uses the description font but the holiday text color, so the
        // preview shows how those two controls combine.
        ce = new CalendarEvent(2002, 1, 1, "Halloween");
        ce.SetStyle(defaultFont, fHolidayTextChooser.safeGetSelectedColor());
        desc.addElement(ce);
        fHolidayDay = new SyncDay(fPrefInfo.fDescRect, desc, userInfo, defaultFont,
                fHolidayTextChooser.safeGetSelectedColor(), fPrefInfo.fDateRect, 12, dateFont,
                fDateTextAttributesPanel.getTextColor(), true,
                fIgnoreFillColorsCheckBox.isSelected() ? Color.white : fHolidayCellChooser.safeGetSelectedColor(),
                dayLocation, null, fCellFrameChooser.safeGetSelectedColor(), fPrefInfo.fDayImageRect, null, fPrefInfo, false,
                "");
        fHolidayDay.setLocation(new Point(delta + step, delta));
        fHolidayDay.setVisible(true);
        fHolidayDay.MakeFramesVisibale(true);
        DaysPanel.add(fHolidayDay);

        // default cell settings
        desc.removeAllElements();
        // desc was cleared just above, so the default cell gets no holiday entry. Its sample event
        // goes into userInfo instead and uses the default text color.
        ce = new CalendarEvent(2002, 1, 1, "Mam's Birthday");
        ce.SetStyle(defaultFont, fDefaultTextAttributesPanel.getTextColor());
        userInfo.addElement(ce);
        fDefaultDay = new SyncDay(fPrefInfo.fDescRect, desc, userInfo, defaultFont, fDefaultTextAttributesPanel.getTextColor(),
                fPrefInfo.fDateRect, 4, dateFont, fDateTextAttributesPanel.getTextColor(), true,
                fIgnoreFillColorsCheckBox.isSelected() ? Color.white : fDefaultCellChooser.safeGetSelectedColor(),
                dayLocation, null, fCellFrameChooser.safeGetSelectedColor(), fPrefInfo.fDayImageRect, null, fPrefInfo, false,
                "");
        fDefaultDay.setLocation(new Point(delta + step * 2, delta));
        fDefaultDay.setVisible(true);
        fDefaultDay.MakeFramesVisibale(true);
        DaysPanel.add(fDefaultDay);

        // The components were removed and added without a repaint of their own, so the dialog is
        // repainted to show the new cells.
        repaint();
    }
}
