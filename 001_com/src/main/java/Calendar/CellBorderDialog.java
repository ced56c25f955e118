/*
 * Dialog that edits how a calendar day cell is framed: the frame style, the extents of a partial
 * frame, the corner value of a rounded frame, the background fill and colour, the frame colour and
 * the line width. The constructor builds the controls, loads them from the given TemplateDay and
 * wires every control to repaint two fixed-size preview panels. The dialog is itself the Border of
 * both previews, so paintBorder reads the live control values and draws through
 * SyncMonth.drawDayFrame, picking the style from which preview is being painted. GetTemplateDay
 * clones the stored TemplateDay and writes the control values onto the clone.
 */
package Calendar;

import com.dordefen.shared.swing.ColorSample;
import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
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
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Implementing Border lets this one object be set as the border of both PartialPanel and
 * RoundedPanel, so each preview is drawn from the dialog's current control state rather than from
 * state of its own.
 */
public class CellBorderDialog extends BaseDialog implements Border {
  JSpinner FrameWidthSpinner = JFactory.newJSpinner();
  ColorSample color_sample = new ColorSample();
  /**
   * Frame colour chooser; paintBorder and GetTemplateDay read it through safeGetSelectedColor.
   */
  protected final JColorChooserPopUp fCellFrameChooser;
  /**
   * Background colour chooser used by the rounded and diamond styles; its changes also drive
   * BackgroundCheckBox through the listener set up in the constructor.
   */
  protected final JColorChooserPopUp fBackgroundChooser;

  /**
   * Constant specifying the size for the preview pane.
   */
  private final Dimension fDateSize = new Dimension(144, 144);
  JRadioButton SolidBorder = JFactory.newJRadioButton();
  JRadioButton NoBorder = JFactory.newJRadioButton();
  JRadioButton PartialBorder = JFactory.newJRadioButton();
  JPanel PartialPanel = JFactory.newJPanel();
  /**
   * Horizontal and vertical partial-frame sliders; paintBorder treats each value as a percentage
   * of the preview's width or height.
   */
  JSlider xSFrameSlider = JFactory.newJSlider();
  JSlider ySFrameSlider = JFactory.newJSlider();
  JRadioButton RoundBorder = JFactory.newJRadioButton();
  JRadioButton DimondShapeBorder = JFactory.newJRadioButton();
  JPanel RoundedPanel = JFactory.newJPanel();
  JSlider RoundAngaleSlider = JFactory.newJSlider();
  JCheckBox BackgroundCheckBox = JFactory.newJCheckBox();
  JCheckBox FrameAllCheckBox = JFactory.newJCheckBox();
  /**
   * Labels shown by the width spinner, index-aligned with kWidthValues: "0.75 point" at index 3
   * pairs with 0.75f. Both arrays must keep the same length and order for the constructor and
   * GetFrameWidth to map between them.
   */
  static String[] kWidthOptions = new String[]{"hairline", "0.25 point", "0.50 point", "0.75 point", "1.00 point", "1.25 point",
    "1.50 point", "1.75 point", "2.00 point", "2.25 point",
    "2.50 point", "2.75 point", "3.00 point"};
  static float[] kWidthValues = new float[]{0.0f, 0.25f, 0.50f, 0.75f, 1.00f, 1.25f, 1.50f,
    1.75f, 2.00f, 2.25f, 2.50f,
    2.75f, 3.00f};
  /**
   * ButtonGroup used to manage the radio buttons
   */
  ButtonGroup fCellType = new ButtonGroup();
  /**
   * Settings passed to the constructor; GetTemplateDay clones it, so fields the dialog has no
   * control for carry over unchanged.
   */
  TemplateDay fTemplateDayfInfo ;
  
  public CellBorderDialog(JFrame frame, TemplateDay prefInfo) {
    super(frame);
    
    BackgroundCheckBox.setText("Show Background");
    FrameAllCheckBox.setText("Frame All");

    final JPanel root_panel = JFactory.newJPanel();

    Container container = getContentPane();
    container.setLayout(new BorderLayout(5, 5));
    root_panel.setLayout(new BorderLayout(5, 5));
    container.add("Center", root_panel);

    root_panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

    JPanel panel = JFactory.newJPanel();
    panel.setOpaque(false);
    
    panel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
    root_panel.add("South", panel);

    JButton OkButton = JFactory.newJButton("OK");
    JButton CancelButton = JFactory.newJButton("Cancel");

    // When the porting layer reports platform 1, Cancel is placed before OK; on any other platform
    // OK comes first.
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
    main_panel.setLayout(new GridLayout2(0, 1, 5, 5));
    root_panel.add("Center", main_panel);

    JPanel frame_panel = JFactory.newJPanel();
    frame_panel.setLayout(new GridLayout2(0, 2, 5, 5));
    main_panel.add(frame_panel);
    frame_panel.add(JFactory.newJLabel("<HTML><B>Frame Styles", SwingConstants.LEFT));
    frame_panel.add(JFactory.newJLabel(""));

    SolidBorder.setText("Solid Border");
    frame_panel.add(SwingTools.wrapWithBorder(SolidBorder,
      BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
        BorderFactory.createEmptyBorder(5, 5, 5, 5))));

    NoBorder.setText("No Border");
    frame_panel.add(SwingTools.wrapWithBorder(NoBorder,
      BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
        BorderFactory.createEmptyBorder(5, 5, 5, 5))));
    // Shared length for all three sliders so they span about the same distance as the 144-pixel
    // previews.
    int slider_size = 165;

    JPanel panel2 = JFactory.newJPanel(); // contains the partial frame
    panel2.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
      BorderFactory.createEmptyBorder(5, 5, 5, 5)));
    panel2.setLayout(new GridLayout2(0, 1, 5, 5));

    frame_panel.add(panel2);

    PartialBorder.setText("Partial Border");
    
    panel2.add(PartialBorder);
    JPanel partial_panel = JFactory.newJPanel();
    // The four cells are filled in add order: a blank label, the horizontal slider, the vertical
    // slider, then the preview, placing the sliders beside the preview's edges.
    partial_panel.setLayout(new GridLayout2(2, 2, 5, 5));
    partial_panel.add(JFactory.newJLabel()); 
    xSFrameSlider.setAlignmentY(0.0f);
    Dimension d = new Dimension(slider_size, 25);
    xSFrameSlider.setSize(d);
    xSFrameSlider.setPreferredSize(d);
    xSFrameSlider.setValue(0);
    // With ticks painted and the track hidden, the sliders show a tick every 9 units.
    xSFrameSlider.setMajorTickSpacing(9);
    xSFrameSlider.setPaintTicks(true);
    xSFrameSlider.setPaintTrack(false);
    partial_panel.add(xSFrameSlider);

    ySFrameSlider.setOrientation(SwingConstants.VERTICAL);
    Dimension d1 = new Dimension(25, slider_size);
    ySFrameSlider.setSize(d1);
    ySFrameSlider.setPreferredSize(d1);
    ySFrameSlider.setValue(0);
    ySFrameSlider.setMajorTickSpacing(9);
    ySFrameSlider.setPaintTicks(true);
    ySFrameSlider.setPaintTrack(false);
    partial_panel.add(ySFrameSlider);

    PartialPanel.setBackground(java.awt.Color.white);
    PartialPanel.setOpaque(true);
    // With a null layout and all four size hints pinned to fDateSize, the preview stays 144 by 144
    // and its whole area is left for the border painting.
    PartialPanel.setLayout(null);
    PartialPanel.setPreferredSize(fDateSize);
    PartialPanel.setMaximumSize(fDateSize);
    PartialPanel.setSize(fDateSize);
    PartialPanel.setMinimumSize(fDateSize);
    partial_panel.add("Center", SwingTools.wrapAtNaturalSize(PartialPanel));

    panel2.add(SwingTools.wrapAtNaturalSize(partial_panel));
    panel2.add(JFactory.newJLabel("Increments are in eighths of an inch", SwingConstants.CENTER));

    JPanel panel21 = JFactory.newJPanel();  // contain Rounded Frame
    panel21.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
      BorderFactory.createEmptyBorder(5, 5, 5, 5)));
    panel21.setLayout(new GridLayout2(0, 1, 5, 5));

    frame_panel.add(panel21);

    RoundBorder.setText("Rounded Border");    
    panel21.add(RoundBorder);

    DimondShapeBorder.setText("Diamond Border");    
    panel21.add(DimondShapeBorder);

    JPanel panel3 = JFactory.newJPanel();
    panel3.setLayout(new BorderLayout(5, 5));
   
    panel21.add(panel3);
    RoundedPanel.setBackground(java.awt.Color.white);
    RoundedPanel.setOpaque(true);
    RoundedPanel.setLayout(null);
    RoundedPanel.setPreferredSize(fDateSize);
    RoundedPanel.setMaximumSize(fDateSize);
    RoundedPanel.setSize(fDateSize);
    RoundedPanel.setMinimumSize(fDateSize);
    panel3.add("Center", SwingTools.wrapAtNaturalSize(RoundedPanel));

    Dimension d2 = new Dimension(25, slider_size);
    RoundAngaleSlider.setSize(d2);
    RoundAngaleSlider.setPreferredSize(d2);
    RoundAngaleSlider.setOrientation(SwingConstants.VERTICAL);
    RoundAngaleSlider.setValue(0);
    RoundAngaleSlider.setMajorTickSpacing(9);
    RoundAngaleSlider.setPaintTicks(true);
    RoundAngaleSlider.setPaintTrack(false);
    panel3.add("West", RoundAngaleSlider);
    panel3.add("West", RoundAngaleSlider);
    
    // background checkbox, background color and "frame all" option
    JPanel p = JFactory.newJPanel();
    p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
    JPanel panel1 = JFactory.newJPanel();
    panel1.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 1));
    panel1.add(BackgroundCheckBox);
    // Starts with the stored rounded-frame background colour.
    fBackgroundChooser = new JColorChooserPopUp(getToolkit().getImage("resource/frame_fill.png"), true, frame, true);
    fBackgroundChooser.setSelectedColor(prefInfo.GetRoundedFrameBackgroundColor());
    panel1.add(fBackgroundChooser);    
    
    p.add(panel1);
    
    // Keeps the "Show Background" box in step with the chosen colour when that colour changes:
    // a null or white colour clears it, any other colour sets it.
    fBackgroundChooser.addPropertyChangeListener(new PropertyChangeListener() {
      private java.awt.Color fLastColor = fBackgroundChooser.getSelectedColor();
      public void propertyChange(PropertyChangeEvent e) {
        java.awt.Color c = fBackgroundChooser.getSelectedColor();
        if (!java.util.Objects.equals(c, fLastColor)) {
          BackgroundCheckBox.setSelected(c != null && !c.equals(Color.white));
        }
        fLastColor = c;
        UpdateUI();
      }
    });
    
    p.add(FrameAllCheckBox);
    panel3.add("South", p);
    // second part : options frames

    JPanel sub_panel = JFactory.newJPanel();
    sub_panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
      BorderFactory.createEmptyBorder(5, 5, 5, 5)));
    sub_panel.setLayout(new GridLayout2(0, 2, 5, 5));
    main_panel.add(sub_panel);
    
    final JPanel left_panel = JFactory.newJPanel();
    left_panel.setLayout(new BoxLayout(left_panel,BoxLayout.Y_AXIS));
    sub_panel.add(left_panel);
    
    JPanel panel4 = JFactory.newJPanel();
    panel4.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 1));
    panel4.add(JFactory.newJLabel("Cell Frame: "));
    
    fCellFrameChooser = new JColorChooserPopUp(getToolkit().getImage("resource/frame_fill.png"), true, frame, true);
    // Starts with the stored frame colour; every change to it repaints both previews.
    fCellFrameChooser.setSelectedColor(prefInfo.fFrameColor);
    panel4.add(fCellFrameChooser);
    left_panel.add(panel4);
    
    
    fCellFrameChooser.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent e) {
        UpdateUI();
      }
    });
     
    JPanel panel22 = JFactory.newJPanel();
    panel22.setLayout(new GridLayout2(0, 2, 5, 5));
    panel22.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
    left_panel.add(panel22);
    panel22.add(JFactory.newJLabel("Frame Width:", SwingConstants.RIGHT));
    panel22.add(FrameWidthSpinner);
    
    // Fixed advice text beside the colour and width controls; it is not linked to any setting.
    JTextArea text = JFactory.newStaticJTextArea();
    text.setColumns(40);
    text.setRows(5);
    String msg ="Hairline is the thinnest line that the printer can print. On high-end printers, this will result in a very faint line." +
      " To avoid faint lines, avoid lines lighter than 0.50 point." +
      " If you have a strong background color, you might want to consider a 0.75 point line.";
    text.setText(msg);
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

    fTemplateDayfInfo = prefInfo;
  
    // The group makes the five style buttons exclusive. It is filled before any stored value is
    // loaded, so selections made by the slider listeners during loading already replace one
    // another.
    fCellType.add(SolidBorder);
    fCellType.add(NoBorder);
    fCellType.add(PartialBorder);
    fCellType.add(RoundBorder);
    fCellType.add(DimondShapeBorder);
    
    // Loads the partial extents, corner value and the two rounded-frame flags into their controls.
    Point p1= prefInfo.getPartialFrameMesures();
    xSFrameSlider.setValue(p1.x);
    ySFrameSlider.setValue(p1.y);
    RoundAngaleSlider.setValue(prefInfo.GetRoundedFrameAngale());
    BackgroundCheckBox.setSelected(prefInfo.GetRoundedFrameHasBackground());
    FrameAllCheckBox.setSelected(prefInfo.GetRoundedFrameDrawFramed());

    // Both previews delegate their painting to paintBorder on this dialog.
    PartialPanel.setBorder(this);
    RoundedPanel.setBorder(this);
    // frame types: 1 none, 2 solid, 3 partial, 4 rounded, 5 diamond
    SolidBorder.setSelected(prefInfo.GetFrameType() == 2);
    NoBorder.setSelected(prefInfo.GetFrameType() == 1);
    PartialBorder.setSelected(prefInfo.GetFrameType() == 3);
    RoundBorder.setSelected(prefInfo.GetFrameType() == 4);
    DimondShapeBorder.setSelected(prefInfo.GetFrameType() == 5);

    // set the current desired Width
   
    FrameWidthSpinner.setModel(new SpinnerListModel(kWidthOptions));
    // The stored width must equal one entry of kWidthValues exactly. If no entry matches, the
    // spinner keeps the list model's first element, "hairline".
    float f = prefInfo.GetFrameWidth();
    for (int i = 0; i < kWidthValues.length; i++) {
      if (f == kWidthValues[i]) {
        FrameWidthSpinner.setValue(kWidthOptions[i]);
        break;
      }

    }

    // Registered after the initial value is set, so loading the width does not run this handler.
    FrameWidthSpinner.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        FrameWidthSpinnerStateChanged(e);
      }
    });

    // Paints both previews once the controls hold the stored values, then shows the dialog packed
    // to its natural size and centred.
    UpdateUI();
    SetDialogInfo("Dates Design", true);
    pack();
    SwingTools.centerOnScreen(this, 10);
  }

  @Override
  public void OkButtonActionPerformed(ActionEvent e) {
    super.OkButtonActionPerformed(null);
  }

  @Override
  public void CancelButtonActionPerformed(ActionEvent e) {
    super.CancelButtonActionPerformed(null);
  }

  /**
   * Any width change only repaints; the width is read again in paintBorder and GetTemplateDay.
   */
  public void FrameWidthSpinnerStateChanged(ChangeEvent e) {
    UpdateUI();
  }

  /**
   * Builds the result from the current controls. The style checks run Round, None, Partial,
   * Diamond, and Solid (type 2) is the fallback, so a dialog with no style selected saves type 2.
   */
  public TemplateDay GetTemplateDay() {
    TemplateDay result =(TemplateDay)fTemplateDayfInfo.clone();

    result.SetFrameColor(fCellFrameChooser.safeGetSelectedColor());
    result.SetFrameWidth(GetFrameWidth());

    if (RoundBorder.isSelected()) {
      result.SetFrameType(4);
    } else if (NoBorder.isSelected()) {
      result.SetFrameType(1);
    } else if (PartialBorder.isSelected()) {
      result.SetFrameType(3);
    } else if(DimondShapeBorder.isSelected()) {
      result.SetFrameType(5);
    } else {
      result.SetFrameType(2);
    }

    result.SetPartialFrameMesures(new Point(xSFrameSlider.getValue(), ySFrameSlider.getValue()));
    result.SetRoundedFrameAngale(RoundAngaleSlider.getValue());
    result.SetRoundedFrameHasBackground(BackgroundCheckBox.isSelected());
    result.SetRoundedFrameDrawFramed(FrameAllCheckBox.isSelected());
    result.SetRoundedFrameBackgroundColor(fBackgroundChooser.safeGetSelectedColor());

    return result;
  }

  /**
   * Repaints both previews whatever the selected style, since colour and width affect both.
   */
  private void UpdateUI() {
    RoundedPanel.repaint();
    PartialPanel.repaint();
  }

  public void ySFrameSliderPropertyChange(PropertyChangeEvent e) {
  }

  /**
   * Repaints only the partial preview, which is the only one that depends on the partial sliders.
   */
  private void UpdatePartial() {
    PartialPanel.repaint();
  }

  /**
   * Moving either partial slider selects the partial style, so the saved type matches the frame
   * being adjusted.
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
   * Repaints the rounded preview only when the rounded or diamond style is selected; otherwise
   * these controls change nothing that is saved as the active style.
   */
  private void UpdateRound() {
    if (RoundBorder.isSelected()||DimondShapeBorder.isSelected()) {
      RoundedPanel.repaint();
    }
  }

  /**
   * Moving the corner slider switches to the rounded style unless the diamond style is already
   * chosen, because both styles use this value.
   */
  public void RoundAngaleSliderStateChanged(ChangeEvent e) {
    if(!RoundBorder.isSelected()&&!DimondShapeBorder.isSelected()){
      RoundBorder.setSelected(true); 
    }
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

  /**
   * Three pixels on every side; paintBorder itself draws only one pixel inside the given bounds.
   */
  public Insets getBorderInsets(Component c) {
    return new Insets(3, 3, 3, 3);
  }

  public boolean isBorderOpaque() {
    return false;
  }

  /**
   * Maps the spinner's label back through kWidthOptions, ignoring case: "1.25 point" gives 1.25f.
   * If no label matches it returns 0.5f.
   */
  private float GetFrameWidth() {
    String s = (String) FrameWidthSpinner.getModel().getValue();
    for (int i = 0; i < kWidthOptions.length; i++) {
      if (s.equalsIgnoreCase(kWidthOptions[i])) {
        return kWidthValues[i];
      }
    }
    return 0.5f;
  }

  /**
   * Clears the preview to white and then draws one frame. PartialPanel gets type 3 with extents
   * scaled by the sliders: width 144 with the horizontal slider at 50 gives 144 * 50 / 100 = 72.
   * RoundedPanel gets type 4 or 5 with the corner value and fill flag. Any other component gets a
   * full solid frame, type 2. Drawing is inset by one pixel on each side.
   */
  public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
    g.setColor(Color.white);
    g.fillRect(x, y, width, height);
    Point partial = new Point(width, height);
    int rSlider = 0;
    boolean fillBackground = false;
    float frameWidth = GetFrameWidth();
    int type = 2;
    
    if (c.equals(PartialPanel)) {
      partial = new Point(width * xSFrameSlider.getValue() / 100, height * ySFrameSlider.getValue() / 100);
      type = 3;       
    } else if (c.equals(RoundedPanel)) {
      partial = new Point(width, height);
      rSlider = RoundAngaleSlider.getValue();
      fillBackground = BackgroundCheckBox.isSelected();
      // The rounded preview shows the diamond shape only when that button is selected and the
      // rounded shape otherwise, even when some other style is active.
      type=DimondShapeBorder.isSelected() ? 5 : 4;
    }
    SyncMonth.drawDayFrame(type, partial, rSlider, fillBackground,
      fBackgroundChooser.safeGetSelectedColor(), frameWidth, fCellFrameChooser.safeGetSelectedColor(), g, x + 1, y + 1, width - 2, height - 2, 0);
  }
}
