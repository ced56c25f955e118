package com.bridevik.calendar.controllers;

import com.bridevik.calendar.Application;
import com.bridevik.calendar.BaseApplication;
import com.bridevik.calendar.cards.FrameInfo;
import com.bridevik.calendar.main.BaseFrame;
import com.bridevik.calendar.main.ProjectsToc;
import com.bridevik.calendar.util.CalContentUpdater;
import com.bridevik.calendar.util.Environment;
import com.bridevik.framework.utils.DebugFile;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.porting.Porting;
import com.bridevik.utils.BridevikUtils;
import com.bridevik.swing.multifilechooser.JMultiFileChooser;
import com.dordefen.shared.storage.MySettings;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Opens calendar and card windows the way the application does once a template and year are
 * chosen, answers the dialogs a job shows, and swaps the private label and the browser.
 */
final class CalendarWindows {

	/** The application once started: the order's files in the temp folder. */
	static final class App extends BaseApplication {
		public File getJPEGFileName() { return Environment.getJpegName(); }
		public File getOutputFolder() { return Environment.getTempFolder(); }
		public File getPDFFileName() { return Environment.getPDFName(); }
		public File getXMLFileName() { return Environment.getXMLName(); }
		public boolean newFrame(JFrame parent, int type, int subType) { return false; }
		public boolean newFrame(JFrame parent, int type, int subType, boolean allowOpen) { return false; }
		public boolean newFrameFromFile(Component parent, String type) { return false; }
		protected boolean exitOnLastFrame() { return false; }
	}

	private static App sApp;
	private static final List<Thread> sAnswers = new ArrayList<Thread>();
	private static final List<Thread> sInside = new ArrayList<Thread>();
	/** The one user folder of the program in these tests (other tests point the property elsewhere). */
	private static File sUserHome;
	/** How long a job on the event thread may take before the dialogs up are closed and the test fails. */
	private static final long kEdtTimeoutSeconds = 300;

	/** The steps of Application.main before the first window. */
	static synchronized App app() throws Exception {
		if (sUserHome == null)
			sUserHome = Files.createTempDirectory("userhome").toFile();
		System.setProperty("bridevik.userhome", sUserHome.getPath());
		if (sApp == null) {
			freshContent();
			System.setProperty("bridevik.application", "Calendar");
			System.setProperty("bridevik.settings", "cal_settings.xml");
			Application.ReadPrivateLableInfo(Application.getPlPases());
			Environment.getVersionInfo();
			Environment.initBundles();
			// the contents list of saved projects, in the user folder, as the application makes it
			Application.toc = new ProjectsToc();
			Method translators = Application.class.getDeclaredMethod("initStorageTranslators");
			translators.setAccessible(true);
			translators.invoke(null);
			contentUpdater();
			sApp = new App();
		}
		// an earlier test may have removed the user folder made at start
		Environment.getTempFolder().mkdirs();
		return sApp;
	}

	/**
	 * The content as a program starting in the user folder sees it: the content root is the
	 * shipped one until the start moves it to the user's installed copy, and the content counts
	 * as installed only when the user folder holds it (an earlier test may have removed it), and
	 * the card designs are listed again from the content updater in place (it keeps them once read).
	 */
	private static void freshContent() throws Exception {
		Environment.setContentRoot(BridevikUtils.getAppRootFolder());
		for (String name : new String[] { "frmaesToc", "updater" }) {
			Field f = FrameInfo.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, null);
		}
		File installed = new File(Environment.getUserPrefsFolder(), "data");
		if (!new File(installed, "Data").isDirectory() || !new File(installed, "Images").isDirectory())
			Environment.getUserPreferences().setContentVersion(null);
	}

	/** The content updater, set up as the application sets it up at start. */
	private static void contentUpdater() throws Exception {
		if (Application.getContentUpdater() != null
				&& new File(Environment.getUserPrefsFolder(), "data").getPath().equals(new File(Application.getContentUpdater().getUserDataRoot()).getPath()))
			return;
		CalContentUpdater updater = new CalContentUpdater();
		updater.setBaseURL(PrivateLabelManager.getRemoteUpdateURLCalendars());
		String[] roots = { new File(BridevikUtils.getAppRootFolder(), "Data").getPath() + File.separator,
				new File(BridevikUtils.getAppRootFolder(), "Images").getPath() + File.separator };
		updater.setDataRoots(roots);
		updater.setUserDataRoot(new File(Environment.getUserPrefsFolder(), "data").getPath() + File.separator);
		updater.setApplicationDataRoot(roots[1]);
		updater.init();
		Field field = Application.class.getDeclaredField("contentUpdater");
		field.setAccessible(true);
		field.set(null, updater);
	}

	/** A new calendar of a template in Data for the year, as the wizard opens it. */
	static BaseFrame calendar(String template, int year) throws Exception {
		return calendar(template, year, 0);
	}

	/** As calendar(), starting from the month (0 is January); a later start takes the next year's file too. */
	static BaseFrame calendar(String template, int year, int startingMonth) throws Exception {
		App app = app();
		return opened(() -> BaseFrame.factoryMethod(BaseFrame.kCalendarFrame, app, new Environment(
				new DebugFile(Environment.getAppDataFolder(), template), year, startingMonth,
				new DebugFile(Environment.getAppDataFolder(), "Y" + year + ".txt"),
				startingMonth == 0 ? null : new DebugFile(Environment.getAppDataFolder(), "Y" + (year + 1) + ".txt"),
				new Vector(), 1, 65)));
	}

	/** A new card project of the product. */
	static BaseFrame cards(int productID) throws Exception {
		App app = app();
		return opened(() -> BaseFrame.factoryMethod(BaseFrame.kCardsFrame, app, productID));
	}

	/** Saves the project to the file, closes its window and opens the file as File > Open does. */
	static BaseFrame saveAndReopen(BaseFrame frame, File file) throws Exception {
		onEdt(() -> frame.actualSave(file));
		close(frame);
		App app = app();
		return opened(() -> BaseFrame.factoryMethod(BaseFrame.mapFrameType(file), app, file));
	}

	private static BaseFrame opened(Callable<BaseFrame> make) throws Exception {
		return onEdt(() -> {
			BaseFrame frame = make.call();
			sApp.FrameOpened(frame);
			return frame;
		});
	}

	static synchronized void close(BaseFrame frame) throws Exception {
		for (Thread t : sAnswers)
			t.interrupt();
		for (Thread t : sInside)
			t.interrupt();
		sAnswers.clear();
		sInside.clear();
		if (frame != null)
			onEdt(() -> {
				frame.dispose();
				return null;
			});
	}

	/** A control of a window or dialog, by the name the program gives it. */
	static Object field(Object owner, String name) {
		for (Class c = owner.getClass(); c != null; c = c.getSuperclass())
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		throw new IllegalArgumentException(name);
	}

	/**
	 * Runs the job on the event thread and returns its result. A job still running after the
	 * timeout (a dialog nobody answers) fails: the dialogs up are closed, and their texts told.
	 */
	static <T> T onEdt(Callable<T> job) throws Exception {
		FutureTask<T> task = new FutureTask<T>(job);
		SwingUtilities.invokeLater(task);
		return finished(task, "the job on the event thread");
	}

	private static <T> T finished(FutureTask<T> task, String what) throws Exception {
		try {
			return task.get(kEdtTimeoutSeconds, TimeUnit.SECONDS);
		} catch (TimeoutException e) {
			throw new AssertionError(what + " did not end; dialogs up: " + closeDialogs());
		}
	}

	/** Closes the dialogs showing; their texts. */
	private static String closeDialogs() throws Exception {
		FutureTask<String> close = new FutureTask<String>(() -> {
			StringBuilder out = new StringBuilder();
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isShowing()) {
					out.append('[').append(((Dialog) w).getTitle()).append(": ");
					texts(w, out).append(']');
					w.dispose();
				}
			return out.toString();
		});
		SwingUtilities.invokeLater(close);
		try {
			return close.get(30, TimeUnit.SECONDS);
		} catch (TimeoutException e) {
			return "(the event thread is busy)";
		}
	}

	/**
	 * Answers a dialog once those asked for before are answered: waits for a showing window
	 * whose class name or title holds the text, types into its first text field (when given) and
	 * presses the buttons in turn. Returns at once; the result receives the texts it showed.
	 */
	static AtomicReference<String> answer(String dialog, String typed, String... buttons) {
		return answerAfter(dialog, typed == null ? null : w -> find(w, JTextComponent.class, null).setText(typed), buttons);
	}

	/** As answer(), but first sets the dialog up on the event thread (picks a list entry, ticks a box...). */
	static synchronized AtomicReference<String> answerAfter(String dialog, Consumer<Window> setUp, String... buttons) {
		Thread before = sAnswers.isEmpty() ? null : sAnswers.get(sAnswers.size() - 1);
		return answering(before, sAnswers, dialog, setUp, buttons);
	}

	/** As answerAfter(), but apart from the turn of the others: for a dialog that opens from another one. */
	static synchronized AtomicReference<String> answerInside(String dialog, Consumer<Window> setUp, String... buttons) {
		return answering(null, sInside, dialog, setUp, buttons);
	}

	private static AtomicReference<String> answering(Thread before, List<Thread> list, String dialog, Consumer<Window> setUp,
			String... buttons) {
		AtomicReference<String> shown = new AtomicReference<String>();
		Thread t = new Thread(() -> {
			try {
				if (before != null)
					before.join();
				for (int n = 0; n < 600; n++, Thread.sleep(100))
					for (Window w : Window.getWindows()) {
						if (!w.isShowing() || !(w.getClass().getName().contains(dialog) || w instanceof Dialog
								&& String.valueOf(((Dialog) w).getTitle()).contains(dialog))
								|| find(w, AbstractButton.class, buttons[buttons.length - 1]) == null)
							continue;
						Thread.sleep(200);
						onEdt(() -> {
							shown.set(texts(w, new StringBuilder()).toString());
							if (setUp != null)
								setUp.accept(w);
							return null;
						});
						for (String button : buttons)
							SwingUtilities.invokeLater(() -> find(w, AbstractButton.class, button).doClick());
						while (w.isShowing())
							Thread.sleep(50);
						return;
					}
			} catch (Exception e) {
				// not answered: the test's checks tell
			}
		});
		t.setDaemon(true);
		t.start();
		list.add(t);
		return shown;
	}

	static AtomicReference<String> answer(String dialog, String button) {
		return answer(dialog, null, button);
	}

	private static StringBuilder texts(Container c, StringBuilder out) {
		for (Component k : c.getComponents()) {
			if (k instanceof JLabel)
				out.append(((JLabel) k).getText()).append('\n');
			else if (k instanceof JTextComponent)
				out.append(((JTextComponent) k).getText()).append('\n');
			else if (k instanceof JTable)
				for (int r = 0; r < ((JTable) k).getRowCount(); r++)
					for (int col = 0; col < ((JTable) k).getColumnCount(); col++)
						out.append(((JTable) k).getValueAt(r, col)).append('\n');
			if (k instanceof Container)
				texts((Container) k, out);
		}
		return out;
	}

	static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k) && k.isShowing() && (text == null || text.equals(((AbstractButton) k).getText())))
				return type.cast(k);
			T found = k instanceof Container ? find((Container) k, type, text) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * Starts the program as Application.main does with the argument (a file, a launch command or
	 * null), in a user folder of its own; returns when the constructor returns. The caller
	 * answers the dialogs of the start (the licence reminder first).
	 */
	static Application start(String argument) throws Exception {
		app();
		freshContent();
		FutureTask<Application> start = new FutureTask<Application>(() -> new Application(argument));
		Thread t = new Thread(start, "start");
		t.setDaemon(true);
		t.start();
		return finished(start, "the start");
	}

	/** The first window of the started program, once open (null after a minute). */
	static BaseFrame window(Application program) throws Exception {
		for (int n = 0; n < 600 && program.GetFirstWindow() == null; n++)
			Thread.sleep(100);
		return (BaseFrame) program.GetFirstWindow();
	}

	/**
	 * Closes the started program's windows and puts the test application back in its place (the
	 * program ends the JVM on its last window).
	 */
	static synchronized void stop() throws Exception {
		close(null);
		onEdt(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
			return null;
		});
		sApp = null;
		app();
	}

	/** Clicks the buttons whose text starts with the text (a card's name may be followed by its size). */
	static void choose(Container c, String text) {
		for (Component k : c.getComponents())
			if (k instanceof AbstractButton && String.valueOf(((AbstractButton) k).getText()).startsWith(text))
				((AbstractButton) k).doClick();
			else if (k instanceof Container)
				choose((Container) k, text);
	}

	/**
	 * Goes through the wizard of the title on a thread of its own: presses Next until the last
	 * page, then Finish; the picture chooser a page opens gets the pictures, and the first page
	 * with a picture to change gets the picture (when not null). Returns at once; the result
	 * receives the texts of the pages gone through when the wizard is finished.
	 */
	static AtomicReference<String> finishWizard(String title, File picture, File... pictures) {
		AtomicReference<String> finished = new AtomicReference<String>();
		boolean[] changed = { picture == null };
		StringBuilder pages = new StringBuilder();
		Thread t = new Thread(() -> {
			try {
				for (int n = 0; n < 1200 && finished.get() == null; n++, Thread.sleep(250))
					onEdt(() -> {
						for (Window w : Window.getWindows()) {
							if (w instanceof JMultiFileChooser && w.isShowing()) {
								((JMultiFileChooser) w).setSelectedFileList(pictures);
								((JMultiFileChooser) w).doOk();
								return null;
							}
							JFileChooser chooser = w.isShowing() ? find(w, JFileChooser.class, (String) null) : null;
							if (chooser != null) {
								chooser.setSelectedFile(picture);
								chooser.approveSelection();
								return null;
							}
						}
						for (Window w : Window.getWindows()) {
							if (!(w instanceof Dialog) || !w.isShowing() || !title.equals(((Dialog) w).getTitle()))
								continue;
							AbstractButton change = changed[0] ? null
									: find(w, AbstractButton.class, com.bridevik.Messages.getString("SmartImageView.Change"));
							AbstractButton finish = find(w, AbstractButton.class, "Finish");
							AbstractButton next = change != null ? change : finish != null ? finish : find(w, AbstractButton.class, "Next >");
							if (next != null && next.isEnabled()) {
								changed[0] |= change != null;
								texts(w, pages);
								if (next == finish)
									finished.set(pages.toString());
								SwingUtilities.invokeLater(next::doClick);
							}
						}
						return null;
					});
			} catch (Exception e) {
				// not finished: the test's checks tell
			}
		});
		t.setDaemon(true);
		t.start();
		return finished;
	}

	/** Puts the settings over the private label of the run folder (until restorePrivateLabel()). */
	static void privateLabel(File folder, Map settings) throws Exception {
		app();
		MySettings pl = MySettings.factoryMethod();
		pl.putAll(settings);
		File file = new File(folder, "pl.xml");
		pl.save(file);
		File[] standard = Application.getPlPases();
		PrivateLabelManager.load(new File[] { file, standard[0], standard[1] });
	}

	static void restorePrivateLabel() {
		PrivateLabelManager.load(Application.getPlPases());
	}

	/** Records the addresses the program opens in the browser (until restoreBrowser()). */
	static List<String> recordBrowser() throws Exception {
		List<String> urls = Collections.synchronizedList(new ArrayList<String>());
		browser().set(null, new Porting() {
			public boolean openURL(String url) {
				return urls.add(url);
			}
		});
		return urls;
	}

	static void restoreBrowser() throws Exception {
		browser().set(null, null);
	}

	private static Field browser() throws Exception {
		Field f = Porting.class.getDeclaredField("sPorting");
		f.setAccessible(true);
		return f;
	}

	private CalendarWindows() {
	}
}
