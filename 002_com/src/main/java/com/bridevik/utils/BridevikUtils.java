package com.bridevik.utils;

import com.dordefen.shared.storage.MySettings;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * Where the program's folders are (application root, data, resources, the user's per-application
 * folders, temporary files), the program's settings file, the user's unique ID, and the metadata
 * the application adds to what it sends to its servers.
 * <p>
 * The settings live in the file the system property "bridevik.settings" names, in the user
 * folder of the application the property "bridevik.application" names. The user folders lie
 * under the folder the property "bridevik.userhome" names, by default ".bridevik" in the user's
 * home.
 */
public class BridevikUtils {

	/** Supplies the application's own metadata (version, application ID) to getNetMetadataMap. */
	public interface Listener {
		public Map getMetadata();
	}

	private static final String kUniqueUserIDKey = "UniqueUserID";
	private static final String kLineBreakMark = "&#10;";

	private static MySettings sSettings;
	private static Listener sListener;

	public static void setListener(Listener listener) {
		sListener = listener;
	}

	/** The folder the application runs from. */
	public static File getAppRootFolder() {
		return new File(System.getProperty("user.dir")).getAbsoluteFile();
	}

	/** The images and icons of the user interface. */
	public static File getResourceDir() {
		return new File(getAppRootFolder(), "resource");
	}

	/** The data installed with the application (templates, private label, default pages). */
	public static File getDataFolder() {
		return new File(getAppRootFolder(), "Data");
	}

	/** The data all users of the application share; the installed data folder. */
	public static File getAppDataFolder() {
		return getDataFolder();
	}

	/** The root of all per-user folders. */
	private static File getUserRoot() {
		String root = System.getProperty("bridevik.userhome");
		if (root != null && root.length() > 0)
			return new File(root);
		return new File(System.getProperty("user.home"), ".bridevik");
	}

	/** The user's own folder of the named application, made if missing. */
	public static File getUserAppFolder(String appName) {
		File f = new File(getUserRoot(), appName);
		f.mkdirs();
		return f;
	}

	/** The folder of the named application's preference files, made if missing. */
	public static File getUserPrefsFolder(String appName) {
		File f = new File(getUserAppFolder(appName), "Preferences");
		f.mkdirs();
		return f;
	}

	/** The folder for temporary files, made if missing. */
	public static File getTempFolder() {
		File f = new File(System.getProperty("java.io.tmpdir"), "bridevik");
		f.mkdirs();
		return f;
	}

	private static File getSettingsFile() {
		String app = System.getProperty("bridevik.application", "all_in_one");
		String name = System.getProperty("bridevik.settings", "settings.xml");
		return new File(getUserPrefsFolder(app), name);
	}

	/**
	 * The program's settings, read from the settings file the first time. A missing or
	 * unreadable file gives empty settings.
	 */
	public static synchronized MySettings GetSettings() {
		if (sSettings == null) {
			sSettings = MySettings.factoryMethod();
			File f = getSettingsFile();
			if (f.exists()) {
				try {
					sSettings.load(f);
				} catch (Exception e) {
					System.err.println("Settings " + f + " unreadable: " + e);
				}
			}
		}
		return sSettings;
	}

	/** Writes the settings to the settings file. */
	public static synchronized void SaveSettings() {
		try {
			GetSettings().save(getSettingsFile());
		} catch (Exception e) {
			System.err.println("Settings " + getSettingsFile() + " not saved: " + e);
		}
	}

	/**
	 * The ID of this user on this machine, made once and kept in the settings.
	 */
	public static synchronized String getUniqueUserID() {
		MySettings settings = GetSettings();
		String id = settings.getString(kUniqueUserIDKey, null);
		if (id == null || id.length() == 0) {
			id = UUID.randomUUID().toString();
			settings.put(kUniqueUserIDKey, id);
			SaveSettings();
		}
		return id;
	}

	/**
	 * Whether the file is part of the application's own content: under its root folder or the
	 * user's application folders, rather than a file of the user's.
	 */
	public static boolean owns(File file) {
		return owns(file, getAppRootFolder()) || owns(file, getUserRoot());
	}

	/** Whether the file lies in the folder or below it. */
	public static boolean owns(File file, File folder) {
		if (file == null || folder == null)
			return false;
		try {
			String f = file.getCanonicalPath();
			String root = folder.getCanonicalPath();
			return f.equals(root) || f.startsWith(root.endsWith(File.separator) ? root : root + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Adds what identifies this installation to the map: the application's metadata from the
	 * listener, the user's unique ID and the machine's host name.
	 */
	public static void getNetMetadataMap(Map map) {
		if (sListener != null) {
			Map m = sListener.getMetadata();
			if (m != null) {
				for (Iterator it = m.entrySet().iterator(); it.hasNext();) {
					Map.Entry e = (Map.Entry) it.next();
					if (e.getKey() != null && e.getValue() != null)
						map.put(e.getKey(), e.getValue());
				}
			}
		}
		map.put("UserID", getUniqueUserID());
		try {
			map.put("HostName", InetAddress.getLocalHost().getHostName());
		} catch (Exception e) {
			// no host name known
		}
	}

	/** Line breaks become a mark that survives being kept in an XML attribute. */
	public static String ReplaceLineBreaksForXMLSaving(String text) {
		if (text == null)
			return null;
		return text.replace("\r\n", "\n").replace("\n", kLineBreakMark);
	}

	/** Undoes ReplaceLineBreaksForXMLSaving. */
	public static String RestoreLineBreaksFromXMLSaving(String text) {
		if (text == null)
			return null;
		return text.replace(kLineBreakMark, "\n");
	}
}
