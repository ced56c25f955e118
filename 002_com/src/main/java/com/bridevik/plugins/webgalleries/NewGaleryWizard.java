/*
 * Four-step dialog that collects a new gallery's name and source folder: a welcome, name entry,
 * folder choice and a closing message, with each panel's next() building the following one. The
 * chosen values are kept in galeryName and galeryFolder on the outer wizard so GalleriesPlugIn can
 * read them after show() returns. Panels switch the wizard's Next button themselves. The name step
 * allows only a non-blank name not already used by a gallery file, and the folder step allows Next
 * only once a folder is chosen.
 */
package com.bridevik.plugins.webgalleries;

import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.Messages;
import com.bridevik.framework.dialogs.BaseWizard;
import com.bridevik.framework.dialogs.WizardPanel;
import com.bridevik.swing.ImagePreview;
import com.bridevik.swing.MyJFileChooser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class NewGaleryWizard extends BaseWizard {

	/**
	 * Outer-instance reference that inner panels use as the parent of dialogs.
	 */
	NewGaleryWizard	theWizard	= this;
	/**
	 * Starts empty, so the name field starts blank and Next starts disabled.
	 */
	String			galeryName	= "";
	File			galeryFolder	= null;


	public NewGaleryWizard(Component parent) {
		super(parent, Messages.getString("GALLERY_WIZARD_TITLE"));
		start(new Welcome());
	}

	protected String getBGText() {
		return Messages.getString("BUTTON_WEBGALLERIES");
	}

	protected int getNumberOfSteps() {
		// Matches the indexes 1 to 4 set by the four panels.
		return 4;
	}

	protected void close(int aStatus) {
		super.close(aStatus);
	}

	private void debugPanels(JComponent newPanel) {
	}

	/**
	 * Defaults shared by the panels: Next enabled, a following step exists, status 1 on close and
	 * the dialog stays open. Each subclass overrides what differs and sets its own index.
	 */
	abstract class GaleryWizardPanel extends WizardPanel {

		int	index	= 0;


		public abstract JComponent getPanel();

		public int getIndex() {
			return index;
		}

		public boolean enableNext() {
			return true;
		}

		public boolean hasNext() {
			return true;
		}

		public WizardPanel next() {
			return null;
		}

		public void aboutToClose() {
		}

		public void wizrdResized() {
		}

		/**
		 * 1 is the status newProjectItem treats as a finished wizard.
		 */
		public int getClosingStatus() {
			return 1;
		}

		public boolean willDialogClose() {
			return false;
		}
	}

	final class Welcome extends GaleryWizardPanel {

		public Welcome() {
			this.setHeader(Messages.getString("GALLERY_WIZARD_TITLE"));
			index = 1;
		}

		public JComponent getPanel() {
			JPanel panel = JFactory.newJPanel();
			panel.setLayout(new FlowLayout(FlowLayout.LEFT));
			JTextArea ta = JFactory.newStaticJTextArea(Messages.getString("GALLERY_WIZARD_WELCOME1") + "\n\n"
					+ Messages.getString("GALLERY_WIZARD_WELCOME2"));
			ta.setColumns(40);
			panel.add(ta);

			debugPanels(panel);
			return panel;
		}

		public WizardPanel next() {
			return new selectName();
		}
	}

	final class selectName extends GaleryWizardPanel {

		JTextField	name;


		public selectName() {
			this.setHeader(Messages.getString("GALLERY_NAME_TEXT"));
			this.index = 2;
		}

		public JComponent getPanel() {
			JPanel p = JFactory.newJPanel();
			p.setLayout (new BorderLayout(5,5));

			JPanel tetxtPanel = JFactory.newJPanel();
			tetxtPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5,5) );
			tetxtPanel.setOpaque (false);

			tetxtPanel.add (new JLabel(Messages.getString("GALLERY_NAME")));
			name = new JTextField (galeryName);
			// Next follows whether a name was already stored, for example when this step is shown
			// again.
			NewGaleryWizard.this.getNextButton().setEnabled (galeryName.length() > 0);
			tetxtPanel.add (name);
			name.setColumns(30);
			p.add (tetxtPanel, BorderLayout.CENTER);
			
			// enable "next" only while a name is entered
			name.getDocument().addDocumentListener(new DocumentListener() {

				public void changedUpdate(DocumentEvent e) {
					updateNextButton();
				}

				public void insertUpdate(DocumentEvent e) {
					updateNextButton();
				}

				public void removeUpdate(DocumentEvent e) {
					updateNextButton();
				}

				private void updateNextButton() {
					// Whitespace-only input keeps Next disabled.
					NewGaleryWizard.this.getNextButton().setEnabled (name.getText().trim().length() > 0);
				}
			});
			
			return SwingTools.wrapAtNaturalSize (p);
		}

		public WizardPanel next() {
			// The existence check uses at most the first 48 characters of the trimmed name; for
			// example, a 60-character name is checked as its first 48.
			String gname = name.getText().trim().substring(0, Math.min(48, name.getText().trim().length()));
			File galeryFile = GalleriesPlugIn.getGalleryFile(gname);
			if (galeryFile.exists()) {
				SwingTools.showMessageDialog(theWizard.getParent(), Messages.getString("SAVEAS.ProjectExist"));
				// On a clash a fresh name step is returned, so the user stays on this step.
				return new selectName();
			}
			return new SelectImages();
		}

		public void aboutToClose() {
			// Re-enables Next so a disabled state from this step does not carry over; the stored
			// name is the full trimmed text.
			NewGaleryWizard.this.getNextButton().setEnabled (true);
			galeryName = name.getText().trim();
		}
	}

	final class SelectImages extends GaleryWizardPanel {

		JLabel	directory;


		public SelectImages() {
			this.setHeader(Messages.getString("GALLERY_SELCET_Images_1"));
			this.index = 3;
		}

		public JComponent getPanel() {
			JPanel p = JFactory.newJPanel();
			p.setLayout (new BorderLayout(5,5));
			p.setOpaque (false);

			JTextArea ta = JFactory.newStaticJTextArea (Messages.getString("GALLERY_SELCET_Images_2"));
			ta.setColumns(40);
			p.add (ta, BorderLayout.NORTH);

			JPanel center = JFactory.newJPanel();
			center.setLayout (new BorderLayout(5,5));
			center.setOpaque (false);
			p.add (center, BorderLayout.CENTER);

			JPanel tetxtPanel = JFactory.newJPanel();
			tetxtPanel.setLayout(new FlowLayout (FlowLayout.LEFT, 5,5));
			tetxtPanel.setOpaque (false);

			tetxtPanel.add (new JLabel(Messages.getString("GALLERY_SELCET_FOLDER")));

			JButton seelctImages = JFactory.newJButton(Messages.getString("GALLERY_SELCET_FOLDER_BUTTON"), new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					// The chooser is limited to directories and shows image previews; its result
					// replaces any earlier folder, and updatePanels then refreshes the label and
					// Next.
					galeryFolder = MyJFileChooser.selectFolder(theWizard.getParent(), null, Messages
							.getString("GALLERY_SELCET_FOLDER_BUTTON"), Messages.getString("GALLERY_SELCET_LOAD_BUTTON"), new ImagePreview(), JFileChooser.DIRECTORIES_ONLY, false);
					updatePanels();
				}
			});
			tetxtPanel.add (SwingTools.wrapAtNaturalSize(seelctImages));

			center.add (tetxtPanel, BorderLayout.NORTH);

			directory = new JLabel();
			center.add (SwingTools.wrapWithInset(directory, 5), BorderLayout.CENTER);

			updatePanels();
			return SwingTools.wrapAtNaturalSize (p);
		}

		private void updatePanels() {
			// Next is enabled only once a folder is chosen, and the label shows its path.
			if (galeryFolder != null) {
				directory.setText (galeryFolder.getPath());
				NewGaleryWizard.this.getNextButton().setEnabled (true);
			}
			else {
				directory.setText ("");
				NewGaleryWizard.this.getNextButton().setEnabled (false);
			}
		}

		public WizardPanel next() {
			return new FinalMessage();
		}
	}

	final class FinalMessage extends GaleryWizardPanel {

		int	status;


		public FinalMessage() {
			this.setHeader(Messages.getString("GALLERY_FINISH_TITLE"));
			this.index = 4;
		}

		public JComponent getPanel() {
			JPanel panel = JFactory.newJPanel();
			panel.setLayout(new FlowLayout(FlowLayout.LEFT));
			String msg = Messages.getString("GALLERY_FINAL_MESSAGE_1") + "\n\n";
			JTextArea ta = JFactory.newStaticJTextArea (msg);
			ta.setColumns(40);
			panel.add(ta);
			return panel;
		}

		/**
		 * Last step: no Next, and willDialogClose below lets the wizard close here.
		 */
		public boolean hasNext() {
			return false;
		}

		public WizardPanel next() {
			return null;
		}

		public boolean willDialogClose() {
			return true;
		}
	}

	public File getGaleryFolder() {
		return galeryFolder;
	}

	public String getGaleryName() {
		return galeryName;
	}
}
