/*
 * Points the private label's help addresses at local URLs, replaces the browser with a recorder,
 * and checks which URLs the help menu handlers and the startup dialog's price button open, and in
 * what order. It then checks that About shows a splash window. closeWindow restores the window,
 * the private label and the browser.
 */
package com.bridevik.calendar.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bridevik.calendar.dialogs.StartupDialog;
import com.bridevik.calendar.main.BaseFrame;
import com.bridevik.calendar.main.WindowFrame;
import com.bridevik.framework.utils.SplashWindow;

import java.awt.Window;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Help: the guide, FAQ, pricing and web upload pages the private label names open in the browser; About shows the splash window. */
public class HelpTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private BaseFrame frame;

	@After
	public void closeWindow() throws Exception {
		CalendarWindows.close(frame);
		CalendarWindows.restorePrivateLabel();
		CalendarWindows.restoreBrowser();
	}

	@Test
	public void helpPagesOpenWhereThePrivateLabelPoints() throws Exception {
		// Nothing needs to listen on these addresses, because the browser is replaced by a
		// recorder.
		Map settings = new HashMap();
		settings.put("UserGuideURL", "http://127.0.0.1:8081/guide");
		settings.put("FAQURL", "http://127.0.0.1:8081/faq");
		settings.put("WebUploadURL", "http://127.0.0.1:8081/upload");
		settings.put("PricingInformationURL", "http://127.0.0.1:8081/pricing");
		CalendarWindows.privateLabel(tmp.getRoot(), settings);
		List<String> opened = CalendarWindows.recordBrowser();
		frame = CalendarWindows.calendar("sp-plain.txt", 2027);
		final WindowFrame window = (WindowFrame) frame;
		// When the startup dialog is shown, Price information is pressed first, opening the
		// pricing URL, then Quit closes it.
		CalendarWindows.answer("", null, "Price information", "Quit");
		CalendarWindows.onEdt(() -> {
			window.jMenuHelpCalendarProDocumentationActionPerformed(null);
			window.jMenuHelpOnlineFAQActionPerformed(null);
			window.jMenuHelpWebUploadPackageActionPerformed(null);
			// The startup dialog runs last in the task, so the pricing URL is the fourth one
			// recorded.
			return StartupDialog.showStartupDialog(window.GetFrame());
		});
		assertEquals(Arrays.asList("http://127.0.0.1:8081/guide", "http://127.0.0.1:8081/faq",
				"http://127.0.0.1:8081/upload", "http://127.0.0.1:8081/pricing"), opened);

		CalendarWindows.onEdt(() -> {
			window.jMenuPersonalAboutPersonalCalendarActionPerformed(null);
			return null;
		});
		boolean about = false;
		// Any showing splash window counts; each one found is disposed so it does not outlive the
		// test.
		for (Window w : Window.getWindows())
			if (w instanceof SplashWindow && w.isShowing()) {
				about = true;
				w.dispose();
			}
		assertTrue(about);
	}
}
