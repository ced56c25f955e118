package com.bridevik.mpc.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bridevik.Messages;
import com.bridevik.browser.PlainWebPanel;
import com.bridevik.browser.ShoppingCartPanel;
import com.bridevik.calendar.AbstractMPCPlugin;
import com.bridevik.calendar.Application;
import com.bridevik.calendar.BaseApplication;
import com.bridevik.calendar.main.CalTocItem;
import com.bridevik.calendar.main.ProjectsToc;
import com.bridevik.calendar.main.WindowFrame;
import com.bridevik.framework.dialogs.UserPrefsUI;
import com.bridevik.framework.main.AppApplication;
import com.bridevik.framework.utils.CreditWindow;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.framework.utils.SplashWindow;
import com.bridevik.framework.utils.TestPrivateLabel;
import com.bridevik.framework.utils.UserPrefs;
import com.bridevik.mpc.ui.MainWindow;
import com.bridevik.mpc.ui.actions.DeleteProjectAction;
import com.bridevik.mpc.ui.actions.ExportProjectAction;
import com.bridevik.mpc.ui.actions.ImportProjectAction;
import com.bridevik.mpc.ui.actions.NewProjectAction;
import com.bridevik.mpc.ui.actions.OpenProjectAction;
import com.bridevik.mpc.ui.common.ProjectItemList;
import com.bridevik.mpc.ui.common.StandardProjectEntryScreen;
import com.bridevik.photobook.command.CommandContext;
import com.bridevik.photobook.domain.BookProject;
import com.bridevik.platform.ApplicationEnvironment;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.platform.ApplicationWindow;
import com.bridevik.plugins.BaseProductPlugIn;
import com.bridevik.plugins.Toc;
import com.bridevik.plugins.uTocItem;
import com.bridevik.plugins.galleryWrap.GalleryWrapApplicationDescriptor;
import com.bridevik.plugins.galleryWrap.GalleryWrapPlugIn;
import com.bridevik.plugins.labprints.main.LabPrintsApplicationDescriptor;
import com.bridevik.plugins.labprints.main.LabProofsApplicationDescriptor;
import com.bridevik.plugins.webgalleries.GalleryApplicationDescriptor;
import com.bridevik.porting.Porting;
import com.bridevik.porting.Updater;
import com.bridevik.spi.ProjectItem;
import com.bridevik.spi.ProjectProviderSPI;
import com.bridevik.swing.AbstractMinimizingButton;
import com.bridevik.swing.JMinimizingButton;
import com.bridevik.swing.LanguageSelectionPanel;
import com.bridevik.swing.MyJFileChooser;
import com.bridevik.swing.TestPictures;
import com.bridevik.swing.TestUI;
import com.bridevik.swing.multifilechooser.JMultiFileChooser;
import com.bridevik.utils.BridevikUtils;
import com.bridevik.utils.HTTPUtils;
import com.bridevik.utils.imaging.ImageOps.perfectlyclear.EnhancmentPrefrencesPanel;
import com.dordefen.shared.image.MemoryManager;
import com.dordefen.shared.storage.MySettings;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

/** The suite as its launcher joins it: the host, the suite application, its product plug-ins and project browser. */
public class SuiteTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static final String[] kProducts = { "PhotoBook", "PhotoAlbum", "ProofBook", AbstractMPCPlugin.getPlaginID(1),
			AbstractMPCPlugin.getPlaginID(2), new GalleryApplicationDescriptor().getID(), new LabPrintsApplicationDescriptor().getID(),
			new LabProofsApplicationDescriptor().getID(), new GalleryWrapApplicationDescriptor().getID(),
			AbstractMPCPlugin.getPlaginID(3), AbstractMPCPlugin.getPlaginID(6), AbstractMPCPlugin.getPlaginID(4),
			AbstractMPCPlugin.getPlaginID(5) };

	private static String userHome;
	private static Object[] program;
	private static ApplicationWindow window;
	private static String startTitle;

	/** Launcher's start, without its splash and update check, in a user folder of its own. */
	@BeforeClass
	public static void start() throws Exception {
		userHome = System.getProperty("bridevik.userhome");
		program = new Object[] { AppApplication.getApplication(), Application.toc, field(BaseApplication.class, "fApplication").get(null) };
		System.setProperty("bridevik.userhome", tmp.newFolder("home").getPath());
		// the user's calendar content folder holds settings only, its content never installed; the
		// label takes online content, of which no server has any yet
		new File(tmp.getRoot(), "home/Calendar/data/Data/pl").mkdirs();
		MySettings pl = MySettings.factoryMethod();
		pl.put("SupportOnlineContent", Boolean.TRUE);
		pl.put("AppName", "Lakeside Photo Creations");
		pl.put("RequireUserIdentification", Boolean.TRUE);
		pl.put("UseExternalBrowser", Boolean.TRUE);
		pl.put("UseWebUploadOnFail", Boolean.TRUE);
		pl.put("WebUploadURL", "http://127.0.0.1:8089/upload");
		Map<String, Object> guide = new HashMap<String, Object>();
		guide.put("name", "User Guide");
		guide.put("url", "http://127.0.0.1:8089/guide");
		guide.put("isguide", Integer.valueOf(1));
		for (String icon : new String[] { "icon", "disicon", "moicon" })
			guide.put(icon, "about_24.gif");
		Map<String, Object> web = new HashMap<String, Object>();
		web.put("e0", guide);
		pl.put("WebSettings", web);
		TestPrivateLabel.load(pl, tmp.getRoot());
		TestUI.onEdt(() -> {
			Porting.getPorting().platformStart();
			MemoryManager.init();
			ApplicationEnvironment.setAppName("all_in_one");
			HostedMPCApp app = new HostedMPCApp();
			ApplicationHost.getInstance().installApplication(app);
			window = ApplicationHost.getInstance().allocateApplicationWindow(app.getDescriptor().getID());
			window.setTitleAccessAllowed(false);
			window.display();
			startTitle = window.getTitle();
		});
		ProjectsToc.getProjectsFolder().mkdirs();
	}

	/**
	 * The suite's window is closed and the program's state put back. The host ends the program
	 * when its last window closes, so a window that is never shown stands in its list meanwhile.
	 */
	@AfterClass
	@SuppressWarnings("unchecked")
	public static void stop() throws Exception {
		for (Thread t : answering.toArray(new Thread[0]))
			t.interrupt();
		Object tracker = field(ApplicationHost.class, "windowTracker").get(ApplicationHost.getInstance());
		List<ApplicationWindow> windows = (List<ApplicationWindow>) field(tracker.getClass(), "windows").get(tracker);
		TestUI.onEdt(() -> {
			windows.add(new ApplicationWindow());
			window.dispose();
		});
		TestUI.onEdt(() -> assertEquals(1, windows.size()));
		field(ApplicationHost.class, "instance").set(null, null);
		field(AppApplication.class, "sApplication").set(null, program[0]);
		Application.toc = (ProjectsToc) program[1];
		field(BaseApplication.class, "fApplication").set(null, program[2]);
		if (userHome == null)
			System.clearProperty("bridevik.userhome");
		else
			System.setProperty("bridevik.userhome", userHome);
		PrivateLabelManager.load(Application.getPlPases());
		// the calendar's content is read from the program's folder again, not from this user's copy
		com.bridevik.calendar.util.Environment.setContentRoot(BridevikUtils.getAppRootFolder());
	}

	@Test
	public void startShowsAButtonPerProductAndTheLabelsTitle() throws Exception {
		assertTrue(window.isShowing());
		assertEquals("Lakeside Photo Creations", startTitle);
		List<String> expected = new ArrayList<String>();
		expected.add(Messages.getString("BUTTON_HOME"));
		for (String id : kProducts) {
			ProjectProviderSPI provider = (ProjectProviderSPI) ApplicationHost.getInstance().getPlugin(id);
			assertNotNull(id, provider);
			if (provider.hasSupportedProjects())
				expected.add(provider.getProjectTypeName());
		}
		List<String> shown = new ArrayList<String>();
		for (JMinimizingButton b : all(MainWindow.getProjectBrowser(), JMinimizingButton.class))
			if (name(b) != null)
				shown.add(name(b));
		assertEquals(expected, shown);
		assertTrue(shown.contains("Calendars") && shown.contains("Greeting Cards"));
	}

	@Test
	public void calendarProjectsAreMadeOpenedExportedDeletedAndImported() throws Exception {
		StandardProjectEntryScreen screen = entryScreen("Calendars");
		DefaultListModel projects = screen.getProjectItemList().getData();
		AbstractMPCPlugin plugin = (AbstractMPCPlugin) ApplicationHost.getInstance().getPlugin(AbstractMPCPlugin.getPlaginID(1));
		int before = projects.size();

		File file = new File(ProjectsToc.getProjectsFolder(), "Lake.cal");
		WindowFrame frame = newCalendar(screen, file);
		assertTrue(file.isFile());
		assertEquals(before + 1, projects.size());
		ProjectItem item = current();
		assertEquals("Lake", item.getName());
		assertSame(item, projects.lastElement());
		assertEquals(before + 1, plugin.getProjectsList().size());
		// a picture dropped on the calendar in the suite's window goes on its page
		drop(frame.getDrawingPane(), TestPictures.solid(new File(tmp.getRoot(), "dropped.jpg"), 300, 200, java.awt.Color.red, "jpg"));
		assertTrue(frame.needsSave());
		assertTrue(close(item, "No"));
		assertFalse(ScreenTracker.getInstance().isProjectOpen(item));

		openFromList(screen, item);
		assertEquals(file, ((WindowFrame) MainWindow.getProjectUI()).getAssociatedFile());
		assertTrue(frame != MainWindow.getProjectUI());
		assertTrue(close(item, null));

		File dlp = new File(tmp.getRoot(), "Lake.dlp");
		Thread chooser = choose(dlp);
		run(action(screen, ExportProjectAction.class));
		chooser.join(20000);
		assertTrue(dlp.length() > 0);

		answer(Messages.getString("CONFIRM_OR_CANCEL"), Messages.getString("DELETE"));
		run(action(screen, DeleteProjectAction.class));
		assertEquals(before, projects.size());
		assertFalse(file.exists());
		assertEquals(before, plugin.getProjectsList().size());
		// the thumbnails of the other projects stay
		assertTrue(new File(ProjectsToc.getProjectsFolder().getParentFile(), "tn").isDirectory());
		// a calendar that was never saved has no file: deleting it leaves the program's resources
		assertTrue(plugin.deleteProjectItem(plugin.retrieveProjectItem("Never Saved")));
		assertTrue(BridevikUtils.getResourceDir().isDirectory());

		// a calendar of the name saved elsewhere is not the one that the import writes: both are listed
		newCalendar(screen, new File(tmp.newFolder("elsewhere"), "Lake.cal"));
		ProjectItem elsewhere = current();
		assertTrue(close(elsewhere, null));
		// Cancel on the first page, or on the summary, imports nothing
		Thread cancelled = inThread(() -> run(action(screen, ImportProjectAction.class)));
		TestUI.clickLater(TestUI.waitForChooserDialog(), "Cancel");
		cancelled.join(20000);
		assertFalse(cancelled.isAlive());
		importPackage(screen, dlp, null, "Cancel");
		assertFalse(file.exists());
		assertEquals(before + 1, projects.size());
		importPackage(screen, dlp, null, "Finish");
		assertTrue(file.isFile());
		assertEquals(before + 2, projects.size());
		assertTrue(projects.contains(elsewhere));
		ProjectItem imported = (ProjectItem) projects.lastElement();
		assertEquals("Lake", imported.getName());
		assertEquals(before + 2, plugin.getProjectsList().size());
		// opened once imported, as the wizard offers by default
		assertTrue(ScreenTracker.getInstance().isProjectOpen(imported));
		assertEquals(file, ((WindowFrame) MainWindow.getProjectUI()).getAssociatedFile());
		assertTrue(close(imported, null));

		// imported as a new name, then a new calendar saved: the index that the next start reads holds both
		importPackage(screen, dlp, "Lake Two", "Finish");
		assertTrue(close(current(), null));
		newCalendar(screen, new File(ProjectsToc.getProjectsFolder(), "Shore.cal"));
		assertTrue(close(current(), null));
		List<String> indexed = new ArrayList<String>();
		for (CalTocItem listed : new ProjectsToc().getProducts(ProjectsToc.kCalendarType))
			indexed.add(listed.getName());
		assertTrue(indexed.toString(), indexed.contains("Lake Two") && indexed.contains("Shore"));
	}

	@Test
	public void openProjectsAreSwitchedAndClosedWithTheSaveQuestion() throws Exception {
		StandardProjectEntryScreen screen = entryScreen("Calendars");
		DefaultListModel projects = screen.getProjectItemList().getData();
		WindowFrame first = newCalendar(screen, null);
		ProjectItem one = current();
		WindowFrame second = newCalendar(screen, null);
		ProjectItem two = current();
		// the first saved: it is listed under its name, the second stays as it was
		String unsaved = two.getName();
		save(first, new File(ProjectsToc.getProjectsFolder(), "First.cal"));
		assertEquals("First", one.getName());
		assertEquals(unsaved, two.getName());
		assertTrue(projects.contains(one) && !projects.contains(two));
		save(second, new File(ProjectsToc.getProjectsFolder(), "Second.cal"));
		assertSame(second, MainWindow.getProjectUI());

		TestUI.onEdt(() -> ScreenTracker.getInstance().switchScreen(one));
		assertSame(first, MainWindow.getProjectUI());
		assertTrue(window.getTitle().endsWith(": Calendars: First"));
		TestUI.onEdt(() -> ScreenTracker.getInstance().switchScreen(two));
		assertSame(second, MainWindow.getProjectUI());

		// unsaved changes: Cancel keeps the project open, No closes it without saving
		TestUI.onEdt(() -> second.markForSave(true));
		assertFalse(close(two, "Cancel"));
		assertTrue(ScreenTracker.getInstance().isProjectOpen(two));
		long saved = second.getAssociatedFile().lastModified();
		assertTrue(close(two, "No"));
		assertFalse(ScreenTracker.getInstance().isProjectOpen(two));
		assertEquals(saved, second.getAssociatedFile().lastModified());

		// the calendar's own File > Close (the first Close) closes the project as the suite's does
		TestUI.onEdt(() -> {
			ScreenTracker.getInstance().switchScreen(one);
			first.markForSave(true);
		});
		answer("", "Cancel");
		run(() -> menuItem("Close").doClick());
		assertTrue(ScreenTracker.getInstance().isProjectOpen(one));
		answer("", "Yes");
		run(() -> menuItem("Close").doClick());
		TestUI.onEdt(() -> assertFalse(ScreenTracker.getInstance().isProjectOpen(one)));
		assertTrue(projects.contains(one));

		// both opened from the list, the first saved as a new name: that name is listed and shown
		// for it, the second keeps its own, and the index read afresh holds each file on its own
		for (ProjectItem listed : new ProjectItem[] { one, two })
			openFromList(screen, listed);
		File firstFile = new File(ProjectsToc.getProjectsFolder(), "First.cal");
		long firstThumbnail = new ProjectsToc().getItem(firstFile).getTn().lastModified();
		File renamed = new File(ProjectsToc.getProjectsFolder(), "First2.cal");
		TestUI.onEdt(() -> ScreenTracker.getInstance().switchScreen(one));
		Thread chooser = choose(renamed);
		run(() -> menuItem("Save As...").doClick());
		chooser.join(20000);
		ProjectItem three = current();
		assertEquals("First2", three.getName());
		assertTrue(window.getTitle().endsWith(": Calendars: First2"));
		assertTrue(projects.contains(one) && projects.contains(three));
		assertEquals("Second", two.getName());
		assertTrue(ScreenTracker.getInstance().isProjectOpen(two));
		ProjectsToc index = new ProjectsToc();
		assertEquals("First", index.getItem(firstFile).getName());
		assertEquals(firstThumbnail, index.getItem(firstFile).getTn().lastModified());
		assertEquals("First2", index.getItem(renamed).getName());
		assertTrue(index.getItem(renamed).getTn().isFile());
		assertTrue(close(three, null));
		assertTrue(close(two, null));
		assertFalse(String.valueOf(ScreenTracker.getInstance().getProjects()), ScreenTracker.getInstance().hasProjects());
	}

	@Test
	public void aProductOfOneProjectAtATimeClosesItsProjectToOpenTheChosenOne() throws Exception {
		StandardProjectEntryScreen screen = entryScreen("Calendars");
		ProjectProviderSPI plugin = (ProjectProviderSPI) ApplicationHost.getInstance().getPlugin(AbstractMPCPlugin.getPlaginID(1));
		newCalendar(screen, new File(ProjectsToc.getProjectsFolder(), "Pond.cal"));
		ProjectItem one = current();
		assertTrue(close(one, null));
		newCalendar(screen, new File(ProjectsToc.getProjectsFolder(), "Creek.cal"));
		ProjectItem two = current();
		assertTrue(close(two, null));
		// the calendars' plug-in, as a product that keeps one project open at a time
		ProjectProviderSPI single = (ProjectProviderSPI) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { ProjectProviderSPI.class },
				(proxy, method, args) -> method.getName().equals("allowsMultipleProjects") ? Boolean.FALSE : method.invoke(plugin, args));
		ProjectItemList list = new ProjectItemList();
		list.getData().addElement(one);
		list.getData().addElement(two);
		OpenProjectAction open = new OpenProjectAction(single, list);
		TestUI.onEdt(() -> list.setSelectedValue(one, false));
		run(() -> open.actionPerformed(null));
		waitFor(() -> ScreenTracker.getInstance().isProjectOpen(one));
		TestUI.onEdt(() -> list.setSelectedValue(two, false));
		answer(Messages.getString("CONFIRM_OR_CANCEL"), Messages.getString("OK"));
		run(() -> open.actionPerformed(null));
		waitFor(() -> ScreenTracker.getInstance().isProjectOpen(two));
		assertTrue(ScreenTracker.getInstance().isProjectOpen(two));
		assertFalse(ScreenTracker.getInstance().isProjectOpen(one));
		assertTrue(close(two, null));
	}

	@Test
	public void aPhotoBookIsListedOnSaveRenamedBySaveAsAndClosedFromItsMenu() throws Exception {
		StandardProjectEntryScreen screen = entryScreen("My Photo Books");
		DefaultListModel projects = screen.getProjectItemList().getData();
		int before = projects.size();
		run(action(screen, NewProjectAction.class));
		com.bridevik.photobook.ui.MainWindow book = (com.bridevik.photobook.ui.MainWindow) MainWindow.getProjectUI();
		CommandContext commands = book.getCommandContext();
		run(() -> commands.getBookSaveCommand().actionPerformed(null));
		assertEquals(before + 1, projects.size());

		Thread name = inThread(() -> reply(Messages.getString("SAVE_NAME"), "OK", "Lake Book"));
		run(() -> commands.getBookSaveAsCommand().actionPerformed(null));
		name.join(20000);
		ProjectItem named = current();
		assertEquals("Lake Book", named.getName());
		assertSame(named, projects.lastElement());
		File file = book.getProject().getFile();
		assertEquals("Lake Book.book", file.getName());

		// a change, then Close of the book's File menu: the save question, Yes saves and closes
		int pages = BookProject.load(file).getBook().getPages().size();
		TestUI.onEdt(() -> {
			commands.getPageAppendCommand().actionPerformed(null);
			book.markForSave(true);
		});
		answer("", "Yes");
		run(() -> commands.getBookCloseCommand().actionPerformed(null));
		assertFalse(ScreenTracker.getInstance().isProjectOpen(named));
		assertEquals(pages + 1, BookProject.load(file).getBook().getPages().size());
	}

	@Test
	public void theReferenceIDIsAskedUntilTheServerAcceptsIt() throws Exception {
		HttpServer server = server(q -> "RESULT=" + (q.equals("REFID=LAKE-7") ? "OK" : "UNKNOWN"));
		MySettings settings = BridevikUtils.GetSettings();
		settings.put(HTTPUtils.kTransactionURLKey, "http://127.0.0.1:" + server.getAddress().getPort() + "/transaction/");
		UserPrefs prefs = ApplicationEnvironment.getUserPreferences();
		try {
			assertTrue(new HTTPUtils().verifyRefrenceID("LAKE-7"));
			assertFalse(new HTTPUtils().verifyRefrenceID("LAKE-8"));

			List<String> asked = Collections.synchronizedList(new ArrayList<String>());
			inThread(() -> {
				for (String id : new String[] { "LAKE-8", "LAKE-7" })
					asked.add(reply("Input", "OK", id));
			});
			Method ask = Launcher.class.getDeclaredMethod("doRefrenceID", boolean.class);
			ask.setAccessible(true);
			TestUI.inTime(() -> ask.invoke(new Launcher(), false));
			waitFor(() -> asked.size() == 2);
			assertEquals(2, asked.size());
			assertFalse(asked.get(0).contains(Messages.getString("REFREBCE_ID_TEXT_0").substring(0, 20)));
			assertTrue(asked.get(1).contains(Messages.getString("REFREBCE_ID_TEXT_0").substring(0, 20)));
			assertEquals("LAKE-7", prefs.getUserRefrenceID());
		} finally {
			prefs.setUserRefrenceID(null);
			prefs.save();
			settings.remove(HTTPUtils.kTransactionURLKey);
			server.stop(0);
		}
	}

	@Test
	public void helpChecksForUpdatesOpensThePagesAndShowsAboutCreditsAndPreferences() throws Exception {
		String[] latest = { "9.9" };
		HttpServer server = server(q -> q.endsWith("VERSION=" + latest[0]) ? "RESULT=NONE" : "RESULT=http://127.0.0.1:8089/download");
		MySettings settings = BridevikUtils.GetSettings();
		settings.put(Updater.kUpdateURLKey, "http://127.0.0.1:" + server.getAddress().getPort() + "/CheckForUpdate.asp");
		Field browser = field(Porting.class, "sPorting");
		Object porting = browser.get(null);
		List<String> opened = Collections.synchronizedList(new ArrayList<String>());
		try {
			List<String> told = Collections.synchronizedList(new ArrayList<String>());
			inThread(() -> told.add(reply("Software Update", "No", null)));
			run(() -> menuItem(Messages.getString("CHECK_FOR_UPDATES")).doClick());
			waitFor(() -> told.size() == 1);
			latest[0] = Environment.kStringVersion;
			inThread(() -> told.add(reply("Software Update", "OK", null)));
			run(() -> menuItem(Messages.getString("CHECK_FOR_UPDATES")).doClick());
			waitFor(() -> told.size() == 2);
			assertEquals(2, told.size());
			assertTrue(told.get(0), told.get(0).startsWith("A new version of the software is available."));
			assertEquals("Your software is up to date.", told.get(1));

			// the guide comes from the home page's buttons
			for (AbstractMinimizingButton b : all(MainWindow.getProjectBrowser(), AbstractMinimizingButton.class))
				if (Messages.getString("BUTTON_HOME").equals(name(b)))
					TestUI.onEdt(b::performButtonSelected);
			browser.set(null, new Porting() {
				public boolean openURL(String url) {
					return opened.add(url);
				}
			});
			run(() -> menuItem(Messages.getString("MENU_USER_GUIDE")).doClick());
			run(() -> menuItem(Messages.getString("MENU_UPLOAD") + " (dgl package)").doClick());
			assertEquals(2, opened.size());
			assertEquals("http://127.0.0.1:8089/guide", opened.get(0));
			assertTrue(opened.get(1), opened.get(1).startsWith("http://127.0.0.1:8089/upload?"));
		} finally {
			browser.set(null, porting);
			settings.remove(Updater.kUpdateURLKey);
			server.stop(0);
		}

		TestUI.onEdt(() -> menuItem(MessageFormat.format(Messages.getString("MENU_ABOUT"), "...")).doClick());
		Window about = TestUI.showing(SplashWindow.class);
		assertNotNull(about);
		TestUI.onEdt(about::dispose);
		TestUI.onEdt(() -> menuItem("Credits").doClick());
		Window credits = TestUI.showing(CreditWindow.class);
		assertNotNull(credits);
		TestUI.onEdt(credits::dispose);

		SwingUtilities.invokeLater(() -> menuItem(Messages.getString("MENU_PREFS")).doClick());
		UserPrefsUI prefs = TestUI.showing(UserPrefsUI.class);
		assertNotNull(prefs);
		Object[] panels = (Object[]) field(UserPrefsUI.class, "prefInfoProviders").get(prefs);
		TestUI.onEdt(prefs::dispose);
		assertEquals(2, panels.length);
		assertTrue(panels[0] instanceof LanguageSelectionPanel);
		assertTrue(panels[1] instanceof EnhancmentPrefrencesPanel);
	}

	@Test
	public void printsOrdersMadeFromTheFileMenuAreListedOnceAndSavedUnderTheirOwnNames() throws Exception {
		File pictures = tmp.newFolder("prints");
		File[] picked = { TestPictures.solid(new File(pictures, "a.jpg"), 600, 400, java.awt.Color.red, "jpg") };
		List<String> told = Collections.synchronizedList(new ArrayList<String>());
		ProjectItem order = newPrintsOrder(picked, "PrintsOne", told);
		assertEquals("[Select the pictures to print, Enter a name for the project:]", told.toString());
		StandardProjectEntryScreen screen = entryScreen("Prints");
		ProjectItem second = newPrintsOrder(picked, "PrintsTwo", told);
		DefaultListModel listed = screen.getProjectItemList().getData();
		assertEquals("[PrintsOne, PrintsTwo]", names(listed.toArray()));
		assertTrue(close(order, null));
		assertTrue(close(second, null));

		// both opened from the list, the first saved again: each keeps its own name, in the index read afresh too
		entryScreen("Prints");
		for (Object item : listed.toArray())
			openFromList(screen, (ProjectItem) item);
		TestUI.onEdt(() -> ScreenTracker.getInstance().switchScreen((ProjectItem) listed.get(0)));
		run(() -> menuItem("Save").doClick());
		assertEquals("[PrintsOne, PrintsTwo]", names(listed.toArray()));
		BaseProductPlugIn plugin = (BaseProductPlugIn) ApplicationHost.getInstance().getPlugin(new LabPrintsApplicationDescriptor().getID());
		assertEquals("[PrintsOne, PrintsTwo]", names(Toc.factoryMethod(0, plugin.getTocFile()).getTocItems().toArray()));
		for (Object item : listed.toArray())
			assertTrue(close((ProjectItem) item, null));
	}

	@Test
	public void aGalleryWrapSavedAsANewNameAndOpenedAgainKeepsItsEntryWhenTheCopyIsSaved() throws Exception {
		File[] picked = { TestPictures.solid(new File(tmp.newFolder("wrap"), "w.jpg"), 600, 400, java.awt.Color.blue, "jpg") };
		StandardProjectEntryScreen screen = entryScreen("Gallery Wraps");
		ProjectItem wrap = newFromPictures(() -> run(action(screen, NewProjectAction.class)), picked, "Input", "WrapY", new ArrayList<String>());
		assertTrue(close(wrap, null));
		openFromList(screen, wrap);
		inThread(() -> reply("Input", "OK", "WrapY2"));
		run(() -> menuItem("Save As...").doClick());
		ProjectItem copy = current();
		assertEquals("WrapY2", copy.getName());

		// the original opened again from the list, then the copy saved: each keeps its own entry
		openFromList(screen, wrap);
		TestUI.onEdt(() -> ScreenTracker.getInstance().switchScreen(copy));
		run(() -> menuItem("Save").doClick());
		DefaultListModel listed = screen.getProjectItemList().getData();
		assertEquals("[WrapY, WrapY2]", names(listed.toArray()));
		BaseProductPlugIn plugin = (BaseProductPlugIn) ApplicationHost.getInstance().getPlugin(new GalleryWrapApplicationDescriptor().getID());
		assertEquals("[WrapY, WrapY2]", names(Toc.factoryMethod(GalleryWrapPlugIn.galeryWarpType, plugin.getTocFile()).getTocItems().toArray()));
		assertTrue(close(wrap, "No"));
		assertTrue(close(copy, null));
	}

	/** A prints order of the pictures made from the File menu and saved as the name; the chooser's title and the name prompt's message are told. */
	private static ProjectItem newPrintsOrder(File[] picked, String name, List<String> told) throws Exception {
		return newFromPictures(() -> run(() -> menuItem(Messages.getString("MENU_NEW_PRINT")).doClick()), picked, "Save As", name, told);
	}

	/** A project made by the job from the pictures picked in its chooser and saved as the name, asked in the titled prompt; the chooser's title and the prompt's message are told. */
	private static ProjectItem newFromPictures(Job create, File[] picked, String prompt, String name, List<String> told) throws Exception {
		File folder = MyJFileChooser.getDefautDirectory();
		MyJFileChooser.setDefautDirectory(picked[0].getParentFile());
		inThread(() -> {
			JMultiFileChooser c = TestUI.showing(JMultiFileChooser.class);
			TestUI.onEdt(() -> {
				told.add(c.getTitle());
				c.setSelectedFileList(picked);
				c.doOk();
			});
		});
		try {
			create.run();
		} finally {
			MyJFileChooser.setDefautDirectory(folder);
		}
		inThread(() -> told.add(reply(prompt, "OK", name)));
		run(() -> menuItem("Save").doClick());
		return current();
	}

	/** The names of the projects or index entries, in their order. */
	private static String names(Object[] items) {
		List<String> names = new ArrayList<String>();
		for (Object item : items)
			names.add(item instanceof ProjectItem ? ((ProjectItem) item).getName() : ((uTocItem) item).getName());
		return names.toString();
	}

	@Test
	public void exitEndsTheProgramWithACartAndAWebPageOpen() throws Exception {
		Process suite = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "--add-exports",
				"java.desktop/sun.awt.shell=ALL-UNNAMED", "-cp", System.getProperty("java.class.path"), SuiteTest.class.getName())
				.redirectErrorStream(true).redirectOutput(tmp.newFile("exit.log")).start();
		boolean ended = suite.waitFor(60, TimeUnit.SECONDS);
		suite.destroyForcibly();
		assertTrue("the program ends", ended);
		assertEquals(0, suite.exitValue());
	}

	/** The suite of a program of its own, with a cart window and a web page window open, left through File > Exit. */
	public static void main(String[] args) throws Exception {
		tmp.create();
		start();
		MySettings pl = MySettings.factoryMethod();
		pl.put("UseExternalBrowser", Boolean.FALSE);
		TestPrivateLabel.load(pl, tmp.newFolder("pl"));
		File page = tmp.newFile("page.html");
		ShoppingCartPanel.openURL(page.toURI().toString());
		PlainWebPanel.openWebPage(page.toURI().toString());
		TestUI.onEdt(() -> menuItem(Messages.getString("MENU_EXIT")).doClick());
	}

	// ----- helpers

	/** A server on loopback that answers every request with the reply to its query. */
	private static HttpServer server(java.util.function.Function<String, String> reply) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", x -> {
			byte[] body = reply.apply(String.valueOf(x.getRequestURI().getQuery())).getBytes("UTF-8");
			x.sendResponseHeaders(200, body.length);
			x.getResponseBody().write(body);
			x.close();
		});
		server.start();
		return server;
	}

	/** The item of the suite's menus with the text. */
	private static JMenuItem menuItem(String text) {
		List<JMenuItem> items = new ArrayList<JMenuItem>();
		for (JMenuBar bar : all(window, JMenuBar.class))
			for (Component menu : bar.getComponents())
				if (menu instanceof JMenu)
					items((JMenu) menu, items);
		for (JMenuItem item : items)
			if (text.equals(item.getText()))
				return item;
		throw new AssertionError("no menu item " + text);
	}

	private static void items(JMenu menu, List<JMenuItem> into) {
		into.add(menu);
		for (Component c : menu.getMenuComponents())
			if (c instanceof JMenu)
				items((JMenu) c, into);
			else if (c instanceof JMenuItem)
				into.add((JMenuItem) c);
	}

	/**
	 * Waits for the option pane of the dialog with the title, types the text into its field when given
	 * and presses the button; the pane's message.
	 */
	private static String reply(String title, String button, String text) throws Exception {
		for (int n = 0; n < 600; n++, Thread.sleep(100))
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
					JOptionPane pane = TestUI.find(((JDialog) w).getContentPane(), JOptionPane.class);
					for (AbstractButton b : all(w, AbstractButton.class))
						if (pane != null && button.equals(b.getText())) {
							Thread.sleep(200);
							TestUI.onEdt(() -> {
								if (text != null)
									TestUI.find(pane, JTextField.class).setText(text);
								b.doClick();
							});
							while (w.isShowing())
								Thread.sleep(50);
							return String.valueOf(pane.getMessage());
						}
				}
		throw new AssertionError("no dialog " + title);
	}

	/** The product's project browser, as its button shows it. */
	private static StandardProjectEntryScreen entryScreen(String product) throws Exception {
		for (AbstractMinimizingButton b : all(MainWindow.getProjectBrowser(), AbstractMinimizingButton.class))
			if (product.equals(name(b)))
				TestUI.onEdt(b::performButtonSelected);
		return (StandardProjectEntryScreen) MainWindow.getProjectUI();
	}

	/** New on the browser: a calendar of the first template and this year, saved as the file when one is given. */
	private static WindowFrame newCalendar(StandardProjectEntryScreen screen, File file) throws Exception {
		answer("CalendarTemplateDialog", "OK");
		answer("Calendar.Wizard", "OK");
		run(action(screen, NewProjectAction.class));
		WindowFrame frame = (WindowFrame) MainWindow.getProjectUI();
		if (file != null)
			save(frame, file);
		return frame;
	}

	private static void save(WindowFrame frame, File file) throws Exception {
		TestUI.onEdt(() -> {
			frame.setAssociatedFile(file);
			assertTrue(frame.save());
		});
	}

	/**
	 * Import on the browser: the package, a new name when given (a project of its name exists), a
	 * new picture folder, and the summary's button (Finish or Cancel).
	 */
	private static void importPackage(StandardProjectEntryScreen screen, File dlp, String newName, String last) throws Exception {
		Thread importer = inThread(() -> run(action(screen, ImportProjectAction.class)));
		JDialog wizard = TestUI.waitForChooserDialog();
		TestUI.onEdt(() -> TestUI.find(wizard.getContentPane(), JFileChooser.class).setSelectedFile(dlp));
		SwingUtilities.invokeLater(() -> TestUI.next(wizard));
		if (newName != null) {
			TestUI.clickLater(TestUI.waitForDialog("Project Exists"), "New Name");
			JDialog name = TestUI.waitForDialog("Import as New Project");
			TestUI.onEdt(() -> TestUI.find(name.getContentPane(), JTextField.class).setText(newName));
			TestUI.clickLater(name, "OK");
		}
		TestUI.onEdt(() -> {
			TestUI.find(wizard.getContentPane(), JFileChooser.class).setSelectedFile(tmp.newFolder());
			TestUI.next(wizard);
		});
		TestUI.clickLater(wizard, last);
		importer.join(20000);
	}

	/** Open Project on the browser with the project selected in its list; waits until it is open. */
	private static void openFromList(StandardProjectEntryScreen screen, ProjectItem item) throws Exception {
		TestUI.onEdt(() -> screen.getProjectItemList().setSelectedValue(item, false));
		run(action(screen, OpenProjectAction.class));
		waitFor(() -> ScreenTracker.getInstance().isProjectOpen(item));
	}

	/** Picks the file in the next file chooser, from a thread of its own. */
	private static Thread choose(File file) {
		return inThread(() -> {
			JDialog d = TestUI.waitForChooserDialog();
			TestUI.onEdt(() -> {
				TestUI.find(d.getContentPane(), JFileChooser.class).setSelectedFile(file);
				TestUI.find(d.getContentPane(), JFileChooser.class).approveSelection();
			});
		});
	}

	/** Drops the picture on the middle of the component, as a drag from a file manager does, through the drop target of its window. */
	private static void drop(Component on, File picture) throws Exception {
		DropTarget target = SwingUtilities.getWindowAncestor(on).getDropTarget();
		Point at = SwingUtilities.convertPoint(on, on.getWidth() / 2, on.getHeight() / 2, target.getComponent());
		Transferable files = TestUI.transferable(Collections.singletonList(picture));
		int copy = DnDConstants.ACTION_COPY;
		TestUI.onEdt(() -> {
			target.dragEnter(new DropTargetDragEvent(target.getDropTargetContext(), at, copy, copy) {
				public Transferable getTransferable() {
					return files;
				}
			});
			target.drop(new DropTargetDropEvent(target.getDropTargetContext(), at, copy, copy) {
				public void acceptDrop(int action) {
				}

				public void dropComplete(boolean success) {
				}
			});
		});
	}

	/** The project shown now. */
	private static ProjectItem current() {
		return ScreenTracker.getInstance().getCurrentProject();
	}

	/** The project's close button (the X of the menu bar); the save question answered with the button when given. */
	private static boolean close(ProjectItem item, String answer) throws Exception {
		if (answer != null)
			answer("", answer);
		Action close = ScreenTracker.getInstance().getScreenSnapshot(item).getCloseAction();
		TestUI.onEdt(() -> close.actionPerformed(null));
		return !ScreenTracker.getInstance().isProjectOpen(item);
	}

	private static Action action(StandardProjectEntryScreen screen, Class<? extends Action> type) {
		for (AbstractButton b : all(screen, AbstractButton.class))
			if (type.isInstance(b.getAction()))
				return b.getAction();
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** Runs the action as its button does; one left waiting on a dialog nobody answers fails. */
	private static void run(Action action) throws Exception {
		TestUI.inTime(() -> action.actionPerformed(null));
	}

	/** Runs the job on the event thread, as a menu item is chosen; one left waiting on a dialog nobody answers fails. */
	private static void run(Job job) throws Exception {
		TestUI.inTime(() -> TestUI.onEdt(() -> job.run()));
	}

	private static String name(AbstractMinimizingButton b) {
		return b.getText() != null ? b.getText() : b.getToolTipText();
	}

	/** Presses the button of the first showing dialog whose class name or title holds the text, from a thread of its own. */
	private static Thread answer(String dialog, String button) {
		return inThread(() -> {
			for (int n = 0; n < 600; n++, Thread.sleep(100))
				for (Window w : Window.getWindows())
					if (w instanceof Dialog && w.isShowing() && (w.getClass().getName().contains(dialog)
							|| String.valueOf(((Dialog) w).getTitle()).contains(dialog))) {
						for (AbstractButton b : all(w, AbstractButton.class))
							if (button.equals(b.getText())) {
								Thread.sleep(200);
								SwingUtilities.invokeLater(b::doClick);
								return;
							}
					}
		});
	}

	private interface Job {
		void run() throws Exception;
	}

	/** The threads that answer dialogs; those still waiting end with the class, so they answer no later test's dialog. */
	private static final List<Thread> answering = Collections.synchronizedList(new ArrayList<Thread>());

	private static Thread inThread(Job job) {
		Thread t = new Thread(() -> {
			try {
				job.run();
			} catch (Exception e) {
				// not answered: the test's checks tell
			}
		});
		t.setDaemon(true);
		answering.add(t);
		t.start();
		return t;
	}

	private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++)
			Thread.sleep(100);
	}

	private static <T> List<T> all(Container c, Class<T> type) {
		List<T> result = new ArrayList<T>();
		for (Component k : c.getComponents()) {
			if (type.isInstance(k))
				result.add(type.cast(k));
			if (k instanceof Container)
				result.addAll(all((Container) k, type));
		}
		return result;
	}

	private static Field field(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}
}
