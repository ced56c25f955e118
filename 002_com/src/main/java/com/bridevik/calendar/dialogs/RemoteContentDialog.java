/*
 * Shows a modal prompt asking whether to download remote content. Confirming it swaps the button
 * row for a progress panel and starts the content updater, with this dialog as the updater's
 * progress reporter. The updater then sends status text through setMessage and ends the dialog
 * through finish. The file name passed to the updater is whatever setFileName last stored, so it
 * must be set before OK is pressed. If it was never set, null is passed.
 */
package com.bridevik.calendar.dialogs;

import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.bridevik.Messages;
import com.bridevik.content.ContentUpdater;
import com.bridevik.framework.dialogs.MyBaseDialog;
import com.bridevik.porting.Porting;
import com.bridevik.swing.ProgressReportPanel;
import com.bridevik.swing.ProgressReporter;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class RemoteContentDialog extends MyBaseDialog implements ProgressReporter {
  private static final long serialVersionUID = 1L;
  public static final int CANCEL = 0;
  public static final int PROCEED = 1;
  
  private static final String CANCEL_MESSAGE =
      Messages.getString("CAL_CANCEL"); //$NON-NLS-1$
  private static final String PROCEED_MESSAGE =
      Messages.getString("CAL_OKAY"); //$NON-NLS-1$
  
  /**
   * Card keys for the bottom CardLayout. init registers both cards, and doOK switches from the
   * buttons card to the message card.
   */
  static final String BUTTONPANEL = "buttons";
  static final String TEXTPANEL = "message";
  
  /**
   * CardLayout first shows the first card added, which is the button row, so the progress panel
   * stays hidden until doOK.
   */
  private JPanel bottom = new JPanel(new CardLayout());
  
  private JPanel buttonPanel = null;
  private ProgressReportPanel progressPanel = null;
  private JButton cancel = null;
  private JButton ok = null;
  private String fileName = null;
  
  ContentUpdater updater;

 
  public RemoteContentDialog(Frame parent, ContentUpdater updater) {
    super(parent);
    this.updater = updater;
    init();

  }
  
  
  private void init() {
    JPanel bgP = JFactory.newJPanel();
    bgP.setOpaque(true);
    bgP.setBackground(Porting.getPortingUI().getUISettings().getLightestBgColor());
    getContentPane().add(bgP, BorderLayout.CENTER);
    bgP.setLayout(new BorderLayout());
    
    bgP.add(this.makeMessage(), BorderLayout.CENTER);
    // makeButtons also makes cancel the root pane's default button, so it needs the dialog's root
    // pane, which exists by the time init runs.
    buttonPanel = this.makeButtons();
    

    bgP.add(bottom, BorderLayout.SOUTH);

    progressPanel = new ProgressReportPanel();
    // The duration is set directly on the panel, because this dialog's own setMessageDuration
    // override ignores its argument.
    progressPanel.setMessageDuration(500);

    bottom.add(buttonPanel, BUTTONPANEL);
    bottom.add(progressPanel, TEXTPANEL);

    boolean modal=true;
    boolean resizable=false;
    setDialogInfo(Messages.getString("UPDATER_NEEDS_DOWNLOAD"), modal, resizable); //$NON-NLS-1$
   
  }

  
  private JPanel makeMessage() {
    JPanel result = JFactory.newJPanel();
    result.setLayout(new BorderLayout());
    result.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    JTextArea message = JFactory.newStaticJTextArea();
    message.setColumns(40);
    message.setWrapStyleWord(true);
    message.setLineWrap(true);
    StringBuffer sb = new StringBuffer();

    sb.append(Messages.getString("UPDATER_CONTENT_REMOTE")); //$NON-NLS-1$
    sb.append("\n\n"); //$NON-NLS-1$
    sb.append(Messages.getString("UPDATER_DOWNLOAD_CONFIRM")); //$NON-NLS-1$
    message.setText(sb.toString());
    result.add(message, BorderLayout.CENTER);

    return result;
  }

  
  private JPanel makeButtons() {
    JPanel result = JFactory.newJPanel();
    result.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));

    cancel = JFactory.newJButton(CANCEL_MESSAGE, new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        doCancel();
      }
    });
    
    ok = JFactory.newJButton(PROCEED_MESSAGE, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        doOK();
      }
    });

    // button order depends on the platform
    if (Porting.getPorting().getPlatform() == 1) {
      result.add(cancel);
      result.add(ok);
    }
    else {
      result.add(ok);
      result.add(cancel);
    }

    // Cancel is the default button, so pressing Enter dismisses the prompt rather than starting a
    // download.
    getRootPane().setDefaultButton(cancel);

    return result;
  }

  
  /**
   * Shows the progress card before running the update, so messages the updater reports while it
   * works are visible. This method always returns false, and the dialog is only closed later
   * through finish.
   */
  public boolean doOK() {
    CardLayout cl = (CardLayout) bottom.getLayout();
    cl.show(bottom, TEXTPANEL);
    this.execute();
    return false;
  }

  /**
   * The reporter is registered before update runs, so any setMessage or finish calls made during
   * the update reach this dialog. The result is always true.
   */
  private boolean execute() {
    boolean result = true;
    updater.setReporter(this);
    updater.update(fileName);
    return result;
  }

  
  public String getFileName() {
    return fileName;
  }


  public void setFileName(String fileName) {
    this.fileName = fileName;
  }


  /**
   * Progress text reported by the updater goes straight to the progress panel shown by doOK.
   */
  public void setMessage(String message) {
    this.progressPanel.setMessage(message);
  }


  /**
   * Pauses for 2000 via Debug.brief_pause, which leaves the last progress message on screen, then
   * calls the base dialog's doOk.
   */
  public void finish() {
    Debug.brief_pause(2000);
    super.doOk();
    
  }

  /**
   * The status is ignored, so success and failure end the dialog the same way.
   */
  public void finish(boolean status) {
    finish();  
  }


  @Override
  public void setMessageDuration(long protectedTime) {
  }
  
}
