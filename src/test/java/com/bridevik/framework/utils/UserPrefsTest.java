/*
 * Tests that user preferences written by save() read back equal through a fresh factoryMethod on
 * the same file, and that a file holding malformed XML yields defaults instead of failing.
 */
package com.bridevik.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The user's preferences saved to their file and read back. */
public class UserPrefsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void preferencesSurviveSaveAndReload() throws Exception {
		// The Preferences folder does not exist yet; the fresh preferences still give defaults
		// such as no language and 300 dpi.
		File file = new File(tmp.getRoot(), "Preferences/prefs.xml");
		UserPrefs prefs = UserPrefs.factoryMethod(file);
		assertNull(prefs.getUserLang());
		assertEquals(300, prefs.getPrinterResolution());
		prefs.setUserLang("de");
		prefs.setPrinterResolution(600);
		prefs.setAutoCorrect(true);
		prefs.setDefaultFont(new Font("Serif", Font.BOLD, 18));
		prefs.setDefaultFillColor(new Color(10, 20, 30));
		// A raw map, as setAutoCorrectPrefs takes it.
		Map correction = new HashMap();
		correction.put("strength", Integer.valueOf(7));
		prefs.setAutoCorrectPrefs(correction);
		prefs.save();

		UserPrefs back = UserPrefs.factoryMethod(file);
		assertEquals("de", back.getUserLang());
		assertEquals(600, back.getPrinterResolution());
		assertTrue(back.getAutoCorrect());
		assertEquals(new Font("Serif", Font.BOLD, 18), back.getDefaultFont());
		assertEquals(new Color(10, 20, 30), back.getDefaulFillColor());
		// 7 is boxed to an Integer, so this passes only if the value reads back as an Integer, not
		// as a Long or a String.
		assertEquals(7, back.getAutoCorrectPrefs().get("strength"));
	}

	@Test
	public void unreadableFileGivesDefaults() throws Exception {
		File file = tmp.newFile("prefs.xml");
		// Unparseable content must give the default resolution and text color.
		Files.write(file.toPath(), "<not xml".getBytes("UTF-8"));
		UserPrefs prefs = UserPrefs.factoryMethod(file);
		assertEquals(300, prefs.getPrinterResolution());
		assertEquals(Color.black, prefs.getDefaultTextColor());
	}
}
