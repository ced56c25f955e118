/*
 * Edits one TemplateText's string, font family, size, style, colour and justification in a modal
 * dialog with an optional live preview in the text area. init copies the template's font, colour
 * and justification into fields, fills the menus and selects the current values while
 * fBlockActions suppresses the change handlers. After setup, each combo, colour or alignment
 * change rebuilds fTheFont or fTheColor and calls SetTextArea to refresh the preview. The caller
 * reads the results through GetFont, GetColor, GetText and GetJust; OK re-reads the alignment
 * buttons first so GetJust matches the final selection.
 */
package Calendar;

import com.dordefen.shared.swing.ColorSample;
import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.MyCellRenderer;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.bridevik.calendar.Messages;
import com.bridevik.calendar.template.TemplateText;
import com.bridevik.calendar.util.CalDataOutputStream;
import com.bridevik.calendar.util.Environment;
import com.bridevik.calendar.util.Utils;
import com.bridevik.framework.utils.DebugFile;
import com.bridevik.porting.Porting;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.text.StringCharacterIterator;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TextDialog extends BaseDialog {
	/**
	 * Swatch beside the Change button that shows fTheColor; it is updated whenever the colour
	 * picker returns.
	 */
	private final ColorSample color_sample = new ColorSample();
  JComboBox FontChoice = JFactory.newJComboBox();
  JComboBox SizeChoice = JFactory.newJComboBox();
  JComboBox StyleChoice = JFactory.newJComboBox();
  JRadioButton AlignLeft = JFactory.newJRadioButton();
  JRadioButton AlignCenter = JFactory.newJRadioButton();
  JRadioButton AlignRight = JFactory.newJRadioButton();
  JTextArea jTextArea1 = JFactory.newJTextArea();
  JCheckBox SowPreviewCheckBox = JFactory.newJCheckBox();
    
  /**
   * Template being edited; it is read only during init, and the edited values are returned through
   * the getters instead.
   */
  TemplateText fTemplateObject;
  Font fTheFont;
  Color fTheColor;
  /**
   * True while init fills the menus and sets the initial selections, so the item and change
   * handlers ignore the events those calls fire.
   */
  boolean fBlockActions = false;
  ButtonGroup fJustGroup = new ButtonGroup();
  /**
   * Justification code: 1 is left, 2 is center and 3 is right, matching how UpdateUI selects the
   * radio buttons.
   */
  int fJust = 1;
  /**
   * Stays true unless the template reports a justification above 0; while true, UpdateUI disables
   * all three alignment buttons.
   */
  boolean fNoJust = true;
  /**
   * When false, SetTextArea shows a fixed font and black text instead of the chosen attributes.
   */
  boolean fShowPreview = true;
    
  public TextDialog(JDialog frame, TemplateText theTemplateObject) {
    super(frame);
    init(theTemplateObject);
  }

  public TextDialog(JFrame frame, TemplateText theTemplateObject) {
    super(frame);
    init(theTemplateObject);
  }
  
  private void init(TemplateText theTemplateObject) {
	  Image img0 = getToolkit().getImage("resource/AlignLeft.gif"); //$NON-NLS-1$
	  Image img1 = getToolkit().getImage("resource/AlignCenter.gif"); //$NON-NLS-1$
	  Image img2 = getToolkit().getImage("resource/AlignRight.gif"); //$NON-NLS-1$
	
	  AlignLeft.setIcon(new ImageIcon(img0));
	  AlignCenter.setIcon(new ImageIcon(img1));
	  AlignRight.setIcon(new ImageIcon(img2));
	  
	  setTitle("Calendar.TextDialog");		 //$NON-NLS-1$
	  
	  JPanel root_panel = JFactory.newJPanel();
	  Container container = getContentPane();
	  container.setLayout(new BorderLayout(5,5));
	  root_panel.setLayout(new BorderLayout(5, 5));
	  container.add("Center", root_panel); //$NON-NLS-1$
	  root_panel.setBorder(BorderFactory.createEmptyBorder(10, 10 , 10, 10));
	  
	  JPanel panel = JFactory.newJPanel();
	  panel.setOpaque(false);
	  panel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
	  root_panel.add("South", panel); //$NON-NLS-1$

	  JButton OkButton = JFactory.newJButton(Messages.getString("CAL_OKAY")); //$NON-NLS-1$
	  JButton CancelButton = JFactory.newJButton(Messages.getString("CAL_CANCEL")); //$NON-NLS-1$
	  // Same platform-dependent button order as the other dialogs: Cancel first on Mac, OK first
	  // elsewhere.
	  if( Porting.getPorting().getPlatform() == Porting.kPlatformMac ) {
		  panel.add(CancelButton);
		  panel.add(OkButton);
	  }
	  else {
		  panel.add(OkButton);
		  panel.add(CancelButton);
	  }
	  
	  OkButton.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(ActionEvent e) {
	    	OkButtonActionPerformed(e);
	    }
	  });

	  CancelButton.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(ActionEvent e) {
	    	CancelButtonActionPerformed(e);
	    }
	  });
          
	  JPanel main_panel = JFactory.newJPanel();
	  main_panel.setOpaque(false);
	  main_panel.setLayout(new GridLayout2(0, 1, 5, 5));
	  root_panel.add("Center", main_panel); //$NON-NLS-1$

	  jTextArea1.setRows(4);
	  jTextArea1.setColumns(30);
	  JScrollPane scroll = JFactory.newJScrollPane(jTextArea1);
	  main_panel.add(SwingTools.SizeConfinement(scroll, new Dimension(300, 150)));      
      
	  JPanel sub_panel = JFactory.newJPanel();
	  sub_panel.setOpaque(false);
	  sub_panel.setLayout(new GridLayout2(0, 2, 10, 10));
	  main_panel.add(sub_panel);
    
	  JPanel panel1 = JFactory.newJPanel();
	  panel1.setOpaque(false);
	  panel1.setLayout(new GridLayout2(0, 2, 5, 5));
	  sub_panel.add(panel1);
    
	  panel1.add(JFactory.newJLabel(Messages.getString("TextDialog.FONT"))); //$NON-NLS-1$
	  FontChoice.setRenderer(new MyCellRenderer());
	  panel1.add(SwingTools.wrapInFlowLayout(FontChoice, FlowLayout.LEFT));
	  panel1.add(JFactory.newJLabel(Messages.getString("TextDialog.SIZE"))); //$NON-NLS-1$
	  SizeChoice.setRenderer(new MyCellRenderer());
	  panel1.add(SwingTools.wrapInFlowLayout(SizeChoice, FlowLayout.LEFT));
	  panel1.add(JFactory.newJLabel(Messages.getString("TextDialog.STYLE"))); //$NON-NLS-1$
	  StyleChoice.setRenderer(new MyCellRenderer());
	  panel1.add(SwingTools.wrapInFlowLayout(StyleChoice, FlowLayout.LEFT));

	  JPanel panel2 = JFactory.newJPanel();
	  panel2.setLayout(new GridLayout2(0, 2, 5, 5));
	  sub_panel.add(panel2);
	  panel2.add(JFactory.newJLabel(Messages.getString("TextDialog.JUSTIFICATION"))); //$NON-NLS-1$
	  
	  JPanel jp = JFactory.newJPanel();
	  jp.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
	  panel2.add(jp);       
	  AlignLeft.setBorderPainted(true);
	  AlignCenter.setBorderPainted(true);
	  AlignRight.setBorderPainted(true);
	  jp.add(AlignLeft);
	  jp.add(AlignCenter);
	  jp.add(AlignRight);
	  panel2.add(JFactory.newJLabel(Messages.getString("TextDialog.COLOR"))); //$NON-NLS-1$
	  
	  JPanel jp1 = JFactory.newJPanel();
	  jp1.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
	  panel2.add(jp1);
	  jp1.add(color_sample);
	  JButton ColorButton = JFactory.newJButton();
	  ColorButton.setText(Messages.getString("TextDialog.CHANGE")); //$NON-NLS-1$
	  jp1.add(ColorButton);
	  ColorButton.addMouseListener(new MouseAdapter() {
		  @Override
		  public void mouseReleased(MouseEvent e) {
			  ColorButtonMouseReleased(e);
		  }
	  });
	  panel2.add(JFactory.newJLabel(Messages.getString("TextDialog.SHOW_PREVIEW"))); //$NON-NLS-1$
	  panel2.add(SwingTools.wrapInFlowLayout(SowPreviewCheckBox, FlowLayout.CENTER));
    
	  // Four fixed text labels in an etched box; they have no listeners and are not updated after
	  // init.
	  JPanel jPanel1 = JFactory.newJPanel();
	  JLabel jLabel1 = JFactory.newJLabel();
	  JLabel jLabel2 = JFactory.newJLabel();
	  JLabel jLabel3 = JFactory.newJLabel();
	  JLabel jLabel4 = JFactory.newJLabel();
  
	  jPanel1.add(jLabel1);
	  jPanel1.add(jLabel2);
	  jPanel1.add(jLabel3);
	  jPanel1.add(jLabel4);
	  main_panel.add(jPanel1);
	  jPanel1.setBorder(
	      BorderFactory.createCompoundBorder(
	        BorderFactory.createEtchedBorder(),
	        BorderFactory.createEmptyBorder(5, 5, 5 , 5)));
	  jPanel1.setLayout(new GridLayout2(0, 1, 5, 5));
  
	  jLabel1.setText(Messages.getString("TextDialog.CURRENT_YEAR")); //$NON-NLS-1$
	  jLabel2.setText(Messages.getString("TextDialog.CURRENT_MONTH")); //$NON-NLS-1$
	  jLabel3.setText(Messages.getString("TextDialog.MONTH_PRIMENRY")); //$NON-NLS-1$
	  jLabel4.setText(Messages.getString("TextDialog.MONTH_SECONDARY")); //$NON-NLS-1$
    
	  FontChoice.addItemListener(new ItemListener() {
		  public void itemStateChanged(ItemEvent e) {
			  FontChoiceItemStateChanged(e);
		  }
	  });
    
	  SizeChoice.addItemListener(new ItemListener() {
		  public void itemStateChanged(ItemEvent e) {
			  SizeChoiceItemStateChanged(e);
		  }
	  });
  
	  StyleChoice.addItemListener(new ItemListener() {
		  public void itemStateChanged(ItemEvent e) {
			  StyleChoiceItemStateChanged(e);
    	}
	  });  

	  AlignLeft.addChangeListener(new ChangeListener() {
		  public void stateChanged(ChangeEvent e) {
			  AlignLeftStateChanged(e);
		  }
	  });
    
	  AlignRight.addChangeListener(new ChangeListener() {
		  public void stateChanged(ChangeEvent e) {
			  AlignRightStateChanged(e);
		  }
	  });
    
	  SowPreviewCheckBox.addActionListener(new ActionListener() {
		  public void actionPerformed(ActionEvent e) {
			  SowPreviewCheckBoxActionPerformed(e);
    	}
	  });
    
	  AlignCenter.addChangeListener(new ChangeListener() {
	      public void stateChanged(ChangeEvent e) {
	    	  AlignCentertateChanged(e);
    	}
	  });
    
	  // Suppresses the handlers before the menus are built, so the programmatic selections below
	  // do not rebuild fTheFont from half-filled combo boxes.
	  fBlockActions = true;
    
	  fTemplateObject = theTemplateObject;
	  fTheFont = fTemplateObject.GetFont();
	  fTheColor = fTemplateObject.GetColor();
	  color_sample.setColor(fTheColor);	  
	  // A template justification of 0 or less keeps the default fJust of 1 and leaves fNoJust
	  // true, which disables the alignment buttons.
	  if( fTemplateObject.GetJust() > 0 ) {
		  fJust = fTemplateObject.GetJust();
		  fNoJust = false;
	  }

	  fJustGroup = BuildJustificationSet(fJustGroup, AlignLeft, AlignCenter, AlignRight, fJust);
	  BuildFontMenu(FontChoice, fTheFont);
	  BuildStyleMenu(StyleChoice, fTheFont);
	  BuildSizeMenu(SizeChoice, fTheFont);
	  SowPreviewCheckBox.setSelected(fShowPreview); 
  
	  UpdateUI(fTheFont);

	  // Cleared before the text is filled in; the text area has no listener, so setText does not
	  // need the guard.
	  fBlockActions = false;	  
  
	  SetTextArea();
	  jTextArea1.setText(fTemplateObject.GetText());
  
	  SetDialogInfo(Messages.getString("TextDialog.TITLE"), true); //$NON-NLS-1$
	  pack();

	  SwingTools.centerOnScreen(this, 10);
  }
  
  /**
   * Applies either the chosen font and colour or a neutral plain 12-point black font, depending on
   * fShowPreview, then repaints so the change shows at once.
   */
  public void SetTextArea()
  {
    if(fShowPreview) {
      jTextArea1.setFont(fTheFont);
      jTextArea1.setForeground(fTheColor);
    } else {
	  jTextArea1.setFont(new Font("Ariel", Font.PLAIN, 12)); //$NON-NLS-1$
	  jTextArea1.setForeground(Color.black);
    }

    jTextArea1.repaint();
  }
  
  /**
   * Pushes fTheFont (not the parameter) and the justification state into the controls. The size is
   * selected as the string from Utils.Num2String, so it must match an entry of that form in
   * SizeChoice.
   */
  public void UpdateUI(Font theFont)
  {
    FontChoice.setSelectedItem(fTheFont.getName());
    SizeChoice.setSelectedItem(Utils.Num2String(fTheFont.getSize()));    
    // Style maps to the StyleChoice index: 0 is plain or any other style value, 1 is bold, 2 is
    // italic and 3 is bold italic.
    if( fTheFont.getStyle() == Font.BOLD )
       StyleChoice.setSelectedIndex(1);
    else if( fTheFont.getStyle() == Font.ITALIC )
       StyleChoice.setSelectedIndex(2);
    else if( fTheFont.getStyle() == (Font.ITALIC | Font.BOLD) )
       StyleChoice.setSelectedIndex(3);
    else
      StyleChoice.setSelectedIndex(0);
    if( fNoJust ) {
	  AlignLeft.setEnabled(false);
	  AlignCenter.setEnabled(false);
	  AlignRight.setEnabled(false);
    }
    else {
	  // Reads the current radio selection back and re-selects exactly one button, so all three
	  // stay consistent after any alignment change.
	  fJust = GetJustification(AlignLeft, AlignCenter, AlignRight);
	  AlignLeft.setSelected(fJust == 1);
	  AlignCenter.setSelected(fJust == 2);
	  AlignRight.setSelected(fJust == 3);
	  UpdateJustificationUI(AlignLeft, AlignCenter, AlignRight, fJust);
    }

  }
  
  @Override
  public boolean HandleEnterEvent() {
    return false;
  }
  
  @Override
  public boolean performEnterAction(KeyEvent e) {
	return false;
  }

  @Override
  public void OkButtonActionPerformed(ActionEvent e) {
	  // Re-reads the alignment buttons before delegating, because fJust is otherwise only
	  // refreshed through UpdateUI.
	  fJust = GetJustification(AlignLeft, AlignCenter, AlignRight);
	  super.OkButtonActionPerformed(e);
  }

  /**
   * Getters hold the edited values; they still equal the template's values if the user changed
   * nothing.
   */
  public Font GetFont()
  {
    return fTheFont;
  }
  
  public Color GetColor()
  {
    return fTheColor;   
  }
  
  public String GetText()
  {
    return jTextArea1.getText();   
  }

  public int GetJust()
  {
    return fJust;   
  }
  
  public void FontChoiceItemStateChanged(ItemEvent e) {
    if(!fBlockActions) {
      // Keeps the current style and size and swaps only the family name taken from the combo box.
      fTheFont = new Font((String) FontChoice.getSelectedItem(), fTheFont.getStyle(), fTheFont.getSize());
      SetTextArea();
    }
  }

  public void SizeChoiceItemStateChanged(ItemEvent e) {
    if(!fBlockActions) {
      // Size items are numeric strings; an item that does not parse throws NumberFormatException
      // here.
      int theSize = (new Integer((String) SizeChoice.getSelectedItem()));
      fTheFont = new Font(fTheFont.getName(), fTheFont.getStyle(), theSize);
      SetTextArea();
    }
  }
  
  public void StyleChoiceItemStateChanged(ItemEvent e) {
    if(!fBlockActions) {
      String styleName = (String) StyleChoice.getSelectedItem();
      int theStyle;
	  // Style names are compared, ignoring case, with the localized Messages strings; anything
	  // that matches none of them becomes PLAIN.
	  if( styleName.equalsIgnoreCase(Messages.getString("TextDialog.BOLD")) ) //$NON-NLS-1$
			theStyle = Font.BOLD;
	  else if( styleName.equalsIgnoreCase(Messages.getString("TextDialog.ITALIC")) ) //$NON-NLS-1$
			theStyle = Font.ITALIC;
	  else if( styleName.equalsIgnoreCase(Messages.getString("TextDialog.BOLD_ITALIC")) ) //$NON-NLS-1$
			theStyle = Font.ITALIC | Font.BOLD;
	  else
	  	theStyle = Font.PLAIN; 
	       
      fTheFont = new Font(fTheFont.getName(), theStyle, fTheFont.getSize());
      SetTextArea();
    }
  }

  public void ColorButtonMouseReleased(MouseEvent e) {
	  // DoColorButtonMouseReleased receives the current colour and returns the colour to use next.
	  fTheColor = DoColorButtonMouseReleased(fTheColor, Messages.getString("TextDialog.TEXT_COLOR")); //$NON-NLS-1$
	  color_sample.setColor(fTheColor);
	  color_sample.repaint();
	  SetTextArea();
  }

  public void AlignLeftStateChanged(ChangeEvent e) {
    if(!fBlockActions) {
      // Each of the three alignment handlers re-runs UpdateUI, which also re-applies the font
      // selections from fTheFont.
      UpdateUI(fTheFont);
    }
  }

  public void AlignRightStateChanged(ChangeEvent e) {
    if(!fBlockActions) {
      UpdateUI(fTheFont);
    }
  }
  
  public void AlignCentertateChanged(ChangeEvent e) {
    if(!fBlockActions) {
      UpdateUI(fTheFont);
    }
  }
  
  /**
   * Preview toggling is not guarded by fBlockActions; the checkbox's initial setSelected in init
   * fires no action event.
   */
  public void SowPreviewCheckBoxActionPerformed(ActionEvent e) {
    fShowPreview = SowPreviewCheckBox.isSelected();
    SetTextArea();
  }

  /**
   * Writes the text area's contents to a file in the app data folder, one writeUTF record per line
   * split at '\n'. Any failure is only logged through Debug.debug.
   */
  public void ExportTextButtonActionPerformed(ActionEvent e) {
	  String theText = GetText();
	  FileOutputStream file = null;
	  CalDataOutputStream stream = null;
	  try {
		  file = new FileOutputStream(new DebugFile(Environment.getAppDataFolder(), "xyz.txt")); //$NON-NLS-1$
		  stream = new CalDataOutputStream(new BufferedOutputStream(file, 65536));
	      
	      // Sized for the worst case of every character being a newline, plus room for the
	      // end-of-text sentinel and the extra read of lineBreakes[j + 1] on the last pass.
	      int lineBreakes[] = new int[theText.length() + 2]; // Something more than enough.
	      int nlIndex = 0;
	      StringCharacterIterator it = new StringCharacterIterator(theText);
	      for(char c = it.first() ; c != StringCharacterIterator.DONE ; c = it.next())
	      {
	        // Stores the index of each '\n' in order, so nlIndex ends up as the newline count.
	        if(c == '\n')
	          lineBreakes[nlIndex ++] = it.getIndex();
	      }
	      // The text length acts as the end boundary of the final line.
	      lineBreakes[nlIndex] = theText.length();
	      int nlStart = 0;
	      int nlEnd = lineBreakes[0];
	      // Trace for "ab\n\ncd": breaks are [2, 3, 6] and nlIndex is 2; the passes write "ab",
	      // then " " for the empty middle line, then "cd". Empty text writes one " ", and a
	      // trailing newline adds a final " ".
	      for(int j = 0 ; j <= nlIndex ; j ++) {
		      String subLine;
		      if(nlStart < nlEnd) 
		      {
		        subLine = theText.substring(nlStart, nlEnd);  
		      }
		      else 
		      {
		        // A line with no characters is written as a single space rather than being
		        // skipped.
		        subLine = " "; //$NON-NLS-1$
		      }
		      if(subLine.length() > 0) {
		        stream.writeUTF(subLine);     
		      }             
		    nlStart = nlEnd + 1 ;
		    nlEnd = lineBreakes[j + 1];
	      }
	  }catch (Exception e2) {
		  Debug.debug(e2);		
	  } finally {
		  try {
			  // Closing the stream also closes the file it wraps; the file is closed directly only
			  // when stream creation failed.
			  if (stream != null)
				  stream.close();
			  else if (file != null)
				  file.close();
		  } catch (Exception e3) {
			  Debug.debug(e3);
		  }
	  }
  }
}
