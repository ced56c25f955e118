package com.bridevik.platform;

import com.dordefen.shared.util.Debug;
import com.bridevik.content.ContentUpdater;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.framework.utils.SplashWindow;
import com.bridevik.imaging.Imaging;
import com.bridevik.porting.Porting;

import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.MenuElement;

import org.apache.log4j.Appender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;

/**
 * Runs one hosted application and the plug-ins it installs: loads their message bundles, starts
 * them, gives them windows (a plug-in's window request goes to the application when it is a
 * PluginHost, which shows the plug-in inside its own window), shows the start-up splash screen
 * and keeps the content updater. The program ends when its last application window closes.
 */
public class ApplicationHost implements ClipboardOwner {

	private static ApplicationHost instance = null;

	private HostedApplication application = null;
	private final Map<String, HostedApplication> plugins = new LinkedHashMap<String, HostedApplication>();
	private final WindowTracker windowTracker = new WindowTracker();
	private SplashWindow splashScreen = null;
	private ContentUpdater contentUpdater = null;
	private Logger logger = null;

	private ApplicationHost() {
	}

	public static synchronized ApplicationHost getInstance() {
		if (instance == null) {
			instance = new ApplicationHost();
		}
		return instance;
	}

	/**
	 * The program's log, configured from the user's log configuration when there is one; its
	 * file appenders ("FILE", "DEBUGFILE") write to the user's log files.
	 */
	public synchronized Logger getLogger() {
		if (logger == null) {
			Logger log = Logger.getLogger("Bridevik");
			try {
				File config = ApplicationSupport.getLogConfig();
				if (config.exists()) {
					DOMConfigurator.configure(config.getAbsolutePath());
					moveAppender(log, "FILE", ApplicationSupport.getLogFile());
					moveAppender(log, "DEBUGFILE", ApplicationSupport.getDebugFile());
				}
			} catch (Throwable e) {
				Debug.debug(e);
			}
			logger = log;
		}
		return logger;
	}

	/** Points the named file appender, when the log has one, at the file. */
	private static void moveAppender(Logger log, String name, File file) {
		Appender appender = log.getAppender(name);
		if (appender instanceof FileAppender) {
			FileAppender fa = (FileAppender) appender;
			File oldFile = (fa.getFile() == null) ? null : new File(fa.getFile());
			fa.setFile(file.getPath());
			fa.activateOptions();
			if (oldFile != null && !oldFile.getAbsoluteFile().equals(file.getAbsoluteFile())) {
				oldFile.delete();
			}
		}
	}

	// ----- applications and plug-ins

	/**
	 * Loads the application's messages, then hooks it up and initialises it, lets it install its
	 * plug-ins when it is a PluginHost, and starts it.
	 */
	public void installApplication(HostedApplication app) {
		application = app;
		ApplicationEnvironment.getLocalizationSupport().addBundle(app.getDescriptor().getBaseMessageBundleName());
		getLogger().info("Installing application " + app.getDescriptor().getID());
		app.hookup();
		app.init();
		if (app instanceof PluginHost) {
			((PluginHost) app).installPlugins();
		}
		app.start();
	}

	/**
	 * Registers the plug-in under its descriptor's ID (a later plug-in with the same ID replaces
	 * it), loads its messages and starts it.
	 */
	public void installPlugin(HostedApplication plugin) {
		ApplicationDescriptor descriptor = plugin.getDescriptor();
		plugins.put(descriptor.getID(), plugin);
		ApplicationEnvironment.getLocalizationSupport().addBundle(descriptor.getBaseMessageBundleName());
		getLogger().info("Installing plugin " + descriptor.getID());
		plugin.hookup();
		plugin.init();
		plugin.start();
	}

	/** The installed application, or null before installApplication. */
	public HostedApplication getApplication() {
		return application;
	}

	/** The plug-in installed under the ID, or null. */
	public HostedApplication getPlugin(String pluginID) {
		return pluginID == null ? null : plugins.get(pluginID);
	}

	public boolean isPlugin(String appID) {
		return appID != null && plugins.containsKey(appID);
	}

	// ----- windows

	/**
	 * A window for the application's own UI, menus and menu bar actions. For a plug-in the
	 * request goes to the application (when it is a PluginHost), and the window that shows the
	 * plug-in, the first application window, is returned.
	 */
	public ApplicationWindow allocateApplicationWindow(String appID) {
		if (isPlugin(appID)) {
			if (application instanceof PluginHost) {
				((PluginHost) application).pluginRequestsWindow(appID);
			}
			return getFirstWindow();
		}
		ApplicationWindow window = windowTracker.allocateApplicationWindow(appID);
		window.setAppID(appID);
		return window;
	}

	/**
	 * As allocateApplicationWindow(String), showing the given UI with the given menus and menu
	 * bar actions.
	 */
	public ApplicationWindow allocateApplicationWindow(String appID, JComponent ui, List<MenuElement> menus, List<Action> menuActions) {
		if (isPlugin(appID)) {
			if (application instanceof PluginHost) {
				((PluginHost) application).pluginRequestsWindow(appID, ui, menus, menuActions);
			}
			return getFirstWindow();
		}
		ApplicationWindow window = windowTracker.allocateApplicationWindow(appID, ui, menus, menuActions);
		window.setAppID(appID);
		return window;
	}

	/**
	 * A plain frame, not tracked as an application window, that disposes itself when closed.
	 * Call on the Swing thread.
	 */
	public JFrame allocateStandAloneWindow() {
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		if (application != null) {
			frame.setTitle(application.getDescriptor().getName());
		}
		try {
			File icon = ApplicationSupport.getWindowBrandingFile();
			if (icon.exists()) {
				frame.setIconImage(Imaging.getBufferedImage(icon));
			}
		} catch (Throwable e) {
			Debug.debug(e);
		}
		return frame;
	}

	/** The application window opened first, or null when none is open. */
	public ApplicationWindow getFirstWindow() {
		return windowTracker.hasWindows() ? windowTracker.getFirstWindow() : null;
	}

	/**
	 * An application window has closed. When it was the last, the program ends.
	 */
	void windowClosed(Window window) {
		windowTracker.windowClosed(window);
		if (!windowTracker.hasWindows()) {
			getLogger().info("Last application window closed, exiting.");
			// Not on the event thread: the shutdown hooks close the browsers' windows through it.
			new Thread(() -> System.exit(0), "Exit").start();
		}
	}

	// ----- splash screen

	/**
	 * Shows the start-up splash screen over the owner (null: centred on the screen). When the
	 * task it reports on finishes, its listeners are told through a "closing" event.
	 */
	public void showSplashScreen(Window owner) {
		if (splashScreen == null) {
			splashScreen = new HostSplashWindow(owner, ApplicationEnvironment.getStrVersion());
		}
		splashScreen.updateSplashScreen();
	}

	/** The splash screen while it is up, else null. */
	public SplashWindow getSplashScreen() {
		return splashScreen;
	}

	public void hideSplashScreen() {
		if (splashScreen != null) {
			splashScreen.hideSplashScreen();
			splashScreen = null;
		}
	}

	/**
	 * The start-up splash screen: at the end of the reported task every listener hears
	 * "closing", with the task's status as new value.
	 */
	private static class HostSplashWindow extends SplashWindow {
		private static final long serialVersionUID = 1L;

		HostSplashWindow(Window owner, String version) {
			super(owner, version, SplashWindow.kStartup, null);
		}

		public void finish(boolean status) {
			super.finish(status);
			firePropertyChange("closing", !status, status);
		}
	}

	// ----- content

	/**
	 * The updater of the installed content (templates, pictures, private label). The update type
	 * is worked out when it is first asked for: the content is installed on the first start, and
	 * new remote content is fetched when the private label supports online content and the
	 * content server has some.
	 */
	public synchronized ContentUpdater getContentUpdater() {
		if (contentUpdater == null) {
			HostContentUpdater updater = new HostContentUpdater();
			File appRoot = Porting.getPorting().getAppRootFolder();
			String dataRoot = new File(appRoot, "Data").getPath() + File.separator;
			updater.dataRoots = new String[] {dataRoot, new File(appRoot, "Images").getPath() + File.separator};
			updater.setBaseURL(PrivateLabelManager.getRemoteUpdateURLCalendars());
			updater.setUserDataRoot(new File(ApplicationSupport.getUserAppRootFolder(), "data").getPath() + File.separator);
			updater.setApplicationDataRoot(dataRoot);
			updater.init();

			boolean needsFirstTimeUpdate = updater.needsFirstTimeUpdate();
			boolean supportsRemoteUpdates = PrivateLabelManager.supportOnlineContent();
			boolean hasRemoteUpdates = supportsRemoteUpdates && updater.hasRemoteUpdates();
			int updateType = ContentUpdater.NO_UPDATE;
			if (needsFirstTimeUpdate && supportsRemoteUpdates && hasRemoteUpdates) {
				updateType = ContentUpdater.FIRST_TIME_UPDATE_WITH_REMOTE_DATA;
			} else if (needsFirstTimeUpdate) {
				updateType = ContentUpdater.FIRST_TIME_UPDATE_WITHOUT_REMOTE_DATA;
			} else if (supportsRemoteUpdates && hasRemoteUpdates) {
				updateType = ContentUpdater.NEW_REMOTE_DATA_UPDATE;
			}
			updater.setUpdateType(updateType);
			contentUpdater = updater;
		}
		return contentUpdater;
	}

	/**
	 * The suite's content: its TOC names, the content version kept in the user preferences, and
	 * logging to the host's log.
	 */
	private class HostContentUpdater extends ContentUpdater {
		String[] dataRoots;

		public String getRemoteTocName() {
			return "mpc_remote.toc";
		}

		public String getMandatoryTocName() {
			return "mpc_mandatory.toc";
		}

		public String getApplicationContentVersion() {
			return ApplicationEnvironment.getStrVersion();
		}

		public String getUserContentVersion() {
			return ApplicationEnvironment.getUserPreferences().getContentVersion();
		}

		public void setUserContentVersion(String value) {
			ApplicationEnvironment.getUserPreferences().setContentVersion(value);
			ApplicationEnvironment.getUserPreferences().save();
		}

		public String getUpdateTimestamp() {
			return ApplicationEnvironment.getUserPreferences().getUpdateTimestamp();
		}

		public void setUpdateTimestamp(String value) {
			ApplicationEnvironment.getUserPreferences().setUpdateTimestamp(value);
			ApplicationEnvironment.getUserPreferences().save();
		}

		public Logger getLogger() {
			return ApplicationHost.this.getLogger();
		}

		public void logInfo(String s) {
			getLogger().info(s);
		}

		public void logError(String s) {
			getLogger().error(s);
		}

		public void logError(String s, Throwable e) {
			getLogger().error(s, e);
		}

		public void updateOnInstall() {
			updateOnInstall(dataRoots, getUserDataRoot());
		}
	}

	// ----- clipboard

	/** Nothing to do when another owner takes the clipboard. */
	public void lostOwnership(Clipboard clipboard, Transferable contents) {
	}

}
