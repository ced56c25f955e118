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
import com.bridevik.utils.ExportImportPackage;
import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.MyFileSystem;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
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

	private final List<String> names = new ArrayList<String>();

	@Before
	public void translators() {
		MySettings.addTranslator(GalleryInformation.TRANSLATOR);
		MySettings.addTranslator(GalleryCategory.TRANSLATOR);
		MySettings.addTranslator(Gallery.TRANSLATOR);
		MySettings.addTranslator(RotatedFile.TRANSLATOR);
		MySettings.addTranslator(GalleryFile.TRANSLATOR);
		MySettings.addTranslator(ExportImportPackage.TRANSLATOR);
	}

	@After
	public void removeGalleries() {
		for (String name : names) {
			new MyFileSystem().delete(GalleriesPlugIn.getGalleryFile(name));
			new MyFileSystem().delete(GalleriesPlugIn.getGalleryInfoFolder(name));
			new MyFileSystem().delete(GalleriesPlugIn.getGaleryTNFile(name));
		}
	}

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
		picture(folder, "a.jpg", 3000000000000L);
		picture(folder, "b.jpg", 2000000000000L);
		picture(new File(folder, "Beach"), "c.jpg", 1000000000000L);
		Gallery gallery = new Gallery(name, folder);
		gallery.save(false);
		return gallery;
	}

	private String uniqueName() {
		String name = "Gallery" + System.nanoTime();
		names.add(name);
		return name;
	}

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
		assertEquals(2, gallery.getCategories().size());
		assertEquals("Trip", gallery.getCategories().get(0).getName());
		assertEquals("Beach", gallery.getCategories().get(1).getName());
		assertEquals(3, gallery.getNumberOfImsges());

		File more = tmp.newFolder("More");
		File d = picture(more, "d.jpg", 4000000000000L);
		gallery.addFolderIntoGalery(more);
		gallery.addCategory("Empty");
		assertEquals(4, gallery.getCategories().size());
		assertTrue(gallery.canDeleteCategory(3));
		gallery.deleteCategory(3);
		gallery.addToCategroy(1, Arrays.asList(d));
		gallery.removeFromCategory(2, Arrays.asList(d));
		assertFalse(gallery.canDeleteCategory(1));
		gallery.deleteCategory(2);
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
			panel[0].propertyChange(new java.beans.PropertyChangeEvent(this, "nodeSelection", null, 1));
			find(panel[0], JComboBox.class).setSelectedIndex(JImageList.kSortByDate);
		});
		GalleryCategory trip = gallery.getCategories().get(1);
		assertEquals(JImageList.kSortByDate, trip.getSortOrder());
		assertEquals(Arrays.asList("b.jpg", "a.jpg"), fileNames(trip));
		SwingUtilities.invokeAndWait(() -> {
			find(panel[0], JImageList.class).setSelectedIndex(0);
			panel[0].deleteImageActionPerformed();
			panel[0].saveGallery();
			frame[0].dispose();
		});
		assertEquals(Arrays.asList("a.jpg"), fileNames(trip));

		Gallery reopened = Gallery.getGalery(name);
		assertNotNull(reopened);
		assertEquals(2, reopened.getCategories().size());
		assertEquals("Sea", reopened.getCategories().get(0).getName());
		assertEquals(Arrays.asList("c.jpg", "d.jpg"), fileNames(reopened.getCategories().get(0)));
		assertEquals(Arrays.asList("a.jpg"), fileNames(reopened.getCategories().get(1)));
		assertEquals(JImageList.kSortByDate, reopened.getCategories().get(1).getSortOrder());
		assertEquals(gallery.getDate(), reopened.getDate());
	}

	@Test
	public void newGalleryWizardWaitsForNameAndFolder() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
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
		ProjectItem item = (ProjectItem) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { ProjectItem.class }, (proxy, method, args) -> method.getName().equals("getName") ? name : null);
		ExportImportPackage pack = new ExportImportPackage(ExportGallery.kGalleryProjectType, name);
		new ExportGallery(item, null).fillPackage(pack);
		File dlp = new File(tmp.getRoot(), name + ".dlp");
		pack.writePackage(dlp, null);
		assertTrue(dlp.length() > 0);

		// Import on a machine that lacks the gallery and its pictures, the pictures into a new folder.
		removeGalleries();
		new MyFileSystem().delete(gallery.getBaseFolder());
		File pictures = tmp.newFolder("Imported");
		final File[] imported = new File[1];
		Thread importer = new Thread(() -> imported[0] = new ImportGallery(null).doImport());
		importer.start();
		JDialog dialog = waitForChooserDialog();
		SwingUtilities.invokeAndWait(() -> {
			find(dialog.getContentPane(), JFileChooser.class).setSelectedFile(dlp);
			next(dialog);
		});
		SwingUtilities.invokeAndWait(() -> {
			find(dialog.getContentPane(), JFileChooser.class).setSelectedFile(pictures);
			next(dialog);
		});
		SwingUtilities.invokeAndWait(() -> next(dialog));
		importer.join(20000);
		assertEquals(GalleriesPlugIn.getGalleryFile(name), imported[0]);

		Gallery copy = Gallery.getGalery(name);
		assertNotNull(copy);
		assertEquals(3, copy.getNumberOfImsges());
		for (File f : copy.getAllGalleryFiles())
			assertEquals(pictures.getCanonicalPath(), f.getParentFile().getCanonicalPath());
		assertTrue(GalleriesPlugIn.getGaleryTNFile(name).isFile());
	}
}
