/*
 * Serves files from a map through a loopback HttpServer, writes a private label file that points
 * remote calendar updates at it, and loads that file. After the test the server stops and the
 * program's own private label files are loaded again. atStart builds an updater in the same steps
 * the program takes at start. The test clears the stored content version, serves a table of
 * contents with one frame, runs the update, checks the files and preferences it wrote, and checks
 * that a fresh updater then sees nothing new.
 */
package com.bridevik.calendar.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bridevik.calendar.Application;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.utils.BridevikUtils;
import com.dordefen.shared.storage.MySettings;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Content update at start from the content server the private label names (on loopback). */
public class CalContentUpdaterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Map<String, byte[]> served = new HashMap<String, byte[]>();
	private HttpServer server;

	@Before
	public void startContentServer() throws Exception {
		// The user home is set only when nothing set it before, so that user preferences land in
		// the temporary folder.
		if (System.getProperty("bridevik.userhome") == null)
			System.setProperty("bridevik.userhome", tmp.newFolder("home").getPath());
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/content/calendars/", exchange -> {
			// The request path minus the context prefix is the key into the map, so
			// "/content/calendars/frames/snow.png" looks up "frames/snow.png".
			byte[] body = served.get(exchange.getRequestURI().getPath().substring("/content/calendars/".length()));
			// An unknown key gets 404 with length -1, meaning no body. A known key gets 200 with
			// the exact body length.
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			exchange.getResponseBody().write(body == null ? new byte[0] : body);
			exchange.close();
		});
		server.start();
		MySettings pl = MySettings.factoryMethod();
		pl.put("SupportOnlineContent", Boolean.TRUE);
		// The base URL is the context path itself, so every name the updater requests reaches the
		// handler above.
		pl.put("RemoteUpdateURLCalendars", "http://127.0.0.1:" + server.getAddress().getPort() + "/content/calendars/");
		File file = tmp.newFile("pl.xml");
		pl.save(file);
		PrivateLabelManager.load(new File[] { file });
	}

	@After
	public void stop() {
		server.stop(0);
		// Reloads the program's own private label files in place of the one written here.
		PrivateLabelManager.load(Application.getPlPases());
	}

	/** The updater as Application sets it up at start, with the update type it picks. */
	private static CalContentUpdater atStart() {
		CalContentUpdater updater = new CalContentUpdater();
		updater.setBaseURL(PrivateLabelManager.getRemoteUpdateURLCalendars());
		// Two roots, Data and Images, each with a trailing separator. The Images root also serves
		// as the application data root.
		String[] roots = { new File(BridevikUtils.getAppRootFolder(), "Data").getPath() + File.separator,
				new File(BridevikUtils.getAppRootFolder(), "Images").getPath() + File.separator };
		updater.setDataRoots(roots);
		updater.setUserDataRoot(new File(Environment.getUserPrefsFolder(), "data").getPath() + File.separator);
		updater.setApplicationDataRoot(roots[1]);
		updater.init();
		boolean first = updater.needsFirstTimeUpdate();
		boolean remote = PrivateLabelManager.supportOnlineContent() && updater.hasRemoteUpdates();
		if (first)
			updater.registerStartupUpdater(new LegacyCalendarUpdater());
		// Picks one of three update types. A first run with remote updates gives
		// FIRST_TIME_UPDATE_WITH_REMOTE_DATA, and remote updates on a later run give
		// NEW_REMOTE_DATA_UPDATE. Any case without remote updates, a first run included, gives
		// NO_UPDATE.
		updater.setUpdateType(first && remote ? CalContentUpdater.FIRST_TIME_UPDATE_WITH_REMOTE_DATA
				: !first && remote ? CalContentUpdater.NEW_REMOTE_DATA_UPDATE : CalContentUpdater.NO_UPDATE);
		return updater;
	}

	@Test
	public void newContentLandsInTheUsersDataFolder() throws Exception {
		// Clears the stored content version and timestamp. The update must write both again, as
		// checked at the end.
		Environment.getUserPreferences().setContentVersion(null);
		Environment.getUserPreferences().setUpdateTimestamp(null);
		byte[] frame = { 7, 8, 9 };
		served.put("frames/snow.png", frame);
		MySettings folder = MySettings.factoryMethod();
		// The toc maps the folder name "frames" to its entries, here snow.png with the value "1".
		folder.put("snow.png", "1");
		MySettings toc = MySettings.factoryMethod();
		toc.put("timestamp", "2026-12-17");
		toc.put("frames", folder);
		// The table of contents is served under cal_remote.toc as UTF-8 text.
		served.put("cal_remote.toc", toc.save().toString().getBytes("UTF-8"));

		CalContentUpdater updater = atStart();
		assertTrue(updater.hasUpdates());
		updater.update();

		File data = new File(Environment.getUserPrefsFolder(), "data");
		assertArrayEquals(frame, Files.readAllBytes(new File(data, "frames/snow.png").toPath()));
		// This file is not served by the test server, yet it also appears in the user's data
		// folder after the update.
		assertTrue(new File(data, "Data/Y2027.txt").isFile());
		assertEquals(Environment.kStringVersion, Environment.getUserPreferences().getContentVersion());
		assertEquals("2026-12-17", Environment.getUserPreferences().getUpdateTimestamp());
		// A new updater built after the update finds nothing left to do.
		assertFalse(atStart().hasUpdates());
	}
}
