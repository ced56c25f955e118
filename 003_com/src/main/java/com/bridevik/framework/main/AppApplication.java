package com.bridevik.framework.main;

import com.bridevik.framework.utils.BaseClipboard;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.framework.utils.SplashWindow;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.io.File;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

/**
 * The application object: keeps the open document windows (AppFrame), the shared clipboard and
 * the splash screen, and ends the program when asked to or when its last window closes.
 */
public abstract class AppApplication {

	private static AppApplication sApplication = null;

	/** The open document windows, in the order they were opened. */
	protected final Vector fFrames = new Vector();

	/** The splash screen while it is up, else null. */
	protected volatile SplashWindow sp = null;

	private BaseClipboard fClipboard = null;

	public AppApplication() {
		sApplication = this;
	}

	/** The application object made last. */
	public static AppApplication getApplication() {
		return sApplication;
	}

	/** Reads the private-label settings from the first of the files that exist. */
	public static void ReadPrivateLableInfo(File[] paths) {
		PrivateLabelManager.load(paths);
	}

	/** Ends the program with the status. */
	public static void SystemExit(int status) {
		System.exit(status);
	}

	/**
	 * Closes every window, each asked to save its changes; stops when the user cancels one.
	 * Ends the program once all are closed.
	 */
	public void Exit() {
		while (!fFrames.isEmpty()) {
			AppFrame frame = (AppFrame) fFrames.lastElement();
			if (!CloseFrame(frame))
				return;
		}
		SystemExit(0);
	}

	/**
	 * Sets the user-interface defaults of the application's windows: components take the
	 * language chosen at start, tool tips appear promptly and stay long enough to be read.
	 */
	protected void initilizeDefaults() {
		JComponent.setDefaultLocale(Locale.getDefault());
		ToolTipManager.sharedInstance().setInitialDelay(500);
		ToolTipManager.sharedInstance().setDismissDelay(10000);
	}

	/** The version shown to the user. */
	public abstract String getVersion();

	/** A new clipboard for the application's windows. */
	public abstract BaseClipboard getAppClipboard();

	/** The clipboard shared by all windows of the application. */
	public synchronized BaseClipboard GetClipboard() {
		if (fClipboard == null)
			fClipboard = getAppClipboard();
		return fClipboard;
	}

	/** The system clipboard, for exchange with other programs. */
	public Clipboard getSystemClipboard() {
		return Toolkit.getDefaultToolkit().getSystemClipboard();
	}

	// ----- windows

	/** A window was made: it joins the open windows and is shown. */
	public void FrameOpened(AppFrame frame) {
		if (frame == null)
			return;
		if (!fFrames.contains(frame))
			fFrames.add(frame);
		hideSpalshScreen();
		frame.setVisible(true);
	}

	/**
	 * Closes the window after asking to save its changes. Returns false when the user cancels.
	 * Closing the last open window ends the program, unless the application keeps running
	 * without windows (exitOnLastFrame); a window never opened (one whose file failed to load)
	 * does not count.
	 */
	public boolean CloseFrame(AppFrame frame) {
		if (frame == null)
			return true;
		if (!frame.close())
			return false;
		boolean wasOpen = fFrames.remove(frame);
		frame.dispose();
		if (wasOpen && fFrames.isEmpty() && exitOnLastFrame())
			SystemExit(0);
		return true;
	}

	/** True when closing the last window ends the program. */
	protected boolean exitOnLastFrame() {
		return true;
	}

	/** The open window showing the file, or null. */
	public AppFrame GetExisitingFrame(File file) {
		if (file == null)
			return null;
		for (int i = 0; i < fFrames.size(); i++) {
			AppFrame frame = (AppFrame) fFrames.get(i);
			File f = frame.getAssociatedFile();
			if (f != null && f.getAbsoluteFile().equals(file.getAbsoluteFile()))
				return frame;
		}
		return null;
	}

	/** The window opened first, or null when none is open. */
	public AppFrame GetFirstWindow() {
		return fFrames.isEmpty() ? null : (AppFrame) fFrames.firstElement();
	}

	/** The window opened last, or null when none is open. */
	public AppFrame getLastWindow() {
		return fFrames.isEmpty() ? null : (AppFrame) fFrames.lastElement();
	}

	/** The file shown in the window opened last, or null. */
	public File getAssociatedFile() {
		AppFrame frame = getLastWindow();
		return (frame == null) ? null : frame.getAssociatedFile();
	}

	public int getFrameCount() {
		return fFrames.size();
	}

	// ----- splash screen

	/** Shows the start-up splash screen with the message (none when null). */
	public void ShowSplashScreen(String message) {
		if (sp == null)
			sp = SplashWindow.factoryMethod(null, getVersion(), SplashWindow.kStartup, null);
		if (message != null)
			sp.setMessage(message);
		sp.updateSplashScreen();
	}

	/**
	 * Shows a splash screen of the type (SplashWindow.kStartup or kAbout) over the owner's
	 * window; the About box closes on a click.
	 */
	public void ShowSplashScreen(Component owner, int type) {
		if (type == SplashWindow.kStartup) {
			ShowSplashScreen((String) null);
			return;
		}
		Window window = (owner == null || owner instanceof Window) ? (Window) owner
				: SwingUtilities.getWindowAncestor(owner);
		SplashWindow.factoryMethod(window, getVersion(), type, null).updateSplashScreen();
	}

	/** Brings the splash screen, when up, to the front again. */
	public void UpdateSplashScreen() {
		SplashWindow splash = sp;
		if (splash != null && splash.isShowing())
			splash.updateSplashScreen();
	}

	public void hideSpalshScreen() {
		SplashWindow splash = sp;
		if (splash != null)
			splash.hideSplashScreen();
	}
}
