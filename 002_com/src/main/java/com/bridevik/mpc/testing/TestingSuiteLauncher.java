/*
 * Starts the test window on the Swing event thread once logging is set up. It points log4j at the
 * application's log config and moves the FILE and DEBUGFILE appenders to the application's log and
 * debug files. It then routes System.out and System.err into the "Bridevik" logger at INFO and
 * ERROR.
 */
package com.bridevik.mpc.testing;

import com.bridevik.platform.ApplicationSupport;
import com.bridevik.utils.LoggingOutputStream;

import java.io.File;
import java.io.PrintStream;

import javax.swing.SwingUtilities;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;

public class TestingSuiteLauncher {

	public static void main(final String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				TestingSuiteLauncher launcher = new TestingSuiteLauncher();
				launcher.launch(args);
			}
		});

	}

	private void launch(String[] args) {
		initLogger();
		new TestFrame();
	}

	private void initLogger() {
		// Only the getLogConfig path set on the next lines reaches DOMConfigurator.
		String configFile = ApplicationSupport.getInstalledLogConfig().toString();
		File f = ApplicationSupport.getLogConfig();
		configFile = f.getAbsolutePath();
		DOMConfigurator.configure(configFile);
		Logger logger = Logger.getLogger("Bridevik");

		// Each appender must exist under this name and be a FileAppender, or the cast or getFile
		// fails. After activateOptions switches to the new path, the file the config named is
		// deleted; for FILE, only when that path has a parent directory.
		FileAppender fa = (FileAppender)logger.getAppender("FILE");
		File oldFile = new File(fa.getFile());
		fa.setFile(ApplicationSupport.getLogFile().toString());
		fa.activateOptions();
		if (oldFile.getParentFile() != null)
			oldFile.delete();

		fa = (FileAppender)logger.getAppender("DEBUGFILE");
		oldFile = new File(fa.getFile());
		fa.setFile(ApplicationSupport.getDebugFile().toString());
		fa.activateOptions();
		oldFile.delete();

		// Autoflush is on, so each println reaches the logger without waiting for a buffer to
		// fill.
		System.setOut(new PrintStream(new LoggingOutputStream(logger, Level.INFO), true));
		System.setErr(new PrintStream(new LoggingOutputStream(logger, Level.ERROR), true));
	}

}
