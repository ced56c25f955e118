/*
 * Asks the user to confirm downloading remote content, then turns into a progress display while a
 * CalContentUpdater does the work. Pressing OK swaps the button row for a ProgressReportPanel and
 * hands the dialog itself to the updater as its ProgressReporter, so the updater's status messages
 * appear in that panel. Nothing in doOK closes the dialog; finish does, after a two second pause,
 * through the base dialog's doOk. setFileName should be called before OK, because execute passes
 * the stored name straight to the updater.
 */
package com.bridevik.calendar.dialogs;

import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.bridevik.calendar.Messages;
import com.bridevik.calendar.util.CalContentUpdater;
import com.bridevik.framework.dialogs.MyBaseDialog;
import com.bridevik.swing.ProgressReportPanel;
import com.bridevik.swing.ProgressReporter;
import com.bridevik.porting.Porting;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class RemoteContentDialog extends MyBaseDialog implements
        ProgressReporter {

    private static final long serialVersionUID = 1L;
    public static final int CANCEL = 0;
    public static final int PROCEED = 1;
    // Card layout constants
    static final String BUTTONPANEL = "buttons";
    /**
     * Card names shared by init, which registers the two panels, and doOK, which shows TEXTPANEL;
     * the strings must match in both places.
     */
    static final String TEXTPANEL = "message";
    private static final String CANCEL_MESSAGE = Messages.getString("CAL_CANCEL");
    private static final String PROCEED_MESSAGE = Messages.getString("CAL_OKAY");
    /**
     * A CardLayout lets the progress panel replace the button row in the same space at the bottom
     * of the dialog.
     */
    private JPanel bottom = new JPanel(new CardLayout());
    private JPanel buttonPanel = null;
    private ProgressReportPanel progressPanel = null;
    private JButton cancel = null;
    private JButton ok = null;
    /**
     * Passed to the updater in execute; it stays null unless setFileName runs first.
     */
    private String fileName = null;    
    CalContentUpdater updater;
    
    public RemoteContentDialog(Frame parent, CalContentUpdater updater) {
        super(parent);
        // Stored before init runs; it is only used once OK is pressed.
        this.updater = updater;
        init();
    }
    
    private void init() {
        this.getContentPane().add(makeMessage(), BorderLayout.CENTER);
        this.buttonPanel = makeButtons();
        
        this.getContentPane().add(this.bottom, BorderLayout.SOUTH);
        this.progressPanel = new ProgressReportPanel();
        // Sets how long the panel shows each message, in ms; the dialog's own setMessageDuration
        // ignores its argument, so this 500 is the value that holds.
        this.progressPanel.setMessageDuration(500);
                
        // CardLayout shows the first card added, so the buttons are visible until doOK switches
        // cards.
        this.bottom.add(this.buttonPanel, BUTTONPANEL);
        this.bottom.add(this.progressPanel, TEXTPANEL);
        
        boolean modal = true;
        boolean resizable = false;
        this.setDialogInfo(Messages.getString("UPDATER_NEEDS_DOWNLOAD"), modal, resizable);  //$NON-NLS-1$
    }
    
    private JPanel makeMessage() {
        
        JPanel result = JFactory.newJPanel();
        result.setLayout(new BorderLayout());
        result.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        
        JTextArea message = JFactory.newStaticJTextArea();
        message.setColumns(40);
        message.setWrapStyleWord(true);
        message.setLineWrap(true);
        
        StringBuffer sb = new StringBuffer();
        sb.append(Messages.getString("UPDATER_CONTENT_REMOTE"));
        sb.append("\n\n");
        sb.append(Messages.getString("UPDATER_DOWNLOAD_CONFIRM"));
        message.setText(sb.toString());
        
        result.add(message, BorderLayout.CENTER);
        return result;
    }

    private JPanel makeButtons() {

        JPanel result = JFactory.newJPanel();
        result.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));

        this.cancel = JFactory.newJButton(RemoteContentDialog.CANCEL_MESSAGE, new ActionListener() { //$NON-NLS-1$
                    public void actionPerformed(ActionEvent e) {
                        RemoteContentDialog.this.doCancel();
                    }
                });

        this.ok = JFactory.newJButton(RemoteContentDialog.PROCEED_MESSAGE, new ActionListener() { //$NON-NLS-1$
                    public void actionPerformed(ActionEvent e) {
                        RemoteContentDialog.this.doOK();
                    }
                });

        // button order depends on the platform
        if (Porting.getPorting().getPlatform() == Porting.kPlatformMac) {
            result.add(this.cancel);
            result.add(this.ok);
        } else {
            result.add(this.ok);
            result.add(this.cancel);
        }

        // Cancel, not OK, is the default button, so pressing Enter declines the download.
        this.getRootPane().setDefaultButton(this.cancel);
        return result;
    }

    
    /**
     * Returns false so the base mechanism does not record a result at this point; the dialog is
     * closed through finish.
     */
    public boolean doOK() {
        // Remove the buttons & replace with a progress bar.
        CardLayout cl = (CardLayout)(this.bottom.getLayout());
        cl.show(this.bottom, TEXTPANEL);
        
        // Call up the updater to download the new file
        this.execute();
        
        return false;  // don't use base mechanism for result.
    }
    
    private boolean execute() {
        boolean result = true;
        // Registers this dialog before starting, so the updater's setMessage and finish calls
        // reach the progress panel and close the dialog.
        updater.setReporter(this);
        
        updater.update(fileName);
        
        return result;
    }
    
    // Accessor for file name which was downloaded
    public String getFileName() {
        return fileName;
    }
    
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.bridevik.swing.ProgressReporter#setMessage(java.lang.String)
     */
    public void setMessage(String message) {
        this.progressPanel.setMessage(message);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.bridevik.swing.ProgressReporter#setMessageDuration(long)
     */
    public void setMessageDuration(long time) {
        // no-op, just keep the dialog up for a couple seconds.

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.bridevik.swing.ProgressReporter#finish()
     */
    public void finish() {
        // Keeps the last progress message on screen for two seconds before the base class closes
        // the dialog as OK.
        Debug.brief_pause(2000L);
        super.doOk();
    }
    
    /* (non-Javadoc)
     * @see com.bridevik.swing.ProgressReporter#finish(boolean)
     */
    public void finish(boolean status) {
        // The status is ignored: success and failure close the dialog the same way.
        finish();
    }

}
