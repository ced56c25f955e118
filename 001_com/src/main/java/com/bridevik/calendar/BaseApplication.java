/*
 * Shared base for the calendar application: it keeps the latest instance in a static field, opens
 * frames through BaseFrame.factoryMethod and passes each one to FrameOpened, and holds a global
 * show-UI flag. Creating new projects, opening files and naming output files are left to
 * subclasses through abstract methods.
 */
package com.bridevik.calendar;

import com.bridevik.calendar.dialogs.WizardInfo;
import com.bridevik.calendar.main.BaseFrame;
import com.bridevik.calendar.main.InternalClipboard;
import com.bridevik.calendar.util.Environment;
import com.bridevik.framework.main.AppApplication;
import com.bridevik.framework.utils.BaseClipboard;
import com.bridevik.framework.utils.PrivateLabelManager;

import java.awt.Component;
import java.io.File;

import javax.swing.JFrame;

public abstract class BaseApplication extends AppApplication {
  protected static BaseApplication fApplication;
  public final static int kCalendarApp = 1;
  
  public BaseApplication() {
    
    // Each construction overwrites this static, so it refers to the most recently created
    // application.
    fApplication = this;
  }
  
  @Override
  public BaseClipboard getAppClipboard() {
    // A new InternalClipboard is created on every call.
    return new InternalClipboard(this);
  }

  @Override
  public String getVersion() {
    return Environment.kStringVersion;
  }
  
  
  
  public boolean LoadFile(final File fn) {
    boolean result = false;
    BaseFrame aFrame = null;
    // The frame type is derived from the file by mapFrameType. A null frame from the factory
    // returns false without calling FrameOpened.
    aFrame = BaseFrame.factoryMethod(BaseFrame.mapFrameType(fn), this, fn);
    if (aFrame != null) {
      FrameOpened(aFrame);
      result = true;
    }
    return result;
  }
  public BaseFrame OpenFrame(WizardInfo fWiz) {
    BaseFrame aFrame = BaseFrame.factoryMethod(fWiz, this);
    FrameOpened(aFrame);
    return aFrame;
  }
  
  public abstract boolean NewFrame(JFrame frame, int type, int subType);
  
  public abstract boolean NewFrame(JFrame frame, int type, int subType, boolean appStarting);
  
  /**
   * factory method for new Application frames.
   * @param visible
   * @param env
   * @param type
   * @return the opened frame
   */
  public BaseFrame OpenFrame(final boolean visible, final Environment env, final int type) {
    BaseFrame aFrame = BaseFrame.factoryMethod(type, this, env);
    FrameOpened(aFrame);
    return aFrame;
  }

  @Override
  public void savePrefs(JFrame frame) {
    ((BaseFrame) frame).savePtrefs();
    
  }

  public abstract boolean NewFrameFromFile(Component frame, String type);

  /**
   * Global flag, true by default, shared by all instances and changed only through SetShowUI.
   */
  protected static boolean fShowUI         = true;
  
  public static  boolean ShowUI() {
    return fShowUI;
  }

  public static  void SetShowUI(final boolean value) {
    fShowUI =  value;
  }  
  
  public abstract File GetPDFFileName();
  
  public abstract File GetJPEGFileName();
  
  public abstract File GetXMLFileName();
  
  public abstract File GetOutputFolder();

  /**
   * Returns the job channel id of the private label as a string.
   */
  public String GetPartnerID() {
    // Concatenating with an empty string turns the job channel id into a String.
    return "" + PrivateLabelManager.getJobChananID();   
  }
  
  
  @Override
  public File getTempFolder() {
    return Environment.fTempFolder;
  }
  
  public void printingCompleted() {
    
  }

  public boolean IsServerApplication() {

    return false;
    
  }
}
