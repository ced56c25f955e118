/*
 * Each test runs against a loopback HTTP server that answers any path with a small HTML page
 * naming the requested URI. Setup loads a test private label whose web settings hold two entries,
 * the second opening in a new window. It also records the transaction URL setting, so teardown can
 * restore it, reload the application's private label and dispose every frame. Swing work runs on
 * the event thread through invokeAndWait, and the tests poll the embedded browser until it reports
 * a location.
 */
package com.bridevik.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bridevik.calendar.Application;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.framework.utils.TestPrivateLabel;
import com.bridevik.platform.ApplicationEnvironment;
import com.bridevik.porting.Porting;
import com.bridevik.swing.TestUI;
import com.bridevik.utils.BridevikUtils;
import com.bridevik.utils.HTTPUtils;
import com.dordefen.shared.storage.MySettings;
import com.sun.net.httpserver.HttpServer;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The Home (news) panel: the private label's web settings, its page on loopback or the offline page, and the cart window. */
public class NewsPanelTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private HttpServer server;
	private String base;
	private Object oldTransactionURL;
	private final List<Frame> frames = new ArrayList<Frame>();

	@Before
	public void start() throws Exception {
		// Port 0 lets the system pick a free port; base is then built from the port actually
		// bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = ("<html><body>Lab news at " + exchange.getRequestURI() + "</body></html>").getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();

		MySettings web = MySettings.factoryMethod();
		web.put("e0", entry("Home", base + "/news.html", null));
		web.put("e1", entry("Specials", base + "/specials.html", "newwindow"));
		MySettings pl = MySettings.factoryMethod();
		pl.put("WebSettings", web);
		pl.put("UseExternalBrowser", Boolean.FALSE);
		TestPrivateLabel.load(pl, tmp.getRoot());
		// Read before any test overwrites it; null means the key was absent, so stop removes the
		// key instead of storing null.
		oldTransactionURL = BridevikUtils.GetSettings().get(HTTPUtils.kTransactionURLKey);
	}

	/**
	 * One web-button setting; target is put only when given, so the Home entry has no target key
	 * at all.
	 */
	private static MySettings entry(String name, String url, String target) {
		MySettings e = MySettings.factoryMethod();
		e.put("name", name);
		e.put("url", url);
		e.put("icon", "bullet_go.png");
		e.put("disicon", "bullet_go.png");
		e.put("moicon", "bullet_go.png");
		if (target != null)
			e.put("target", target);
		return e;
	}

	@After
	public void stop() throws Exception {
		// Disposes every frame, including the cart window the cart test opens, so no window
		// outlives its test.
		SwingUtilities.invokeAndWait(() -> {
			for (Frame f : Frame.getFrames())
				f.dispose();
		});
		// Puts back the application's private label over the test label loaded in start or in the
		// PowerPC test.
		PrivateLabelManager.load(Application.getPlPases());
		if (oldTransactionURL == null)
			BridevikUtils.GetSettings().remove(HTTPUtils.kTransactionURLKey);
		else
			BridevikUtils.GetSettings().put(HTTPUtils.kTransactionURLKey, oldTransactionURL);
		server.stop(0);
	}

	/** The Home panel in a window, as the suite shows it; the location its browser shows. */
	private String showHome(NewsPanel[] panel) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			panel[0] = new NewsPanel(null, null);
			JFrame frame = new JFrame("Home");
			frame.getContentPane().add(panel[0]);
			frame.setSize(900, 600);
			frame.setVisible(true);
		});
		DefaultBrowser browser = (DefaultBrowser) panel[0].browser;
		// Polls up to 100 times, 100 ms apart (about ten seconds), painting the panel
		// synchronously each round until the browser exists and reports a location; if it never
		// does, the return below throws.
		for (int i = 0; i < 100 && (browser.browser == null || browser.browser.getCurrentLocation() == null); i++) {
			SwingUtilities.invokeAndWait(() -> panel[0].paintImmediately(0, 0, 900, 600));
			Thread.sleep(100);
		}
		return browser.browser.getCurrentLocation();
	}

	@Test
	public void homeShowsTheLabPageAndItsButtons() throws Exception {
		// A transaction URL on the running loopback server makes the lab reachable, so the panel
		// shows the first entry's page.
		BridevikUtils.GetSettings().put(HTTPUtils.kTransactionURLKey, base + "/transaction/");
		NewsPanel[] panel = new NewsPanel[1];
		assertEquals(base + "/news.html", showHome(panel));
		List<String> names = new ArrayList<String>();
		for (AbstractButton b : TestUI.buttons(panel[0], new ArrayList<AbstractButton>()))
			names.add(b.getText());
		assertTrue(names.toString(), names.contains("Home") && names.contains("Specials"));
	}

	@Test
	public void offlineHomeShowsTheDefaultPage() throws Exception {
		int closed;
		// Binding and closing a socket yields a port nothing listens on, so the transaction URL
		// below is unreachable.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		BridevikUtils.GetSettings().put(HTTPUtils.kTransactionURLKey, "http://127.0.0.1:" + closed + "/transaction/");
		String location = showHome(new NewsPanel[1]);
		File page = new File(new File(BridevikUtils.getDataFolder(), "pl"), "defaultpage.html");
		assertTrue(page.isFile());
		assertTrue(location, location.startsWith("file:") && location.replace('\\', '/').endsWith("pl/defaultpage.html"));
	}

	@Test
	public void cartWindowGetsJobChannelAndLanguage() throws Exception {
		// the lab is online before the window opens (its browser may ask at once)
		BridevikUtils.GetSettings().put(HTTPUtils.kTransactionURLKey, base + "/transaction/");
		// The cart window is found by scanning the frames for a showing JFrame whose first content
		// component is a ShoppingCartPanel; if none is found, cart stays null and the next line
		// throws.
		WebButtonsPanel.openInnewWindow(base + "/specials.html", false);
		ShoppingCartPanel cart = null;
		for (Frame f : Frame.getFrames())
			if (f.isShowing() && f instanceof JFrame && ((JFrame) f).getContentPane().getComponentCount() > 0
					&& ((JFrame) f).getContentPane().getComponent(0) instanceof ShoppingCartPanel)
				cart = (ShoppingCartPanel) ((JFrame) f).getContentPane().getComponent(0);
		DefaultBrowser browser = (DefaultBrowser) cart.browser;
		final ShoppingCartPanel shown = cart;
		for (int i = 0; i < 100 && (browser.browser == null || browser.browser.getCurrentLocation() == null); i++) {
			SwingUtilities.invokeAndWait(() -> shown.paintImmediately(0, 0, 400, 300));
			Thread.sleep(100);
		}
		// The page gets its query in a fixed order: ig1, then the label's job channel, then the
		// language code.
		assertEquals(base + "/specials.html?ig1=ig&job_channel_id=" + PrivateLabelManager.getJobChannelID() + "&lang="
				+ ApplicationEnvironment.getLanguageCode(), browser.browser.getCurrentLocation());
		// the window is big enough to show the page
		assertTrue(cart.getSize().toString(), cart.getWidth() >= 400 && cart.getHeight() >= 300);
	}

	@Test
	public void tigerBrowserOnPowerPCOpensItsPagesInTheDefaultBrowser() throws Exception {
		// A separate label that asks for the external browser, loaded into its own folder so it
		// does not mix with the one from start.
		MySettings pl = MySettings.factoryMethod();
		pl.put("UseExternalBrowser", Boolean.TRUE);
		TestPrivateLabel.load(pl, tmp.newFolder("external"));
		// The static porting instance is swapped by reflection for a stub that reports a PowerPC
		// architecture and records URLs instead of opening them; it is restored in the finally
		// block together with the has-browser flag.
		Field porting = Porting.class.getDeclaredField("sPorting");
		porting.setAccessible(true);
		Object old = porting.get(null);
		boolean hadBrowser = Browser.isHasBrowser();
		List<String> opened = Collections.synchronizedList(new ArrayList<String>());
		porting.set(null, new Porting() {
			public int getArchitecture() {
				return kArchitecturePPC;
			}

			public boolean openURL(String url) {
				// List.add returns true, so each open reports success.
				return opened.add(url);
			}
		});
		Mac_10_4_Browser[] browser = new Mac_10_4_Browser[1];
		try {
			SwingUtilities.invokeAndWait(() -> {
				browser[0] = new Mac_10_4_Browser(base + "/news.html");
				browser[0].setSize(400, 300);
				// Painted into an offscreen image, so nothing has to show on screen.
				Graphics g = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB).createGraphics();
				browser[0].paint(g);
				g.dispose();
			});
			// the navigations the first paint queued
			SwingUtilities.invokeAndWait(() -> {
			});
			// The blank page is asked for first, then the requested page.
			assertEquals(List.of("about:blank", base + "/news.html"), opened);
		} finally {
			if (browser[0] != null)
				SwingUtilities.invokeAndWait(() -> browser[0].dispose());
			porting.set(null, old);
			Browser.setHasBrowser(hadBrowser);
		}
	}
}
