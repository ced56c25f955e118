/*
 * Tests the content updater's download of remote content from an HTTP server on loopback, which
 * serves bytes from an in-memory map. Each test publishes a remote TOC that lists frame files,
 * runs a NEW_REMOTE_DATA_UPDATE, and then checks the files under the data root, the local TOC file
 * and the timestamp kept by the subclass hooks. The set-up gives the updater its base URL and data
 * root before it calls init(). A test fills the map before it calls update(), so the server's
 * thread finds the bodies when asked.
 */
package com.bridevik.content;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dordefen.shared.storage.MySettings;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A content update fetching what the server's table of contents lists from a server on loopback. */
public class ContentUpdaterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Response bodies keyed by the path below /content/; a path with no key gets a 404 with no
	 * body.
	 */
	private final Map<String, byte[]> served = new HashMap<String, byte[]>();
	private HttpServer server;
	private Updater updater;

	/** The hooks the program's updaters give: TOC names, version and timestamp kept by the caller. */
	private static class Updater extends ContentUpdater {
		/**
		 * The only state the hooks keep: it stays null until an update completes, and the failure
		 * test relies on that.
		 */
		String timestamp;
		public String getRemoteTocName() { return "cal_remote.toc"; }
		public String getMandatoryTocName() { return "cal_mandatory.toc"; }
		public String getApplicationContentVersion() { return "1"; }
		public String getUserContentVersion() { return "1"; }
		public void setUserContentVersion(String value) { }
		public String getUpdateTimestamp() { return timestamp; }
		public void setUpdateTimestamp(String value) { timestamp = value; }
		public Logger getLogger() { return null; }
		public void logInfo(String s) { }
		public void logError(String s) { }
		public void logError(String s, Throwable e) { }
		public void updateOnInstall() { }
	}

	@Before
	public void start() throws Exception {
		// Port 0 lets the system pick a free port, which is read back when the base URL is built.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/content/", exchange -> {
			// getPath() returns the decoded path, so a request for
			// /content/frames/gold%20frame.png yields the key "frames/gold frame.png".
			byte[] body = served.get(exchange.getRequestURI().getPath().substring("/content/".length()));
			// A length of -1 sends the 404 with no body.
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null)
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			exchange.close();
		});
		server.start();
		updater = new Updater();
		updater.setBaseURL("http://127.0.0.1:" + server.getAddress().getPort() + "/content");
		updater.setUserDataRoot(tmp.newFolder("data").getPath() + File.separator);
		updater.init();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	/**
	 * Builds a TOC with a timestamp and a "frames" group whose keys are the file names, each with
	 * the value "1". It is stored under the name getRemoteTocName returns and replaces any TOC
	 * served before.
	 */
	private void serveToc(String timestamp, String... frames) throws Exception {
		MySettings folder = MySettings.factoryMethod();
		for (String name : frames)
			folder.put(name, "1");
		MySettings toc = MySettings.factoryMethod();
		toc.put("timestamp", timestamp);
		toc.put("frames", folder);
		served.put("cal_remote.toc", toc.save().toString().getBytes("UTF-8"));
	}

	@Test
	public void newRemoteContentIsDownloadedOnce() throws Exception {
		byte[] gold = { 1, 2, 3, 4 };
		served.put("frames/gold frame.png", gold);
		serveToc("2026-12-01", "gold frame.png", "old.png");
		// old.png is listed but never served, yet the update is expected to complete, so the test
		// relies on a file already present not being fetched.
		File old = new File(updater.getUserDataRoot(), "frames/old.png");
		old.getParentFile().mkdirs();
		old.createNewFile();

		assertTrue(updater.hasRemoteUpdates());
		updater.setUpdateType(ContentUpdater.NEW_REMOTE_DATA_UPDATE);
		updater.update();

		assertArrayEquals(gold, Files.readAllBytes(new File(updater.getUserDataRoot(), "frames/gold frame.png").toPath()));
		assertTrue(new File(updater.getLocalTOCFile()).isFile());
		assertEquals("2026-12-01", updater.timestamp);
		// Once the stored timestamp equals the remote one, no update is pending.
		assertFalse(updater.hasRemoteUpdates());
	}

	/** A file of the update that arrived is not put in place before the installed TOC lists it. */
	@Test
	public void failedDownloadLeavesTheUpdatePending() throws Exception {
		// missing.png gets a 404, so this update cannot finish even though arrived.png downloads.
		served.put("frames/arrived.png", new byte[] { 5 });
		serveToc("2026-12-02", "missing.png", "arrived.png");
		updater.setUpdateType(ContentUpdater.NEW_REMOTE_DATA_UPDATE);
		updater.update();

		assertNull(updater.timestamp);
		assertFalse(new File(updater.getLocalTOCFile()).exists());
		assertFalse(new File(updater.getUserDataRoot(), "frames/missing.png").exists());
		assertFalse(new File(updater.getUserDataRoot(), "frames/arrived.png").exists());

		// Once the missing file is served, running the update again installs both files and the
		// timestamp.
		served.put("frames/missing.png", new byte[] { 6 });
		updater.setUpdateType(ContentUpdater.NEW_REMOTE_DATA_UPDATE);
		updater.update();
		assertEquals("2026-12-02", updater.timestamp);
		assertTrue(new File(updater.getUserDataRoot(), "frames/arrived.png").isFile());
		assertTrue(new File(updater.getUserDataRoot(), "frames/missing.png").isFile());
	}
}
