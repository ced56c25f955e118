/*
 * Tests two parts of the utils package: that settings and the unique user ID are saved to the file
 * that system properties name, and that an export package of two same-named pictures imports both.
 * The system properties are cloned when the test object is made and restored after each test, so
 * the properties set here do not reach other tests.
 */
package com.bridevik.utils;

import static org.junit.Assert.assertEquals;

import com.dordefen.shared.storage.MySettings;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The program's settings saved to the file the "bridevik.settings" property names. */
public class BridevikUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Properties saved = (Properties) System.getProperties().clone();

	@After
	public void restoreProperties() {
		System.setProperties(saved);
	}

	@Test
	public void settingsAndUserIdAreSavedToTheNamedFile() throws Exception {
		System.setProperty("bridevik.userhome", tmp.getRoot().getPath());
		System.setProperty("bridevik.application", "calendar");
		// The file lands at userhome, then application, then Preferences, then the settings name:
		// here calendar/Preferences/test-settings.xml under the temporary root.
		System.setProperty("bridevik.settings", "test-settings.xml");
		BridevikUtils.GetSettings().put("lastFolder", "/photos/2026");
		// The ID is taken before saving so that it is written too; asking again after saving must
		// give the same ID.
		String id = BridevikUtils.getUniqueUserID();
		BridevikUtils.SaveSettings();

		File file = new File(tmp.getRoot(), "calendar/Preferences/test-settings.xml");
		MySettings reread = MySettings.factoryMethod();
		reread.load(file);
		assertEquals("/photos/2026", reread.getString("lastFolder", null));
		assertEquals(id, reread.getString("UniqueUserID", null));
		assertEquals(id, BridevikUtils.getUniqueUserID());
	}

	@Test
	public void packagedPicturesOfOneNameFromTwoFoldersAreBothImported() throws Exception {
		MySettings.addTranslator(ExportImportPackage.TRANSLATOR);
		File first = new File(tmp.newFolder("summer"), "IMG_1.jpg");
		File second = new File(tmp.newFolder("winter"), "IMG_1.jpg");
		Files.write(first.toPath(), "summer".getBytes("UTF-8"));
		Files.write(second.toPath(), "winter".getBytes("UTF-8"));
		// Both files are named IMG_1.jpg but come from different folders of one payload, and each
		// must keep its own content after extracting.
		ExportImportPackage out = new ExportImportPackage(11, "Prints");
		out.getPayload("mainFiles").addFile(first);
		out.getPayload("mainFiles").addFile(second);
		File dlp = new File(tmp.getRoot(), "Prints.dlp");
		out.writePackage(dlp, null);

		ExportImportPackage in = new ExportImportPackage();
		in.initImportPackage(dlp);
		ExportImportPackage.Payload pictures = in.getPayload("mainFiles");
		// The destination is set on the payload before extract; getImportedFile(0) and
		// getImportedFile(1) follow the order in which the files were added.
		pictures.setDestinationDir(tmp.newFolder("imported"));
		in.extract(null);
		assertEquals("summer", new String(Files.readAllBytes(pictures.getImportedFile(0).toPath()), "UTF-8"));
		assertEquals("winter", new String(Files.readAllBytes(pictures.getImportedFile(1).toPath()), "UTF-8"));
	}
}
