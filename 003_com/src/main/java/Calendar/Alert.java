/*
 * Shows a message or confirmation dialog from inside the constructor and keeps the JOptionPane
 * result in fStatus. GetStatus then turns that raw result into one of the kDo codes that callers
 * compare against.
 */
package Calendar;

import com.dordefen.shared.swing.SwingTools;
import com.bridevik.calendar.Messages;

import java.awt.Component;

import javax.swing.JOptionPane;

public class Alert {
	public static final int kOneButtunAlert = 1;
	public static final int kTwoButtonDialog = 2;
	public static final int kThreeButtonDialog = 3;

	public static final String kOK = Messages.getString("CAL_OKAY"); //$NON-NLS-1$
	public static final String kYes = Messages.getString("CAL_YES"); //$NON-NLS-1$
	public static final String kNo = Messages.getString("CAL_NO"); //$NON-NLS-1$
	public static final String kCancel = Messages.getString("CAL_CANCEL"); //$NON-NLS-1$
	
	public static final int kDoOK = 1;
	public static final int kDoYes = 1;
	public static final int kDoNo = 2;
	public static final int kDoCancel = 3;
	public static final int kDoOpen = 4;

	public int fDilaogType = 0;  
	public int fStatus = 0;  
	
	Component fParent = null; 
	
	public Alert(Component parent, String message) {
		fParent = parent; 
		SwingTools.showMessageDialog(fParent, message);
		// A plain message box offers no choice, so the status is fixed to CANCEL_OPTION and
		// GetStatus reports kDoCancel.
		fStatus = JOptionPane.CANCEL_OPTION ;
	}
	
	public Alert(Component parent, String message, String button1Text, String button2Text) {
		fParent = parent; 
		// The raw JOptionPane code is stored as is; GetStatus maps YES_OPTION to kDoOK and
		// NO_OPTION to kDoNo.
		fStatus = SwingTools.showConfirmDialog(fParent, message, "", JOptionPane.YES_NO_OPTION);
	}
	
	public Alert(Component parent, String message, String button1Text, String button2Text, String button3Text) {
		fParent = parent; 
		fStatus = SwingTools.showConfirmDialog(fParent, message);
	}
    public void show() {}
	
 	public int GetStatus(){ 
		// Starts at kDoCancel, so any code not matched below also reads as cancel. Because kDoOK
		// and kDoYes are both 1, a Yes answer cannot be told apart from OK.
		int result = kDoCancel;

		switch (fStatus){
		case JOptionPane.YES_OPTION :	result = kDoOK; break;
		case JOptionPane.NO_OPTION : 	result = kDoNo; break;
		case JOptionPane.CANCEL_OPTION:  result = kDoCancel; break;
		case JOptionPane.CLOSED_OPTION: result = kDoCancel; break;
		}
		return result;
	}
}
