/*
 * Describes one calendar theme: its group, a display name, a definition file, a thumbnail image
 * and a description, together with a small panel that shows the thumbnail above the name. The
 * display name comes from the message bundle and falls back to the raw def. The panel is built
 * only when isValid finds every field set and both files on disk; otherwise getTemplateView
 * returns null.
 */
package Calendar;

import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.calendar.Messages;
import com.bridevik.calendar.util.Environment;
import com.bridevik.framework.utils.DebugFile;
import com.bridevik.swing.ImageView;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CalendarTemplate {
	String fGroup;
	String fDef;
	String fDefFile;
	String fIimageFile;
	String fDesc;
	ImageView fImageView;
	JPanel fTemplateView;

	public CalendarTemplate(String group, String def, String defFile, String imageFile, String desc) {
		fGroup = group;

		// The key is "ThemeName." plus def with every space removed; for example, def "Classic
		// Blue" gives the key ThemeName.ClassicBlue.
		String ldef = "ThemeName." + def; //$NON-NLS-1$
	    ldef = ldef.replaceAll(" ", ""); //$NON-NLS-1$ //$NON-NLS-2$
	    
		fDef = Messages.getString(ldef);
		// A result equal to the key between '!' marks is treated as a missing translation, and the
		// untranslated def is shown instead.
		if (fDef.equalsIgnoreCase('!' + ldef +'!'))
			fDef = def;
		
		fDefFile = defFile;
		fIimageFile = imageFile;
		fDesc = desc;
		// The 110 by 144 thumbnail view is created even when the template is invalid. Only the
		// panel depends on isValid.
		fImageView = new ImageView(new Dimension(110, 144), new DebugFile(new DebugFile(Environment.getAppDataFolder(), "thumbnails"), imageFile)); //$NON-NLS-1$
		if(isValid()) {
			fTemplateView = JFactory.newJPanel();
			fTemplateView.setLayout(new BoxLayout(fTemplateView, BoxLayout.Y_AXIS));
			fTemplateView.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
			fImageView.setAlignmentX(JLabel.CENTER_ALIGNMENT);
			fTemplateView.add(fImageView);
			JLabel label = JFactory.newJLabel(fDef);
			label.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 11));
			label.setAlignmentX(JLabel.CENTER_ALIGNMENT);
			fTemplateView.add(label);
		}
	}
	
	/**
	 * @return the fGroup
	 */
	public String getGroup() {
		return fGroup;
	}
	
	/**
	 * @return the fDef
	 */
	public String getDef() {
		return fDef;
	}
	
	/**
	 * @return the fDefFile
	 */
	public String getDefFile() {
		return fDefFile;
	}
	
	/**
	 * @return the fIimageFile
	 */
	public String getIimageFile() {
		return fIimageFile;
	}
	
	/**
	 * @return the fDesc
	 */
	public String getDesc() {
		return fDesc;
	}
	
	/**
	 * @return the fImageView
	 */
	public ImageView getImageView() {
		return fImageView;
	}
	
	/**
	 * @return the fTemplateView
	 */
	public JPanel getTemplateView() {
		return fTemplateView;
	}
	
	/**
	 * The null checks come first, so the file checks never build paths from a null name. The
	 * definition file is looked up in the app-data folder and the image in its thumbnails
	 * subfolder.
	 */
	public boolean isValid() {
		return fGroup != null && fDef  != null && fDefFile != null && fIimageFile != null && fDesc != null &&
		    new DebugFile(Environment.getAppDataFolder(), fDefFile).exists() &&
		    new DebugFile(new DebugFile(Environment.getAppDataFolder(), "thumbnails"), fIimageFile).exists(); //$NON-NLS-1$
	}
}
