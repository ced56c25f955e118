package Calendar;

import com.dordefen.shared.storage.MyFileFilter;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.bridevik.calendar.Messages;
import com.bridevik.calendar.main.WindowFrame;
import com.bridevik.output.DLPdfGraphics2D;
import com.bridevik.swing.MyJFileChooser;
import com.bridevik.utils.imaging.ImageUtils;

import java.awt.color.ICC_Profile;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

/**
 * This dialog sets the colour profile the printed and exported pictures are tagged with: the
 * standard sRGB profile, or an ICC profile file the user picks. The choice holds until the
 * program ends.
 */
public class ColorManagment extends BaseDialog {

	JRadioButton StandardButton = JFactory.newJRadioButton();

	JRadioButton ProfileButton = JFactory.newJRadioButton();

	JButton BrowseButton = JFactory.newJButton();

	JLabel ProfileLabel = JFactory.newJLabel("");

	JButton CancelButton = JFactory.newJButton();

	JButton OkButton = JFactory.newJButton();

	/** The profile file picked in this dialog, or the one in use when it opened; null for none. */
	File fProfileFile = null;

	/** The profile file in use, kept between openings of the dialog; null for sRGB. */
	static File sCurrentProfileFile = null;

	/** Creates the colour options dialog over the given calendar window */
	public ColorManagment(WindowFrame frame) {
		super(frame.GetFrame());
		try {
			initComponents();
		} catch (Exception e) {
			Debug.debug(e);
		}
	}

	public void initComponents() throws Exception {
		java.awt.Font font = new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 11);

		StandardButton.setFont(font);
		StandardButton.setText(Messages.getString("ColorManagment.STANDARD_PROFILE"));
		StandardButton.setLocation(new java.awt.Point(10, 10));
		StandardButton.setSize(new java.awt.Dimension(360, 23));

		ProfileButton.setFont(font);
		ProfileButton.setText(Messages.getString("ColorManagment.FILE_PROFILE"));
		ProfileButton.setLocation(new java.awt.Point(10, 40));
		ProfileButton.setSize(new java.awt.Dimension(250, 23));

		BrowseButton.setFont(font);
		BrowseButton.setText(Messages.getString("ColorManagment.BROWSE"));
		BrowseButton.setLocation(new java.awt.Point(270, 40));
		BrowseButton.setSize(new java.awt.Dimension(100, 23));

		ProfileLabel.setFont(font);
		ProfileLabel.setLocation(new java.awt.Point(30, 68));
		ProfileLabel.setSize(new java.awt.Dimension(340, 20));

		ButtonGroup group = new ButtonGroup();
		group.add(StandardButton);
		group.add(ProfileButton);

		CancelButton.setFont(font);
		CancelButton.setLocation(new java.awt.Point(200, 100));
		CancelButton.setSize(new java.awt.Dimension(90, 23));
		CancelButton.setText(Messages.getString("CAL_CANCEL"));

		OkButton.setFont(font);
		OkButton.setLocation(new java.awt.Point(90, 100));
		OkButton.setSize(new java.awt.Dimension(90, 23));
		OkButton.setText(Messages.getString("CAL_OKAY"));

		getContentPane().setLayout(null);
		getContentPane().add(StandardButton);
		getContentPane().add(ProfileButton);
		getContentPane().add(BrowseButton);
		getContentPane().add(ProfileLabel);
		getContentPane().add(CancelButton);
		getContentPane().add(OkButton);
		setSize(new java.awt.Dimension(390, 165));

		CancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ColorManagment.this.CancelButtonActionPerformed(e);
			}
		});
		OkButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ColorManagment.this.OkButtonActionPerformed(e);
			}
		});
		BrowseButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ColorManagment.this.BrowseButtonActionPerformed(e);
			}
		});
		java.awt.event.ActionListener update = new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				UpdateUI();
			}
		};
		StandardButton.addActionListener(update);
		ProfileButton.addActionListener(update);

		fProfileFile = sCurrentProfileFile;
		StandardButton.setSelected(fProfileFile == null);
		ProfileButton.setSelected(fProfileFile != null);
		UpdateUI();

		SetDialogInfo(Messages.getString("ColorManagment.DIALOG_TITLE"), true);
	}

	/** A profile file can only be chosen with a file picked. */
	private void UpdateUI() {
		ProfileLabel.setText(fProfileFile == null ? "" : fProfileFile.getName());
		OkButton.setEnabled(StandardButton.isSelected() || fProfileFile != null);
	}

	public void BrowseButtonActionPerformed(ActionEvent e) {
		MyFileFilter filter = new MyFileFilter(new String[] { "icc", "icm" },
				Messages.getString("ColorManagment.PROFILE_FILES"));
		File f = MyJFileChooser.openFile(this, fProfileFile == null ? null : fProfileFile.getParentFile(),
				Messages.getString("ColorManagment.BROWSE"), new MyFileFilter[] { filter }, filter, null);
		if (f != null) {
			fProfileFile = f;
			ProfileButton.setSelected(true);
		}
		UpdateUI();
	}

	/**
	 * The chosen profile becomes the target of the PDF output. A file that is not an ICC profile
	 * is refused and the dialog stays open.
	 */
	public void OkButtonActionPerformed(ActionEvent e) {
		if (ProfileButton.isSelected() && fProfileFile != null) {
			ICC_Profile profile;
			try {
				profile = ICC_Profile.getInstance(fProfileFile.getPath());
			} catch (Exception ex) {
				Debug.debug(ex);
				JOptionPane.showMessageDialog(this, Messages.getString("ColorManagment.BAD_PROFILE"),
						Messages.getString("CAL_ERROR"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			DLPdfGraphics2D.fTargetProfile = profile;
			sCurrentProfileFile = fProfileFile;
		} else {
			DLPdfGraphics2D.fTargetProfile = ImageUtils.getDefaultTargetProfile();
			sCurrentProfileFile = null;
		}
		super.OkButtonActionPerformed(e);
	}
}
