package com.bridevik.platform;

import com.dordefen.shared.util.Debug;
import com.bridevik.porting.Porting;
import com.bridevik.utils.BridevikUtils;
import com.bridevik.utils.DebugLogManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where the hosted applications find their files: the installed resource, message (NLS) and
 * private-label folders, the user's own folders, the temporary folder, and the log
 * configuration and log files.
 */
public class ApplicationSupport {

	private static final String kLogConfigName = "log_config.xml";

	private ApplicationSupport() {
	}

	private static File getAppRootFolder() {
		return Porting.getPorting().getAppRootFolder();
	}

	/** The installed images and icons of the user interface. */
	public static File getResourceFolder() {
		return new File(getAppRootFolder(), "resource");
	}

	/** The installed message bundles. */
	public static File getNLSFolder() {
		return new File(getResourceFolder(), "nls");
	}

	/** Lists the supported languages: language code = display name. */
	public static File getSupportedLanguagesFile() {
		return new File(getNLSFolder(), "languages.properties");
	}

	/**
	 * The private-label file of the given name: the copy the user received with downloaded
	 * content when there is one, else the installed one. The installed path is returned even
	 * when neither exists, so callers check exists().
	 */
	public static File getFileFromEitherPLFolder(String fileName) {
		File userFile = new File(new File(new File(new File(getUserAppRootFolder(), "data"), "Data"), "pl"), fileName);
		if (userFile.exists()) {
			return userFile;
		}
		return new File(new File(new File(getAppRootFolder(), "Data"), "pl"), fileName);
	}

	/** The icon of the application windows, private-labelled when the label has one. */
	public static File getWindowBrandingFile() {
		File file = getFileFromEitherPLFolder("windowIcon.png");
		if (!file.exists()) {
			file = new File(getResourceFolder(), "windowIcon.png");
		}
		return file;
	}

	/** The folder for temporary files, made if missing. */
	public static File getTempFolder() {
		return BridevikUtils.getTempFolder();
	}

	/** The user's own folder of the running application, made if missing. */
	public static File getUserAppRootFolder() {
		return BridevikUtils.getUserAppFolder(ApplicationEnvironment.getAppName());
	}

	/** The user's folder shared by all the applications (backgrounds, clip art), made if missing. */
	public static File getUserSharedFolder() {
		return BridevikUtils.getUserAppFolder("Shared");
	}

	/** The log configuration installed with the application. */
	public static File getInstalledLogConfig() {
		return new File(getAppRootFolder(), kLogConfigName);
	}

	/**
	 * The user's log configuration, copied from the installed one the first time. When the copy
	 * cannot be made, the installed one.
	 */
	public static File getLogConfig() {
		File userConfig = new File(getUserAppRootFolder(), kLogConfigName);
		File installed = getInstalledLogConfig();
		if (!userConfig.exists() && installed.exists()) {
			try {
				copyFile(installed, userConfig);
			} catch (Exception e) {
				Debug.debug(e);
			}
		}
		return userConfig.exists() ? userConfig : installed;
	}

	private static File getLogsFolder() {
		File folder = new File(getUserAppRootFolder(), "Logs");
		folder.mkdirs();
		return folder;
	}

	/** The application's log. */
	public static File getLogFile() {
		return new File(getLogsFolder(), "application.log");
	}

	/** The debugging log. */
	public static File getDebugFile() {
		return new File(getLogsFolder(), DebugLogManager.kLogFileName);
	}

	private static void copyFile(File from, File to) throws Exception {
		InputStream in = new FileInputStream(from);
		try {
			OutputStream out = new FileOutputStream(to);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

}
