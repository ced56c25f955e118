/*
 * Sends a calendar to print on an in-store station set up through the private label, then checks
 * the job folder in the drop folder and the invoice text. The answers are registered before
 * SendToPrint, one for each dialog in the order they appear: preflight, confirmation, an invalid
 * quantity and its error, a quantity of 2, the customer's name, upload, invoice and a final Back.
 * The confirmation, error and invoice answers keep the dialog text for the assertions.
 */
package com.bridevik.calendar.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bridevik.calendar.Messages;
import com.bridevik.calendar.main.BaseFrame;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.dordefen.shared.storage.MySettings;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** An order on an in-store station: the job folder lands in the store's drop folder and the invoice is shown. */
public class InStoreOrderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private BaseFrame frame;

	@After
	public void closeWindow() throws Exception {
		CalendarWindows.close(frame);
		CalendarWindows.restorePrivateLabel();
	}

	@Test
	public void orderIsDroppedWithQuantityAndInvoice() throws Exception {
		File drop = tmp.newFolder("drop");
		Map settings = new HashMap();
		settings.put("InStoreSystem", Boolean.TRUE);
		settings.put("InStoreJobDropFolder", drop.getPath());
		// Prices are in hundredths: 500 + 13 × 25 = 825, shown as 8.25 on the invoice.
		settings.put("Price_2", 500);
		settings.put("PagePrice_2", 25);
		CalendarWindows.privateLabel(tmp.getRoot(), settings);

		frame = CalendarWindows.calendar("sp-plain.txt", 2027);
		CalendarWindows.answer("PreflightReport", "OK");
		// The answer refs keep each dialog's text, so the confirmation, the number error and the
		// invoice can be checked afterwards.
		AtomicReference<String> confirm = CalendarWindows.answer("", "Yes");
		CalendarWindows.answer("", "abc", "OK");
		AtomicReference<String> notANumber = CalendarWindows.answer("", "OK");
		CalendarWindows.answer("", "2", "OK");
		CalendarWindows.answer("", "Ann", "OK");
		CalendarWindows.answer("UploadDialog", null, "", "Continue");
		AtomicReference<String> invoice = CalendarWindows.answer("Invoice", "Close");
		CalendarWindows.answer("", "Back");
		// invokeLater leaves the test thread free to poll for the invoice while the order runs on
		// the event thread.
		SwingUtilities.invokeLater(frame::SendToPrint);

		// Waits at most 1200 × 100 ms, two minutes, for the invoice dialog to be answered.
		for (int wait = 0; wait < 1200 && invoice.get() == null; wait++)
			Thread.sleep(100);
		assertTrue(confirm.get(), confirm.get().contains("send your order to " + PrivateLabelManager.getPartnerName() + "."));
		assertTrue(notANumber.get(), notANumber.get().startsWith("abc is not a valid number."));
		File[] jobs = drop.listFiles();
		// Exactly one job folder; its name, files and quantity marker are checked next.
		assertEquals(1, jobs.length);
		File job = jobs[0];
		assertTrue(job.getName().startsWith("Job-"));
		assertTrue(new File(job, "PDF.pdf").length() > 0);
		assertTrue(new File(job, "PDF.jpg").length() > 0);
		assertTrue(new File(job, "Qty_2").exists());
		MySettings xml = MySettings.factoryMethod();
		xml.load(new File(job, "PDF.xml"));
		assertEquals("Ann", xml.getString("Name", null));
		// unit price: 5.00 a calendar and 0.25 for each of its 13 pages
		String title = "JobLocalNetworkPDFPrintController.";
		// The invoice text lists the job folder's name, then the name label and the entered name,
		// one per line.
		assertTrue(invoice.get().contains(job.getName() + "\n" + Messages.getString(title + "NAME") + "\nAnn\n"));
		assertTrue(invoice.get().endsWith(Messages.getString(title + "QUANTITY") + "\n 2\n"
				+ Messages.getString(title + "UNIT_PRICE") + "\n8.25\n"));
	}
}
