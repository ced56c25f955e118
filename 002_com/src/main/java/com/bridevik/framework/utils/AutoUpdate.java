package com.bridevik.framework.utils;

import com.bridevik.framework.main.AppApplication;
import com.bridevik.framework.main.AppFrame;

import java.awt.Component;
import java.awt.Desktop;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Properties;

import javax.swing.JOptionPane;

/**
 * Checks for a newer version of the product. The version server (its address comes from the
 * private-label settings) answers a request carrying the product, version and channel with a
 * properties text: "version" (a number) and "url" (the download page). A newer version is
 * offered to the user, whose browser then opens the download page.
 */
public class AutoUpdate {

	private final AppFrame fFrame;

	private final AppApplication fApplication;

	private final String fURL;

	private final int fAppID;

	private final int fVersion;

	private final int fChannel;

	public AutoUpdate(AppFrame frame, AppApplication application, String url, int appID, int version, int channel) {
		fFrame = frame;
		fApplication = application;
		fURL = url;
		fAppID = appID;
		fVersion = version;
		fChannel = channel;
	}

	/**
	 * Asks the server for the latest version and offers it when it is newer. When interactive,
	 * the user is also told that the version is current or that the server could not be reached.
	 */
	public void checkForUpdates(boolean interactive) {
		Properties answer = askServer();
		if (answer == null) {
			if (interactive)
				JOptionPane.showMessageDialog(parent(), "The update server could not be reached.", "Check for Updates",
						JOptionPane.WARNING_MESSAGE);
			return;
		}
		int latest = parseInt(answer.getProperty("version"));
		String page = answer.getProperty("url");
		if (latest > fVersion && page != null) {
			int option = JOptionPane.showConfirmDialog(parent(),
					"A newer version is available. Open its download page?", "Check for Updates",
					JOptionPane.YES_NO_OPTION);
			if (option == JOptionPane.YES_OPTION)
				browse(page);
		} else if (interactive) {
			String version = (fApplication != null) ? fApplication.getVersion() : String.valueOf(fVersion);
			JOptionPane.showMessageDialog(parent(), "You have the latest version (" + version + ").",
					"Check for Updates", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/** Opens the page of the latest version (the server's answer, else the version page). */
	public void showLatestVersion() {
		Properties answer = askServer();
		String page = (answer != null) ? answer.getProperty("url") : null;
		browse(page != null ? page : fURL);
	}

	private Properties askServer() {
		if (fURL == null)
			return null;
		HttpURLConnection connection = null;
		try {
			String query = (fURL.indexOf('?') < 0 ? "?" : "&") + "app=" + fAppID + "&version=" + fVersion
					+ "&channel=" + fChannel;
			connection = (HttpURLConnection) new URL(fURL + query).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			Properties p = new Properties();
			InputStream in = connection.getInputStream();
			try {
				p.load(in);
			} finally {
				in.close();
			}
			return p;
		} catch (Exception e) {
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}

	private void browse(String page) {
		try {
			if (page != null && Desktop.isDesktopSupported())
				Desktop.getDesktop().browse(new URI(page));
		} catch (Exception e) {
			JOptionPane.showMessageDialog(parent(), "The page " + page + " could not be opened.");
		}
	}

	private Component parent() {
		return (fFrame != null && fFrame.getWindow() != null) ? (Component) fFrame.getWindow() : fFrame;
	}

	private static int parseInt(String s) {
		try {
			return (s == null) ? -1 : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
