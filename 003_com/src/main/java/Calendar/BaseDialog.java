/*
 * Base for the dialogs in this package. It registers itself as key and container listener on every
 * component in its tree, and keeps that coverage as children are added or removed, so keys pressed
 * anywhere in the dialog reach keyPressed. Escape and Enter run the Cancel and OK handlers, which
 * set fStatus before hiding and disposing the dialog; callers then read the result with GetStatus.
 * Subclasses override HandleEnterEvent and the Perform* hooks to change key handling. Static
 * helpers fill and read font, style, size and month combo boxes and a left/center/right radio
 * group.
 */
package Calendar;

import com.dordefen.shared.swing.safe.SafeJDialog;
import com.bridevik.calendar.Messages;
import com.bridevik.calendar.commands.CutCopyDeleteCommand;
import com.bridevik.calendar.util.Utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public abstract class BaseDialog extends SafeJDialog  implements ContainerListener, KeyListener{  
	public static final boolean kModal = true; 
	public static final boolean kConsumeEvent  = true; 
	public static final boolean kHandleEnterEvent = true; 
	/**
	 * Stays kDoCancel unless OkButtonActionPerformed runs, so a dialog closed any other way
	 * reports cancel.
	 */
	public int fStatus = Alert.kDoCancel; 
	/**
	 * Owner of the color chooser opened by DoColorButtonMouseReleased.
	 */
	private Component fParent = null; 
	
	public BaseDialog (JFrame aFrame) {
		super(aFrame);
		fParent = aFrame; 
		Init();
	}
	public BaseDialog (JDialog aFrame) {
		super(aFrame);
		fParent = aFrame; 
		Init(); 
	}

	public void Init(){
		// Called from the constructors, so it covers only the components that exist once super
		// returns. Components added later are covered by componentAdded, because every container
		// in the tree also gets this object as its container listener.
		addKeyAndContainerListenerRecursively(this);
		getRootPane().setOpaque(true);
	}
	/**
	 * Subclasses return false so that Enter reaches the focused component instead of closing the
	 * dialog as OK.
	 */
	public boolean HandleEnterEvent(){ return kHandleEnterEvent; } 
	
	/**
	 * The dialog must already have its size, because it is centered using the current getWidth and
	 * getHeight.
	 */
	public void SetDialogInfo(String title, boolean isModal) { 
		validate();
		setLocation(Utils.GetCenterScreenPosition(getWidth(), getHeight()));
	    setTitle(title);
	    setResizable(false);
        setModal(isModal);

	}
	
	
	@Override
	public void setLayout(LayoutManager mgr) {
		//A null layout manager is ignored.
		if (mgr != null) {
			super.setLayout(mgr);
		}
	}
 
	@Override
	public Component add(Component c) {
		//Add to contentPane instead of rootPane
		return getContentPane().add(c);
	}
	public void componentAdded(ContainerEvent e) {
		//Add listeners recursively as usual
		addKeyAndContainerListenerRecursively(e.getChild());
	}

	public void componentRemoved(ContainerEvent e) {
		//Remove listeners recursively
		removeKeyAndContainerListenerRecursively(e.getChild());
	}

	/**
	 * Registers on c and on all of its descendants. Containers also get the container listener, so
	 * that children added later trigger componentAdded and are registered the same way.
	 */
	private void addKeyAndContainerListenerRecursively(Component c) {
		c.addKeyListener(this);
		if (c instanceof Container) {
			Container cont = (Container)c;
			cont.addContainerListener(this);
			Component[] children = cont.getComponents();
			for (int i = 0; i < children.length; i++) {
				addKeyAndContainerListenerRecursively(children[i]);
			}
		}
	}

	/**
	 * Mirror of the add walk, so a removed subtree no longer sends its key or container events to
	 * this dialog.
	 */
	private void removeKeyAndContainerListenerRecursively(Component c) {
		c.removeKeyListener(this);
		if (c instanceof Container) {
			Container cont = (Container)c;
			cont.removeContainerListener(this);
			Component[] children = cont.getComponents();
			for (int i = 0; i < children.length; i++) {
				removeKeyAndContainerListenerRecursively(children[i]);
			}
		}
	}

	/**
	 * Sets the status before dispose so that code reading GetStatus after a modal setVisible sees
	 * the choice. The event argument is never read, which is why the key handlers can pass null.
	 */
	public void CancelButtonActionPerformed(ActionEvent e){
		fStatus = Alert.kDoCancel;
		setVisible(false); 
		dispose();
		Utils.brief_pause();
	}
	
	public void OkButtonActionPerformed(ActionEvent e){
		fStatus = Alert.kDoOK;
		setVisible(false); 
		dispose();
		Utils.brief_pause();
	}

	public void performCancelAction(KeyEvent e){
		CancelButtonActionPerformed(null); 	
	}

	/**
	 * Returning true makes keyPressed consume the Enter event; an override that returns false lets
	 * Enter go on to the component.
	 */
	public boolean performEnterAction(KeyEvent e){
		OkButtonActionPerformed(null);
		return true; 
	} 

	public void PerformKeyAction(KeyEvent e){
	}

	public void PerformCopyCutAction(KeyEvent e, int type){

	}
	
	public void PerformPasteAction(KeyEvent e){
	
	}

	/**
	 * Escape is checked first and is always consumed. Enter is handled only when HandleEnterEvent
	 * is true. The shortcuts need the modifiers to equal CTRL_MASK exactly, so Ctrl+Shift+C is not
	 * treated as copy and goes to PerformKeyAction.
	 */
	public void keyPressed(KeyEvent e) {
		int code = e.getKeyCode(); 
		if (code == KeyEvent.VK_ESCAPE){
			performCancelAction(e);
			e.consume(); 
		}else if ((HandleEnterEvent()) &&
				(code == KeyEvent.VK_ENTER)){
			if (performEnterAction(e))
				e.consume(); 
		}else if((code == KeyEvent.VK_C) &&
				(e.getModifiers() == InputEvent.CTRL_MASK)){
			PerformCopyCutAction(e, CutCopyDeleteCommand.kCopy);
		}else if ((code == KeyEvent.VK_V) &&
				(e.getModifiers() == InputEvent.CTRL_MASK)){
			PerformPasteAction(e); 
		}else if((code == KeyEvent.VK_X) &&
				(e.getModifiers() == InputEvent.CTRL_MASK)){
			PerformCopyCutAction(e, CutCopyDeleteCommand.kCut);
		}else {
			PerformKeyAction(e); 
		}

	}
	
	public int GetStatus(){
		return fStatus;
	}
	
	public void keyReleased(KeyEvent e) {
	}
	
	public void keyTyped(KeyEvent e) {

	}
	
	public void FilterChars(JTextField field, int code, char ch){ 
		// Key codes 0x30 to 0x39 and VK_NUMPAD0 to VK_NUMPAD9 are the digit keys. Any other key
		// removes the last occurrence of ch from the text and clamps the caret: "12a" with the
		// caret at 3 becomes "12" with the caret at 2.
		if (((code < 0x30) || (code > 0x39)) && ((code < KeyEvent.VK_NUMPAD0) || (code > KeyEvent.VK_NUMPAD9))) {
			char[] chars = {ch};
			String inStr = field.getText();
			String outStr = inStr;
			int pos = field.getCaretPosition();
			int start = inStr.lastIndexOf(new String(chars));
			if (start >= 0) {
				outStr = inStr.substring(0, start)+inStr.substring(start+1);
			} 
			field.setText(outStr);
			// Clamped because removing a character can leave pos past the end of the text, and
			// setCaretPosition throws IllegalArgumentException for such a position.
			field.setCaretPosition(Math.min(pos, outStr.length()));
		}
	}
	
	public static void UpdateFontMenu(JComboBox comboBox, Font theFont){ 
		 if (theFont != null)
			 comboBox.setSelectedItem(theFont.getName());
	}

	/**
	 * Lists every installed font family. The selection changes only if theFont's name equals one
	 * of those family names; otherwise the combo box keeps its current selection.
	 */
	public static void BuildFontMenu(JComboBox comboBox, Font theFont){
		String[] fontList = GraphicsEnvironment
		.getLocalGraphicsEnvironment()
		.getAvailableFontFamilyNames();
		
		int listSize = fontList.length;
		for(int i=0; i<listSize; i++){
			comboBox.addItem(fontList[i]);
		}
		if (theFont != null)
			comboBox.setSelectedItem(theFont.getName());
	}

	public static void UpdateStyleMenu(JComboBox sComboBox, Font theFont){
		 // Get the font attribute values
		 if (theFont !=null){ 
			 // Compares the whole style value, so these indices must match the order used by
			 // BuildStyleMenu: 0 plain, 1 bold, 2 italic, 3 bold italic.
			 if(theFont.getStyle() == Font.BOLD)sComboBox.setSelectedIndex(1);
		     else if(theFont.getStyle() == Font.ITALIC)sComboBox.setSelectedIndex(2); 
		 	 else if(theFont.getStyle() == Font.BOLD+Font.ITALIC)sComboBox.setSelectedIndex(3); 
		       else sComboBox.setSelectedIndex(0); 
		 }
	}

	public static void BuildStyleMenu(JComboBox sComboBox, Font theFont){ 
		 sComboBox.addItem(Messages.getString("BaseDialog.PLAIN")); //$NON-NLS-1$
		 sComboBox.addItem(Messages.getString("BaseDialog.BOLD")); //$NON-NLS-1$
		 sComboBox.addItem(Messages.getString("BaseDialog.ITALIC")); //$NON-NLS-1$
	     sComboBox.addItem(Messages.getString("BaseDialog.BOLD_ITALIC")); //$NON-NLS-1$

	     UpdateStyleMenu(sComboBox, theFont); 
	}

	public static void UpdateSizeMenu(JComboBox szComboBox, Font theFont){ 
		if (theFont != null)
			szComboBox.setSelectedItem(Utils.Num2String(theFont.getSize()));  
	}

	public static void BuildSizeMenu(JComboBox szComboBox, Font theFont){ 
	     szComboBox.addItem("8");  //$NON-NLS-1$
	     szComboBox.addItem("9"); //$NON-NLS-1$
	     szComboBox.addItem("10"); //$NON-NLS-1$
	     szComboBox.addItem("11"); //$NON-NLS-1$
	     szComboBox.addItem("12"); //$NON-NLS-1$
	     szComboBox.addItem("14"); //$NON-NLS-1$
	     szComboBox.addItem("16"); //$NON-NLS-1$
	     szComboBox.addItem("18"); //$NON-NLS-1$
	     szComboBox.addItem("20"); //$NON-NLS-1$
	     szComboBox.addItem("22"); //$NON-NLS-1$
	     szComboBox.addItem("24"); //$NON-NLS-1$
	     szComboBox.addItem("30"); //$NON-NLS-1$
	     szComboBox.addItem("36"); //$NON-NLS-1$
	     szComboBox.addItem("48"); //$NON-NLS-1$
	     szComboBox.addItem("60"); //$NON-NLS-1$
	     szComboBox.addItem("72"); //$NON-NLS-1$
	     szComboBox.addItem("84"); //$NON-NLS-1$
	     szComboBox.addItem("96"); //$NON-NLS-1$
	     szComboBox.addItem("108"); //$NON-NLS-1$
	     szComboBox.addItem("120"); //$NON-NLS-1$
	     szComboBox.addItem("144"); //$NON-NLS-1$
	     
	     UpdateSizeMenu(szComboBox, theFont); 
	}
	
	public static Font GetCurentFont(JComboBox fComboBox, JComboBox sComboBox, JComboBox szComboBox){ 
		  // A null selection or non-numeric text in the size box makes this throw
		  // NumberFormatException.
		  int theSize = new Integer((String)szComboBox.getSelectedItem()).intValue();
		  int theStyle = GetStyle((String)sComboBox.getSelectedItem());

		  return new Font((String)fComboBox.getSelectedItem(), theStyle, theSize);
	
	}

	/**
	 * Matches the localized labels while ignoring case. Anything unrecognized, such as a label
	 * from another locale, falls back to PLAIN. A null style throws NullPointerException.
	 * Font.BOLD + Font.ITALIC is 1 + 2 = 3, which is the bold-italic style.
	 */
	public static int GetStyle(String style){ 
		int theStyle = Font.PLAIN; 
		if (style.equalsIgnoreCase(Messages.getString("BaseDialog.BOLD"))) //$NON-NLS-1$
			theStyle = Font.BOLD; 
		else if (style.equalsIgnoreCase(Messages.getString("BaseDialog.ITALIC"))) //$NON-NLS-1$
			theStyle = Font.ITALIC; 
		else if (style.equalsIgnoreCase(Messages.getString("BaseDialog.BOLD_ITALIC"))) //$NON-NLS-1$
			theStyle = Font.BOLD + Font.ITALIC;
		else //PLAIN and everything else   
			theStyle = Font.PLAIN;

		return theStyle; 
	}

	private static String[] monthNames = {Messages.getString("BaseDialog.JAN"), //$NON-NLS-1$
		Messages.getString("BaseDialog.FEB"), //$NON-NLS-1$
		Messages.getString("BaseDialog.MAR"), //$NON-NLS-1$
		Messages.getString("BaseDialog.APR"), //$NON-NLS-1$
		Messages.getString("BaseDialog.MAY"), //$NON-NLS-1$
		Messages.getString("BaseDialog.JUN"), //$NON-NLS-1$
		Messages.getString("BaseDialog.JUL"), //$NON-NLS-1$
		Messages.getString("BaseDialog.AUG"), //$NON-NLS-1$
		Messages.getString("BaseDialog.SEP"), //$NON-NLS-1$
		Messages.getString("BaseDialog.OCT"), //$NON-NLS-1$
		Messages.getString("BaseDialog.NOV"), //$NON-NLS-1$
		Messages.getString("BaseDialog.DEC")}; //$NON-NLS-1$

	public static String getMonthName(int i){ 
		// Wraps with modulo 12, so 12 gives the first month and 13 the second. A negative i gives
		// a negative index and throws ArrayIndexOutOfBoundsException.
		return monthNames[i%12]; 
	}
	/**
	 * currect is a zero-based index into the twelve names.
	 */
	public static void BuildMontjMenu(JComboBox mnthComboBox, int currect){
		for(int i = 0; i< monthNames.length; i++) 
			mnthComboBox.addItem(monthNames[i]);
		mnthComboBox.setMaximumRowCount(12);
		mnthComboBox.setSelectedIndex(currect);
	}

	public static ButtonGroup BuildJustificationSet(ButtonGroup justGroup,  JRadioButton left, 
			JRadioButton center, JRadioButton right, int just){
		
		// The group passed in is replaced with a new one, so callers must use the returned group.
		justGroup = new ButtonGroup(); 
		justGroup.add(left);
		justGroup.add(center);
		justGroup.add(right);

		// 1 = left, 2 = center, 3 = right
		left.setSelected(just == 1);
		center.setSelected(just == 2)	;
		right.setSelected(just == 3);

		// The borders follow each button's isSelected state, which the three setSelected calls
		// above have just set from just.
		UpdateJustificationUI(left, center,right, just);
		return justGroup; 
	}

	/**
	 * Returns 3 whenever neither left nor center is selected, including when no button is
	 * selected.
	 */
	public static int GetJustification(JRadioButton left, JRadioButton center, JRadioButton right){
		int result = 1; 
		
		if (left.isSelected())
			result = 1;
		else if (center.isSelected())
			result = 2;
		else
			result = 3;

		return result;
	}

	public static void UpdateJustificationUI(JRadioButton left, JRadioButton center, JRadioButton right, int just){

		left.setBorder(left.isSelected() ? BorderFactory.createLoweredBevelBorder() : BorderFactory.createRaisedBevelBorder());
		center.setBorder(center.isSelected() ? BorderFactory.createLoweredBevelBorder() : BorderFactory.createRaisedBevelBorder());
		right.setBorder(right.isSelected() ? BorderFactory.createLoweredBevelBorder() : BorderFactory.createRaisedBevelBorder());
	}

	/**
	 * JColorChooser.showDialog returns null when cancelled; in that case the color passed in is
	 * returned unchanged.
	 */
	public Color DoColorButtonMouseReleased (Color color, String s){ 
		Color c = JColorChooser.showDialog(
				fParent, 
                s, 
				color);
		return (c != null ? c : color);
	}

}
