/*
 * Tests that registering an unknown key fails and leaves the application needing first-time
 * registration. The registration URL goes into the shared settings, pointing either at a closed
 * loopback port or at a loopback server that answers in ACTION/RESPONSE lines. The second test
 * also drives handleRegistration's dialogs from the test thread through reply. Tear-down restores
 * the system properties, removes the URL key and stops any server.
 */
package com.bridevik.keys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bridevik.swing.TestUI;
import com.bridevik.utils.BridevikUtils;
import com.bridevik.utils.StringPointer;
import com.bridevik.utils.LicenseKey.LicenseKeyUtils;
import com.sun.net.httpserver.HttpServer;

import java.awt.Window;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** An unknown key is refused and the application stays unregistered. */
public class SoftwareRegistrationTest {

	private static final String kApp = LicenseKeyUtils.app_calendars;
	/**
	 * The first entry is sent as first_name, as the last test's query check shows.
	 */
	private static final String[] kUser = { "Ann", "Lee", "ann@localhost" };

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Properties saved = (Properties) System.getProperties().clone();

	private HttpServer server;

	@Before
	public void setUp() {
		System.setProperty("bridevik.userhome", tmp.getRoot().getPath());
	}

	@After
	public void tearDown() {
		System.setProperties(saved);
		BridevikUtils.GetSettings().remove(SoftwareRegistration.kRegistrationURLKey);
		if (server != null)
			server.stop(0);
	}

	@Test
	public void unreachableServerIsARefusal() throws Exception {
		// Binding port 0 and closing the socket at once leaves a port that is likely free with
		// nothing listening, so the connection is refused.
		ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		int port = s.getLocalPort();
		s.close();
		BridevikUtils.GetSettings().put(SoftwareRegistration.kRegistrationURLKey, "http://127.0.0.1:" + port + "/activate");

		assertTrue(SoftwareRegistration.needFirstTimeRegistration(kApp));
		StringPointer reason = new StringPointer();
		assertFalse(SoftwareRegistration.register(kApp, "UNKNOWN-KEY-0000", kUser, reason));
		// Any refusal, even a connection failure, must set a reason.
		assertNotNull(reason.value);
		assertTrue(SoftwareRegistration.needFirstTimeRegistration(kApp));
	}

	@Test
	public void serverRefusalOfUnknownKeyIsPassedOn() throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// Synchronized because the handler adds queries on the server's thread while the test
		// reads them.
		List<String> asked = Collections.synchronizedList(new ArrayList<String>());
		server.createContext("/activate", exchange -> {
			asked.add(exchange.getRequestURI().getQuery());
			// The RESPONSE value is what register passes back as the reason.
			byte[] reply = "ACTION=ACTIVATE\nRESPONSE=unknown key\n".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, reply.length);
			OutputStream out = exchange.getResponseBody();
			out.write(reply);
			out.close();
		});
		server.start();
		BridevikUtils.GetSettings().put(SoftwareRegistration.kRegistrationURLKey,
				"http://127.0.0.1:" + server.getAddress().getPort() + "/activate");

		StringPointer reason = new StringPointer();
		assertFalse(SoftwareRegistration.register(kApp, "UNKNOWN-KEY-0000", kUser, reason));
		assertEquals("unknown key", reason.value);
		assertTrue(SoftwareRegistration.needFirstTimeRegistration(kApp));

		// as the suite asks: the key, then the user's details over the main window, then the refusal
		System.setProperty("bridevik.application", kApp);
		JFrame main = new JFrame("Suite");
		// invokeLater keeps the modal dialogs from blocking the test thread, which answers them
		// through reply.
		SwingUtilities.invokeLater(() -> SoftwareRegistration.handleRegistration(main));
		reply("Register", "UNKNOWN-KEY-0001");
		reply("User Information", "Ann");
		// The last dialog's message joins a fixed prefix with the server's RESPONSE value.
		assertEquals("The registration was refused: unknown key", reply("Registration", null));
		SwingUtilities.invokeAndWait(main::dispose);
		// One query comes from the direct register call and one from the dialog flow; the second
		// carries the key and name typed into the dialogs.
		assertEquals(2, asked.size());
		assertTrue(asked.get(1), asked.get(1).contains("key=UNKNOWN-KEY-0001") && asked.get(1).contains("first_name=Ann"));
		assertTrue(SoftwareRegistration.needFirstTimeRegistration(kApp));
	}

	/** Waits for the option pane of the dialog with the title, types the text into its first field when given and presses OK; the pane's message. */
	private static String reply(String title, String text) throws Exception {
		// Scans every window up to 200 times, sleeping 100 ms after each scan, about twenty
		// seconds in all.
		for (int n = 0; n < 200; n++, Thread.sleep(100))
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
					JOptionPane pane = TestUI.find(((JDialog) w).getContentPane(), JOptionPane.class);
					// Types the text and presses OK on the event thread, where Swing components
					// must be changed.
					SwingUtilities.invokeAndWait(() -> {
						if (text != null)
							TestUI.find(pane, JTextField.class).setText(text);
						for (AbstractButton b : TestUI.buttons(pane, new ArrayList<AbstractButton>()))
							if ("OK".equals(b.getText()))
								b.doClick();
					});
					// The message is read after OK is pressed, from the pane that was found.
					return String.valueOf(pane.getMessage());
				}
		// No dialog with the title showed up within the wait.
		throw new AssertionError("no dialog " + title);
	}
}
