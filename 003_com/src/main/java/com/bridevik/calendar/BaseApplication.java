/*
 * Abstract base for the desktop application: keeps a static reference to the last constructed
 * instance and a static UI flag, gives default clipboard, partner ID, version and frame-opening
 * behavior through BaseFrame.factoryMethod, and leaves file names and new-frame dialogs to the
 * subclass.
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

abstract public class BaseApplication extends AppApplication {

        public final static int kCalendarApp = 1;
        /**
         * Set by every constructor, so it refers to the most recently constructed instance.
         */
        protected static BaseApplication fApplication;
        /**
         * Static and shared by all instances; true unless setShowUI changes it.
         */
        protected static boolean fShowUI = true;

        public static void setShowUI(boolean val) {
                fShowUI = val;
        }

        public static boolean showUI() {
                return fShowUI;
        }
        public BaseApplication() {
                fApplication = this;
        }

        /**
         * Returns a new InternalClipboard on each call.
         */
        public BaseClipboard getAppClipboard() {
                return new InternalClipboard(this);
        }

        public String getPartnerID() {
                return String.valueOf(PrivateLabelManager.getJobChananID());

        }

        abstract public File getJPEGFileName();

        public File getTempFolder() {
                return Environment.getTempFolder();
        }

        abstract public File getOutputFolder();

        abstract public File getPDFFileName();

        public com.bridevik.framework.utils.UserPrefs getUserPrefs() {
                return Environment.getUserPreferences();
        }

        abstract public File getXMLFileName();

        public String getVersion() {
                return Environment.kStringVersion;
        }

        public boolean isServerApplication() {
                return false;
        }

        /**
         * The frame type is mapped from the path; FrameOpened runs only when the factory returns a
         * frame, and a null frame gives false.
         */
        public boolean loadFile(File path) {
                BaseFrame aFrame = BaseFrame.factoryMethod(BaseFrame.mapFrameType(path), this, path);
                boolean result = null != aFrame;
                if (result) {
                        FrameOpened(aFrame);
                }

                return result;
        }

        public BaseFrame openFrame(boolean visible, Environment env, int type) {
                BaseFrame frame;
                frame = BaseFrame.factoryMethod(type, this, env);
                FrameOpened(frame);
                return frame;
        }

        /**
         * Creates and shows a window based on the given template
         * @param wizardInfo
         */
        public BaseFrame openFrame(WizardInfo wizardInfo) {
                // The frame is built from the wizard's data and passed to FrameOpened before being
                // returned.
                BaseFrame frame = BaseFrame.factoryMethod(wizardInfo, this);
                FrameOpened(frame);
                return frame;
        }

        public void printingCompleted() {
        }

        abstract public boolean newFrame(JFrame parent, int type, int subType);

        abstract public boolean newFrame(JFrame parent, int type, int subType, boolean allowOpen);

        abstract public boolean newFrameFromFile(Component parent, String type);

        /**
         * The frame's content pane must be a BaseFrame, or the cast throws ClassCastException.
         */
        public void savePrefs(JFrame frame) {
                ((BaseFrame) frame.getContentPane()).savePtrefs();
        }
}
