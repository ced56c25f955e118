/*
 * Exercises the gallery wrap editor through its whole life: each test starts from a wrap that
 * createWrap builds from a freshly drawn JPEG and saves under a name unique to the run, and
 * cleanUp deletes that wrap's file and thumbnail afterwards. saveAndReopen reopens the wrap
 * through open and swaps its picture. exportAndImport writes a package and imports it twice; the
 * import runs on its own thread while the test thread steps through the modal wizards.
 * orderDeliversToTheLab points the settings at a loopback FTP server and polls for the job folder.
 * Swing work goes through onEdt, and the one frame field is replaced on every open.
 */
package com.bridevik.plugins.galleryWrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.bridevik.swing.TestUI.clickLater;
import static com.bridevik.swing.TestUI.find;
import static com.bridevik.swing.TestUI.next;
import static com.bridevik.swing.TestUI.onEdt;
import static com.bridevik.swing.TestUI.waitForChooserDialog;
import static com.bridevik.swing.TestUI.waitForDialog;

import com.bridevik.calendar.Application;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.framework.utils.TestPrivateLabel;
import com.bridevik.mpc.ui.actions.ImportProjectAction;
import com.bridevik.mpc.ui.common.ProjectItemList;
import com.bridevik.spi.ProjectItem;
import com.bridevik.utils.BaseImportProject;
import com.bridevik.utils.ExportImportPackage;
import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.MyFileSystem;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.ftpserver.LoopbackFtpServer;

/** Gallery wraps through the plug-in's editor: made from a picture, saved, re-opened, exported, imported and ordered. */
public class GalleryWrapTest {

	/**
	 * Holds the pictures, the package and every import destination; JUnit removes it after each
	 * test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Built from System.nanoTime, so each run saves under a fresh name; cleanUp deletes the wrap
	 * by this same name.
	 */
	private String name;
	private File picture;
	/**
	 * The single editor window: open disposes the previous one, so at most one frame stays up at a
	 * time.
	 */
	private JFrame frame;

	@Before
	public void createWrap() throws Exception {
		// The plug-in is initialised before any wrap file or editor is touched.
		new GalleryWrapPlugIn().init();
		// the suite's start registers the stored kinds of the calendar application, picture colour operations among them
		Method translators = Application.class.getDeclaredMethod("initStorageTranslators");
		// setAccessible lets the call through even if the method is not public; invoke gets null
		// because the method is called without an instance.
		translators.setAccessible(true);
		translators.invoke(null);
		picture = new File(tmp.newFolder("pictures"), "canvas.jpg");
		// A 1400 by 1100 picture with an oval drawn on it, so the saved JPEG is not a single flat
		// colour.
		BufferedImage image = new BufferedImage(1400, 1100, BufferedImage.TYPE_INT_RGB);
		image.getGraphics().fillOval(200, 200, 800, 600);
		ImageIO.write(image, "jpg", picture);
		name = "Wrap" + System.nanoTime();
		// A one-element array lets the lambda, run on the event thread, hand the UI it builds to
		// the later onEdt call.
		WrapApplicationUI[] ui = new WrapApplicationUI[1];
		onEdt(() -> {
			ui[0] = open(null);
			ui[0].setImagePanel(new File[] { picture });
			ui[0].setImage(picture);
			ui[0].loadFile(name);
		});
		// The save runs as a second event-thread task, after the picture and name are set, and
		// must report success.
		onEdt(() -> assertTrue(ui[0].save()));
	}

	@After
	public void cleanUp() throws Exception {
		// frame is still null when setUp failed before open, so it is checked before dispose.
		onEdt(() -> { if (frame != null) frame.dispose(); });
		// The wrap file and its thumbnail are located by name, so each is deleted here explicitly.
		new MyFileSystem().delete(GalleryWrapPlugIn.getWrapFile(name));
		new MyFileSystem().delete(GalleryWrapPanel.getTumbnailFile(name));
	}

	/** The wrap editor in a window, as the plug-in opens it; the named wrap loaded when given. */
	private WrapApplicationUI open(String wrapName) {
		if (frame != null)
			frame.dispose();
		WrapApplicationUI ui = new WrapApplicationUI();
		frame = new JFrame("Wrap");
		frame.getContentPane().add(ui);
		frame.setSize(1000, 760);
		frame.setVisible(true);
		// With a name, the UI and its main panel both load the saved wrap; with null the caller
		// fills the editor itself, as createWrap does.
		if (wrapName != null) {
			ui.loadFile(wrapName);
			ui.mainUIPanel.loadFile();
		}
		return ui;
	}

	@Test
	public void saveAndReopen() throws Exception {
		assertTrue(GalleryWrapPlugIn.getWrapFile(name).isFile());
		WrapApplicationUI[] ui = new WrapApplicationUI[1];
		onEdt(() -> ui[0] = open(name));
		// The reopened wrap shows the original picture and lists only that one picture.
		assertEquals(picture, ui[0].mainUIPanel.wrapPanel.getWrapDrawingPanel().getFile());
		assertEquals(1, ui[0].imageListPanel.getList().size());

		// A second picture of the list dropped on the wrap takes its place, is enhanced and saved.
		File second = new File(picture.getParentFile(), "second.jpg");
		ImageIO.write(new BufferedImage(1200, 1200, BufferedImage.TYPE_INT_RGB), "jpg", second);
		onEdt(() -> {
			ui[0].setImagePanel(new File[] { second });
			WrapPanlle wrap = ui[0].mainUIPanel.wrapPanel;
			Rectangle r = wrap.getWrapDrawingPanel().getBounds();
			// The drop lands on the centre of the drawing panel's bounds, so it falls on the wrap
			// and not beside it.
			wrap.dropAction(second, new Point(r.x + r.width / 2, r.y + r.height / 2));
			ui[0].mainUIPanel.enhancmentOption.doClick();
			assertTrue(ui[0].save());
		});
		onEdt(() -> ui[0] = open(name));
		assertEquals(second, ui[0].mainUIPanel.wrapPanel.getWrapDrawingPanel().getFile());
		assertTrue(ui[0].mainUIPanel.wrapPanel.getWrapDrawingPanel().hasImageEnhancment());
		// Two entries: the picture from the saved wrap plus the one added to the list before the
		// drop.
		assertEquals(2, ui[0].imageListPanel.getList().size());
	}

	@Test
	public void exportAndImport() throws Exception {
		// A proxy ProjectItem: getName answers the wrap's name and every other method answers
		// null, which is all the export here is given.
		ProjectItem item = (ProjectItem) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { ProjectItem.class }, (proxy, method, args) -> method.getName().equals("getName") ? name : null);
		ExportImportPackage pack = new ExportImportPackage(ExportWrap.kWrapProjectType, name);
		new ExportWrap(item, null).fillPackage(pack);
		File dlp = new File(tmp.getRoot(), name + ".dlp");
		// The package goes into the temporary root as <name>.dlp, which both imports below read.
		pack.writePackage(dlp, null);

		// The wrap is still on disk at this point, so the importer reports that it exists.
		assertTrue(new ImportWrap(null).projectExists(name));

		// Import where neither the wrap nor its picture is: the picture into a new folder.
		new MyFileSystem().delete(GalleryWrapPlugIn.getWrapFile(name));
		picture.delete();
		File pictures = tmp.newFolder("imported");
		File[] imported = new File[1];
		// The import blocks in modal wizard dialogs, so it runs on its own thread and leaves its
		// result in the array.
		Thread importer = new Thread(() -> imported[0] = new ImportWrap(null).doImport());
		importer.start();
		// Three wizard pages in order: the package file, then the folder for the picture, then the
		// last page accepted as it stands.
		JDialog dialog = waitForChooserDialog();
		onEdt(() -> {
			find(dialog.getContentPane(), JFileChooser.class).setSelectedFile(dlp);
			next(dialog);
		});
		onEdt(() -> {
			find(dialog.getContentPane(), JFileChooser.class).setSelectedFile(pictures);
			next(dialog);
		});
		onEdt(() -> next(dialog));
		// Waits at most 20 seconds; if the import has not finished by then, imported[0] is still
		// null and the next line fails.
		importer.join(20000);
		assertEquals(name + ".xml", imported[0].getName());

		WrapApplicationUI[] ui = new WrapApplicationUI[1];
		onEdt(() -> ui[0] = open(name));
		// The picture was written into the chosen folder under its original file name.
		assertEquals(new File(pictures, "canvas.jpg"), ui[0].mainUIPanel.wrapPanel.getWrapDrawingPanel().getFile());

		// Imported once more from the suite's list of wraps, over the listed wrap, with Overwrite
		// (the importer over no window: the suite's parent is the UI of its application).
		GalleryWrapPlugIn plugin = new GalleryWrapPlugIn() {
			protected BaseImportProject getImporter() {
				return new ImportWrap(null);
			}
		};
		plugin.init();
		plugin.retrieveProjectItem(name);
		ProjectItemList list = new ProjectItemList();
		for (ProjectItem p : plugin.getProjectsList())
			list.getData().addElement(p);
		// The count before the overwrite; an overwrite must not add an entry.
		int listed = list.getData().size();
		File again = tmp.newFolder("again");
		Thread action = new Thread(() -> new ImportProjectAction(plugin, list).actionPerformed(null));
		action.start();
		JDialog wizard = waitForChooserDialog();
		onEdt(() -> find(wizard.getContentPane(), JFileChooser.class).setSelectedFile(dlp));
		// invokeLater rather than onEdt: Next raises the modal "Project Exists" dialog, which
		// would hold up a waiting event-thread task until the test thread answered it.
		SwingUtilities.invokeLater(() -> next(wizard));
		clickLater(waitForDialog("Project Exists"), "Overwrite");
		onEdt(() -> {
			find(wizard.getContentPane(), JFileChooser.class).setSelectedFile(again);
			next(wizard);
		});
		onEdt(() -> {
			find(wizard.getContentPane(), JCheckBox.class).setSelected(false);
			next(wizard);
		});
		action.join(20000);
		// After Overwrite the list keeps its size and holds the name exactly once, both in the
		// list model and in a fresh plug-in's list.
		assertEquals(listed, list.getData().size());
		assertEquals(1, named(Collections.list(list.getData().elements())));
		assertEquals(1, named(new GalleryWrapPlugIn().getProjectsList()));
		onEdt(() -> ui[0] = open(name));
		// The overwritten wrap now points at the picture in the third folder.
		assertEquals(new File(again, "canvas.jpg"), ui[0].mainUIPanel.wrapPanel.getWrapDrawingPanel().getFile());
	}

	/** How many of the projects have this test's wrap's name. */
	private int named(List<?> projects) {
		// Every element is cast to ProjectItem, so the list must hold only project items.
		int n = 0;
		for (Object p : projects)
			if (((ProjectItem) p).getName().equals(name))
				n++;
		return n;
	}

	@Test
	public void orderDeliversToTheLab() throws Exception {
		File home = tmp.newFolder("lab");
		// The server is created with port 0 and its actual port is read back through getPort when
		// the host setting is built.
		LoopbackFtpServer ftp = new LoopbackFtpServer(0, "orders", "secret", home);
		try {
			// The settings that name the FTP server and its login are loaded as the private label
			// that the order code reads.
			MySettings pl = MySettings.factoryMethod();
			pl.put("FTPHost", "127.0.0.1:" + ftp.getPort());
			pl.put("FTPUser", "orders");
			pl.put("FTPPassword", "secret");
			pl.put("InfoOnlyUpload", Boolean.TRUE);
			TestPrivateLabel.load(pl, tmp.getRoot());

			WrapApplicationUI[] ui = new WrapApplicationUI[1];
			onEdt(() -> ui[0] = open(name));
			new WrapPrintController(ui[0].mainUIPanel.wrapPanel).process();
			File job = null;
			// Polls for up to 300 rounds of 100 ms, about 30 seconds, until a job folder exists
			// and holds metadata.xml; the file checks below depend on that.
			for (int i = 0; i < 300 && (job == null || !new File(job, "metadata.xml").isFile()); i++) {
				Thread.sleep(100);
				File[] jobs = new File(home, "jobs").listFiles();
				job = jobs != null && jobs.length > 0 ? jobs[0] : null;
			}
			assertNotNull(job);
			assertTrue(job.getName().startsWith("Wrap-"));
			assertTrue(new File(job, "wrap.jpg").length() > 0);
			assertTrue(new File(job, "wrap_tn.jpg").length() > 0);
			assertTrue(new File(job, "wrap.xml").length() > 0);
			assertTrue(new File(job, "metadata.xml").isFile());
			// The sent-order message.
			for (int i = 0; i < 50 && !closeDialogs(); i++)
				Thread.sleep(100);
		} finally {
			// Reloads the application's own private label files, so the FTP settings do not carry
			// over to other tests.
			PrivateLabelManager.load(Application.getPlPases());
			ftp.stop();
		}
	}

	/**
	 * Disposes every showing JDialog later on the event thread and returns whether it found any;
	 * the caller stops polling at the first true.
	 */
	private static boolean closeDialogs() throws Exception {
		boolean closed = false;
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing()) {
				SwingUtilities.invokeLater(() -> w.dispose());
				closed = true;
			}
		return closed;
	}
}
