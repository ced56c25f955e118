/*
 * Builds a dialog with two rows of font, size, style and text-color controls. The upper row
 * describes which text to match, the lower row what to turn it into, and a radio pair picks
 * between the whole document and the current page. Changes in the lower-row combos and either
 * color chooser call UpdateUI, so the sample label previews the replacement. Pressing OK runs
 * setUpPairs, which copies every control into four two-slot arrays (slot 0 the match, slot 1 the
 * replacement) before the base dialog's OK handling. Callers then read them through the get...Pair
 * methods and getIsGloablChange.
 */
package Calendar;

import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.bridevik.calendar.Messages;
import com.bridevik.framework.menus.FontSizeComboBox;
import com.bridevik.framework.menus.JColorChooserPopUp;
import com.bridevik.framework.menus.JFontComboBox;
import com.bridevik.porting.Porting;

import java.awt.Color;
import java.awt.Component;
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
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

public class FontChangeDialog extends BaseDialog
{
  
  JButton CancelButton = JFactory.newJButton();
  JButton OkButton = JFactory.newJButton();
  JFontComboBox DefaultFontComboBox = new JFontComboBox();
  FontSizeComboBox DefaultSizeComboBox = new FontSizeComboBox();
  JComboBox DefultStyleComboBox = JFactory.newJComboBox();
  JFontComboBox ChangeToFontComboBox = new JFontComboBox();
  FontSizeComboBox ChageToSizeComboBox = new FontSizeComboBox();
  JComboBox ChangeToStyleComboBox = JFactory.newJComboBox();
  JCheckBox IgnoreDefultColoeCheckBox = JFactory.newJCheckBox(Messages.getString("FontChangeDialog.ANY_COLOR"));
  JCheckBox IgnoreChangeColorCheckBox = JFactory.newJCheckBox(Messages.getString("FontChangeDialog.NO_CHAMGE"));
  JRadioButton GlobalChangeCheckBox = JFactory.newJRadioButton(Messages.getString("FontChangeDialog.ENTIRE_DOCUMENT"));
  JRadioButton LocalChangeCheckBox = JFactory.newJRadioButton(Messages.getString("FontChangeDialog.PAGE_ONLY"));
  JLabel SampleTextLabel = JFactory.newJLabel(Messages.getString("FontChangeDialog.RANDOM_TEXT"));
  JColorChooserPopUp defaultTextColorChooser;
  JColorChooserPopUp changeToTextColorChooser;
  ButtonGroup fChangeType = new ButtonGroup();
  Color fDefColor = Color.black; // select default to avoid null pointer exceptions.
  /**
   * Only a non-null chooser pick ever replaces this, and ticking the ignore box does not reset it,
   * so the last picked color comes back into use once the box is cleared again.
   */
  Color fChangeToColor = Color.black;
  /**
   * Result slots filled by setUpPairs: index 0 comes from the upper (match) controls and index 1
   * from the lower (replace) controls. Until OK is pressed these hold only nulls, and the int
   * arrays hold zeros rather than the -1 that setUpPairs uses for an unset entry.
   */
  String[] fontRsult = new String[2];
  int[] sizeResult = new int[2];
  int[] styleResult = new int[2];
  Color[] colorResult = new Color[2];

  public FontChangeDialog(JFrame frame)
  {
    // Any exception while building the controls goes to Debug.debug and is swallowed, so the
    // dialog can come up partly built instead of failing to construct.
    super(frame);
    try
    {
      initComponents();
    }
    catch (Exception e)
    {
      Debug.debug(e);
    }
  }

  public void initComponents() throws Exception
  {
    JPanel mainPanel = JFactory.newJPanel();
    mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));
    getContentPane().add(mainPanel);
    // Top part
    JPanel top = JFactory.newJPanel();
    top.setLayout(new GridLayout2(0, 1));
    top.add(JFactory.newJLabel(Messages.getString("FontChangeDialog.REPLACE_IN"),
        SwingConstants.LEADING));
    JPanel replacePanel = JFactory.newJPanel();
    replacePanel.setLayout(new FlowLayout(FlowLayout.LEADING));
    replacePanel.add(DefaultFontComboBox);
    replacePanel.add(DefaultSizeComboBox);
    replacePanel.add(DefultStyleComboBox);
    JPanel cpanel = JFactory.newJPanel();
    cpanel.setLayout(new GridLayout(1, 0));
    // The cast requires getParent() to return a JFrame, or construction throws and is caught by
    // the constructor.
    defaultTextColorChooser = new JColorChooserPopUp(getToolkit().getImage("resource/frame_fill.png"), true, (JFrame) this.getParent(), true);
    cpanel.add(defaultTextColorChooser);
    cpanel.add(IgnoreDefultColoeCheckBox);
    defaultTextColorChooser.addPropertyChangeListener(new PropertyChangeListener()
     {

       public void propertyChange(PropertyChangeEvent e)
       {
         // A null selection is ignored. A real color is stored and the "any color" box is cleared,
         // so the picked color becomes part of the match.
         Color c = defaultTextColorChooser.getSelectedColor();
         if (c != null)
         {
           fDefColor = c;
           IgnoreDefultColoeCheckBox.setSelected(false);
           UpdateUI();
         }
       }

     });
    replacePanel.add(cpanel);
    // set alignment
    DefaultFontComboBox.setAlignmentY(Component.TOP_ALIGNMENT);
    DefaultSizeComboBox.setAlignmentY(Component.TOP_ALIGNMENT);
    DefultStyleComboBox.setAlignmentY(Component.TOP_ALIGNMENT);
    cpanel.setAlignmentY(Component.TOP_ALIGNMENT);
    top.add(replacePanel);
    top.add(JFactory.newJLabel(Messages.getString("FontChangeDial?g.WITH"),
        SwingConstants.LEADING));
    JPanel withPanel = JFactory.newJPanel();
    withPanel.setLayout(new FlowLayout(FlowLayout.LEADING));
    withPanel.add(ChangeToFontComboBox);
    withPanel.add(ChageToSizeComboBox);
    withPanel.add(ChangeToStyleComboBox);
    JPanel rpanel = JFactory.newJPanel();
    rpanel.setLayout(new GridLayout(1, 0));
    changeToTextColorChooser = new JColorChooserPopUp(getToolkit().getImage("resource/frame_fill.png"), true, (JFrame) this.getParent(), true);
    rpanel.add(changeToTextColorChooser);
    rpanel.add(IgnoreChangeColorCheckBox);
    changeToTextColorChooser.addPropertyChangeListener(new PropertyChangeListener()
     {

       public void propertyChange(PropertyChangeEvent e)
       {
         // Same rule for the replacement color: a real pick clears the "no change" box so the
         // color is applied and shows in the preview.
         Color c = changeToTextColorChooser.getSelectedColor();
         if (c != null)
         {
           fChangeToColor = c;
           IgnoreChangeColorCheckBox.setSelected(false);
           UpdateUI();
         }
       }

     });
    withPanel.add(rpanel);
    top.add(withPanel);
    mainPanel.add(SwingTools.wrapWithBorder(top, BorderFactory.createEtchedBorder()));
    // Middle part
    JPanel middlePanle = JFactory.newJPanel();
    middlePanle.setLayout(new FlowLayout(FlowLayout.CENTER));
    JPanel applyPanle = JFactory.newJPanel();
    applyPanle.setLayout(new GridLayout(0, 1));
    applyPanle.add(GlobalChangeCheckBox);
    applyPanle.add(LocalChangeCheckBox);
    middlePanle.add(SwingTools.wrapWithBorderAndHeaderAndInset(applyPanle, BorderFactory
        .createEtchedBorder(), Messages.getString("FontChangeDialog.APPLY_CHANGE"),
        4));
    SampleTextLabel.setHorizontalAlignment(SwingConstants.CENTER);
    SampleTextLabel.setHorizontalTextPosition(SwingConstants.CENTER);
    middlePanle.add(SwingTools.wrapWithBorderAndHeaderAndInset(SampleTextLabel, BorderFactory
        .createEtchedBorder(), " ", 4));
    mainPanel.add(middlePanle);
    // Buttons part
    JPanel buttonsPart = JFactory.newJPanel();
    mainPanel.add(buttonsPart);
              JButton CancelButton = JFactory.newJButton(Messages.getString("CAL_CANCEL"), 
			new ActionListener()
			{
			public void actionPerformed(ActionEvent e)
			  {
			  CancelButtonActionPerformed(e);
			  }
			});
              		JButton OkButton = JFactory.newJButton(Messages.getString("CAL_OKAY"),
			new ActionListener()
			{
			public void actionPerformed(ActionEvent e)
			  {
			  OkButtonActionPerformed(e);
			  }
			});
    // The Mac gets Cancel before OK; every other platform gets OK first.
    if (Porting.getPorting().getPlatform() == Porting.kPlatformMac)
    {
      buttonsPart.add(CancelButton);
      buttonsPart.add(OkButton);
    }
    else
    {
      buttonsPart.add(OkButton);
      buttonsPart.add(CancelButton);
    }
    // events
    ChangeToFontComboBox.addActionListener(new ActionListener()
    {
    public void actionPerformed(ActionEvent e)
      {
      ChangeToFontComboBoxActionPerformed(e);
      }
    });
    ChageToSizeComboBox.addActionListener(new ActionListener()
    {
    public void actionPerformed(ActionEvent e)
      {
      ChageToSizeComboBoxActionPerformed(e);
      }
    });
    ChangeToStyleComboBox.addActionListener(new ActionListener()
    {
    public void actionPerformed(ActionEvent e)
      {
      ChangeToStyleComboBoxActionPerformed(e);
      }
    });
    // set controls
    IgnoreDefultColoeCheckBox.setSelected(true);
    IgnoreChangeColorCheckBox.setSelected(true);
    // Each combo gets a first entry at index 0 ("any" above, "no change" below) and selects it.
    // setUpPairs and UpdateUI treat index 0 as unset and any index above 0 as a real choice.
    DefaultFontComboBox.insertItemAt(Messages.getString("FontChangeDialog.ANY_FONT"), 0);
    DefaultFontComboBox.setMaximumRowCount(30);
    DefaultFontComboBox.setSelectedIndex(0);
    // The first entry is added before BuildStyleMenu fills the rest, so it still sits at index 0,
    // as the index checks require.
    DefultStyleComboBox.addItem(Messages.getString("FontChangeDialog.ANY_STYLE"));
    BuildStyleMenu(DefultStyleComboBox, null);
    DefultStyleComboBox.setSelectedIndex(0);
    DefaultSizeComboBox.insertItemAt(Messages.getString("FontChangeDialog.ANY_SIZE"), 0);
    DefaultSizeComboBox.setMaximumRowCount(30);
    DefaultSizeComboBox.setSelectedIndex(0);
    // set controls "with"
    ChangeToFontComboBox.insertItemAt(Messages.getString("FontChangeDialog.NO_CHANGE"), 0);
    ChangeToFontComboBox.setMaximumRowCount(30);
    ChangeToFontComboBox.setSelectedIndex(0);
    ChangeToStyleComboBox.addItem(Messages.getString("FontChangeDialog.NO_CHAMGE"));
    BuildStyleMenu(ChangeToStyleComboBox, null);
    ChangeToStyleComboBox.setSelectedIndex(0);
    ChageToSizeComboBox.insertItemAt(Messages.getString("FontChangeDialog.NO_CHANGE"), 0);
    ChageToSizeComboBox.setMaximumRowCount(30);
    ChageToSizeComboBox.setSelectedIndex(0);
    // apply scope
    fChangeType.add(GlobalChangeCheckBox);
    fChangeType.add(LocalChangeCheckBox);
    GlobalChangeCheckBox.setSelected(false);
    LocalChangeCheckBox.setSelected(true);
    SetDialogInfo(Messages.getString("FontChangeDialog.GLOBAL_CHAMGE"), true);
    // Packing and centering come last so the size reflects every control added above.
    pack();
    SwingTools.centerOnScreen(this, 10);
  }

  /**
  * Stores the selected values, then closes as the base dialog does.
  */
  @Override
  public void OkButtonActionPerformed(ActionEvent e)
  {
    // The snapshot is taken before delegating, so the pair arrays reflect the controls as they
    // stood when OK was pressed.
    setUpPairs();
    super.OkButtonActionPerformed(null);
  }
  /**
  * 
  * Set private result values.
  */
  private void setUpPairs()
  {
    // Each array is replaced rather than refilled, so an array handed out by an earlier getter
    // keeps its old values. Example: upper font left at index 0 and a real font picked below gives
    // {null, thatName}. Sizes or styles at index 0 give -1, and a ticked ignore box gives a null
    // color.
    fontRsult = new String[2];
    fontRsult[0] = DefaultFontComboBox.getSelectedIndex() > 0 ? DefaultFontComboBox
        .getSelectedFontName() : null;
    fontRsult[1] = ChangeToFontComboBox.getSelectedIndex() > 0 ? ChangeToFontComboBox
        .getSelectedFontName() : null;
    sizeResult = new int[2];
    sizeResult[0] = DefaultSizeComboBox.getSelectedIndex() > 0 ? DefaultSizeComboBox
        .getSelectedFontSize() : -1;
    sizeResult[1] = ChageToSizeComboBox.getSelectedIndex() > 0 ? ChageToSizeComboBox
        .getSelectedFontSize() : -1;
    styleResult = new int[2];
    styleResult[0] = DefultStyleComboBox.getSelectedIndex() > 0 ? GetStyle((String) DefultStyleComboBox
        .getSelectedItem()) : -1;
    styleResult[1] = ChangeToStyleComboBox.getSelectedIndex() > 0 ? GetStyle((String) ChangeToStyleComboBox
        .getSelectedItem()) : -1;
    colorResult = new Color[2];
    colorResult[0] = !IgnoreDefultColoeCheckBox.isSelected() ? fDefColor : null;
    colorResult[1] = !IgnoreChangeColorCheckBox.isSelected() ? fChangeToColor : null;
  }

  public String[] getFontPair()
  {
    return fontRsult;
  }

  public int[] getSizePair()
  {
    return sizeResult;
  }

  public int[] getStylePair()
  {
    return styleResult;
  }

  public Color[] getColorPair()
  {
    return colorResult;
  }

  public boolean getIsGloablChange()
  {
    // Reads the radio live rather than a snapshot, so it reports the current selection even when
    // called before OK.
    return GlobalChangeCheckBox.isSelected();
  }

  public void ChangeToFontComboBoxActionPerformed(ActionEvent e)
  {
    // Each of the three lower-row handlers ignores its event and only refreshes the preview.
    UpdateUI();
  }

  public void ChageToSizeComboBoxActionPerformed(ActionEvent e)
  {
    UpdateUI();
  }

  public void ChangeToStyleComboBoxActionPerformed(ActionEvent e)
  {
    UpdateUI();
  }

  // Shows the "change to" settings on the sample text.
  private void UpdateUI()
  {
    // Each attribute comes from the lower row when a real entry is picked, and otherwise from the
    // label's current font or color. Because the fallback is the label's own last state, returning
    // a combo to its first entry keeps the previous preview value. Example: a size-12 label with
    // the size combo moved to 18 shows size 18, and moving the combo back to its first entry
    // leaves it at 18.
    Font f = SampleTextLabel.getFont();
    String fName = ChangeToFontComboBox.getSelectedIndex() > 0 ? ChangeToFontComboBox
        .getSelectedFontName() : f.getName();
    int fSize = ChageToSizeComboBox.getSelectedIndex() > 0 ? ChageToSizeComboBox
        .getSelectedFontSize() : f.getSize();
    int fStyle = ChangeToStyleComboBox.getSelectedIndex() > 0 ? GetStyle((String) ChangeToStyleComboBox
        .getSelectedItem()) : f.getStyle();
    Color fColor = !IgnoreChangeColorCheckBox.isSelected() ? fChangeToColor : SampleTextLabel
        .getForeground();
    SampleTextLabel.setFont(new Font(fName, fStyle, fSize));
    SampleTextLabel.setForeground(fColor);
    // A new font or size changes the label's preferred size, so the dialog is packed and
    // recentered on every refresh.
    pack();
    SwingTools.centerOnScreen(this, 16);
    SampleTextLabel.repaint();
  }
}
