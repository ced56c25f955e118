/*
 * Drives the web-gallery plug-in end to end. Galleries are built from temporary picture folders,
 * reorganised through the Gallery API and the gallery window, saved and read back by name, then
 * exported to a package and imported again through the import dialogs. Every gallery name comes
 * from uniqueName, which records it so removeGalleries can delete that gallery's stored files
 * after each test. translators runs before each test, ahead of the save and read-back steps that
 * use these types. Swing work runs on the event thread through invokeAndWait, which rethrows a
 * failed assertion there as InvocationTargetException, so the test still fails.
 */
package com.bridevik.plugins.webgalleries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.bridevik.swing.TestUI.find;
import static com.bridevik.swing.TestUI.next;
import static com.bridevik.swing.TestUI.waitForChooserDialog;

import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.plugins.webgalleries.galleryInfo.Gallery;
import com.bridevik.plugins.webgalleries.galleryInfo.GalleryCategory;
import com.bridevik.plugins.webgalleries.galleryInfo.GalleryFile;
import com.bridevik.plugins.webgalleries.galleryInfo.GalleryInformation;
import com.bridevik.plugins.webgalleries.ui.GalleryPanel;
import com.bridevik.spi.ProjectItem;
import com.bridevik.swing.imagelist.JImageList;
import com.bridevik.swing.mytree.MyJTree;
import com.bridevik.utils.ExportImportPackage;
import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.MyFileSystem;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Web galleries through the plug-in's own classes: create, organise, save, re-open, export and import. */
public class WebGalleryTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Gallery names created by the current test. JUnit makes a new instance for each test method,
	 * so the list starts empty every time.
	 */
	private final List<String> names = new ArrayList<String>();

	@Before
	public void translators() {
		// Registers each TRANSLATOR with MySettings before every test, ahead of any gallery save,
		// reopen or package step below that goes through these types.
		MySettings.addTranslator(GalleryInformation.TRANSLATOR);
		MySettings.addTranslator(GalleryCategory.TRANSLATOR);
		MySettings.addTranslator(Gallery.TRANSLATOR);
		MySettings.addTranslator(RotatedFile.TRANSLATOR);
		MySettings.addTranslator(GalleryFile.TRANSLATOR);
		MySettings.addTranslator(ExportImportPackage.TRANSLATOR);
	}

	@After
	public void removeGalleries() {
		// Deletes the three stored pieces of each recorded gallery. exportAndImportGalleryPackage
		// also calls this directly so the gallery is gone before import; the list is not cleared,
		// so the same deletes run again after that test.
		for (String name : names) {
			new MyFileSystem().delete(GalleriesPlugIn.getGalleryFile(name));
			new MyFileSystem().delete(GalleriesPlugIn.getGalleryInfoFolder(name));
			new MyFileSystem().delete(GalleriesPlugIn.getGaleryTNFile(name));
		}
	}

	/**
	 * Writes a 160x120 JPEG with a filled rectangle and sets its modification time, so date
	 * sorting depends on the given value rather than on when the file was written. mkdirs lets
	 * callers pass a subfolder that does not exist yet.
	 */
	static File picture(File folder, String name, long modified) throws Exception {
		folder.mkdirs();
		BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		image.getGraphics().fillRect(10, 10, 40, 30);
		File f = new File(folder, name);
		ImageIO.write(image, "jpg", f);
		f.setLastModified(modified);
		return f;
	}

	/** A gallery as the new-gallery wizard's name and image folder make it, saved. */
	static Gallery newGallery(File folder, String name) throws Exception {
		// By these timestamps a is newest, b older and c oldest. c goes in the Beach subfolder,
		// which the first test expects to become a second category after the picked folder's own.
		picture(folder, "a.jpg", 3000000000000L);
		picture(folder, "b.jpg", 2000000000000L);
		picture(new File(folder, "Beach"), "c.jpg", 1000000000000L);
		Gallery gallery = new Gallery(name, folder);
		gallery.save(false);
		return gallery;
	}

	private String uniqueName() {
		// The nanoTime suffix keeps names apart between tests and between runs. Recording the name
		// here is what lets removeGalleries clean up.
		String name = "Gallery" + System.nanoTime();
		names.add(name);
		return name;
	}

	/**
	 * Names only, in the category's own file order, so asserts can compare them against plain
	 * lists.
	 */
	private static List<String> fileNames(GalleryCategory category) {
		List<String> result = new ArrayList<String>();
		for (File f : category.getFiles())
			result.add(f.getName());
		return result;
	}

	@Test
	public void createOrganiseSaveAndReopen() throws Exception {
		String name = uniqueName();
		Gallery gallery = newGallery(tmp.newFolder("Trip"), name);
		// The picked folder becomes category 0, its Beach subfolder category 1, with three
		// pictures in total.
		assertEquals(2, gallery.getCategories().size());
		assertEquals("Trip", gallery.getCategories().get(0).getName());
		assertEquals("Beach", gallery.getCategories().get(1).getName());
		assertEquals(3, gallery.getNumberOfImsges());

		File more = tmp.newFolder("More");
		File d = picture(more, "d.jpg", 4000000000000L);
		// Trace of the edits: More takes index 2 with d, and Empty lands at 3. Empty may be
		// deleted. d is then added to Beach and taken out of More. After that Beach, holding c and
		// d, may not be deleted, while the now-empty More is removed, leaving Trip and Beach.
		gallery.addFolderIntoGalery(more);
		gallery.addCategory("Empty");
		assertEquals(4, gallery.getCategories().size());
		assertTrue(gallery.canDeleteCategory(3));
		gallery.deleteCategory(3);
		gallery.addToCategroy(1, Arrays.asList(d));
		gallery.removeFromCategory(2, Arrays.asList(d));
		assertFalse(gallery.canDeleteCategory(1));
		gallery.deleteCategory(2);
		// Moving index 1 up puts Beach first, as the rename and the c, d check below show. The
		// test expects -1 back from the call.
		assertEquals(-1, gallery.moveCategoryUp(1));
		gallery.setCategoryName(0, "Sea");
		assertEquals("Sea", gallery.getCategories().get(0).getName());
		assertEquals(Arrays.asList("c.jpg", "d.jpg"), fileNames(gallery.getCategories().get(0)));

		// Sort the second category by date and delete its first picture in the gallery window.
		final GalleryPanel[] panel = new GalleryPanel[1];
		final JFrame[] frame = new JFrame[1];
		SwingUtilities.invokeAndWait(() -> {
			panel[0] = new GalleryPanel(gallery);
			frame[0] = new JFrame();
			frame[0].getContentPane().add(panel[0]);
			frame[0].setSize(900, 700);
			frame[0].setVisible(true);
			// Raises the tree's selection event by hand, choosing index 1, which is Trip after the
			// move. The combo box then sets that category's sort order.
			panel[0].propertyChange(new java.beans.PropertyChangeEvent(this, "nodeSelection", null, 1));
			find(panel[0], JComboBox.class).setSelectedIndex(JImageList.kSortByDate);
		});
		GalleryCategory trip = gallery.getCategories().get(1);
		assertEquals(JImageList.kSortByDate, trip.getSortOrder());
		// Date sorting puts b (2000000000000) before a (3000000000000): oldest first.
		assertEquals(Arrays.asList("b.jpg", "a.jpg"), fileNames(trip));
		SwingUtilities.invokeAndWait(() -> {
			// After the date sort, index 0 is b, so deleting the selection leaves only a.
			// saveGallery writes that before the frame is disposed.
			find(panel[0], JImageList.class).setSelectedIndex(0);
			panel[0].deleteImageActionPerformed();
			panel[0].saveGallery();
			frame[0].dispose();
		});
		assertEquals(Arrays.asList("a.jpg"), fileNames(trip));

		// Reads the saved gallery back by name. The asserts below check what the save kept: the
		// rename, the moved files, the deletion, the sort order and the date.
		Gallery reopened = Gallery.getGalery(name);
		assertNotNull(reopened);
		assertEquals(2, reopened.getCategories().size());
		assertEquals("Sea", reopened.getCategories().get(0).getName());
		assertEquals(Arrays.asList("c.jpg", "d.jpg"), fileNames(reopened.getCategories().get(0)));
		assertEquals(Arrays.asList("a.jpg"), fileNames(reopened.getCategories().get(1)));
		assertEquals(JImageList.kSortByDate, reopened.getCategories().get(1).getSortOrder());
		assertEquals(gallery.getDate(), reopened.getDate());
	}

	/** The category tree hides its root, so row n is category n: dragged to reorder, deleted with the key. */
	@Test
	public void categoryTreeRowsAreCategories() throws Exception {
		// The listener adds to this on the event thread and the test thread reads it, hence the
		// synchronized list.
		final List<String> events = Collections.synchronizedList(new ArrayList<String>());
		final MyJTree[] tree = new MyJTree[1];
		final JFrame[] frame = new JFrame[1];
		final Point[] rows = new Point[2];
		SwingUtilities.invokeAndWait(() -> {
			// The root Gallery is hidden, so rows 0 to 2 are Sea, Trip and Beach. The listener
			// keeps only category events, each as "name old new".
			tree[0] = MyJTree.factoryMethod("Gallery", Arrays.asList("Sea", "Trip", "Beach"), null, evt -> {
				if (evt.getPropertyName().startsWith("category"))
					events.add(evt.getPropertyName() + " " + evt.getOldValue() + " " + evt.getNewValue());
			});
			frame[0] = new JFrame();
			frame[0].getContentPane().add(tree[0]);
			frame[0].setBounds(100, 100, 300, 200);
			frame[0].setVisible(true);
		});
		Robot robot = new Robot();
		// Waits until the frame is shown and laid out before row bounds are read.
		robot.waitForIdle();
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < 2; i++) {
				// rows[0] is the centre of row 2 (Beach), where the drag starts. rows[1] is the
				// centre of row 0 (Sea), where it drops. Both are converted to screen coordinates
				// for Robot.
				Rectangle r = tree[0].getRowBounds(i == 0 ? 2 : 0);
				Point p = new Point((int) r.getCenterX(), (int) r.getCenterY());
				SwingUtilities.convertPointToScreen(p, tree[0]);
				rows[i] = p;
			}
		});
		// drag "Beach" (row 2) onto "Sea" (row 0)
		robot.setAutoDelay(30);
		robot.mouseMove(rows[0].x, rows[0].y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		// Ten steps from start to drop, rather than one jump, so the tree sees a press followed by
		// drag motion.
		for (int i = 1; i <= 10; i++)
			robot.mouseMove(rows[0].x, rows[0].y + (rows[1].y - rows[0].y) * i / 10);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.waitForIdle();
		// Extra time for the drop to be handled after the event queue empties.
		Thread.sleep(500);
		final List<String> order = new ArrayList<String>();
		final int[] selected = new int[1];
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < tree[0].getRowCount(); i++)
				order.add(String.valueOf(tree[0].getPathForRow(i).getLastPathComponent()));
			// The row selected after the drop, expected to be 0, where Beach now sits.
			selected[0] = tree[0].getSelectionRows()[0];
			// the first category, selected, and the delete key
			tree[0].setSelectionRow(0);
			// Dispatched straight to the tree rather than through Robot, so the tree needs no
			// focus. It is a KEY_RELEASED event.
			tree[0].dispatchEvent(new KeyEvent(tree[0], KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
					KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
			frame[0].dispose();
		});
		assertEquals(Arrays.asList("Beach", "Sea", "Trip"), order);
		assertEquals(0, selected[0]);
		// First the order change from row 2 to row 0, then the delete of row 0, which carries -1
		// as its old value.
		assertEquals(Arrays.asList("categoryOrderChanged 2 0", "categoryDeleted -1 0"), events);
	}

	@Test
	public void newGalleryWizardWaitsForNameAndFolder() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// Next with nothing entered stays disabled, and a name alone still leaves it disabled,
			// so this page also wants its folder before Next is enabled.
			NewGaleryWizard wizard = new NewGaleryWizard(null);
			wizard.getNextButton().doClick();
			assertFalse(wizard.getNextButton().isEnabled());
			find(wizard.getCurrentScreenInfoHolder(), JTextField.class).setText(uniqueName());
			wizard.getNextButton().doClick();
			assertFalse(wizard.getNextButton().isEnabled());
		});
	}

	@Test
	public void exportAndImportGalleryPackage() throws Exception {
		String name = uniqueName();
		Gallery gallery = newGallery(tmp.newFolder("Party"), name);
		// A ProjectItem proxy that answers getName with the gallery name and returns null to every
		// other call, so the export knows the gallery only by its name.
		ProjectItem item = (ProjectItem) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { ProjectItem.class }, (proxy, method, args) -> method.getName().equals("getName") ? name : null);
		ExportImportPackage pack = new ExportImportPackage(ExportGallery.kGalleryProjectType, name);
		new ExportGallery(item, null).fillPackage(pack);
		File dlp = new File(tmp.getRoot(), name + ".dlp");
		// The package goes to a .dlp file in the temporary folder. A non-empty file is the only
		// check before import.
		pack.writePackage(dlp, null);
		assertTrue(dlp.length() > 0);

		// Import on a machine that lacks the gallery and its pictures, the pictures into a new folder.
		removeGalleries();
		// With both the stored gallery files and its picture folder deleted, the import can
		// succeed only from the package contents.
		new MyFileSystem().delete(gallery.getBaseFolder());
		File pictures = tmp.newFolder("Imported");
		final File[] imported = new File[1];
		// doImport blocks on its dialogs, so it runs on its own thread while the test thread finds
		// the dialog and steps through it on the event thread.
		Thread importer = new Thread(() -> imported[0] = new ImportGallery(null).doImport());
		importer.start();
		JDialog dialog = waitForChooserDialog();
		SwingUtilities.invokeAndWait(() -> {
			// Step one: choose the package file.
			find(dialog.getContentPane(), JFileChooser.class).setSelectedFile(dlp);
			next(dialog);
		});
		SwingUtilities.invokeAndWait(() -> {
			// Step two: choose the empty folder for the pictures. The third next press finishes
			// the import.
			find(dialog.getContentPane(), JFileChooser.class).setSelectedFile(pictures);
			next(dialog);
		});
		SwingUtilities.invokeAndWait(() -> next(dialog));
		// Waits at most 20 seconds. If the import has not finished by then, imported[0] is still
		// null and the next assert fails.
		importer.join(20000);
		assertEquals(GalleriesPlugIn.getGalleryFile(name), imported[0]);

		Gallery copy = Gallery.getGalery(name);
		assertNotNull(copy);
		assertEquals(3, copy.getNumberOfImsges());
		// Every picture of the imported gallery must sit directly in the chosen folder. Canonical
		// paths keep links or other path forms in the temporary folder from causing false
		// mismatches.
		for (File f : copy.getAllGalleryFiles())
			assertEquals(pictures.getCanonicalPath(), f.getParentFile().getCanonicalPath());
		assertTrue(GalleriesPlugIn.getGaleryTNFile(name).isFile());
	}
}
