/*
 * Sets up an order server on loopback for the tests. Before each test it starts an FTP server
 * whose home has a jobs folder and loads private label settings that name this server. One test
 * asks the FTP adapter for the length of a missing file. The other queues answers to each dialog
 * of Send to print, waits for the order page to be opened and inspects the uploaded job folder.
 * Afterwards the window, private label, browser and server are restored or stopped.
 */
package com.bridevik.calendar.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bridevik.calendar.main.BaseFrame;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.dordefen.shared.ftp.FTPAdapter;
import com.lowagie.text.pdf.PdfReader;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.ftpserver.LoopbackFtpServer;

/**
 * Send to print: the order (PDF, JPEG preview, job XML, metadata) is built in the temp folder and
 * uploaded to the order server the private label names, here an FTP server on loopback.
 */
public class SendToPrintTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private LoopbackFtpServer server;
	private File jobs;
	private BaseFrame frame;

	@Before
	public void startOrderServer() throws Exception {
		File home = tmp.newFolder("ftphome");
		jobs = new File(home, "jobs");
		// Port 0 lets the server take any free port, which getPort reports below.
		server = new LoopbackFtpServer(0, "lab", "secret", home);

		Map settings = new HashMap();
		// The host is written as "address:port". The first test splits it at the colon to connect.
		settings.put("FTPHost", "127.0.0.1:" + server.getPort());
		settings.put("FTPUser", "lab");
		settings.put("FTPPassword", "secret");
		settings.put("TransactionBaseURL", "http://127.0.0.1:9/order");
		CalendarWindows.privateLabel(tmp.getRoot(), settings);
	}

	@After
	public void stop() throws Exception {
		CalendarWindows.close(frame);
		CalendarWindows.restorePrivateLabel();
		CalendarWindows.restoreBrowser();
		server.stop();
	}

	@Test
	public void fileMissingOnTheOrderServerHasNoLength() throws Exception {
		FTPAdapter adapter = FTPAdapter.factoryMethod();
		String host = PrivateLabelManager.getFTPHost();
		// The port is the text after the colon of the FTPHost set in startOrderServer.
		adapter.connect("127.0.0.1", Integer.parseInt(host.substring(host.indexOf(':') + 1)));
		adapter.login("lab", "secret");
		try {
			// the server answers 550 "Non-existing file"
			assertEquals(-1, adapter.getRemoteFileLength("jobs/none.pdf"));
		} finally {
			adapter.disconnect();
		}
	}

	@Test
	public void calendarOrderArrivesOnTheOrderServer() throws Exception {
		List<String> opened = CalendarWindows.recordBrowser();
		frame = CalendarWindows.calendar("sp-plain.txt", 2027);
		// Answers are queued in the order the dialogs appear: the preflight report, a Yes
		// question, the upload dialog with an empty field and Continue, then a final OK.
		CalendarWindows.answer("PreflightReport", "OK");
		CalendarWindows.answer("", "Yes");
		CalendarWindows.answer("UploadDialog", null, "", "Continue");
		CalendarWindows.answer("", "OK");
		// Queued on the EDT so that the test thread stays free to poll for the opened page.
		SwingUtilities.invokeLater(frame::SendToPrint);

		// the page that completes the order opens once the upload is done
		for (int wait = 0; wait < 1200 && opened.isEmpty(); wait++)
			Thread.sleep(100);
		// Polls up to 1200 times at 100 ms, about two minutes. Exactly one job folder must then
		// exist, and it is named by the job id that the opened page's URL carries.
		File[] orders = jobs.listFiles();
		assertEquals(1, orders.length);
		File job = orders[0];
		assertTrue(new File(job, "metadata.xml").length() > 0);
		// Thirteen pages, one for each page of the calendar.
		assertEquals(13, new PdfReader(new File(job, "PDF.pdf").getPath()).getNumberOfPages());
		assertTrue(new File(job, "PDF.jpg").length() > 0);
		assertTrue(new File(job, "PDF.xml").length() > 0);
		assertTrue(opened.get(0).contains("job_id=" + job.getName()));
	}
}
