/*
 * Modal dialog that lets the user type an exact position and size for a target component in a
 * chosen measurement unit, then applies them through a PositionAndSizeCommand. setTarget copies
 * the target's bounds into four stored pixel values, and updateFields shows them in the current
 * unit by dividing by the shared units controller's translation. On OK, validateFields parses the
 * text back to whole pixels, fixForSafty may snap the rectangle to the page's bleed or safe zone,
 * and the command runs. The dialog registers itself with the units controller in init and removes
 * itself in doOK and closeActionPerformed; setTarget must come after construction, because init
 * builds the fields and the number format that initValues uses.
 */
package com.bridevik.photobook.ui.dialog;

import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.Messages;
import com.bridevik.framework.dialogs.MyBaseDialog;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.photobook.command.PositionAndSizeCommand;
import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.MeasurementUnitsController;
import com.bridevik.platform.ApplicationEnvironment;
import com.bridevik.porting.Porting;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;

public class PositionAndSizeDialog extends
        MyBaseDialog implements ActionListener, MeasurementUnitsController.UnitSelectable {

    //
    // ======================================================================
    // Constants
    // ======================================================================
    //

    public static final int            CANCEL          = 0;
    public static final int            PROCEED         = 1;
    private int         action          = CANCEL;

    private static final String        CANCEL_MESSAGE  = Messages.getString("CANCEL");
    private static final String        PROCEED_MESSAGE = Messages.getString("OK");

    //
    // ======================================================================
    // GUI structure attributes
    // ======================================================================
    //

    private JPanel                     buttonPanel     = null;
    private JPanel                     centerPanel     = null;

    /**
     * Groups the four unit radio buttons so that selecting one clears the others.
     */
    private ButtonGroup                unitsSelector   = new ButtonGroup();
    private AbstractButton             inchButton      = null;
    private AbstractButton             cmButton        = null;
    private AbstractButton             mmButton        = null;
    private AbstractButton             pxButton        = null;

    private JButton                    cancel          = null;
    private JButton                    ok              = null;

    private JTextField                 xField;
    private JTextField                 yField;
    private JTextField                 wField;
    private JTextField                 hField;

    //
    // ======================================================================
    // Private attributes
    // ======================================================================
    //

    private static final int           SELECTION_SIZE = 6;

    /**
     * The four stored values are always in pixels; they are converted to the chosen unit only for
     * display in updateFields and parsed back to pixels in validateFields.
     */
    private double                     x_value         = 0;
    private double                     y_value         = 0;
    private double                     width_value     = 0;
    private double                     height_value    = 0;

    /**
     * Locale-specific format with at most two fraction digits, used both to show and to parse the
     * fields, so the decimal separator the user types must match the application locale.
     */
    private NumberFormat               format          = null;
    /**
     * Stays null until setTarget; initValues does nothing while it is null, and execute hands it
     * to the command as the component to move and resize.
     */
    private Component                  target          = null;

    private MainWindow                 window          = null;
    private EditorPage                 page;

    //
    // ======================================================================
    // Public Section
    // ======================================================================
    //

    public PositionAndSizeDialog(Frame parent, MainWindow window, EditorPage page) {
        super(parent);
        this.window = window;
        this.page = page;
        init();
    }

    //
    // ======================================================================
    // Helper methods
    // ======================================================================
    //
    private void initValues() {
        if (target != null) {
            Point location = target.getLocation();

            // The content starts 3 pixels inside the target's bounds
            location.translate(3, 3);

            setX_value(location.getX());
            setY_value(location.getY());
            // SELECTION_SIZE removes 3 pixels on each side, matching the 3-pixel shift of the
            // location; a target at (100,50) sized 206x106 gives x=103, y=53, width 200, height
            // 100.
            setWidthValue(target.getWidth() - SELECTION_SIZE);
            setHeightValue(target.getHeight() - SELECTION_SIZE);
            updateFields();
        }
    }

    /**
     * Rewrites all four fields from the stored pixel values, dividing each by the current
     * translation; with a translation of 10 pixels per unit, 255 pixels show as 25.5, and 1/3 of a
     * unit shows as 0.33 because of the two-digit limit.
     */
    private void updateFields() {
        double d = convertValue(x_value);

        xField.setText(format.format(d));

        d = convertValue(y_value);
        yField.setText(format.format(d));

        d = convertValue(width_value);
        wField.setText(format.format(d));

        d = convertValue(height_value);
        hField.setText(format.format(d));
    }
    
    /**
     * Only for non-cover pages when full-bleed content is forced; if r leaves the safe area, each
     * offending edge is snapped either out to the bleed (when it lies within half the safe zone of
     * the page edge) or in to the safe-zone line. The rectangle is changed in place and returned.
     */
    private Rectangle fixForSafty(Rectangle r) {
        
        if (!page.isCover() && PrivateLabelManager.forceFullBleedContent()) {
            int bleed = PrivateLabelManager.getBleedValue();        
            int saftyZone = PrivateLabelManager.getSafeZoneDistance(false);
            boolean isLeft = page.isLeftPage();
                        
            // Both rectangles start at (0,0) with the page's unzoomed size; pageRect supplies the
            // page width and height for the right and bottom checks.
            Rectangle pageRect = new Rectangle(page.getNonZoomSize());
            Rectangle safeRect = new Rectangle(page.getNonZoomSize());
            // With page width W and zone z, the shrink gives x=z and width W-2z; a left page then
            // spans z to W, any other page spans 0 to W-z.
            safeRect.grow(-saftyZone, -saftyZone);
            if (isLeft)
                safeRect.width += saftyZone;
            else {
                safeRect.width += saftyZone;
                safeRect.x -= saftyZone;
            }
            // The safe rectangle only decides whether snapping happens at all; the edge checks
            // below measure against saftyZone on every side, whichever page this is.
            if (!safeRect.contains(r)) {
                //check x
                if (r.x < saftyZone) {
                    // With zone 20 and bleed 10, x=5 is below 10, so the left edge moves to -10
                    // and the width grows by 15, keeping the right edge fixed; x=15 instead moves
                    // the edge to 20 and shrinks the width by 5. saftyZone/2 is integer division,
                    // so a zone of 15 gives 7.
                    if (r.x < saftyZone/2)  { 
                        r.width += r.x + bleed;
                        r.x = -bleed;
                    }
                    else {
                        r.width -= saftyZone - r.x;
                        r.x = saftyZone;                
                    }
                }
                if (r.y < saftyZone) {
                    if (r.y < saftyZone/2)  {
                        r.height += r.y + bleed;
                        r.y = -bleed;
                    }
                    else {
                        r.height -= saftyZone - r.y;
                        r.y = saftyZone;                        
                    }
                }
                
                // Uses r.x after the left-edge snap above. With page width 500 and zone 20, a
                // right edge at 495 is past 490, so it moves to 510 (bleed 10); a right edge at
                // 485 is past 480 but not 490, so it moves back to 480.
                if (r.x + r.width > pageRect.width-saftyZone) {
                    if (r.x + r.width > pageRect.width-saftyZone/2) 
                        r.width = pageRect.width - r.x + bleed;
                    else 
                        r.width = pageRect.width - r.x - saftyZone;                    
                }
                if (r.y + r.height > pageRect.height-saftyZone) {
                    if (r.y + r.height > pageRect.height-saftyZone/2) 
                        r.height = pageRect.height - r.y + bleed;
                    else 
                        r.height = pageRect.height - r.y - saftyZone;                    
                }
                
            }
        }
        return r;
    }

    /**
     * Parses the fields into the stored pixel values; when any field is invalid, validateFields
     * has already shown its error dialogs and the stored values are left untouched, so the result
     * is false.
     */
    private boolean updateValues() {
        boolean result = false;
        Rectangle r = validateFields();

        if (r != null) {
            setX_value(r.getX());
            setY_value(r.getY());
            setWidthValue(r.getWidth());
            setHeightValue(r.getHeight());
            result = true;
        }
        return result;
    }

    /**
     * Builds the dialog's content.
     * 
     */
    private void init() {
        // Created before makeCenter runs, because makeUnitsPanel calls setUnits, which formats the
        // fields through updateFields.
        format = NumberFormat.getInstance(ApplicationEnvironment.getLocale());
        format.setMaximumFractionDigits(2);

        JPanel bgP = JFactory.newJPanel();
        bgP.setOpaque(true);
        bgP.setBackground(Porting.getPortingUI().getUISettings().getLightestBgColor());

        getContentPane().add(bgP, BorderLayout.CENTER);

        bgP.setLayout(new BorderLayout());

        JPanel content = JFactory.newJPanel();
        content.setLayout(new BorderLayout());

        bgP.add(content, BorderLayout.CENTER);

        content.add(makeInstructions(), BorderLayout.NORTH);

        centerPanel = makeCenter();
        content.add(centerPanel, BorderLayout.CENTER);

        buttonPanel = makeButtons();
        content.add(buttonPanel, BorderLayout.SOUTH);

        boolean modal = true;
        boolean resizable = false;
        setDialogInfo(Messages.getString("POSITION_AND_SIZE"), modal, resizable);
        // Paired with removeControl in doOK and closeActionPerformed, so the controller does not
        // keep the closed dialog registered.
        window.getUIContext().getUnitsController().addControl(this);
    }

    private JPanel makeInstructions() {
        JPanel result = JFactory.newJPanel();

        result.setLayout(new BorderLayout());
        result.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // The two instruction strings are joined with no separator between them, so any spacing
        // has to come from the messages themselves.
        JTextArea message = JFactory.newStaticJTextArea();
        message.setColumns(20);
        message.setRows(8);
        message.setWrapStyleWord(true);
        message.setLineWrap(true);

        StringBuffer sb = new StringBuffer();

        sb.append(Messages.getString("POSITION_AND_SIZE_INSTR1"));
        sb.append(Messages.getString("POSITION_AND_SIZE_INSTR2"));

        message.setText(sb.toString());

        result.add(message, BorderLayout.CENTER);

        return result;
    }

    private JPanel makeCenter() {
        JPanel result = JFactory.newJPanel();
        result.setLayout(new BorderLayout());

        // A one-pixel line in the mid color above and below, with 10 pixels of padding on every
        // side except the right.
        result.setBorder(new CompoundBorder(BorderFactory.createMatteBorder(1, 0,
                        1, 0,
                        Porting.getPortingUI().getUISettings().getMidColor()),
                BorderFactory.createEmptyBorder(10, 10, 10,
                        0)));

        JPanel top = JFactory.newJPanel();
        top.setLayout(new BorderLayout(2, 2));

        top.add(makePositionPanel(), BorderLayout.CENTER);
        top.add(makeSizePanel(), BorderLayout.SOUTH);

        JPanel bottom = JFactory.newJPanel();
        // The units panel is built after the position and size panels on purpose: its setUnits
        // call runs updateFields, which writes into all four text fields.
        bottom.add(makeUnitsPanel());

        result.add(top, BorderLayout.CENTER);
        result.add(bottom, BorderLayout.SOUTH);

        return result;
    }

    private JPanel makePositionPanel() {
        JPanel result = JFactory.newJPanel();

        result.setBorder(BorderFactory.createTitledBorder(Messages.getString("POSITION")));

        result.setLayout(new FlowLayout(FlowLayout.CENTER, 4, 4));

        JLabel xpos = new JLabel(Messages.getString("X"));
        // Four columns wide, with the minimum and maximum pinned to the preferred size; the
        // String.valueOf text is replaced by formatted text as soon as setUnits runs while the
        // dialog is built.
        xField = new JTextField(4);
        xField.setMinimumSize(xField.getPreferredSize());
        xField.setMaximumSize(xField.getPreferredSize());

        xField.setText(String.valueOf(x_value));

        JLabel ypos = new JLabel(Messages.getString("Y"));
        yField = new JTextField(4);
        yField.setMinimumSize(yField.getPreferredSize());
        yField.setMaximumSize(yField.getPreferredSize());

        yField.setText(String.valueOf(y_value));

        result.add(xpos);
        result.add(Box.createRigidArea(new Dimension(5, 0)));
        result.add(xField);
        result.add(Box.createRigidArea(new Dimension(10, 0)));
        result.add(ypos);
        result.add(Box.createRigidArea(new Dimension(5, 0)));
        result.add(yField);

        return result;
    }

    private JPanel makeSizePanel() {
        JPanel result = JFactory.newJPanel();
        result.setBorder(BorderFactory.createTitledBorder(Messages.getString("SIZE")));
        result.setLayout(new FlowLayout(FlowLayout.CENTER, 4, 4));

        JLabel wLabel = new JLabel(Messages.getString("WIDTH"));
        wField = new JTextField(4);

        wField.setMinimumSize(wField.getPreferredSize());
        wField.setMaximumSize(wField.getPreferredSize());

        wField.setText(String.valueOf(width_value));

        JLabel hLabel = new JLabel(Messages.getString("HEIGHT"));
        hField = new JTextField(4);
        hField.setMinimumSize(hField.getPreferredSize());
        hField.setMaximumSize(hField.getPreferredSize());

        hField.setText(String.valueOf(height_value));

        result.add(wLabel);
        result.add(Box.createRigidArea(new Dimension(5, 0)));
        result.add(wField);
        result.add(Box.createRigidArea(new Dimension(10, 0)));
        result.add(hLabel);
        result.add(Box.createRigidArea(new Dimension(5, 0)));
        result.add(hField);
        result.setBackground(Porting.getPortingUI().getUISettings().getLightBgColor());

        return result;
    }

    private JPanel makeUnitsPanel() {
        JPanel result = JFactory.newJPanel();

        result.setBorder(BorderFactory.createTitledBorder(Messages.getString("UNITS")));

        result.setLayout(new FlowLayout(FlowLayout.LEFT));
        result.setBackground(Porting.getPortingUI().getUISettings().getLightBgColor());

        inchButton = new JRadioButton(Messages.getString("ABBR_INCH"));
        inchButton.setBorderPainted(false);
        inchButton.setFocusPainted(false);
        // The action command is the localized label, which actionPerformed sends to the controller
        // as the unit key and setUnits compares without regard to case; a key that matches no
        // label leaves every button unselected.
        inchButton.setActionCommand(inchButton.getText());
        inchButton.addActionListener(this);

        cmButton = new JRadioButton(Messages.getString("ABBR_CM"));
        cmButton.setBorderPainted(false);
        cmButton.setFocusPainted(false);
        cmButton.setActionCommand(cmButton.getText());
        cmButton.addActionListener(this);

        mmButton = new JRadioButton(Messages.getString("ABBR_MM"));
        mmButton.setBorderPainted(false);
        mmButton.setFocusPainted(false);
        mmButton.setActionCommand(mmButton.getText());
        mmButton.addActionListener(this);

        pxButton = new JRadioButton(Messages.getString("ABBR_PIXEL"));
        pxButton.setBorderPainted(false);
        pxButton.setFocusPainted(false);
        pxButton.setActionCommand(pxButton.getText());
        pxButton.addActionListener(this);

        unitsSelector.add(inchButton);
        unitsSelector.add(cmButton);
        unitsSelector.add(mmButton);
        unitsSelector.add(pxButton);

        result.add(inchButton);
        result.add(cmButton);
        result.add(mmButton);
        result.add(pxButton);

        setUnits(window.getUIContext().getUnitsController().getUnits());

        return result;
    }

    private JPanel makeButtons() {
        JPanel result = JFactory.newJPanel();
        result.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));

        cancel =
                JFactory.newJButton(CANCEL_MESSAGE, new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        doCancel();
                    }
                });

        ok =
                JFactory.newJButton(PROCEED_MESSAGE, new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        doOK();
                    }
                });

        // The order of Cancel and OK depends on the platform. The Mac puts Cancel first.
        if (Porting.getPorting().getPlatform() == Porting.kPlatformMac) {
            result.add(cancel);
            result.add(ok);
        } else {
            result.add(ok);
            result.add(cancel);
        }

        // Makes Enter trigger OK and therefore the same validation and command path as clicking
        // it.
        getRootPane().setDefaultButton(ok);

        return result;
    }

    /**
     * The dialog closes only when execute accepted the input and ran the command; on invalid input
     * it stays open after the error dialogs and returns false.
     */
    public boolean doOK() {
        boolean OK = execute();
        if (OK) {
            window.getUIContext().getUnitsController().removeControl(this);
            return super.doOk();
        }
        return false;
    }

    /**
     * Returns false without building a command when any field is invalid; otherwise the snapped
     * pixel rectangle is copied into the command before doIt runs it.
     */
    private boolean execute() {
        boolean result = false;
        Rectangle r = validateFields();

        if (r != null) {
            r = fixForSafty(r);
            PositionAndSizeCommand command = new PositionAndSizeCommand(Messages.getString("POSITION_AND_SIZE"), window);
            command.setTarget(target);
            command.setX(r.x);
            command.setY(r.y);
            command.setWidth(r.width);
            command.setHeight(r.height);
            result = true;
            command.doIt();
        }
        return result;
    }

    private void informOnInvalidValue(String field, String value) {
        // The message pattern receives the typed text as argument 0 and the field's label as
        // argument 1.
        Object[] args = new String[2];

        args[0] = value;
        args[1] = field;

        SwingTools.showMessageDialog(window.getWindow(), MessageFormat.format(Messages.getString("INVALID_FIELD_VALUE"), args),
                Messages.getString("INVALID_VALUE"), JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Checks the fields in the order x, y, width, height and keeps going after a failure, so each
     * invalid field gets its own error dialog; returns null if any field failed. Position may be
     * zero or negative, while size must be positive. A field that passes validate parses again
     * here with the same format.
     */
    private Rectangle validateFields() {
        Rectangle result = null;
        int x = 0;
        int y = 0;
        int width = 0;
        int height = 0;
        boolean valid = false;
        boolean proceed = true;

        try {
            valid = validate(xField.getText(), true, true);

            proceed = proceed && valid;

            if (valid) {
                // convertToPixels truncates toward zero: with 10 pixels per unit, 2.57 gives 25
                // and -0.57 gives -5.
                x = convertToPixels(format.parse(xField.getText()).doubleValue());
            } else {
                informOnInvalidValue(Messages.getString("X"), xField.getText());
            }

            valid = validate(yField.getText(), true, true);

            proceed = proceed && valid;

            if (valid) {
                y = convertToPixels(format.parse(yField.getText()).doubleValue());
            } else {
                informOnInvalidValue(Messages.getString("Y"), yField.getText());
            }

            valid = validate(wField.getText(), false, false);

            proceed = proceed && valid;

            if (valid) {
                width = convertToPixels(format.parse(wField.getText()).doubleValue());
            } else {
                informOnInvalidValue(Messages.getString("WIDTH"), wField.getText());
            }

            valid = validate(hField.getText(), false, false);

            proceed = proceed && valid;

            if (valid) {
                height = convertToPixels(format.parse(hField.getText()).doubleValue());
            } else {
                informOnInvalidValue(Messages.getString("HEIGHT"), hField.getText());
            }
        } catch (ParseException pe) {
        }

        if (proceed) {
            result = new Rectangle();
            result.x = x;
            result.y = y;
            result.width = width;
            result.height = height;
        }

        return result;
    }

    private boolean validate(String value, boolean zeroAllowed, boolean negativeAllowed) {
        boolean result = false;
        try {
            Double d = format.parse(value).doubleValue();
            // Positive values always pass; zero and negatives pass only when their flags allow.
            // Empty or unparsable text fails through the caught exception. NumberFormat.parse
            // reads only a leading number, so text such as 3cm is accepted as 3.
            if ((zeroAllowed && (d == 0)) || (negativeAllowed && (d < 0)) || d > 0) {
                result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Removes the dialog from the units controller whenever the base dialog closes through this
     * hook, before the base class handles the status.
     */
    @Override
    protected void closeActionPerformed(int status) {
        window.getUIContext().getUnitsController().removeControl(this);
        super.closeActionPerformed(status);
    }

    /**
     * Handles the unit radio buttons. The typed text is read back into pixels while the controller
     * still holds the old unit, because reading it after the switch would apply the new
     * translation to old-unit numbers. If that parse fails, the stored values stay as they were
     * and the unit still changes.
     */
    public void actionPerformed(ActionEvent e) {
        if (updateValues()) {
            updateFields();
        }

        String key = e.getActionCommand();

        window.getUIContext().getUnitsController().setUnits(key);
    }

    private double convertValue(double value) {
        // Pixels to display units, for example 255 pixels at a translation of 10 give 25.5; the
        // result is not rounded here, only by the format.
        return value / window.getUIContext().getUnitsController().getTranslation();
    }

    private int convertToPixels(double value) {
        // Display units to pixels, the inverse of convertValue, with the fraction dropped by
        // intValue.
        return new Double(value * window.getUIContext().getUnitsController().getTranslation()).intValue();
    }

    //
    // ======================================================================
    // Accessors / Mutators
    // ======================================================================
    //

    public double getHeightValue() {
        return height_value;
    }

    public void setHeightValue(double height) {
        height_value = height;
    }

    public double getWidthValue() {
        return width_value;
    }

    public void setWidthValue(double width) {
        width_value = width;
    }

    public double getX_value() {
        return x_value;
    }

    public void setX_value(double x_pos) {
        x_value = x_pos;
    }

    public double getY_value() {
        return y_value;
    }

    public void setY_value(double y_pos) {
        y_value = y_pos;
    }

    public Component getTarget() {
        return target;
    }

    public void setTarget(Component target) {
        this.target = target;
        // Reads the new target's bounds and refreshes the fields at once, so any text typed before
        // this call is replaced.
        initValues();
    }

    public void setUnits(String unitKey) {
        // Exactly one button is selected only if unitKey matches one label; the fields are then
        // redrawn from the stored pixel values, not from their current text, so edits not yet
        // applied are overwritten.
        inchButton.setSelected(inchButton.getActionCommand().equalsIgnoreCase(unitKey));
        cmButton.setSelected(cmButton.getActionCommand().equalsIgnoreCase(unitKey));
        mmButton.setSelected(mmButton.getActionCommand().equalsIgnoreCase(unitKey));
        pxButton.setSelected(pxButton.getActionCommand().equalsIgnoreCase(unitKey));

        updateFields();
    }
}
