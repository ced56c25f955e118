/*
 * Starts the calendar and cards application and routes every way of opening a project into a
 * frame. main registers the settings translators, sets system properties, starts logging and
 * imaging, then constructs Application with the optional file argument. The constructor loads
 * preferences, may run the registration prompt, reports usage on a background thread, and then
 * loads a file or schedules the project chooser on the Swing thread. NewFrame(frame, command) is
 * that chooser; its choices lead to NewFrameFromFile, the typed NewFrame(frame, type, subType) or
 * a FastTrack flow. Each of these gives a boolean, and false sends the caller back to the chooser
 * or exits the application.
 */
package com.bridevik.calendar;

import Calendar.CalendarTemplateDialog;
import Calendar.SelectCardsDialog;
import Calendar.Wizard;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.swing.JVerticalOptionPane;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.bridevik.calendar.calendar.CalendarEvent;
import com.bridevik.calendar.calendar.CalendarMgr;
import com.bridevik.calendar.calendar.CalendarMonth;
import com.bridevik.calendar.calendar.UserInfo;
import com.bridevik.calendar.cards.CardsTemplate;
import com.bridevik.calendar.main.BaseFrame;
import com.bridevik.calendar.main.CalFrame;
import com.bridevik.calendar.main.CardsCanvas;
import com.bridevik.calendar.main.CardsFrame;
import com.bridevik.calendar.main.MonthCanvas;
import com.bridevik.calendar.main.Registration;
import com.bridevik.calendar.misc.FileInfoWriter;
import com.bridevik.calendar.misc.ImagingGlue;
import com.bridevik.calendar.misc.MultiFileWriter;
import com.bridevik.calendar.misc.TranslationTable;
import com.bridevik.calendar.template.CalTemplate;
import com.bridevik.calendar.template.TempMiniMonth;
import com.bridevik.calendar.template.TemplateDay;
import com.bridevik.calendar.template.TemplateImage;
import com.bridevik.calendar.template.TemplateObject;
import com.bridevik.calendar.template.TemplateObjectVector;
import com.bridevik.calendar.template.TemplateText;
import com.bridevik.calendar.util.CalendarHTTP;
import com.bridevik.calendar.util.Environment;
import com.bridevik.calendar.util.MyFormats;
import com.bridevik.calendar.util.Utils;
import com.bridevik.framework.main.AppApplication;
import com.bridevik.framework.utils.DebugFile;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.framework.utils.UserPrefs;
import com.bridevik.imaging.Imaging;
import com.bridevik.porting.Porting;
import com.bridevik.utils.DebugLogManager;
import com.bridevik.utils.BridevikUtils;
import com.bridevik.utils.StringPointer;
import com.bridevik.utils.imaging.ImageOps.FadeOp;
import com.bridevik.utils.imaging.ImageOps.FilterOp;
import com.bridevik.utils.imaging.ImageOps.ImageColorOpsVector;
import com.bridevik.utils.imaging.ImageOps.PerfectlyClearImageColorOp;
import com.bridevik.utils.imaging.ImageOps.perfectlyclear.PerfectlyClearParamBlock;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The entry point for the application, this also serves as an entry point for any "application style" information. In other words... you should really think of this not as the
 * main driver for the app, its more likely the "generic" application wide stuff.
 * 
 */

public class Application extends BaseApplication {
  /**
   * Settings key under which NewFrameFromFile stores the parent folder of the last opened file, so
   * the next open dialog starts there.
   */
  public static final String klast_folder_project_key      = "last_project_folder_key";

  /**
   * the Application entry point...
   *
   */
  public Application(final String fileName) {
    super();
    try {
      // The splash screen is shown only for a plain launch; a launch with a file or a launch
      // command skips it.
      if (fileName == null) {
        ShowSplashScreen(null); 
      }

      // Preferences must be read before getUserPrefrences below and before the purchase counter is
      // checked.
      Environment.ReadPrefrences();
      initilizeDefaults();
      final UserPrefs prefs = Environment.getUserPrefrences();
      
      ImagingGlue.setupImaging();
      
      // might be time to show a registration prompt?
      final int counter = prefs.getPurchaseCounter();
      // In builds where Environment.kReleseBuild is false this prompt runs on every launch.
      // Otherwise it runs while the counter is 0, 1 or 2, or when the counter is a multiple of 5
      // below 36. The counter is advanced and saved only inside this branch, before the
      // registration flow runs.
      if (!Environment.kReleseBuild || !Environment.kReleseBuild      // always shown for non-release builds
          || (counter < 3)                                            // always show for the first 3 launches ...
          || ((counter < 36) && ((counter % 5) == 0))                 // and then once every 5 launches until we are up to 36...
          ) {
        prefs.setPurchaseCounter(counter + 1);
        prefs.save();
        Registration.DoRegistrationStuff();
      }

      // Usage reporting runs on its own minimum priority thread, so the network call does not hold
      // up startup.
      final Thread thread = Debug.newThread(new Runnable() {
        /**
         * Run the thread.
         */
        @Override
        public void run() {
          new CalendarHTTP().registerUsage( BridevikUtils.getUniqueUserID(), 
                                            new Integer(1), 
                                            new Integer(Environment.kVersion), 
                                            PrivateLabelManager.getJobChannelID(), 
                                            PrivateLabelManager.getPartnerName(),
                                            "appStart", 
                                            "", 
                                            new StringPointer());
        }
      });
      thread.setPriority(Thread.MIN_PRIORITY);
      thread.start();

      // One-element array so the anonymous listener below can set the flag; a plain local boolean
      // could not be assigned from inside it.
      final boolean[] preloaded = {false};
      final boolean platformLoaded = Porting.getPorting().PlatFormSpecificInitPerApp(new Porting.StartupListener() {

        @Override
        public void exit() {
          Exit();
        }

        @Override
        public void showSplashScreen(final JFrame parent) {
          ShowSplashScreen(parent);
        }

        @Override
        public void load(final File file) {
          preloaded[0] = true;
          LoadFile(file);
        }
      });
      // The platform can report a loaded document through the return value, through the load
      // callback, or both; either one counts as preloaded.
      preloaded[0] |= platformLoaded;
      try {
        // Waits a quarter second before checking the file argument. An interruption or any other
        // error here is logged and startup continues.
        Thread.sleep(250);
      } catch (final Throwable e) {
        Debug.debug(e);
      }
      // The two launch command strings are not files. They are left out here, so preloaded stays
      // false and they reach NewFrame through command.
      if (fileName != null 
          && !fileName.equalsIgnoreCase("kLaunchCalendarWithWizard@659387")  // the launch commands are not files, they are passed on to NewFrame.
          && !fileName.equalsIgnoreCase("kLaunchCcardWithWizard@659387")
          ) {
        preloaded[0] = true;
        LoadFile(new DebugFile(fileName));
      }
      hideSpalshScreen();

      // This needs to be invoked later for platforms that launch the app with a JFrame
      // (we still test for fileName because we could get an OPEN call after launch).
      final String command = fileName;
      // Only when nothing was opened is the project chooser scheduled on the Swing event thread.
      // If the user quits it, the process exits with status 0.
      if (preloaded[0] == false) {
        SwingUtilities.invokeLater(new Runnable() {

          /**
           * Run the thread.
           */
          @Override
          public void run() {
            if (NewFrame(JFactory.newJFrame(),command) == false) {
              AppApplication.SystemExit(0);
            }
          }

        });
      }
    }catch (final Throwable e) {
      //catch any startup problems that can actually be recovered and fixed by the user, make sure the app doesn't die...
      Debug.debug(e); //print out the stack
      
      String msg = "Error while trying to launch application or open a new document.\n\n(" + 
                    e.getLocalizedMessage() + ")\n\n" +
                   "Try to fix this problem and try again or contact support for help.\n";

      // Startup failures are reported and the user falls back to the project chooser instead of
      // the process dying. This fallback runs on the current thread, not through invokeLater.
      JOptionPane.showMessageDialog(null, msg, "Error", JOptionPane.ERROR_MESSAGE);
      if (NewFrame(JFactory.newJFrame(), null) == false) {
        AppApplication.SystemExit(0);
      }
    }
  }


  /**
   * Create a new frame based on a splash screen. Presently it has the following options
   * (called from the constructor or the Main window quit).
   *   0.  Open a saved file
   *   1.  Create new calendar
   *   2.  Create new cards
   *   3.  FastTrack
   *   4.  Quit.
   * 
   * returns true on succes (Open or Open new) and false on Quit.
   * 
   * "command" can contain one of the following launch commands and we might start a particular FastTrack project...
   *    calendar with wizard
   *    cards with wizard
   * 
   */  
  public boolean NewFrame(final JFrame frame, final String command) {
    boolean result = false;
    
    // A launch command skips the chooser and starts the matching FastTrack flow directly, passing
    // true where a chooser choice passes false.
    if (command != null) {            
      if (command.equals("kLaunchCalendarWithWizard@659387")) {
      	return CalFrame.FastTrackButtonActionPerformed(frame, this, true);
      }
      else if(command.equals("kLaunchCcardWithWizard@659387")) {
        return CardsFrame.FastTrackButtonActionPerformed(frame, this, true);
      }
    }
    
    final String[] options = {"Open Saved File...", "New Calendar...",    "New Card...",   "FastTrack...",          "Cancel"};
    final String[] text    = {"Open an exisiting file from your hard drive",
                              "Start a new calendar project",
                              "Start a new card project",
                              "Not sure? FastTrack is the fastest way to create your project",
                              "Quit"};

    // The returned index matches the options array: 0 open, 1 calendar, 2 card, 3 FastTrack, 4
    // cancel.
    final int choice = JVerticalOptionPane.showVeritcalOptionPane(frame, "Open or create project", options, text);
    
    if (choice == 0) {
      result = NewFrameFromFile(frame, " ");
    }
    else if (choice == 1) {
      // The typed overload gets a null parent and subType -1, so it shows its own selection
      // dialogs.
      result = NewFrame(null, 1, -1);
    }
    else if (choice == 2) {
      result = NewFrame(null, 2, -1);
    }
    else if (choice == 3) {
      final Object[] typeOptions = { "New Calendar...", "New Card...", "Cancel"};
      
      final String  msg = "Select the project you would like to start";
      int ptype = JOptionPane.showOptionDialog( frame,
                                                msg,
                                                "Select Project Type",
                                                JOptionPane.DEFAULT_OPTION,
                                                JOptionPane.INFORMATION_MESSAGE,
                                                null,
                                                typeOptions,
                                                typeOptions[0]);

      if (ptype == 0) {
        result = CalFrame.FastTrackButtonActionPerformed(frame, this, false);     
      }
      else if (ptype == 1) {
        result = CardsFrame.FastTrackButtonActionPerformed(frame, this, false);
      }
      else {
        result = false;
      }
    }
    else if (choice == 4 || choice < 0) {
      return false;
    }
    else {
      // Any other index is treated like "Open Saved File...".
      result = NewFrameFromFile(frame, " ");
    }
    // A failed or cancelled choice shows the chooser again by recursion. Each retry adds a stack
    // frame until the user succeeds or quits.
    if (result == false) {
      result = NewFrame(frame, null);
    }
    return result;
  }

  @Override
  public boolean NewFrame(final JFrame frame, final int type, final int subType) {
    // Defaults appStarting to true.
    return NewFrame(frame, type, subType, true);
  }

  @Override
  public boolean NewFrame(final JFrame frame, final int type, final int subType, final boolean appStarting) {
    BaseFrame aFrame;

    boolean result = false;
    // Type 2 builds a cards frame and type 1 a calendar frame; any other type opens nothing and
    // returns false.
    switch (type) {
      case 2:     // cards
        if (type == 2) {
          // A subType other than -1 picks the card type directly. -1 asks the user through
          // SelectCardsDialog.
          if (subType != -1) {
            aFrame = BaseFrame.factoryMethod(2, this, subType);
            if (aFrame != null) {
              FrameOpened(aFrame);
              result = true;
              if (subType == 69) {
                aFrame.preFill();       // if the user clicked extra cards, then pre-fill the card folder with the main cards (if any).
              }
            }
          }
          else {
            final SelectCardsDialog wiz = new SelectCardsDialog(frame, appStarting);
            wiz.setTitle("New Cards");
            
            int status;
            // With only one card option the dialog is never shown and status is forced to 1, so
            // the create branch runs with the dialog's card type.
            if (wiz.hasMoreThanOneOption() == false) {
              status = 1;
            }
            else {
              wiz.setVisible(true);
              status = wiz.GetStatus();

            }

            // Status 4 switches to opening a saved file with the "cld" type; status 1 creates the
            // chosen card type; any other status leaves result false.
            if (status == 4) {
              result = NewFrameFromFile(frame, "cld");
            }
            else if (status == 1) {
              aFrame = BaseFrame.factoryMethod(2, this, wiz.getCardType());
              if (aFrame != null) {
                FrameOpened(aFrame);
                result = true;
                if (wiz.getCardType() == 69) {
                  aFrame.preFill();      //if the user clicked extra cards, then pre-fill the card folder with the main cards (if any).
                }
              }
            }
            // The dialog is disposed after its card type has been read, then a brief pause
            // follows.
            wiz.dispose();
            Utils.brief_pause();
          }
        }
        break;
        
      case 1:     // calendar
        final CalendarTemplateDialog tempDialog = new CalendarTemplateDialog(frame);
        tempDialog.setVisible(true);
        
        // Only status 1 goes on; any other status closes the template dialog and returns false.
        if (tempDialog.GetStatus() == 1) {
          final File template = tempDialog.getSelectedTemplate();
            
          // template is null if an error occurred while reading in the template file.
          if (template == null) {
            tempDialog.dispose();
            return false; // no result
          }
          // bring up the wizard dialog.
          
          final Wizard wizDialog = new Wizard(frame, true);
          wizDialog.setVisible(true);

          // The wizard's status 4 opens a saved file with type "cal". Status 1 builds an
          // Environment from the chosen template and the wizard's year, starting month, year
          // files, locales, starting day and holidays.
          if (wizDialog.GetStatus() == 4) {
            result = NewFrameFromFile(frame, "cal");
          }
          else if (wizDialog.GetStatus() == 1) {
            final Environment env = new Environment(template, wizDialog.GetYear(), wizDialog.GetStartingMonth(), wizDialog.GetYearFile(0), wizDialog.GetYearFile(1),
                                                    wizDialog.GetVisibaleLocales(), wizDialog.GetStatingDay(), wizDialog.GetDefaultHolidayDays());
            aFrame = BaseFrame.factoryMethod(1, this, env);
            if (aFrame != null) {
              FrameOpened(aFrame);
              result = true;
            }
          }
          // The wizard is disposed before the template dialog, each followed by a brief pause.
          wizDialog.dispose();
          Utils.brief_pause();
        }
        tempDialog.dispose();
        Utils.brief_pause();
        break;
        
      default:
    }
    return result;
  }

  @Override
  public boolean NewFrameFromFile(final Component component, final String type) {
    boolean result = false;
    
    final MySettings settings = BridevikUtils.GetSettings();
    // Starts the open dialog in the last used folder, or in the platform's default save location
    // when none has been stored yet.
    File folder = settings.getFile(klast_folder_project_key);
    if (folder == null) {
      folder = Porting.getPorting().getDefaultSaveLocation();
    }
    
    
    final File theFile = MyFormats.openFile2(component, type, folder);
    if (theFile != null) {
      // The chosen file's folder is stored and saved right away, before the file is opened, so it
      // is remembered even if loading fails.
      settings.put(klast_folder_project_key, theFile.getParent());   
      BridevikUtils.SaveSettings();
 
      this.UpdateSplashScreen();                                  //did not start the app the first time so update the splash screen if there is one
      
      // A file that already has an open frame is not opened twice. The user is asked whether to
      // revert that frame to the saved copy.
      final BaseFrame oldFrame = (BaseFrame) GetExisitingFrame(theFile);
      if (oldFrame != null) {
        final int option = JOptionPane.showConfirmDialog(
                                  GetFirstWindow(),
                                  "Do you want to revert to the saved " + theFile.getName(),
                                  "",
                                  JOptionPane.YES_NO_OPTION);
        // Reverting reloads the file into the existing frame, calls ThingsChanged to clear undo
        // state, then shows and maximizes the frame. Answering no leaves result false.
        if (option == javax.swing.JOptionPane.YES_OPTION) {
          oldFrame.OpenFromFile(theFile);
          oldFrame.ThingsChanged(); // need to kill the undoable action
          oldFrame.setVisible(true);
          SwingTools.maximizeWindow(oldFrame, 25);
          result = true;
        }
      }
      else {
        // A file with no open frame goes through BaseApplication.LoadFile, which picks the frame
        // type from the file.
        result = LoadFile(theFile);
      }
    }
    return result;
  }

  /**
   * These four getters return the file locations held in static Environment fields.
   */
  @Override
  public File GetPDFFileName() {
    return Environment.fPDFName;
  }

  @Override
  public File GetJPEGFileName() {
    return Environment.fJpegName;
  }

  @Override
  public File GetXMLFileName() {
    return Environment.fXMLName;
  }

  @Override
  public File GetOutputFolder() {
    return Environment.fTempFolder;
  }
  
  /**
   * Returns true at once when already registered. Otherwise it runs the registration flow for this
   * frame's app type and reports the registration state afterwards.
   */
  public static boolean CanPrint(final BaseFrame frame) {
    if (Registration.IsRegistered(BaseApplication.kCalendarApp,frame.getAppType())) {
      return true;
    }
    Registration.DoRegistrationStuff(frame, BaseApplication.kCalendarApp, frame.getAppType());
    return Registration.IsRegistered(BaseApplication.kCalendarApp,frame.getAppType());
  }
  
  public static void startCalendar() {
  	// Passing null gives a null fileName, so the splash screen and the project chooser are used.
  	main(null);
        
  }
  
  /**
   * Entry point for main
   * 
   * @param args - the application will look for a filename on args[ 0 ]. It could decide to do something different for different appicaltions in "startup mode"
   */
  public static void main(final String[] args) {
    // Every settings translator is registered before any settings are read, which first happens in
    // the Application constructor.
    MySettings.addTranslator(CalendarEvent.kTranslator);
    MySettings.addTranslator(CalendarMgr.kTranslator);
    MySettings.addTranslator(CalendarMonth.kTranslator);    
    MySettings.addTranslator(UserInfo.kTranslator);
    MySettings.addTranslator(CardsTemplate.kTranslator);
    MySettings.addTranslator(CardsCanvas.kTranslator);
    MySettings.addTranslator(MonthCanvas.kTranslator);
    MySettings.addTranslator(TranslationTable.kTranslator);    
    MySettings.addTranslator(CalTemplate.kTranslator);
    MySettings.addTranslator(TemplateDay.kTranslator);
    MySettings.addTranslator(TemplateImage.kTranslator);
    MySettings.addTranslator(TempMiniMonth.kTranslator);
    MySettings.addTranslator(TemplateText.kTranslator);
    MySettings.addTranslator(TemplateObject.kTranslator);
    MySettings.addTranslator(TemplateObjectVector.kTranslator);
    MySettings.addTranslator(FileInfoWriter.kTranslator);
    MySettings.addTranslator(MultiFileWriter.kTranslator);
    MySettings.addTranslator(ImageColorOpsVector.TRANSLATOR);
    MySettings.addTranslator(FadeOp.TRANSLATOR);
    MySettings.addTranslator(PerfectlyClearImageColorOp.TRANSLATOR);
    MySettings.addTranslator(FilterOp.TRANSLATOR);
    MySettings.addTranslator(PerfectlyClearParamBlock.TRANSLATOR);
    
    try {
      // The application name and settings file name are set as system properties before version
      // info, logging and preferences are initialized.
      System.setProperty("bridevik.application", "Calendar");
      System.setProperty("bridevik.settings", "cal_settings.xml");
      
      Environment.getVersionInfo();

      final Dimension d = new Dimension();
      
      // A first platform init with a listener that only logs each callback. The constructor calls
      // it again with a listener that acts on them.
      Porting.getPorting().PlatFormSpecificInitPerApp(new Porting.StartupListener() {

        @Override
        public void exit() {
          Debug.debug("lost message: " + "exit");
        }

        @Override
        public void showSplashScreen(final JFrame parent) {
          Debug.debug("lost message: " + "showSplashScreen"); 
        }

        @Override
        public void load(final File file) {
          Debug.debug("lost message: " + "load"); 
        }
      });

      BridevikUtils.setListener(new BridevikUtils.Listener() {

        /**
         * Get the metadata for this app.
         */
        @Override
        public Map getMetadata() {
          // The map is new on each call, so the result always holds AppID "1" and also holds
          // AppVersion when Environment.kStringVersion is not null.
          final Map map = new Hashtable();
          String version = Environment.kStringVersion;
          if (version != null) {
            if (map.get("AppVersion") == null) {
              map.put("AppVersion", version);
            }
          }
          version = "1";            // the app id
          if (version != null) {
            if (map.get("AppID") == null) {
              map.put("AppID", version);
            }
          }
          return map;
        }
      });
      
      DebugLogManager.InitLogs(Environment.getUserPrefsFolder());
      // display version of software
      final String version = Environment.kStringVersion;
      System.out.println("VersionDescription: " + version);
      System.out.println("user.dir:  " + System.getProperty("user.dir"));

      Environment.initQuickTimeIfAvailable();

      //Turn off the image loader.
      Imaging.getController().setSkipImageLoader(true);
      Imaging.getController().dump();

      // Only args[0] is used; a null or empty args array means no file.
      final String fileName = ((args != null) && (args.length > 0)) ? args[0] : null;
      Debug.debug("fileName", fileName);

      new Application(fileName);
    } catch ( final Throwable e) {
      Debug.debug(e);
      JOptionPane.showMessageDialog(null,e.getMessage(),"Error",JOptionPane.ERROR_MESSAGE);
      AppApplication.SystemExit(0);
    }
  }
}
