/*
 * Builds a dialog that asks the user to confirm a file upload, with wording that depends on
 * whether the upload is in-store. It shows upload and instruction text, a row whose button opens
 * the file for review, a row for getting Acrobat on non-Mac, non-store uploads, an approval
 * checkbox and Continue/Cancel buttons. Continue passes to OkButtonActionPerformed only when the
 * checkbox is ticked and otherwise shows a warning. The view handler reads fFileName, which the
 * constructor stores.
 */
package Calendar;

import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.calendar.Messages;
import com.bridevik.calendar.util.Environment;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.porting.Porting;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class UploadDialog extends BaseDialog {

	/**
	 * File opened by the View button; set by the constructor and read only in
	 * ViewButtonMouseReleased.
	 */
	File fFileName = null;

	/**
	 * Approval checkbox that gates Continue; its state is read when Continue is pressed, not when
	 * the dialog is built.
	 */
	JCheckBox approved;

	/**
	 * Passes inStore as false, so the non-store texts are used and, except on Mac, the Acrobat row
	 * is added.
	 */
	public UploadDialog(JFrame frame, File fileName, long fileSize) {
		this ( frame, fileName, fileSize, false );
	}

	public UploadDialog(JFrame frame, File fileName, long fileSize, boolean inStore) {
		super(frame);
		JButton cancelButton = JFactory.newJButton(Messages.getString("CAL_CANCEL"));

		JButton okButton = JFactory.newJButton(Messages.getString("CAL_CONTINUE"));

		JTextArea instructionText = JFactory.newStaticJTextArea();

		instructionText.setColumns(35);

		if(inStore) {
			instructionText.setText(Messages.getString("UploadDialog.UPLOD_MESSGE1") + "\n\n" +
			    Messages.getWrappedString("UploadDialog.MESSAGE2"));
		}
		else {
			instructionText.setText(Messages.getWrappedString("UploadDialog.MESSAGE3"));
		}

		JTextArea uploadText = JFactory.newStaticJTextArea();
		uploadText.setColumns(35);
		if(inStore) {
			uploadText.setText(Messages.getString("UploadDialog.MESSAGE4") + "\n\n" +
			    Messages.getString("UploadDialog.MESSAGE5") + "\n\n" +
			    Messages.getString("UploadDialog.MESSAGE5.1"));
		}
		else {
			String p1[] = {PrivateLabelManager.getPartnerName()};
			// Estimated minutes, using integer division in long arithmetic: for 3,360,000 bytes,
			// 33,600,000 / 56000 = 600, and 600 / 60 = 10, so "10" is passed to the message;
			// results below one minute truncate to 0.
			String p2[] = {"" + (int) ((fileSize * 10) / 56000 / 60)};
			uploadText.setText(Messages.getString("UploadDialog.MESSAGE6.1", p1) + "\n\n" +
			    Messages.getWrappedString("UploadDialog.MESSAGE6.2", p2));
		}
		setTitle(Messages.getString("UploadDialog.TITLE"));
		Container container = getContentPane();
		container.setLayout(new BorderLayout(5, 5));

		JPanel bPanel = JFactory.newJPanel();
		bPanel.setLayout(new BorderLayout(5, 5));
		// Holds the approval row in its centre and the button row below it, so the checkbox sits
		// just above Continue and Cancel.
		container.add("South", bPanel);

		JPanel approve = JFactory.newJPanel();
		approve.setLayout(new FlowLayout(FlowLayout.LEFT));
		approved = JFactory.newJCheckBox("");
		approve.add(approved);
		JTextArea approveText = JFactory.newStaticJTextArea();
		approveText.setColumns(40);
		Font font = approveText.getFont();
		approveText.setFont(new Font(font.getName(), Font.BOLD, font.getSize()));
		approveText.setText(Messages.getString("UploadDialog.APROOVE"));
		approve.add(approveText);
		bPanel.add(SwingTools.wrapWithInset(approve, 5), "Center");

		bPanel.setOpaque(false);

		JPanel panel = JFactory.newJPanel();
		panel.setOpaque(false);
		panel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		bPanel.add("South", panel);

		// The Mac puts Cancel before Continue
		if(Porting.getPorting().getPlatform() == Porting.kPlatformMac) {
			panel.add(cancelButton);
			panel.add(okButton);
		}
		else {
			panel.add(okButton);
			panel.add(cancelButton);
		}

		JPanel top_panel = JFactory.newJPanel();
		top_panel.setOpaque(false);
		// Upload text, instructions and the action panel are added to this panel in that order,
		// top to bottom.
		top_panel.setLayout(new GridLayout2(0, 1, 5, 5));
		container.add("Center", top_panel);
		top_panel.add(SwingTools.wrapWithTripleBorder(uploadText, 10));
		top_panel.add(SwingTools.wrapWithTripleBorder(instructionText, 10));

		// Laying out the review and Acrobat rows:
		boolean mac = Porting.getPorting().getPlatform() == Porting.kPlatformMac;

		JPanel actionPanel = JFactory.newJPanel();
		actionPanel.setOpaque(false);
		// Two columns, so each row pairs an explanatory text with its button.
		actionPanel.setLayout(new GridLayout2(0, 2, 5, 5));
		top_panel.add(SwingTools.wrapWithTripleBorder(actionPanel, 10));
		JButton viewButton = JFactory.newJButton(Messages.getString("UploadDialog.VIEW"));

		JTextArea reviewText = JFactory.newStaticJTextArea();
		reviewText.setColumns(35);
		// The Acrobat hint is appended under the same condition, not Mac and not in-store, that
		// adds the Acrobat row below, so the text and the row appear together.
		reviewText.setText(Messages.getString("UploadDialog.REVIEW_INSTRACTIONS") + ((mac || inStore) ? ""
		    : ("\n" + Messages.getString("UploadDialog.NEED_ACROBAT"))));

		actionPanel.add(reviewText);
		actionPanel.add(SwingTools.wrapAtNaturalSize(viewButton));

		if(!mac && !inStore) {
			JButton getAcrobatButton = JFactory.newJButton(Messages.getString("UploadDialog.GET_ACROBAT"));
			JTextArea getAcrobatText = JFactory.newStaticJTextArea();

			getAcrobatText.setColumns(35);
			getAcrobatText.setText(Messages.getString("UploadDialog.GET_MESSAGE"));

			actionPanel.add(getAcrobatText);
			actionPanel.add(SwingTools.wrapAtNaturalSize(getAcrobatButton));
			// An action listener, as for Continue and Cancel, so the keyboard works too and a
			// cancelled or right-button press does nothing.
			getAcrobatButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					GetAcrobatButtonMouseReleased(null);
				}
			});
		}

		viewButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				ViewButtonMouseReleased(null);
			}
		});

		JFactory.newJPanel();

		// Kept in a local because inside the anonymous listener "this" would be the listener, not
		// the dialog that should own the warning.
		final Component dialog = this;
		okButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				// Without the tick the dialog shows the warning and OkButtonActionPerformed is not
				// called.
				if(!approved.isSelected()) {
					SwingTools.showMessageDialog(dialog, Messages.getString("UploadDialog.APROOVE_WARNING"));
				} else {
					OkButtonActionPerformed(e);
				}
			}
		});
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				CancelButtonActionPerformed(e);
			}
		});

		fFileName = fileName;

		SetDialogInfo(Messages.getString("UploadDialog.UPLOAD_TITLE"), true);

		pack();
		pack();

		// Centred only after packing, so the final size is used.
		SwingTools.centerOnScreen(this, 10);
	}

	/**
	 * The event argument is not used; the View listener passes null.
	 */
	public void ViewButtonMouseReleased(java.awt.event.MouseEvent e) {
		Porting.getPorting().OpenInDefaultApplication(fFileName);
	}

	/**
	 * Opens the address held in Environment.fAcrobatPath; the event argument is not used and the
	 * listener passes null.
	 */
	public void GetAcrobatButtonMouseReleased(java.awt.event.MouseEvent e) {
		Porting.getPorting().openURL(Environment.fAcrobatPath);
	}

}
