/*
 * Checks the Debug menu of a window: whether it appears depends on the version file read from a
 * temporary run folder, and its items are exercised by clicking them on the event thread.
 * versionFile writes a vinfo.xml and points user.dir at its folder only while Environment reads
 * it; closeWindow rereads the version file from the real run folder so later tests start from it.
 * debugMenu and item find the menu and an item by label, and click fails with the label when the
 * item is absent.
 */
package com.bridevik.calendar.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bridevik.calendar.main.BaseFrame;
import com.bridevik.calendar.main.WindowFrame;
import com.bridevik.calendar.util.Environment;
import com.dordefen.shared.storage.MySettings;
import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;
import com.sun.java.swing.plaf.windows.WindowsLookAndFeel;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The Debug menu of non-release builds: look and feel, reference images, card template data, var-data PDF. */
public class DebugMenuTest {

	/**
	 * A fresh temporary folder for each test, removed after it.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private BaseFrame frame;

	@After
	public void closeWindow() throws Exception {
		// Reread with user.dir at the real run folder, so a version file written by a test does
		// not carry over.
		CalendarWindows.close(frame);
		// the run folder's own version file again
		Environment.getVersionInfo();
	}

	/** Reads vinfo.xml from the folder as the start does. */
	private void versionFile(String release) throws Exception {
		// the program's folders are set from the run folder first
		CalendarWindows.app();
		// The vinfo.xml is written to its own folder, so the run folder's file is left untouched.
		File folder = tmp.newFolder();
		MySettings v = MySettings.factoryMethod();
		v.put("version", "4.0.0");
		// The release flag: "true" hides the Debug menu and "false" shows it, as the first test
		// checks.
		v.put("rversion ", release);
		v.save(new File(folder, "vinfo.xml"));
		// user.dir is swapped only around getVersionInfo and put back in finally, even when
		// reading fails.
		String dir = System.getProperty("user.dir");
		System.setProperty("user.dir", folder.getPath());
		try {
			Environment.getVersionInfo();
		} finally {
			System.setProperty("user.dir", dir);
		}
	}

	private static JMenu debugMenu(BaseFrame frame) {
		// Searches the bar returned for 1 by the top-level menu's label; null means the window has
		// no Debug menu.
		JMenuBar bar = ((WindowFrame) frame).getMenuBar(1);
		for (int i = 0; i < bar.getMenuCount(); i++)
			if ("Debug".equals(bar.getMenu(i).getText()))
				return bar.getMenu(i);
		return null;
	}

	private static JMenuItem item(JMenu menu, String text) {
		for (Component c : menu.getMenuComponents()) {
			// Submenus are searched before the component itself is compared, so the first match in
			// depth-first menu order wins.
			JMenuItem found = c instanceof JMenu ? item((JMenu) c, text) : null;
			if (found != null)
				return found;
			if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText()))
				return (JMenuItem) c;
		}
		return null;
	}

	private void click(String text) throws Exception {
		JMenuItem item = item(debugMenu(frame), text);
		// Fails with the item's label as the message when the menu lacks it.
		assertNotNull(text, item);
		CalendarWindows.onEdt(() -> {
			item.doClick();
			return null;
		});
	}

	@Test
	public void debugMenuOnlyInNonReleaseBuildsAndItsLookAndFeelSwitch() throws Exception {
		versionFile("true");
		frame = CalendarWindows.cards(20);
		assertNull(debugMenu(frame));
		CalendarWindows.close(frame);

		versionFile("false");
		frame = CalendarWindows.cards(20);
		assertNotNull(debugMenu(frame));

		// The look and feel in force before is put back in finally, so later tests are not drawn
		// with the Windows or Metal one.
		LookAndFeel before = UIManager.getLookAndFeel();
		try {
			click("Windows Look & Feel");
			assertTrue(UIManager.getLookAndFeel() instanceof WindowsLookAndFeel);
			click("Metal Look & Feel");
			assertEquals(MetalLookAndFeel.class, UIManager.getLookAndFeel().getClass());
		} finally {
			UIManager.setLookAndFeel(before);
		}
	}

	@Test
	public void referenceImagesCardTemplateDataAndVarDataPdf() throws Exception {
		versionFile("false");
		frame = CalendarWindows.calendar("lp-plain.txt", 2027);

		// reference images of the calendar: cover and twelve pages in template_year_dpi
		File images = tmp.newFolder("templates_image");
		// Renders at 72 dpi; the returned map names the output folder and holds one entry per page
		// under pages.
		Map info = CalendarWindows.onEdt(() -> ((WindowFrame) frame).exportTemplateImages(images, 72));
		ExporrtUtils.setExportMap(null);
		File pages = new File(images, "lp-plain.txt_2027_72");
		assertEquals(pages.getName(), info.get("Folder"));
		assertEquals(13, pages.list().length);
		assertTrue(new File(pages, "page_12.png").length() > 0);
		assertEquals(13, ((Map) info.get("pages")).size());

		// card template data rebuilt from the card pictures: thumbnails and the category's card list
		File imagesFolder = tmp.newFolder("Images");
		// A throwaway Images tree: card pictures and Thumbbase copied from the run folder,
		// Thumbnails and Cards left empty for the menu item to fill.
		for (String folder : new String[] { "CardsImages/General", "Thumbbase", "Thumbnails", "Cards" })
			new File(imagesFolder, "cardtemplates/" + folder).mkdirs();
		for (String folder : new String[] { "CardsImages/General", "Thumbbase" })
			for (File f : new File("Images/cardtemplates/" + folder).listFiles())
				Files.copy(f.toPath(), new File(imagesFolder, "cardtemplates/" + folder + "/" + f.getName()).toPath());
		// fImageFolder points at the throwaway tree only while the item runs and is restored in
		// finally.
		File standard = Environment.fImageFolder;
		Environment.fImageFolder = imagesFolder;
		try {
			click("Process Card Templates");
		} finally {
			Environment.fImageFolder = standard;
		}
		assertTrue(new File(imagesFolder, "cardtemplates/Thumbnails/General/frame1.jpg").length() > 0);
		MySettings cards = MySettings.factoryMethod();
		cards.load(new File(imagesFolder, "cardtemplates/Cards/General/card.xml"));
		assertEquals("General", cards.get("category"));
		assertEquals("portrait", ((Map) cards.get("card1")).get("cardtype"));

		// variable data stamped onto copies of a PDF's first page: one page a line
		File pdf = tmp.newFile("form.pdf");
		// A one-page A6 PDF with a filled square, whose page content length is the baseline for
		// the stamped pages.
		Document d = new Document(PageSize.A6);
		PdfWriter w = PdfWriter.getInstance(d, new FileOutputStream(pdf));
		d.open();
		w.getDirectContent().rectangle(20, 20, 60, 60);
		w.getDirectContent().fill();
		d.close();
		File lines = tmp.newFile("names.txt");
		Files.write(lines.toPath(), "Alice Smith\nBob Jones\nCarol White\n".getBytes("UTF-8"));
		// One chooser answer per file, registered in the order the item asks: the PDF first, then
		// the list of lines, each confirmed with Open.
		for (File f : new File[] { pdf, lines })
			CalendarWindows.answerAfter("JDialog", c -> CalendarWindows.find(c, JFileChooser.class, null).setSelectedFile(f),
					"Open");
		click("Create Var Data (temp)");
		// The result is written next to the input PDF, in the temporary folder's root.
		PdfReader stamped = new PdfReader(new File(tmp.getRoot(), "var_data.pdf").getPath());
		// Three lines give three pages, and each page's content must be longer than the plain
		// page's, showing that text was stamped on it.
		assertEquals(3, stamped.getNumberOfPages());
		int plain = new PdfReader(pdf.getPath()).getPageContent(1).length;
		for (int p = 1; p <= 3; p++)
			assertTrue(stamped.getPageContent(p).length > plain);
	}
}
