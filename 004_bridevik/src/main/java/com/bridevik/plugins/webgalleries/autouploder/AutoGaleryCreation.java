package com.bridevik.plugins.webgalleries.autouploder;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.Debug;
import com.bridevik.plugins.webgalleries.autouploder.create.CreateWorker;
import com.bridevik.plugins.webgalleries.autouploder.misc.GenerateImageThumbnailWorker;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.SwingUtilities;

/**
 * The gallery auto-uploader program: its preferences, its database connection, the time each
 * gallery was last uploaded, and its start, which opens the report window and sets the gallery
 * creation and thumbnail workers going.
 * <p>
 * The preferences are read from the settings file named on the command line, else from
 * "autouploader.xml" in the working folder; a key the file lacks takes the default below, so every
 * server (database, mail, transactions, queue and bucket) is named by a setting that points at this
 * machine unless the file says otherwise.
 */
public class AutoGaleryCreation {

	public static final String kDefaultPrefsFile = "autouploader.xml";

	private static File prefsFile = new File(kDefaultPrefsFile);
	private static MySettings prefs = null;
	private static Connection connection = null;

	/**
	 * When each gallery (by its event ID) was last uploaded, in milliseconds.
	 */
	private static Map<String, Long> galleryUploadTimes = new ConcurrentHashMap<String, Long>();

	/**
	 * Loaded on first use, so the workers' static fields can read it while their classes load.
	 */
	public static synchronized MySettings getprefrences() {
		if (prefs == null) {
			prefs = MySettings.factoryMethod();
			if (prefsFile.exists()) {
				try {
					prefs.load(prefsFile);
				} catch (Exception e) {
					Debug.debug("preferences not loaded: " + prefsFile.getPath());
					Debug.debug(e);
				}
			}
			putDefault("tempfolder", "autouploader/work");
			putDefault("dropfolder", "autouploader/drop");
			putDefault("interval", Integer.valueOf(60));
			putDefault("dburl", "jdbc:mariadb://localhost:3306/galleries");
			putDefault("dbuser", "galleries");
			putDefault("dbpassword", "");
			putDefault("mailhost", "localhost");
			putDefault("mailport", "465");
			putDefault("mailuser", "");
			putDefault("mailpwd", "");
			putDefault("mailfrom", "autouploader@localhost");
			putDefault("transactionurl", "http://localhost:8080/transaction/");
			putDefault("ftpport", Integer.valueOf(21));
			putDefault("s3endpoint", "http://localhost:9400/s3/");
			putDefault("sqsendpoint", "http://localhost:9400/sqs/");
			putDefault("galleriesbucket", "galleries");
			putDefault("aws", Boolean.FALSE);
		}
		return prefs;
	}

	private static void putDefault(String key, Object value) {
		if (prefs.get(key) == null)
			prefs.put(key, value);
	}

	/**
	 * One connection shared by the workers, opened on first use and again after it was closed.
	 */
	public static synchronized Connection getConnection() throws SQLException {
		if (connection == null || connection.isClosed()) {
			MySettings p = getprefrences();
			Properties props = new Properties();
			props.put("user", p.getString("dbuser", ""));
			props.put("password", p.getString("dbpassword", ""));
			connection = DriverManager.getConnection(p.getString("dburl"), props);
		}
		return connection;
	}

	public static void setGalleryUploadTime(String eventID) {
		galleryUploadTimes.put(eventID, Long.valueOf(System.currentTimeMillis()));
	}

	/**
	 * @return when the gallery was last uploaded, or 0 if it has not been uploaded since the start.
	 */
	public static long getGalleryUploadTime(String eventID) {
		Long time = eventID == null ? null : galleryUploadTimes.get(eventID);
		return time == null ? 0L : time.longValue();
	}

	/**
	 * In the AWS version the pictures and thumbnails are kept in the bucket rather than sent to the
	 * gallery server.
	 */
	public static boolean isAwsVersion() {
		return getprefrences().get("aws", false);
	}

	/**
	 * Starts the program: args[0], if given, names the preferences file.
	 */
	public static void main(String[] args) throws Exception {
		if (args.length > 0)
			prefsFile = new File(args[0]);
		getprefrences();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				new AutoUploderFrame().setVisible(true);
			}
		});
		new CreateWorker().execute();
		new GenerateImageThumbnailWorker().execute();
	}
}
