/*
 * Drives a three-page Swing import wizard: choose a package file, choose a directory for images,
 * then review a summary with an "open after import" checkbox. Each page's next() checks the user's
 * choice and stores it on the ImportProjectWizard or in the outer source field. It then returns
 * the following page, or the same page to keep the user there. The shared filters list feeds both
 * the file chooser and the acceptance test in the first page. A non-cancel close switches the
 * dialog to its progress card and hands control to the wizard's finish(), while the
 * ProgressReporter methods route status text to the progress panel.
 */
package com.bridevik.utils;

import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.Messages;
import com.bridevik.framework.dialogs.BaseWizard;
import com.bridevik.framework.dialogs.WizardPanel;
import com.bridevik.porting.Porting;
import com.bridevik.swing.ProgressReporter;
import com.bridevik.utils.imaging.ImageUtils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileFilter;

public class ImportProjectWizardView extends BaseWizard implements ProgressReporter {
    private final  boolean DEBUG = false;

    /**
     * Model of the import; every page writes its choices here, and close() reads from it to run
     * the import.
     */
    private ImportProjectWizard wizard;
    /**
     * Package file picked on the first page; the summary page reads it back, so it is set before
     * that page is built.
     */
    private File source;
    /**
     * Created only when the summary page builds its content; close() reads it on any non-cancel
     * status.
     */
    private JCheckBox openProjectSelection = null;

    /**
     * Ordered list of filters; the first page tests them in order, so index 0 wins when several
     * accept a file.
     */
    private ArrayList<FileFilter> filters = new ArrayList<FileFilter>();
    public ImportProjectWizardView(Component parent, ImportProjectWizard wizard) {
        // The parent dialog is created here, not resizable, and the default filter is registered
        // so the list is never empty.
        super(parent, Messages.getString("IMPORT_WIZARD_NAME"), false, true);
        dialog.setResizable(false);
        this.wizard = wizard;

        // default is *.dlp
        filters.add(new FileFilter(){
            public boolean accept(File f) {
                // Directories are accepted so the chooser can still browse into folders. The test
                // is that the name ends in ".dlp", so "x.dlp" passes and "xdlp" does not, and a
                // null file is rejected.
                return (f != null) && (f.isDirectory() || f.getName().toLowerCase().endsWith(".dlp".toLowerCase()));
            }
            public String getDescription() {
                return Messages.getString("IMPORT_WIZARD_NAME");
            }
        });
    }

    /**
     * use this method to register a callback to provide your own filter
     * Newly registered filters are put in front of older ones and
     * have priority over them.
     */
    public void addFileFilter(FileFilter filter) {
        // Inserting at 0 makes the newest filter the first one tried in ImportSourcePanel.next().
        // The chooser copies this list when the first page is built in show(), so a filter added
        // after show() is still tested but not listed.
        filters.add(0, filter);
    }

    public void show() {
        // Every run starts from a fresh source page, so chooser state from an earlier run is not
        // reused.
        ImportWizardPanel panel = new ImportSourcePanel();
        start(panel);

        super.show();
    }

    protected void close(int status) {
        // Cancel or the close box (status 0), on any page, ends the wizard with nothing imported.
        if (status == 0) {
            super.close(status);
            return;
        }
        // Finish is on the summary page, which has built openProjectSelection.
        wizard.setOpenAfterImport(openProjectSelection.isSelected());
        // Switching to the progress card before wizard.finish() keeps the user from paging further
        // while the import runs.
        CardLayout cl = (CardLayout)bottomPanel.getLayout();
        cl.show(bottomPanel, kProgressCard);
        wizard.finish();
    }

    public Dimension getWizardPanelSize() {
        // Page size follows the current screen info holder, so every page and heading uses the
        // same dimensions.
        return getCurrentScreenInfoHolder().getSize();
    }

    protected void updateButtons(String header) {
        super.updateButtons(header);
    }

    protected String getBGText() {
        return Messages.getString("IMPORTING");
    }

    protected int getNumberOfSteps() {
        // Matches the three page indexes 1 to 3 returned by the concrete pages.
        return 3;
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    // wizard's pages
    ////////////////////////////////////////////////////////////////////////////////////////////////////

    abstract class ImportWizardPanel extends WizardPanel {
        /**
         * Default page behaviour: always enabled, closing status 1, and index -1 unless a page
         * gives its own.
         */
        private Dimension panelSize;

        public abstract JComponent getPanel();
        public boolean enableNext() { return true; }
        public boolean hasNext() { return true; }
        public WizardPanel next() { return null; }

        public void aboutToClose() { }
        public void wizrdResized() { }
        public int getClosingStatus() { return 1; }
        public boolean willDialogClose() { return false; }
        public int getIndex() { return -1; }

        /**
         * Stacks the instructions label, a blank spacer label and the child in one column, then
         * applies the 30-pixel left indent of the single-argument overload.
         */
        public JPanel configurePanel(JPanel child, String instructions) {
            JPanel parent = new JPanel();
            parent.setOpaque(false);
            parent.setLayout(new GridLayout2(0,1, 0, 0));
            parent.add(JFactory.newJLabel(instructions));
            parent.add(JFactory.newJLabel("    "));
            parent.add(child);
            return configurePanel(parent);
        }


        /**
         * Wraps the child in a left-aligned flow panel with a 30-pixel left inset, inside a
         * one-column transparent parent.
         */
        public JPanel configurePanel(JPanel child) {
            JPanel parent = new JPanel();
            parent.setLayout(new GridLayout2(0,1, 0, 0));
            parent.setOpaque(false);
            JPanel center = new JPanel();
            center.setOpaque(false);
            center.setLayout(new FlowLayout(FlowLayout.LEFT));
            center.setBorder(BorderFactory.createEmptyBorder(0, 30, 0, 0));
            center.add(child);



            parent.add(center);
            return parent;
        }

        /**
         * Setting the current, minimum, maximum and preferred sizes to the same value pins the
         * component to the wizard page size under any layout manager.
         */
        public void setPanelSizes(JComponent component) {
            component.setSize(getWizardPanelSize());
            component.setMinimumSize(getWizardPanelSize());
            component.setMaximumSize(getWizardPanelSize());
            component.setPreferredSize(getWizardPanelSize());
        }


        private JPanel makeHeading(String heading) {
            JLabel label = new JLabel(heading);
            // Bold and two points larger than the label's default font, coloured with the platform
            // UI's dark colour.
            label.setFont(label.getFont().deriveFont(Font.BOLD, label.getFont().getSize() + 2));
            label.setForeground(Porting.getPortingUI().getUISettings().getDarkColor());
            label.setHorizontalTextPosition(SwingConstants.LEFT);

            JPanel panel = new JPanel();
            panel.setLayout(new FlowLayout(FlowLayout.LEADING));
            // The heading strip is as wide as a wizard page and 64 pixels tall.
            Dimension size = new Dimension(getWizardPanelSize().width, 64);
            panel.setSize(size);
            panel.setMinimumSize(size);
            panel.add(label);
            return panel;
        }
    }

    final class ImportSourcePanel extends ImportWizardPanel {
        private JPanel panel = new JPanel();
        private JFileChooser chooser;
        private File selectedFile = null;

        public ImportSourcePanel() {
            super();
            setHeader(Messages.getString("IMPORT_WIZARD_SELECT_FILE"));
            // Next starts disabled and is re-enabled only once the chooser holds a file that
            // exists on disk.
            getNextButton().setEnabled(false);

            panel.setLayout(new BorderLayout());
            panel.setOpaque(false);
            chooser = makeFileChooser();
            chooser.setOpaque(false);
            panel.add(chooser, BorderLayout.CENTER);
        }

        private JFileChooser makeFileChooser() {
            JFileChooser result = new JFileChooser();
            result.setOpaque(false);
            // FILES_ONLY keeps the selection a file even though the default filter still shows
            // directories for browsing.
            result.setFileSelectionMode(JFileChooser.FILES_ONLY);
            for (FileFilter filter : filters)
                result.addChoosableFileFilter(filter);
            selectedFile = result.getSelectedFile();
            getNextButton().setEnabled(selectedFile != null && selectedFile.exists());
            result.addPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    // A typed name that does not exist leaves Next disabled.
                    if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(evt.getPropertyName())) {
                        selectedFile = (File)evt.getNewValue();
                        getNextButton().setEnabled(selectedFile != null && selectedFile.exists());
                    }
                }
            });
            // The chooser's own approve and cancel buttons are hidden, so the wizard's Next button
            // is the only way forward.
            result.setControlButtonsAreShown(false);
            return result;
        }


        public JComponent getPanel() {
            return panel;
        }

        public boolean hasNext() {
            return true;
        }

        public WizardPanel next() {
            boolean done = false;
            boolean legacyFile = false;     // True when the accepted file has no "dlp" extension.

            File packageFile = null;
            // The first filter that accepts the file decides. A file that passes a filter but
            // whose extension differs from the package extension is treated as legacy; it skips
            // package parsing and takes its project name from the file name.
            for (FileFilter filter : filters) {
                if ( filter.accept(selectedFile) ) {
                    packageFile =  selectedFile;
                    legacyFile = !ImageUtils.getExtension(packageFile).equalsIgnoreCase(BaseExportProject.kPackageExtension);
                    done = true;
                    break;
                }
            }
            if (!done) {
                // No filter accepted the name, so ".dlp" is added unless already there, and the
                // path is rebuilt in the chooser's current directory; "trip" becomes
                // "<dir>/trip.dlp".
                String ext = selectedFile.getAbsolutePath().endsWith(".dlp") ? "" : ".dlp";
                packageFile = new File(chooser.getCurrentDirectory().getAbsolutePath() + File.separator +
                        selectedFile.getName() + ext);
            }

            if (!legacyFile) {
                // The package is read before its project type can be compared with the type this
                // wizard imports.
                wizard.getImportPackage().initImportPackage(packageFile);

                // check if the type of project in file is the same as the one expected else
                // update user accordingly and open chooser again
                if (wizard.getImportPackage().getProjectType() != wizard.getProjectType()) {
                    Object[] args = new Object[] {wizard.getImportPackage().getProjectTypeName(wizard.getImportPackage().getProjectType()),
                                                  wizard.getImportPackage().getProjectTypeName(wizard.getProjectType())};
                    SwingTools.showMessageDialog(dialog, MessageFormat.format(Messages.getString("IMPORT_WIZARD_WRONG_PROJECT2"), args),
                            Messages.getString("IMPORT_WIZARD_WRONG_PROJECT1"), JOptionPane.ERROR_MESSAGE);
                    getNextButton().setEnabled(false);
                    // Returning this page keeps the user on it; Next stays off until a new file is
                    // picked.
                    return this;
                }
            }

            // Stored before the duplicate check, so the summary shows this file even if the user
            // later renames the project.
            source = packageFile;

            // make sure this is not a duplicate project
            String projectName = !legacyFile ? wizard.getImportPackage().getProjectName() : ImageUtils.getFileName(packageFile);
            if (wizard.getProcessor().projectExists(projectName)) {
                Object[] options = new Object[] {Messages.getString("OVERWRITE"), Messages.getString("NEW_NAME")};
                StringBuffer sb = new StringBuffer();
                sb.append(MessageFormat.format(Messages.getString("PROJECT_NAME_EXISTS"), projectName));
                sb.append(System.getProperty("line.separator", "\n"));
                sb.append(Messages.getString("WANT_TO_REPLACE"));
                // Options are indexed 0 for overwrite and 1 for a new name, with the new-name
                // choice as default. Overwrite falls through and keeps the existing name; closing
                // the dialog stays on this page.
                int n = SwingTools.showOptionDialog(dialog, sb.toString(), Messages.getString("PROJECT_EXISTS"),
                        JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
                if (n == 1) {       // "Create As New.."
                    sb = new StringBuffer();
                    sb.append(Messages.getString("NEW_NAME"));
                    sb.append(System.getProperty("line.separator", "\n"));
                    sb.append(MessageFormat.format(Messages.getString("ILLEGAL_CHARS_ADVICE"), FileHelper.getIllegalChars()));
                    String name = (String)SwingTools.showInputDialog(dialog, sb.toString(), Messages.getString("PROJECT_IMPORT_AS_NEW"),
                            JOptionPane.QUESTION_MESSAGE, null, null, "");
                    // Cancelling the input dialog, or entering only blanks, stays on this page
                    // without changing the name.
                    if (name == null)
                        return this;
                    name = name.trim();
                    if (name.length() <= 0)
                        return this;
                    if (!FileHelper.isValidFileName(name)) {
                        SwingTools.showMessageDialog(dialog, MessageFormat.format(Messages.getString("ILLEGAL_CHARS_ADVICE"), FileHelper.getIllegalChars()),
                                Messages.getString("NAME_ILLEGAL_CHARS"), JOptionPane.ERROR_MESSAGE);
                        return this;
                    }

                    projectName = name;
                    // The renamed project also renames the project file inside the package, so the
                    // two names agree.
                    updateProjectFileTarget(projectName);
                } else if (n == JOptionPane.CLOSED_OPTION)
                    return this;
            }

            wizard.setProjectName(projectName);

            return new ImagesDestinationPanel();
        }

        /** 
         * Updates the project file target name so that it matches the new project name
          * @param newProjectName
          */

        private void updateProjectFileTarget(String newProjectName) {
            ExportImportPackage.Payload payload = wizard.getImportPackage().getProjectFilePayload();
            // The target becomes the new name plus "." plus the processor's project file
            // extension; "Trip" becomes "Trip." followed by that extension.
            String targetFileName = newProjectName + "." + wizard.getProcessor().getProjectFileExtension();
            payload.setTargetFileName(targetFileName);
        }

        public int getIndex() {
            return 1;
        }
    }

    final class ImagesDestinationPanel extends ImportWizardPanel {
        private JPanel panel = new JPanel();
        private JFileChooser chooser;

        public ImagesDestinationPanel() {
            super();
            setHeader(Messages.getString("IMPORT_WIZARD_SELECT_PIC_DST"));

            panel.setLayout(new BorderLayout());
            panel.setOpaque(false);
            chooser = makeFileChooser();
            chooser.setOpaque(false);
            panel.add(chooser, BorderLayout.CENTER);
        }

        private JFileChooser makeFileChooser() {
            JFileChooser result = new JFileChooser();
            // Only directories can be selected, and the chooser's own buttons are hidden as on the
            // first page.
            result.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            result.setControlButtonsAreShown(false);
            return result;
        }


        public JComponent getPanel() {
            return panel;
        }

        public boolean hasNext() {
            return true;
        }

        public WizardPanel next() {
            // With nothing selected, the directory currently shown in the chooser is used, so a
            // destination is always set.
            File dst = chooser.getSelectedFile() == null ? chooser.getCurrentDirectory() : chooser.getSelectedFile();
            wizard.setImagesDestination(dst);
            return new SummaryPanel();
        }

        public int getIndex() {
            return 2;
        }
    }

    final class SummaryPanel extends ImportWizardPanel {
        private JPanel panel = new JPanel();

        public SummaryPanel() {
            super();
            setHeader(Messages.getString("IMPORT_WIZARD_SUMMARY"));
        }


        public JComponent getPanel() {
            // Built when the page is shown, since source and the images destination exist only
            // after the earlier pages' next().
            panel.setLayout(new BorderLayout());
            panel.setOpaque(false);
            panel.add(makeSummary(), BorderLayout.CENTER);
            panel.add(makeOpenProjectPanel(), BorderLayout.SOUTH);
            return configurePanel(panel);
        }

        private JPanel makeSummary() {
            JPanel result = new JPanel();
            result.setOpaque(false);
            result.setLayout(new BoxLayout(result, BoxLayout.Y_AXIS));
            result.add(new JLabel(Messages.getString("IMPORT_WIZARD_SUMMARY1")));
            // Both values come from the earlier pages: source from the file page, the images
            // destination from the directory page.
            result.add(new JLabel(source.toString()));
            result.add(new JLabel(Messages.getString("IMPORT_WIZARD_SUMMARY2")));
            result.add(new JLabel(wizard.getImagesDestination().toString()));
            result.add(new JLabel(MessageFormat.format(Messages.getString("IMPORT_WIZARD_SUMMARY3"), Messages.getString("Finish"))));
            return result;
        }

        private JPanel makeOpenProjectPanel() {
            JPanel result = new JPanel();
            result.setOpaque(false);
            result.setLayout(new BoxLayout(result, BoxLayout.Y_AXIS));

            result.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.LIGHT_GRAY));
            openProjectSelection = new JCheckBox(Messages.getString("IMPORT_WIZARD_OPEN_PROJECT"));
            // Opening the project after import is on unless the user unticks it; close() passes
            // this state to the wizard.
            openProjectSelection.setSelected(true);
            openProjectSelection.setOpaque(false);
            result.add(openProjectSelection);
            return result;
        }

        public boolean hasNext() {
            // Last page: no Next, so Finish is the way out and ends in close(1).
            return false;
        }

        public WizardPanel next() {
            return null;
        }

        public int getIndex() {
            return 3;
        }
    }

    public void finish() {
        // Calls the base close directly, bypassing this class's close(), which would switch to the
        // progress card and start the import again.
        super.close(1);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    // implementation of ProgressReporter interface
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    public void setMessage(String message) {
        // Status text from the import goes to the progress card shown by close().
        progressPanel.setMessage(message);
    }

    /**
     * Durations and the final status are ignored; only messages are shown.
     */
    public void setMessageDuration(long time) { }

    public void finish(boolean status) { }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    // getters and setters
    ////////////////////////////////////////////////////////////////////////////////////////////////////

    public File getSource() {
        return source;
    }
}
