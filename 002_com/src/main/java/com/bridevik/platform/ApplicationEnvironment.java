package com.bridevik.platform;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.Debug;
import com.bridevik.framework.utils.UserPrefs;
import com.bridevik.porting.Porting;
import com.bridevik.utils.BridevikUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Locale;

/**
 * The running application's environment: its name, the user's preferences, the language in use
 * and the version of the installation.
 * <p>
 * The version comes from vinfo.xml in the application folder ("version" = e.g. 4.2.3); without
 * it the version is "Internal" (100).
 */
public class ApplicationEnvironment {

	private static String appName = "all_in_one";
	private static UserPrefs userPrefs = null;
	private static LocalizationSupport localization = null;

	private static String strVersion = null;
	private static int intVersion = 100;

	private ApplicationEnvironment() {
	}

	/**
	 * Names the user's folders of the application, so it must be set before they are first used.
	 */
	public static void setAppName(String name) {
		appName = name;
	}

	public static String getAppName() {
		return appName;
	}

	/**
	 * Read on the first call from the installed application's own preferences file, else from
	 * userprefs.xml in the user's preferences folder of the application.
	 */
	public static synchronized UserPrefs getUserPreferences() {
		if (userPrefs == null) {
			File file = null;
			HostedApplication app = ApplicationHost.getInstance().getApplication();
			if (app != null && app.getDescriptor() != null) {
				file = app.getDescriptor().getUserPrefsFile();
			}
			if (file == null) {
				file = new File(BridevikUtils.getUserPrefsFolder(appName), "userprefs.xml");
			}
			userPrefs = UserPrefs.factoryMethod(file);
			// A language not chosen yet is taken from the system locale among the supported ones.
			if (userPrefs.getUserLang() == null) {
				userPrefs.setUserLang(new com.bridevik.framework.utils.SupportedLanguages(getAvailableLanguages())
						.getLanguageCode(Locale.getDefault()));
			}
		}
		return userPrefs;
	}

	/**
	 * The message tables of the user's language, set up on the first call.
	 */
	static synchronized LocalizationSupport getLocalizationSupport() {
		if (localization == null) {
			LocalizationSupport l = new LocalizationSupport();
			l.init();
			localization = l;
		}
		return localization;
	}

	/** The code of the language in use, e.g. "en" or "fra". */
	public static String getLanguageCode() {
		return getLocalizationSupport().getLanguageCode();
	}

	public static Locale getLocale() {
		return getLocalizationSupport().getLocale();
	}

	/**
	 * The supported languages list (code = name), or null when it is not installed. The caller
	 * closes the stream.
	 */
	public static InputStream getAvailableLanguages() {
		try {
			File file = ApplicationSupport.getSupportedLanguagesFile();
			return file.exists() ? new FileInputStream(file) : null;
		} catch (Exception e) {
			Debug.debug(e);
			return null;
		}
	}

	/** The version shown to the user, e.g. "4.2.3". */
	public static String getStrVersion() {
		readVersionInfo();
		return strVersion;
	}

	/** The version as a number, e.g. 423 for "4.2.3". */
	public static int getIntVersion() {
		readVersionInfo();
		return intVersion;
	}

	/**
	 * Only the first character of the last component is kept: "4.2.3b" gives "4.2.3" and 423.
	 */
	private static synchronized void readVersionInfo() {
		if (strVersion != null) {
			return;
		}
		strVersion = "Internal";
		File file = new File(Porting.getPorting().getAppRootFolder(), "vinfo.xml");
		if (file.exists()) {
			try {
				MySettings props = MySettings.factoryMethod();
				props.load(file);
				String[] parts = props.get("version", "4.0.0").split("\\.");
				StringBuffer sv = new StringBuffer();
				StringBuffer nv = new StringBuffer();
				for (int i = 0; i < parts.length; i++) {
					String s = parts[i];
					if (i == parts.length - 1) {
						s = s.substring(0, 1);
					}
					nv.append(s);
					sv.append(s);
					if (i != parts.length - 1) {
						sv.append('.');
					}
				}
				intVersion = Integer.parseInt(nv.toString());
				strVersion = sv.toString();
			} catch (Exception e) {
				Debug.debug(e);
			}
		}
	}

}
