/*
 * Shows a modal-style Swing dialog for editing how a calendar day cell is framed: the frame style,
 * frame colour, line width, partial-frame extents, corner angle, background fill and frame-all
 * flag. The constructor builds the controls, loads them from the TemplateDay it is given, and
 * wires listeners that keep the radio buttons in step with the sliders and repaint two fixed-size
 * preview panels. The dialog installs itself as the Border of both previews, so each repaint goes
 * through paintBorder, which reads the live control values and hands them to
 * SyncMonth.drawDayFrame. After the dialog closes, GetTemplateDay copies the control values onto a
 * clone of the original template and returns it.
 */
package Calendar;

import com.dordefen.shared.swing.ColorSample;
import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.calendar.Messages;
import com.bridevik.calendar.template.TemplateDay;
import com.bridevik.calendar.ui.SyncMonth;
import com.bridevik.framework.menus.JColorChooserPopUp;
import com.bridevik.porting.Porting;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SpinnerListModel;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Acts as both the dialog and the Border painted around its own two preview panels, so the
 * previews always reflect the current control values without a separate model.
 */
public class CellBorderDialog extends BaseDialog implements Border {

    JSpinner FrameWidthSpinner = JFactory.newJSpinner();

    ColorSample color_sample = new ColorSample();

    protected final JColorChooserPopUp fCellFrameChooser;

    protected final JColorChooserPopUp fBackgroundChooser;

    /**
     * Fixed 144 by 144 size applied as preferred, minimum, maximum and current size of both
     * preview panels, so layout managers cannot stretch or shrink them.
     */
    private final Dimension fDateSize = new Dimension(144, 144);

    JRadioButton SolidBorder = JFactory.newJRadioButton();

    JRadioButton NoBorder = JFactory.newJRadioButton();

    JRadioButton PartialBorder = JFactory.newJRadioButton();

    JPanel PartialPanel = JFactory.newJPanel();

    JSlider xSFrameSlider = JFactory.newJSlider();

    /**
     * Upper limit for the rounded-corner slider; RoundAngaleSliderStateChanged pushes any larger
     * value back down to this.
     */
    public static final int kFrameAngle = 60;

    JSlider ySFrameSlider = JFactory.newJSlider();

    JRadioButton RoundBorder = JFactory.newJRadioButton();

    JRadioButton DimondShapeBorder = JFactory.newJRadioButton();

    JPanel RoundedPanel = JFactory.newJPanel();

    JSlider RoundAngaleSlider = JFactory.newJSlider();

    JCheckBox BackgroundCheckBox = JFactory.newJCheckBox();

    JCheckBox FrameAllCheckBox = JFactory.newJCheckBox();

    /**
     * Spinner labels, parallel by index to kWidthValues (13 entries each); the lookups in the
     * constructor and GetFrameWidth depend on the two arrays staying the same length and order.
     * Being static, the Messages lookups run once when the class is initialized.
     */
    static String[] kWidthOptions = {
            Messages.getString("CellBorderDialog.HAIRLINE"),
            Messages.getString("CellBorderDialog..25_POINT"),
            Messages.getString("CellBorderDialog..50_POINT"),
            Messages.getString("CellBorderDialog..75_POINT"),
            Messages.getString("CellBorderDialog.1_POINT"),
            Messages.getString("CellBorderDialog.1.25_POINT"),
            Messages.getString("CellBorderDialog.1.50_POINT"),
            Messages.getString("CellBorderDialog.1.75_POINT"),
            Messages.getString("CellBorderDialog.2.00_POINT"),
            Messages.getString("CellBorderDialog.2.25_POINT"),
            Messages.getString("CellBorderDialog.2.55_POINT"),
            Messages.getString("CellBorderDialog.2.75_POINT"),
            Messages.getString("CellBorderDialog.3.00_POINT") };

    /**
     * Line widths in points matching kWidthOptions by index; index 0 is the hairline entry stored
     * as 0.
     */
    static float[] kWidthValues = { 0f, .25f, .5f, .75f, 1f, 1.25f, 1.5f, 1.75f, 2f,
            2.25f, 2.5f, 2.75f, 3f };

    /**
     * Groups the five frame-style radio buttons so selecting one deselects the others; the buttons
     * are added near the end of the constructor.
     */
    ButtonGroup fCellType = new ButtonGroup();

    /**
     * The template passed to the constructor; GetTemplateDay clones it and overwrites only the
     * frame fields, so every other field is carried over unchanged.
     */
    TemplateDay fTemplateDayfInfo;

    /**
     * Builds the whole layout first, then attaches listeners, then loads values from prefInfo, and
     * only then restores the stored frame type; the order matters because slider listeners change
     * the radio selection when values are set.
     */
    public CellBorderDialog(JFrame frame, TemplateDay prefInfo) {
        super(frame);

        BackgroundCheckBox.setText(Messages
                .getString("CellBorderDialog.SHOW_BACKGROUND"));
        FrameAllCheckBox.setText(Messages
                .getString("CellBorderDialog.FRAME_ALL"));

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

        JButton OkButton = JFactory
                .newJButton(Messages.getString("CAL_OKAY"));
        JButton CancelButton = JFactory
                .newJButton(Messages.getString("CAL_CANCEL"));

        // On the Mac platform Cancel is placed before OK; elsewhere OK comes first.
        if (Porting.getPorting().getPlatform() == Porting.kPlatformMac) {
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
        // One column, any number of rows: the frame-style grid on top and the colour/width panel
        // below.
        main_panel.setLayout(new GridLayout2(0, 1, 5, 5));
        root_panel.add("Center", main_panel);

        JPanel frame_panel = JFactory.newJPanel();
        frame_panel.setLayout(new GridLayout2(0, 2, 5, 5));
        main_panel.add(frame_panel);

        frame_panel.add(JFactory.newJLabel("<HTML><B>"
                + Messages.getString("CellBorderDialog.FRAME_STYLES"),
                javax.swing.SwingConstants.LEFT));

        frame_panel.add(JFactory.newJLabel(""));

        // Each frame style gets its own panel holding a radio button

        // First panel = Solid Border
        SolidBorder.setText(Messages.getString("CellBorderDialog.SOLID_BORDER"));
        // Each style option is wrapped in an etched border with 5 pixels of padding so the options
        // read as separate boxes in the two-column grid.
        frame_panel.add(SwingTools.wrapWithBorder(SolidBorder, BorderFactory
                .createCompoundBorder(BorderFactory.createEtchedBorder(),
                        BorderFactory.createEmptyBorder(5, 5, 5, 5))));

        // Second panel = No Border
        NoBorder.setText(Messages.getString("CellBorderDialog.NO_BORDER"));
        frame_panel.add(SwingTools.wrapWithBorder(NoBorder, BorderFactory
                .createCompoundBorder(BorderFactory.createEtchedBorder(),
                        BorderFactory.createEmptyBorder(5, 5, 5, 5))));

        // Third panel = Partial Border
        int slider_size = 165;

        JPanel panel2 = JFactory.newJPanel();
        panel2.setBorder(BorderFactory.createCompoundBorder(BorderFactory
                .createEtchedBorder(), BorderFactory
                .createEmptyBorder(5, 5, 5, 5)));
        panel2.setLayout(new GridLayout2(0, 1, 5, 5));

        frame_panel.add(panel2);
        PartialBorder.setText(Messages
                .getString("CellBorderDialog.PARTIAL_BORDER"));
        panel2.add(PartialBorder);

        JPanel partial_panel = JFactory.newJPanel();

        // Two by two grid filled in this order: blank label, horizontal slider, vertical slider,
        // then the partial preview.
        partial_panel.setLayout(new GridLayout2(2, 2, 5, 5));

        partial_panel.add(JFactory.newJLabel());

        xSFrameSlider.setAlignmentY(Component.TOP_ALIGNMENT);
        Dimension d = new Dimension(slider_size, 25);
        xSFrameSlider.setSize(d);
        xSFrameSlider.setPreferredSize(d);
        xSFrameSlider.setValue(0);
        // Tick marks every 9 units; the track itself is hidden so only the ticks show against the
        // preview.
        xSFrameSlider.setMajorTickSpacing(9);
        xSFrameSlider.setPaintTicks(true);
        xSFrameSlider.setPaintTrack(false);
        partial_panel.add(xSFrameSlider);

        ySFrameSlider.setOrientation(JSlider.VERTICAL);
        Dimension d1 = new Dimension(25, slider_size);
        ySFrameSlider.setSize(d1);
        ySFrameSlider.setPreferredSize(d1);
        ySFrameSlider.setValue(0);
        ySFrameSlider.setMajorTickSpacing(9);
        ySFrameSlider.setPaintTicks(true);
        ySFrameSlider.setPaintTrack(false);
        partial_panel.add(ySFrameSlider);

        PartialPanel.setBackground(Color.white);
        PartialPanel.setOpaque(true);
        // No layout because the preview holds no children; everything visible is drawn by
        // paintBorder through the border set later.
        PartialPanel.setLayout(null);

        PartialPanel.setPreferredSize(fDateSize);
        PartialPanel.setMaximumSize(fDateSize);
        PartialPanel.setSize(fDateSize);
        PartialPanel.setMinimumSize(fDateSize);

        partial_panel.add(BorderLayout.CENTER, SwingTools
                .wrapAtNaturalSize(PartialPanel));

        panel2.add(SwingTools.wrapAtNaturalSize(partial_panel));

        panel2.add(JFactory.newJLabel(Messages
                .getString("CellBorderDialog.BORDER_MESSAGE"),
                javax.swing.SwingConstants.CENTER));

        JPanel panel21 = JFactory.newJPanel();
        panel21.setBorder(BorderFactory.createCompoundBorder(BorderFactory
                .createEtchedBorder(), BorderFactory.createEmptyBorder(5, 5, 5,
                5)));
        panel21.setLayout(new GridLayout2(0, 1, 5, 5));
        frame_panel.add(panel21);

        RoundBorder.setText(Messages
                .getString("CellBorderDialog.ROUNDED_BORDER"));
        panel21.add(RoundBorder);

        DimondShapeBorder.setText(Messages
                .getString("CellBorderDialog.DIAMOND_BORDER"));
        panel21.add(DimondShapeBorder);

        JPanel panel3 = JFactory.newJPanel();
        panel3.setLayout(new BorderLayout(5, 5));
        panel21.add(panel3);

        RoundedPanel.setBackground(Color.white);
        RoundedPanel.setOpaque(true);
        RoundedPanel.setLayout(null);

        RoundedPanel.setPreferredSize(fDateSize);
        RoundedPanel.setMaximumSize(fDateSize);
        RoundedPanel.setSize(fDateSize);
        RoundedPanel.setMinimumSize(fDateSize);

        panel3.add(BorderLayout.CENTER, SwingTools
                .wrapAtNaturalSize(RoundedPanel));

        Dimension d2 = new Dimension(25, slider_size);
        RoundAngaleSlider.setSize(d2);
        RoundAngaleSlider.setPreferredSize(d2);
        RoundAngaleSlider.setOrientation(JSlider.VERTICAL);
        RoundAngaleSlider.setValue(0);
        RoundAngaleSlider.setMajorTickSpacing(9);
        RoundAngaleSlider.setPaintTicks(true);
        RoundAngaleSlider.setPaintTrack(false);

        panel3.add(BorderLayout.WEST, RoundAngaleSlider);
        panel3.add(BorderLayout.WEST, RoundAngaleSlider);

        JPanel p = JFactory.newJPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));

        JPanel panel1 = JFactory.newJPanel();
        panel1.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 1));

        panel1.add(BackgroundCheckBox);
        // Fill colour chooser for the rounded and diamond styles; its starting colour comes from
        // the stored template before any listener is attached.
        fBackgroundChooser = new JColorChooserPopUp(getToolkit().getImage(
                "resource/frame_fill.png"), true, frame, true);
        fBackgroundChooser.setSelectedColor(prefInfo
                .GetRoundedFrameBackgroundColor());
        panel1.add(fBackgroundChooser);
        p.add(panel1);

        // The listener is attached after the initial color is set above. That way the stored
        // has-background flag applied below is not overwritten during setup.
        fBackgroundChooser.addPropertyChangeListener(new PropertyChangeListener() {
            // Captured when the listener is created, which is after setSelectedColor above, so the
            // first comparison is against the stored colour rather than a default.
            private Color fLastColor = fBackgroundChooser.getSelectedColor();

            public void propertyChange(PropertyChangeEvent e) {
                Color c = fBackgroundChooser.getSelectedColor();
                // Only a change of the colour sets the Show Background box: any color other than
                // white sets it, white or null clears it. White counts as no background because
                // the preview is filled white. Other property changes (e.g. on pack) keep it.
                if (!java.util.Objects.equals(c, fLastColor)) {
                    BackgroundCheckBox.setSelected(c != null
                            && !c.equals(Color.white));
                }
                // Updated on every event, not only on changes, so the next comparison is always
                // against the latest colour.
                fLastColor = c;
                UpdateUI();
            }
        });

        p.add(FrameAllCheckBox);
        panel3.add(BorderLayout.SOUTH, p);

        // CellFrame
        JPanel sub_panel = JFactory.newJPanel();
        sub_panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory
                .createEtchedBorder(), BorderFactory.createEmptyBorder(5, 5, 5,
                5)));
        sub_panel.setLayout(new GridLayout2(0, 2, 5, 5));
        main_panel.add(sub_panel);

        JPanel left_panel = JFactory.newJPanel();
        left_panel.setLayout(new BoxLayout(left_panel, BoxLayout.Y_AXIS));
        sub_panel.add(left_panel);

        JPanel panel4 = JFactory.newJPanel();
        panel4.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 1));
        panel4.add(JFactory.newJLabel(Messages
                .getString("CellBorderDialog.CELL_FRAME")));

        // Frame line colour chooser; unlike the background chooser, its listener only repaints and
        // never changes another control.
        fCellFrameChooser = new JColorChooserPopUp(getToolkit().getImage(
                "resource/frame_fill.png"), true, frame, true);
        fCellFrameChooser.setSelectedColor(prefInfo.fFrameColor);
        panel4.add(fCellFrameChooser);
        left_panel.add(panel4);

        // Repaints both previews, since the frame colour is used by both partial and rounded
        // drawing in paintBorder.
        fCellFrameChooser.addPropertyChangeListener(new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent e) {
                UpdateUI();
            }
        });

        JPanel panel22 = JFactory.newJPanel();
        panel22.setLayout(new GridLayout2(0, 2, 5, 5));
        panel22.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));

        left_panel.add(panel22);
        panel22.add(JFactory.newJLabel(Messages
                .getString("CellBorderDialog.FRAME_WIDTH"),
                javax.swing.SwingConstants.RIGHT));

        panel22.add(FrameWidthSpinner);

        // Static text under the frame colour and width controls, filled from the wrapped
        // HAIRLIME_MESSAGE string.
        JTextArea text = JFactory.newStaticJTextArea();
        text.setColumns(40);
        text.setRows(5);
        text.setText(Messages.getWrappedString("CellBorderDialog.HAIRLIME_MESSAGE"));
        sub_panel.add(text);
        
        xSFrameSlider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                xSFrameSliderStateChanged(e);
            }
        });

        ySFrameSlider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                ySFrameSliderStateChanged(e);
            }
        });

        ySFrameSlider.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                ySFrameSliderPropertyChange(e);
            }
        });

        RoundBorder.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                RoundBorderActionPerformed(e);
            }
        });

        DimondShapeBorder.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                DimondShapeBorderActionPerformed(e);
            }
        });

        RoundAngaleSlider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                RoundAngaleSliderStateChanged(e);
            }
        });

        BackgroundCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                BackgroundCheckBoxActionPerformed(e);
            }
        });

        FrameAllCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                FrameAllCheckBoxActionPerformed(e);
            }
        });

        // Stored before any later code can call GetTemplateDay, which clones this object.
        fTemplateDayfInfo = prefInfo;

        fCellType.add(SolidBorder);
        fCellType.add(NoBorder);
        fCellType.add(PartialBorder);
        fCellType.add(RoundBorder);
        fCellType.add(DimondShapeBorder);

        // The stored point gives the horizontal extent in x and the vertical extent in y, both
        // read later in paintBorder as percentages of the preview size.
        Point p1 = prefInfo.getPartialFrameMesures();

        // The listeners are already attached, so a nonzero stored value selects PartialBorder
        // here, and the frame-type selection below overrides that.
        xSFrameSlider.setValue(p1.x);
        ySFrameSlider.setValue(p1.y);

        // A nonzero angle selects RoundBorder through the listener, and the frame-type selection
        // below overrides that. A stored angle above kFrameAngle is cut back to kFrameAngle by the
        // same listener.
        RoundAngaleSlider.setValue(prefInfo.GetRoundedFrameAngale());
        BackgroundCheckBox.setSelected(prefInfo.GetRoundedFrameHasBackground());
        FrameAllCheckBox.setSelected(prefInfo.GetRoundedFrameDrawFramed());

        // Both previews share this one Border instance; paintBorder tells them apart by the
        // component it receives.
        PartialPanel.setBorder(this);
        RoundedPanel.setBorder(this);

        // These selections must come after the slider values are set above. Those setValue
        // calls fire the listeners added above, which select Partial or Rounded whenever a value
        // changes. This block then restores the stored type. The type codes are 1 none, 2 solid, 3
        // partial, 4 rounded and 5 diamond, and they must match GetTemplateDay and paintBorder.
        // Inside a ButtonGroup, setSelected(false) deselects nothing. So with a stored type
        // outside 1-5, any selection left by the sliders stays.
        SolidBorder.setSelected(prefInfo.GetFrameType() == 2);
        NoBorder.setSelected(prefInfo.GetFrameType() == 1);
        PartialBorder.setSelected(prefInfo.GetFrameType() == 3);
        RoundBorder.setSelected(prefInfo.GetFrameType() == 4);
        DimondShapeBorder.setSelected(prefInfo.GetFrameType() == 5);

        // The model is replaced only here, after layout, so the spinner shows exactly the
        // kWidthOptions labels.
        FrameWidthSpinner.setModel(new SpinnerListModel(kWidthOptions));
        float f = prefInfo.GetFrameWidth();

        // Exact float comparison is enough because every entry is a multiple of 0.25, which binary
        // floating point holds exactly; a stored width of 1.5 matches index 6 and selects its
        // label. A width not in the table leaves the spinner on the model's first entry, the
        // hairline label.
        for (int i = 0; i < kWidthValues.length; i++) {
            if (f == kWidthValues[i]) {
                FrameWidthSpinner.setValue(kWidthOptions[i]);
                break;
            }
        }

        // Attached after the initial value is set, so loading the stored width does not fire this
        // listener; the UpdateUI call below does the first repaint instead.
        FrameWidthSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                FrameWidthSpinnerStateChanged(e);
            }
        });

        UpdateUI();

        SetDialogInfo(Messages.getString("CellBorderDialog.TITLE"), true);

        this.pack();

        // pack must run first so the dialog has its final size before it is centred.
        SwingTools.centerOnScreen(this, 10);
    }

    /**
     * Delegates to BaseDialog, passing null instead of the event.
     */
    public void OkButtonActionPerformed(ActionEvent e) {

        super.OkButtonActionPerformed(null);

    }

    public void CancelButtonActionPerformed(ActionEvent e) {

        super.CancelButtonActionPerformed(null);

    }

    /**
     * A width change affects both previews, so both are repainted.
     */
    public void FrameWidthSpinnerStateChanged(ChangeEvent e) {

        UpdateUI();

    }

    /**
     * Builds the result from the controls: the frame type comes from the first selected button in
     * the order rounded, none, partial, diamond, and falls back to 2 (solid) when SolidBorder or
     * no button is selected. The setters are called on the clone, not on fTemplateDayfInfo.
     */
    public TemplateDay GetTemplateDay() {
        TemplateDay result = (TemplateDay) fTemplateDayfInfo.clone();

        result.SetFrameColor(fCellFrameChooser.safeGetSelectedColor());
        result.SetFrameWidth(GetFrameWidth());

        if(RoundBorder.isSelected()) result.SetFrameType(4);
        else if(NoBorder.isSelected()) result.SetFrameType(1);
        else if(PartialBorder.isSelected()) result.SetFrameType(3);
        else if(DimondShapeBorder.isSelected()) result.SetFrameType(5);
        else result.SetFrameType(2);

        // Slider values are stored as they stand; paintBorder treats them as percentages of the
        // cell size.
        result.SetPartialFrameMesures(new Point(xSFrameSlider.getValue(),
                ySFrameSlider.getValue()));
        result.SetRoundedFrameAngale(RoundAngaleSlider.getValue());
        result.SetRoundedFrameHasBackground(BackgroundCheckBox.isSelected());
        result.SetRoundedFrameDrawFramed(FrameAllCheckBox.isSelected());
        result.SetRoundedFrameBackgroundColor(fBackgroundChooser
                .safeGetSelectedColor());

        return result;
    }

    /**
     * Repaints both previews regardless of which style is selected; used by the colour choosers
     * and the width spinner.
     */
    private void UpdateUI() {
        RoundedPanel.repaint();
        PartialPanel.repaint();
    }

    public void ySFrameSliderPropertyChange(PropertyChangeEvent e) {
    }

    /**
     * Repaints only the partial preview, since the x and y sliders affect nothing else.
     */
    private void UpdatePartial() {
        PartialPanel.repaint();
    }

    /**
     * Any value change selects PartialBorder, including changes made by setValue during
     * construction, which is why the stored type is restored afterwards.
     */
    public void ySFrameSliderStateChanged(ChangeEvent e) {
        PartialBorder.setSelected(true);
        UpdatePartial();
    }

    public void xSFrameSliderStateChanged(ChangeEvent e) {
        PartialBorder.setSelected(true);
        UpdatePartial();
    }

    /**
     * Skips the repaint unless a rounded or diamond style is selected; the other styles leave the
     * rounded preview as last painted.
     */
    private void UpdateRound() {
        if (RoundBorder.isSelected() || DimondShapeBorder.isSelected())
            RoundedPanel.repaint();
    }

    /**
     * Selects RoundBorder only when neither round style is chosen, so an existing diamond choice
     * survives angle changes.
     */
    public void RoundAngaleSliderStateChanged(ChangeEvent e) {
        if (!RoundBorder.isSelected() && !DimondShapeBorder.isSelected())
            RoundBorder.setSelected(true);

        // The setValue call fires this listener again; the nested call sees exactly kFrameAngle,
        // which is not greater, so the recursion stops after one level. For example, 80 becomes
        // 60.
        if (RoundAngaleSlider.getValue() > kFrameAngle)
            RoundAngaleSlider.setValue(kFrameAngle);

        UpdateRound();
    }

    public void BackgroundCheckBoxActionPerformed(ActionEvent e) {
        UpdateRound();
    }

    public void FrameAllCheckBoxActionPerformed(ActionEvent e) {
        UpdateRound();
    }

    public void RoundBorderActionPerformed(ActionEvent e) {
        UpdateRound();
    }

    public void DimondShapeBorderActionPerformed(ActionEvent e) {
        UpdateRound();
    }

    // for Border implementation
    public Insets getBorderInsets(Component c) {
        return new Insets(3, 3, 3, 3);
    }

    /**
     * Returns false because the drawn frame may leave pixels uncovered, so Swing must not treat
     * the border area as fully painted.
     */
    public boolean isBorderOpaque() {
        return false;
    }

    /**
     * Maps the spinner's current label back to its width by matching against kWidthOptions
     * ignoring case; a label with no match yields 0.5.
     */
    private float GetFrameWidth() {
        // The cast holds because the model was built from the kWidthOptions strings.
        String s = (String) FrameWidthSpinner.getModel().getValue();

        for (int i = 0; i < kWidthOptions.length; ++i) {
            if (s.equalsIgnoreCase(kWidthOptions[i]))
                return kWidthValues[i];
        }

        return 0.5f;
    }

    // Called to draw the hypothetical border in the preview.
    public void paintBorder(Component c, Graphics g, int x, int y, int width,
            int height) {
        // Clears the whole component area to white first; this is also why the background listener
        // treats white as no background.
        g.setColor(Color.white);
        g.fillRect(x, y, width, height);
        Point partial = new Point(width, height);
        int rSlider = 0;
        boolean fillBackground = false;
        float frameWidth = GetFrameWidth();

        // Any component other than the two previews is drawn as style 2 (solid) at full size.
        int type = 2;

        if (c.equals(PartialPanel)) {
            // Integer arithmetic truncates: on a 144-pixel-wide preview with the x slider at 50,
            // 144 * 50 / 100 gives 72; at 33 it gives 4752 / 100 = 47.
            partial = new Point(width * xSFrameSlider.getValue() / 100, height
                    * ySFrameSlider.getValue() / 100);
            type = 3;
        } else if (c.equals(RoundedPanel)) {
            // The rounded preview uses the full size, the slider angle and the background flag;
            // the partial preview always passes angle 0 and no fill.
            partial = new Point(width, height);
            rSlider = RoundAngaleSlider.getValue();
            fillBackground = BackgroundCheckBox.isSelected();
            // Shows diamond only when that button is selected; every other selection, even solid
            // or none, previews as rounded in this panel.
            type = DimondShapeBorder.isSelected() ? 5 : 4;
        }

        // Draws inside a 1-pixel inset by shifting the origin by one and shrinking width and
        // height by two, so the frame stays within the 3-pixel insets reported above.
        SyncMonth.drawDayFrame(type, partial, rSlider, fillBackground,
                fBackgroundChooser.safeGetSelectedColor(), frameWidth,
                fCellFrameChooser.safeGetSelectedColor(), g, x + 1, y + 1,
                width - 2, height - 2, 0);
    }
}
