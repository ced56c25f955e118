/*
 * Starts the calendar and cards desktop application and routes every way of opening a project
 * window. main sets system properties, reads private-label data, installs a metadata listener,
 * sets up logs, imaging and bundles, then builds an Application from the first argument. The
 * constructor registers storage translators, runs registration prompts and configures the content
 * updater, then takes the wizard path or the regular path. Each path either runs a content update
 * first, with sp as reporter whose property change event calls back into propertyChange, or goes
 * straight to updateContentBase and a frame. The static contentUpdater, toc and support flags are
 * shared state filled in during startup.
 */
package com.bridevik.calendar;

import Calendar.Alert;
import Calendar.CalendarTemplateDialog;
import Calendar.SelectCardsDialog;
import Calendar.Wizard;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.bridevik.calendar.calendar.CalendarEvent;
import com.bridevik.calendar.calendar.CalendarMgr;
import com.bridevik.calendar.calendar.CalendarMonth;
import com.bridevik.calendar.calendar.UserInfo;
import com.bridevik.calendar.cards.CardInfo;
import com.bridevik.calendar.cards.CardsTemplate;
import com.bridevik.calendar.dialogs.StartupDialog;
import com.bridevik.calendar.main.BaseFrame;
import com.bridevik.calendar.main.CalFrame;
import com.bridevik.calendar.main.CardsCanvas;
import com.bridevik.calendar.main.CardsFrame;
import com.bridevik.calendar.main.MonthCanvas;
import com.bridevik.calendar.main.ProjectsToc;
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
import com.bridevik.calendar.util.CalContentUpdater;
import com.bridevik.calendar.util.CalendarHTTP;
import com.bridevik.calendar.util.Environment;
import com.bridevik.calendar.util.LegacyCalendarUpdater;
import com.bridevik.calendar.util.MyFormats;
import com.bridevik.calendar.util.Utils;
import com.bridevik.framework.FrameworkConstants;
import com.bridevik.framework.main.AppApplication;
import com.bridevik.framework.utils.DebugFile;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.framework.utils.UserPrefs;
import com.bridevik.imaging.Imaging;
import com.bridevik.utils.DebugLogManager;
import com.bridevik.utils.BridevikConstants;
import com.bridevik.utils.BridevikUtils;
import com.bridevik.utils.StringPointer;
import com.bridevik.utils.imaging.ImageOps.FadeOp;
import com.bridevik.utils.imaging.ImageOps.FilterOp;
import com.bridevik.utils.imaging.ImageOps.ImageColorOpsVector;
import com.bridevik.utils.imaging.ImageOps.PerfectlyClearImageColorOp;
import com.bridevik.utils.imaging.ImageOps.perfectlyclear.PerfectlyClearParamBlock;
import com.bridevik.porting.Porting;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Receives property change events whose property name carries both the startup path and the
 * pending command, so the work left after an update can resume without other saved state.
 */
public class Application extends BaseApplication implements java.beans.PropertyChangeListener {

        /**
         * Both flags are set only by updateContentBase; loadFile refuses a file type whose flag is
         * false, and the fast-track choice in newFrame(JFrame, String) reads both to decide
         * whether to ask the user.
         */
        public static boolean calendarSupported;
        public static boolean cardsSupported;
        /**
         * Created by initContentUpdater during construction; getContentUpdater returns null before
         * that.
         */
        private static CalContentUpdater contentUpdater;
        /**
         * Prefixes of the listener property names; propertyChange strips the prefix plus its dot
         * to recover the command that was pending when the update started.
         */
        private static final String REGULAR_SPLASH = "regularsplash";
        private static final String WIZARD_SPLASH = "wizardsplash";

        /**
         * Replaced with a new ProjectsToc each time the public constructor runs.
         */
        public static ProjectsToc toc;

        /**
         * Settings key under which newFrameFromFile stores the folder of the last opened project
         * and reads it back as the chooser's start folder.
         */
        public static final String klast_folder_project_key = "last_project_folder_key";

        /**
         * Returns true at once when already registered; otherwise runs the registration flow for
         * this window's app type and then checks again, so the result reflects whatever that flow
         * changed.
         */
        public static boolean canPrint(BaseFrame window) {
                if (Registration.IsRegistered(1, window.getAppType())) {
                        return true;
                }

                Registration.DoRegistrationStuff(window.GetFrame(), 1, window.getAppType());

                return Registration.IsRegistered(1, window.getAppType());
        }

        public static ProjectsToc getToc() {
                return toc;
        }

        /**
         * Returns two candidate pl.xml paths in a fixed order: the user app folder's
         * data/Data/pl/pl.xml first, then pl/pl.xml under the app data folder.
         */
        public static File[] getPlPases() {
                File roots[] = new File[2];

                roots[0] = new File(new File(new File(new File(BridevikUtils.getUserAppFolder("Calendar"), "data"), "Data"), "pl"), "pl.xml");

                roots[1] = new File(new File(BridevikUtils.getAppDataFolder(), "pl"), "pl.xml");
                return roots;
        }

        /**
         * Any Throwable that escapes startup shows an error dialog with its message and then exits
         * with status 0; the constructor catches its own failures, so this covers mainly the steps
         * before it.
         */
        public static void main(String[] args) {
                try {
                        System.setProperty("bridevik.application", "Calendar");
                        System.setProperty("bridevik.settings", "cal_settings.xml");
                        ReadPrivateLableInfo(getPlPases());
                        Environment.getVersionInfo();
                        new Dimension();

                        // Listen to DL Utils callbacks
                        BridevikUtils.setListener(new BridevikUtils.Listener() {
                                /* (non-Javadoc)
                                 * @see com.bridevik.utils.BridevikUtils.Listener#getMetadata()
                                 */
                                public Map getMetadata() {
                                        // The null check matters because Hashtable rejects null
                                        // values; the version is added only when present, while
                                        // AppID is always added since its value is a constant.
                                        Map metadata = new Hashtable();
                                        String value;
                                        value = Environment.kStringVersion;
                                        if (null != value) {
                                                metadata.put("AppVersion", value);
                                        }
                                        value = "1";
                                        if (null != value) {
                                                metadata.put("AppID", value);
                                        }

                                        return metadata;
                                }

                        });

                        // Logs are set up in the user preferences folder before the version line
                        // is printed.
                        DebugLogManager.InitLogs(Environment.getUserPrefsFolder());
                        System.out.println("VersionDescription: " + Environment.kStringVersion);
                        Environment.initQuickTimeIfAvailable();
                        Imaging.getController().setSkipImageLoader(true);
                        Imaging.getController().dump();
                        Environment.initBundles();
                        // Only the first argument is used; null or empty args give a null command,
                        // which the constructor treats as a regular start.
                        String fileToOpen = (null != args && 0 < args.length) ? args[0] : null;
                        Debug.debug("fileName", fileToOpen);
                        new com.bridevik.calendar.Application(fileToOpen);
                }       catch (Throwable e) {
                        Debug.debug(e);
                        SwingTools.showMessageDialog((java.awt.Component) null, e.getMessage(), Messages.getString("CAL_ERROR"), JOptionPane.ERROR_MESSAGE);
                        AppApplication.SystemExit(0);
                }
        }

        /**
         * Sets the data roots to appRoot/Data/ and appRoot/Images/, each with a trailing
         * separator, the user data root to the prefs folder's data/, and the application data root
         * to the Images root; init runs after all roots are set and before the update queries.
         */
        void initContentUpdater() {
                contentUpdater = new CalContentUpdater();
                contentUpdater.setBaseURL(PrivateLabelManager.getRemoteUpdateURLCalendars());
                String roots[] = {(new File(BridevikUtils.getAppRootFolder(), "Data")).getPath() + File.separator, (new File(BridevikUtils.getAppRootFolder(), "Images")).getPath() + File.separator};

                contentUpdater.setDataRoots(roots);
                contentUpdater.setUserDataRoot(new File(Environment.getUserPrefsFolder(), "data").getPath() + File.separator);
                contentUpdater.setApplicationDataRoot(roots[1]);
                contentUpdater.init();
                boolean needsFirstTimeUpdate = contentUpdater.needsFirstTimeUpdate();
                boolean supportsRemoteUpdates = PrivateLabelManager.supportOnlineContent();
                // The short-circuit means the remote check is made only when online content is
                // supported, so hasRemoteUpdates is false whenever supportsRemoteUpdates is false.
                boolean hasRemoteUpdates = supportsRemoteUpdates && contentUpdater.hasRemoteUpdates();

                // The legacy updater is registered only for a first run.
                if (needsFirstTimeUpdate) {
                        contentUpdater.registerStartupUpdater(new LegacyCalendarUpdater());
                }

                // Establish the type of update operation
                final int NO_UPDATE = 0;
                final int FIRST_TIME_UPDATE_WITH_REMOTE_DATA = 1;
                final int FIRST_TIME_UPDATE_WITHOUT_REMOTE_DATA = 2;
                final int NEW_REMOTE_DATA_UPDATE = 3;
                // Combinations not matched below stay NO_UPDATE, such as a later run without
                // remote updates. A first run installs the content with or without remote data.
                int updateType = NO_UPDATE;
                // Example: a first run without online support has hasRemoteUpdates false, so it
                // gets type 2; a later run with online support and remote data gets type 3.
                if (needsFirstTimeUpdate && supportsRemoteUpdates && hasRemoteUpdates) {
                        updateType = FIRST_TIME_UPDATE_WITH_REMOTE_DATA;
                }       else if (needsFirstTimeUpdate && !hasRemoteUpdates) {
                        updateType = FIRST_TIME_UPDATE_WITHOUT_REMOTE_DATA;
                }       else if (!needsFirstTimeUpdate && supportsRemoteUpdates && hasRemoteUpdates) {
                        updateType = NEW_REMOTE_DATA_UPDATE;
                }
                contentUpdater.setUpdateType(updateType);
        }

        /**
         * Registers the storage translator of each persisted type with MySettings; the constructor
         * calls this before it creates ProjectsToc or any frame.
         */
        static void initStorageTranslators() {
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
                MySettings.addTranslator(RotatedFile.TRANSLATOR);

                // Image color ops translators
                MySettings.addTranslator(ImageColorOpsVector.TRANSLATOR);
                MySettings.addTranslator(FadeOp.TRANSLATOR);
                MySettings.addTranslator(PerfectlyClearImageColorOp.TRANSLATOR);
                MySettings.addTranslator(FilterOp.TRANSLATOR);
                MySettings.addTranslator(PerfectlyClearParamBlock.TRANSLATOR);
        }

        /**
         * Passing null is handled by main, which then opens no file and takes the regular start.
         */
        public static void startCalendar() {
                main((String[]) null);
        }

        /** For a program that starts the calendar inside itself and sets it up on its own. */
        Application() {
        }

        /**
         * The order of steps is fixed: languages, translators, table of contents, defaults,
         * imaging, registration prompts, content updater, and only then the wizard or regular
         * branch, which uses the updater.
         */
        public Application(String fileName) {
                try {
                        FrameworkConstants.initlizeLanguages(Environment.getPreferredLanguage());
                        initStorageTranslators();

                        toc = new ProjectsToc();

                        initilizeDefaults();
                        ImagingGlue.setupImaging();
                        handleSWRegistration();
                        initContentUpdater();
                        Debug.brief_pause(250);

                        // Matching here ignores case, while newFrame(JFrame, String) compares with
                        // equals, so only the exact spelling skips the startup dialog there.
                        if ((fileName != null)
                                && (fileName.equalsIgnoreCase("kLaunchCalendarWithWizard@659387")
                                || fileName.equalsIgnoreCase("kLaunchCcardWithWizard@659387"))) {
                                startWizard(fileName);
                        }       else {
                                startRegularApp(fileName);
                        }
                }       catch (Throwable e) {
                        Debug.debug(e);

                        String msg;

                        // The message is ERR_MESSAGE_1, a blank line, the exception's localized
                        // message in parentheses, a blank line, then ERR_MESSAGE_2.
                        msg = Messages.getString("Application.ERR_MESSAGE_1") + "\n\n" + "(" + e.getLocalizedMessage() + ")\n\n" + Messages.getString("Application.ERR_MESSAGE_2") + "\n";

                        SwingTools.showMessageDialog((java.awt.Component) null, msg, Messages.getString("CAL_ERROR"), JOptionPane.ERROR_MESSAGE);

                        // After a failure the startup dialog is still offered through a null
                        // command, and the app exits only when that yields no frame.
                        if (!newFrame(JFactory.newJFrame(), null)) {
                                AppApplication.SystemExit(0);
                        }
                }
        }

        /**
         * Shows the splash screen, then either runs a content update and leaves the rest to
         * propertyChange, or finishes the start directly.
         */
        private void startRegularApp(String command) {
                ShowSplashScreen(null);
                Debug.brief_pause();

                // Loops until sp is non-null, since every line below calls methods on it.
                while (sp == null) {
                }
                sp.setMessage("Checking for updates...");

                boolean updateRequired = contentUpdater.hasUpdates();

                if (updateRequired) {
                        // The property name is "regularsplash." plus the command, or
                        // "regularsplash." alone when there is none; for command "a.cal" it is
                        // "regularsplash.a.cal", which propertyChange turns back into "a.cal".
                        sp.addPropertyChangeListener(REGULAR_SPLASH + (command != null ? "." + command : "."), this);
                        contentUpdater.setReporter(sp);
                        // The update reports to sp; completeRegularStart is not called here but
                        // from propertyChange once the matching event arrives.
                        contentUpdater.update();
                }       else {
                        updateContentBase();
                        completeRegularStart(command);
                }
        }

        /**
         * Switches the content root to the user app folder's data only when that folder exists,
         * otherwise keeps the current root, then recomputes both support flags after any change of
         * root.
         */
        void updateContentBase() {
                final File newRoot = new File(BridevikUtils.getUserAppFolder("Calendar"), "data");
                if (newRoot.exists()) {
                        Environment.setContentRoot(newRoot);
                }
                calendarSupported = CalTemplate.supportsCalendars();
                cardsSupported = CardInfo.supportsCards();
        }

        /**
         * A non-empty command is loaded as a file. Otherwise, or when the file does not load, the
         * startup dialog opens on the event thread, and if it yields no frame the app exits. The
         * auto-update timer is started on both paths.
         */
        private void completeRegularStart(final String command) {
                hideSpalshScreen();
                // loadFile is reached only for a non-empty command; a false result from it falls
                // through to the startup dialog.
                if (command == null || command.length() == 0 || !loadFile(new DebugFile(command))) {
                        // invokeLater returns at once, so startAutoUpdate below runs before the
                        // startup dialog is shown on the event thread.
                        SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                        if (!newFrame(JFactory.newJFrame(), command)) {
                                                SystemExit(0);
                                        }
                                }
                        });
                }
                startAutoUpdate();
        }

        /**
         * Unlike the regular path, the splash screen is shown only when an update is needed;
         * without one the frame opens at once and the command goes to newFrame.
         */
        private void startWizard(String fileName) {
                boolean updateRequired = contentUpdater.hasUpdates();

                if (updateRequired) {
                        ShowSplashScreen(null);
                        sp.addPropertyChangeListener(WIZARD_SPLASH + (fileName != null ? "." + fileName : ""), this);
                        contentUpdater.setReporter(sp);
                        contentUpdater.update();
                }       else {
                        updateContentBase();
                        newFrame(JFactory.newJFrame(), fileName);
                }
                startAutoUpdate();
        }

        /**
         * The Swing Timer fires on the event dispatch thread; with repeats off it fires once,
         * 30000 ms after start, and no reference to it is kept.
         */
        private void startAutoUpdate() {
                // start a timer to check for updates in the next 30 seconds
                Timer updateTimer = new Timer(30000, new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                                getContentUpdater().updateInBackground();
                        }
                });
                updateTimer.setInitialDelay(30000);
                updateTimer.setRepeats(false);
                updateTimer.start();
        }

        /**
         * Reads the same two pl.xml paths as main; finalizeUpdatsOp calls it again after an
         * update.
         */
        public void ReadPrivateLableInfo() {
                ReadPrivateLableInfo(getPlPases());
        }

        /**
         * Order matters: the content root and flags are refreshed before the private-label data is
         * read again, preferences are saved, and the listener is removed last so this object
         * handles no further event from sp.
         */
        private void finalizeUpdatsOp() {
                updateContentBase();
                ReadPrivateLableInfo();
                hideSpalshScreen();
                Environment.getUserPreferences().save();
                if (sp != null) {
                        sp.removePropertyChangeListener(this);
                }
        }

        /**
         * Example: "regularsplash.x.cal" yields command "x.cal" and "regularsplash." yields "",
         * which becomes null so completeRegularStart opens the startup dialog; a wizard event
         * passes its remainder straight to newFrame.
         */
        public void propertyChange(PropertyChangeEvent evt) {
                if (evt.getPropertyName().startsWith(REGULAR_SPLASH)) {
                        finalizeUpdatsOp();
                        String command = evt.getPropertyName().replaceFirst(REGULAR_SPLASH + ".", "");
                        completeRegularStart(command.length() == 0 ? null : command);
                }       else if (evt.getPropertyName().startsWith(WIZARD_SPLASH)) {
                        finalizeUpdatsOp();
                        String command = evt.getPropertyName().replaceFirst(WIZARD_SPLASH + ".", "");
                        hideSpalshScreen();
                        newFrame(JFactory.newJFrame(), command);
                }
        }

        /**
         * Runs only outside store systems when buying or printing is allowed; in a release build
         * the prompt shows when the stored counter is below 3 or is a multiple of 5 below 36, and
         * other builds show it every time.
         */
        private void handleSWRegistration() {
                UserPrefs presf = Environment.getUserPreferences();

                int counter = presf.getPurchaseCounter();

                if (!PrivateLabelManager.inStoreSystem() && (PrivateLabelManager.canBuy() || PrivateLabelManager.canPrint())) {
                        if (!Environment.kReleaseBuild || (Environment.kReleaseBuild && ((counter < 3) || (counter < 36 && counter % 5 == 0)))) {
                                //increment the counter
                                presf.setPurchaseCounter(counter + 1);
                                presf.save();
                                Registration.DoRegistrationStuff();
                        }
                }
        }

        private void registerUsage() {
                CalendarHTTP http = new CalendarHTTP();
                http.registerUsage(BridevikUtils.getUniqueUserID(), new Integer(1), new Integer(Environment.kVersion), PrivateLabelManager.getJobChannelID(), PrivateLabelManager.getPartnerName(), "appStart", "", new StringPointer());
        }

        /**
         * These overrides of the BaseApplication abstract getters delegate to Environment.
         */
        public File getJPEGFileName() {
                return Environment.getJpegName();
        }

        public File getOutputFolder() {
                return Environment.getTempFolder();
        }

        public File getPDFFileName() {
                return Environment.getPDFName();
        }

        public File getXMLFileName() {
                return Environment.getXMLName();
        }

        /**
         * Refuses any file whose mapped type is unsupported before the superclass factory runs;
         * example: a cards file while cardsSupported is false returns false and creates no frame.
         */
        public boolean loadFile(File path) {
                int type = BaseFrame.mapFrameType(path);
                // 1 = calendar, 2 = cards
                boolean typeSupported = (Application.calendarSupported && BaseFrame.kCalendarFrame == type) || Application.cardsSupported && BaseFrame.kCardsFrame == type;
                return typeSupported && super.loadFile(path);
        }

        /**
         * Delegates with appStarting set to true.
         */
        public boolean newFrame(JFrame parent, int type, int subType) {
                return newFrame(parent, type, subType, true);
        }

        /**
         * Calendar: a confirmed template dialog with no template returns false; otherwise the
         * wizard either opens a file with type "cal" or builds an Environment from its year,
         * month, year files, locales, starting day and holidays, and a null frame leaves the
         * result false.
         */
        public boolean newFrame(JFrame parent, int type, int subType, boolean appStarting) {
                boolean result = false;
                BaseFrame aFrame;
                switch (type) {
                        case BaseFrame.kCalendarFrame: // calendar
                                CalendarTemplateDialog tempDialog = new CalendarTemplateDialog(parent);
                                tempDialog.setVisible(true);
                                // A status of kDoOK means the user confirmed a template.
                                if (tempDialog.GetStatus() == Alert.kDoOK) {
                                        File f = tempDialog.getSelectedTemplate();

                                        if (f == null) {
                                                tempDialog.dispose();
                                                return false;
                                        }
                                        Wizard wizDialog = new Wizard(parent, true);
                                        wizDialog.setVisible(true);
                                        // status 4 = open an existing project, 1 = ok
                                        if (wizDialog.GetStatus() == Alert.kDoOpen) {
                                                result = newFrameFromFile(parent, "cal");
                                        }       else if (wizDialog.GetStatus() == Alert.kDoOK) {
                                                Environment env = new Environment(f, wizDialog.GetYear(), wizDialog.GetStartingMonth(), wizDialog.GetYearFile(0), wizDialog.GetYearFile(1), wizDialog.GetVisibaleLocales(), wizDialog.GetStatingDay(), wizDialog.GetDefaultHolidayDays());

                                                aFrame = BaseFrame.factoryMethod(type, this, env);

                                                if (aFrame != null) {
                                                        FrameOpened(aFrame);
                                                        result = true;
                                                }
                                        }

                                        // Both dialogs are disposed, wizard first, on every path
                                        // except the early return above.
                                        wizDialog.dispose();
                                        Utils.brief_pause();
                                }

                                tempDialog.dispose();
                                Utils.brief_pause();
                                break;
                        // Cards: a subType other than -1 opens that card type directly; -1 means
                        // the user picks the type, or opens a file with type "cld".
                        case BaseFrame.kCardsFrame: // cards
                                if (type == BaseFrame.kCardsFrame) {
                                        if (subType != -1) {
                                                aFrame = BaseFrame.factoryMethod(BaseFrame.kCardsFrame, this, subType);

                                                if (aFrame != null) {
                                                        FrameOpened(aFrame);
                                                        result = true;

                                                        // preFill runs for subType 69 here, and in the
                                                        // dialog path for the trading cards box product id.
                                                        if (subType == 69) {
                                                                aFrame.preFill();
                                                        }
                                                }
                                        }       else {
                                                int staus;
                                                SelectCardsDialog wiz = new SelectCardsDialog(parent, appStarting);
                                                wiz.setTitle(Messages.getString("Application.NEW_CARDS_TITLE"));

                                                // With only one option the dialog is never shown and
                                                // the status is forced to OK, so getCardType comes
                                                // from its default selection.
                                                if (!wiz.hasMoreThanOneOption()) {
                                                        staus = Alert.kDoOK;
                                                }       else {
                                                        wiz.setVisible(true);
                                                        staus = wiz.GetStatus();
                                                }

                                                if (staus == Alert.kDoOpen) {
                                                        result = newFrameFromFile(parent, "cld");
                                                }       else if (staus == Alert.kDoOK) {
                                                        aFrame = BaseFrame.factoryMethod(BaseFrame.kCardsFrame, this, wiz.getCardType());

                                                        if (aFrame != null) {
                                                                FrameOpened(aFrame);
                                                                result = true;

                                                                if (wiz.getCardType() == BridevikConstants.kProduct_Card_TradingCardsBox.product_id) {
                                                                        aFrame.preFill();
                                                                }
                                                        }
                                                }

                                                wiz.dispose();
                                                Utils.brief_pause();
                                        }
                                }
                                break;
                }
                return result;
        }

        /**
         * Creates a new frame, showing the startup dialog unless the command is a fast track launch command.
         * @param parent
         * @param command, null or a fast track launch command
         * @return wether the creation was successfull
         */
        public boolean newFrame(JFrame parent, String command) {
                boolean result = false;

                // Exact-match commands go straight to fast track and return its result, skipping
                // the retry below.
                if (command != null) {
                        if (command.equals("kLaunchCalendarWithWizard@659387")) {
                                return CalFrame.FastTrackButtonActionPerformed(parent, this, true);
                        }       else if (command.equals("kLaunchCcardWithWizard@659387")) {
                                return CardsFrame.FastTrackButtonActionPerformed(parent, this, true);
                        }
                }

                int i = StartupDialog.showStartupDialog(parent);

                // 0 = open existing, 1 = new calendar, 2 = new cards, 3 = fast track, 4 = exit
                if (i == 0) {
                        result = newFrameFromFile(parent, " ");
                }       else if (i == 1) {
                        result = newFrame(null, BaseFrame.kCalendarFrame, -1);
                }       else if (i == 2) {
                        result = newFrame(null, BaseFrame.kCardsFrame, -1);
                }       else if (i == 3) {
                        // ptype follows JOptionPane values: 0 (YES_OPTION) opens the calendar fast
                        // track and 1 (NO_OPTION) the cards one; example: with calendars
                        // unsupported it is set to 1 without asking.
                        int ptype = 0;

                        if (!calendarSupported) {
                                ptype = 1;
                        }       else if (!cardsSupported) {
                                ptype = 0;
                        }       else {
                                Object[] options = {Messages.getString("Application.NEW_CAL"), Messages.getString("Application.NEW_CARD"), Messages.getString("CAL_CANCEL")};
                                String msg = Messages.getString("Application.SELECT_TEXT");
                                // Option indexes match ptype: 0 calendar, 1 cards; Cancel (2) or
                                // closing the dialog (-1) fall to false.
                                ptype = SwingTools.showOptionDialog(parent, msg, Messages.getString("Application.SELECT_PROJECT"), JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
                        }

                        if (ptype == JOptionPane.YES_OPTION) {
                                result = CalFrame.FastTrackButtonActionPerformed(parent, this, false);
                        }       else if (ptype == JOptionPane.NO_OPTION) {
                                result = CardsFrame.FastTrackButtonActionPerformed(parent, this, false);
                        }       else {
                                result = false;
                        }
                }       else if (i == 4) {
                        return false;
                }       else if (i < 0) {
                        return false;
                }       else {
                        result = newFrameFromFile(parent, " ");
                }

                // A failed choice calls this method again with a null command, so the startup
                // dialog reappears until a frame opens or the user exits; each retry adds a level
                // of recursion.
                if (!result) {
                        result = newFrame(parent, null);
                }

                return result;
        }

        /**
         * The chooser starts in the last project folder, or the porting default when none is
         * stored, and filters by the type string passed by the caller.
         */
        public boolean newFrameFromFile(java.awt.Component parent, String type) {
                boolean result = false;
                MySettings settings = BridevikUtils.GetSettings();
                File folder = settings.getFile(klast_folder_project_key);
                if (folder == null) {
                        folder = Porting.getPorting().getDefaultSaveLocation();
                }
                File theFile = MyFormats.openFile2(parent, type, folder);

                if (theFile != null) {
                        // The folder is saved before the file loads, so it is kept even if the
                        // load fails.
                        settings.put(klast_folder_project_key, theFile.getParentFile());
                        BridevikUtils.SaveSettings();
                        UpdateSplashScreen();
                        BaseFrame oldFrame = (BaseFrame) GetExisitingFrame(theFile);
                        // When the file is already open the user is asked to revert: yes reloads
                        // it into that frame and shows it maximized, no returns false, which makes
                        // newFrame(JFrame, String) show the startup dialog again.
                        if (oldFrame != null) {
                                int option = SwingTools.showConfirmDialog(GetFirstWindow(), Messages.getString("Application.REVERT") + theFile.getName(), "", JOptionPane.YES_NO_OPTION);
                                if (option == JOptionPane.YES_OPTION) {
                                        oldFrame.OpenFromFile(theFile);
                                        oldFrame.ThingsChanged();
                                        oldFrame.setVisible(true);
                                        SwingTools.maximizeWindow(oldFrame.GetFrame(), 25);
                                        result = true;
                                }
                                return result;
                        }       else {
                                result = loadFile(theFile);
                        }
                }
                return result;
        }

        public com.bridevik.framework.utils.UserPrefs getUserPrefs() {
                return Environment.getUserPreferences();
        }

        public static CalContentUpdater getContentUpdater() {
                return contentUpdater;
        }
}
