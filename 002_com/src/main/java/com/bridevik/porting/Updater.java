package com.bridevik.porting;

import com.dordefen.shared.storage.MySettings;
import com.bridevik.mpc.main.Environment;
import com.bridevik.utils.BridevikUtils;
import com.bridevik.utils.HTTPUtils;
import com.bridevik.utils.StringPointer;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Checks for a newer version of the software. The update server is named by the setting
 * "UpdateURL" (default on this machine); it is asked with the application and its version and
 * answers "RESULT=NONE" when the version is current, or "RESULT=" and the address of the new
 * version, which the user may then open in the browser.
 */
public class Updater {
	public static final String kUpdateURLKey = "UpdateURL";
	public static final String kDefaultUpdateURL = "http://localhost:8080/transaction/CheckForUpdate.asp";
	/** Settings key of the time (ms) of the last periodic check. */
	private static final String kLastCheckKey = "LastUpdateCheck";
	/** Days between periodic checks. */
	private static final long kCheckPeriodDays = 7;

	/**
	 * Checks, at most once every seven days, in the background; the user hears of it only when
	 * there is a new version.
	 */
	public static void checkForUpdatesPeriodicly(final Component parent) {
		MySettings settings = BridevikUtils.GetSettings();
		long last = settings.getLong(kLastCheckKey, 0L);
		long now = System.currentTimeMillis();
		if (now - last < kCheckPeriodDays * 24L * 3600L * 1000L)
			return;
		settings.put(kLastCheckKey, Long.valueOf(now));
		BridevikUtils.SaveSettings();
		new Thread(new Runnable() {
			public void run() {
				final String newVersion = askServer(new StringPointer());
				if (newVersion != null) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							offerUpdate(parent, newVersion);
						}
					});
				}
			}
		}, "Updater").start();
	}

	/** Checks now and tells the user the result, including when there is no news or no answer. */
	public static void checkForUpdatesNow(Component parent) {
		StringPointer reason = new StringPointer();
		String newVersion = askServer(reason);
		if (newVersion != null) {
			offerUpdate(parent, newVersion);
		} else if (reason.value != null && reason.value.equalsIgnoreCase("NONE")) {
			JOptionPane.showMessageDialog(parent, "Your software is up to date.", "Software Update",
					JOptionPane.INFORMATION_MESSAGE);
		} else {
			JOptionPane.showMessageDialog(parent, "The update server could not be reached.", "Software Update",
					JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * The address of the new version, or null when there is none ("NONE" in the pointer) or the
	 * server did not answer.
	 */
	private static String askServer(StringPointer reason) {
		HTTPUtils http = new HTTPUtils();
		String url = BridevikUtils.GetSettings().getString(kUpdateURLKey, kDefaultUpdateURL) + "?APP="
				+ http.urlEncodeString(System.getProperty("bridevik.application", "all_in_one")) + "&VERSION="
				+ http.urlEncodeString(Environment.kStringVersion);
		String reply = http.doHTTP(url, "RESULT=", reason);
		if (reply == null)
			return null;
		reply = reply.trim();
		if (reply.length() == 0 || reply.equalsIgnoreCase("NONE")) {
			reason.value = "NONE";
			return null;
		}
		return reply;
	}

	private static void offerUpdate(Component parent, String address) {
		int answer = JOptionPane.showConfirmDialog(parent,
				"A new version of the software is available.\nOpen its download page now?", "Software Update",
				JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
		if (answer == JOptionPane.YES_OPTION)
			Porting.getPorting().openURL(address);
	}
}
