package com.bridevik.keys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bridevik.utils.BridevikUtils;
import com.bridevik.utils.StringPointer;
import com.bridevik.utils.LicenseKey.LicenseKeyUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** An unknown key is refused and the application stays unregistered. */
public class SoftwareRegistrationTest {

	private static final String kApp = LicenseKeyUtils.app_calendars;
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
		ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		int port = s.getLocalPort();
		s.close();
		BridevikUtils.GetSettings().put(SoftwareRegistration.kRegistrationURLKey, "http://127.0.0.1:" + port + "/activate");

		assertTrue(SoftwareRegistration.needFirstTimeRegistration(kApp));
		StringPointer reason = new StringPointer();
		assertFalse(SoftwareRegistration.register(kApp, "UNKNOWN-KEY-0000", kUser, reason));
		assertNotNull(reason.value);
		assertTrue(SoftwareRegistration.needFirstTimeRegistration(kApp));
	}

	@Test
	public void serverRefusalOfUnknownKeyIsPassedOn() throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/activate", exchange -> {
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
	}
}
