package com.bridevik.photobook.ui;

import com.bridevik.Messages;
import com.bridevik.laf.TransparencyLevel;
import com.bridevik.photobook.content.ContentDef;
import com.bridevik.platform.ApplicationSupport;
import com.bridevik.porting.Porting;
import com.bridevik.swing.JImageListPanel;
import com.bridevik.ui.Defaults;

import java.awt.Font;
import java.awt.GridLayout;
import java.io.File;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * An image browse panel extending JImageListPanel
 *
 */                            
public class BrowseImagePanel extends JImageListPanel {
		
  private MainWindow window = null;
  /**
   * The label is shared by every instance, and its text is set once when the class loads.
   */
  private static JLabel label = new JLabel();
	
  static {              
	label.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    label.setForeground(Porting.getPortingUI().getUISettings().getDarkColor());
    label.setFont(new Font("SansSerif", Font.PLAIN, 18));
    label.setText(Messages.getString("IMAGE_BROWSER_LOAD")); 
  }

  /**
   * Creates but does not show the panel.
   * @param window the main window
   * @param transparencyLevel the transparency of the panel
   */
  public BrowseImagePanel(MainWindow window, TransparencyLevel transparencyLevel)
  {
		    this(new Vector(),
		    		new File(ApplicationSupport.getResourceFolder(), "asterisk.png").getAbsolutePath(),
		    		true,
		    		transparencyLevel);
		    // window is assigned only after the delegated constructor returns, so configure() runs
		    // while it is still null and the parent frame is set again here.
		    this.window = window;
		    setParentFrame(window);
  }

  public BrowseImagePanel(MainWindow window)
  {
	  this(window, TransparencyLevel.NO_TRANSPARENCY);
  }

  /**
   * Creates the panel over the given file list.
   */
  public BrowseImagePanel(List fileList, String checkBoxMark, boolean enableBrowse, TransparencyLevel transparencyLevel) {
    super(fileList, checkBoxMark, enableBrowse, false, JList.VERTICAL_WRAP, false, label, true, transparencyLevel);
	dataDir = new File(ContentDef.getUserDataRoot());
    
    configure();
  }
  
  StatusBar status;
  JProgressBar progress;
  
  @Override
  protected void initProgress(int max) {
    // Requires window, so progress reporting works only for panels built with a MainWindow.
    // reportProgress and stopProgress rely on the fields set here.
    status = window.getUIContext().getStatusBar();
    progress = status.getProgressBar();
    progress.setMinimum(-1);
    progress.setMaximum(max);
    progress.setStringPainted(true);
    status.displayProgressBar();    
  }
  
  @Override
  protected void reportProgress(int i) {
    progress.setValue(i);
    // The progress bar text is the raw count.
    progress.setString(""+i);
  }
  
  @Override
  protected void stopProgress() {
    status.hideProgressBar();
  }
  
  /**
   * @return The list of files loaded.
   */
  public Vector getFiles() {
    return getList();
  }
  
  public void resetList() {
	  clearFileList();	  
  }
  
  private void configure() {
    JPanel p = new JPanel();
    fDataList.setSelectionBackground(Defaults.getDefaultElementBorderColor());
    setBorder(null);
    setToolbarOrientation(1);
    toolBar.setLayout(new GridLayout(0, 1, 0, 0));
    getToolBar().setRollover(true);
    setSelectionModel(0);
    configureButtons();
    autoRotate = true;
  }
  
  private void configureButtons() {
	setParentFrame(window);
	configureButtons(ApplicationSupport.getResourceFolder());
  }

  @Override
  public void configureButtons(File resourceFolder) {
	super.configureButtons(resourceFolder);
	// The superclass adds addImage, so it can only be removed after that call.
	toolBar.remove(addImage);
  }
}
