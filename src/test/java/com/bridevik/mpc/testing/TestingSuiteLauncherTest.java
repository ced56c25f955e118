/*
 * Starts the testing launcher with a temporary user home, finds its shown test window, clicks two
 * memory-test buttons and checks the report text, then checks that standard output and error lines
 * appear in both log files. The setup sets the property before main runs and stores the found
 * window in a field that press and the test need, while the teardown puts back streams, logging
 * setup and the property.
 */
package com.bridevik.mpc.testing;

import static org.junit.Assert.assertTrue;

import com.bridevik.platform.ApplicationSupport;
import com.bridevik.swing.TestUI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;

import org.apache.log4j.LogManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The testing launcher: its window runs the memory tests, and the program's output goes to the log files. */
public class TestingSuiteLauncherTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Captured when the test object is built, before launch runs, so close can restore the streams
	 * and property as they were.
	 */
	private final PrintStream out = System.out;
	private final PrintStream err = System.err;
	private final String userHome = System.getProperty("bridevik.userhome");
	private TestFrame frame;

	@Before
	public void launch() throws Exception {
		System.setProperty("bridevik.userhome", tmp.getRoot().getPath());
		TestingSuiteLauncher.main(new String[0]);
		// Polls up to 200 times at 100 ms, about 20 seconds; if no showing window is found, frame
		// stays null and the test's first assertion fails.
		for (int i = 0; i < 200 && frame == null; i++, Thread.sleep(100))
			for (Window w : Window.getWindows())
				if (w instanceof TestFrame && w.isShowing())
					frame = (TestFrame) w;
	}

	@After
	public void close() throws Exception {
		System.setOut(out);
		System.setErr(err);
		LogManager.resetConfiguration();
		// The null check covers a launch that found no window.
		TestUI.onEdt(() -> { if (frame != null) frame.dispose(); });
		// A property that was unset before is cleared rather than set to null.
		if (userHome == null)
			System.clearProperty("bridevik.userhome");
		else
			System.setProperty("bridevik.userhome", userHome);
	}

	/** Presses the window's button and waits for the test's last line. */
	private String press(String button, String test) throws Exception {
		// Clicks every button with the given text; if none match, the wait below runs its full
		// length.
		TestUI.onEdt(() -> {
			for (JButton b : all(frame.getContentPane()))
				if (button.equals(b.getText()))
					b.doClick();
		});
		// Up to 1200 polls at 100 ms, about two minutes; on timeout the current text is returned,
		// so failed assertions show it.
		for (int i = 0; i < 1200 && !frame.report.getText().contains(test + " done")
				&& !frame.report.getText().contains(test + " failed"); i++)
			Thread.sleep(100);
		return frame.report.getText();
	}

	private static List<JButton> all(Container c) {
		List<JButton> result = new ArrayList<JButton>();
		for (Component k : c.getComponents()) {
			if (k instanceof JButton)
				result.add((JButton) k);
			// A JButton is also a Container, so buttons nested inside buttons are found too.
			if (k instanceof Container)
				result.addAll(all((Container) k));
		}
		return result;
	}

	@Test
	public void memoryTestsReportAndOutputGoesToTheLogs() throws Exception {
		assertTrue(frame != null);
		String report = press("Cache Memory", "Image cache test");
		assertTrue(report, report.contains("Loaded 12/12 at 400x300"));
		assertTrue(report, report.contains("10 entries of 2 MB: 20"));
		assertTrue(report, report.contains("Cleared: 0 MB"));
		assertTrue(report, report.contains("Image cache test done"));

		report = press("Imaging Memory", "Imaging test");
		assertTrue(report, report.contains("Sizes read right: 8/8"));
		assertTrue(report, report.contains("Scaled to half and written: 8/8"));
		assertTrue(report, report.contains("Imaging test done"));

		// Written after the launcher's setup, these lines should reach the main log tagged INFO
		// and ERROR, and the debug file as well.
		System.out.println("cache test finished");
		System.err.println("a failure to report");
		String log = new String(Files.readAllBytes(ApplicationSupport.getLogFile().toPath()), StandardCharsets.UTF_8);
		String debug = new String(Files.readAllBytes(ApplicationSupport.getDebugFile().toPath()), StandardCharsets.UTF_8);
		assertTrue(log, log.contains("INFO") && log.contains("cache test finished"));
		assertTrue(log, log.contains("ERROR") && log.contains("a failure to report"));
		assertTrue(debug, debug.contains("cache test finished") && debug.contains("a failure to report"));
	}
}
