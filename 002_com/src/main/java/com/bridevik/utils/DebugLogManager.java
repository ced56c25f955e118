package com.bridevik.utils;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Appender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

/**
 * The application's debug log: a rolling file "debug.log" in the folder given to InitLogs, fed by
 * log4j's root logger, and whether the log may be sent to the lab with uploaded jobs.
 */
public class DebugLogManager {
	public static final String kLogFileName = "debug.log";
	private static final String kAppenderName = "DEBUGLOG";

	private static boolean sUploadState = false;

	/**
	 * Sends the root logger to debug.log in the folder, keeping up to 3 old files of 1 MB.
	 * Calling it again moves the log to the new folder.
	 */
	public static synchronized void InitLogs(File folder) {
		Logger root = Logger.getRootLogger();
		Appender old = root.getAppender(kAppenderName);
		root.removeAppender(kAppenderName);
		if (old != null)
			old.close();
		try {
			folder.mkdirs();
			RollingFileAppender fa = new RollingFileAppender(new PatternLayout("%d %-5p [%t] %c - %m%n"),
					new File(folder, kLogFileName).getPath(), true);
			fa.setName(kAppenderName);
			fa.setMaxFileSize("1MB");
			fa.setMaxBackupIndex(3);
			root.addAppender(fa);
			if (root.getLevel() == null || root.getLevel().isGreaterOrEqual(Level.WARN))
				root.setLevel(Level.INFO);
		} catch (IOException e) {
			System.err.println("Debug log in " + folder + " not opened: " + e);
		}
	}

	/** Whether the debug log goes with uploaded jobs; the private label decides. */
	public static synchronized void setUploadState(boolean upload) {
		sUploadState = upload;
		Logger.getRootLogger().info("Debug log upload " + (upload ? "on" : "off"));
	}
}
