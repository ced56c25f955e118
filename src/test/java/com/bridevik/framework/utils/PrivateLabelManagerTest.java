/*
 * Tests that private-label values come from the pl.xml under the user home named by
 * bridevik.userhome, and that absent entries fall back to defaults. The test writes the file into
 * a temporary folder and reloads the private-label info from Application.getPlPases(). Clean-up
 * deletes the file and reloads while the property still points at the temporary folder, then
 * restores the system properties.
 */
package com.bridevik.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bridevik.calendar.Application;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Properties;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The private-label values read from the user's pl.xml, and the defaults for entries it lacks. */
public class PrivateLabelManagerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A snapshot taken when each test instance is created, which clean-up puts back.
	 */
	private final Properties saved = (Properties) System.getProperties().clone();

	@After
	public void restore() {
		// Deleting before the reload means the reload finds no file from this test.
		new File(tmp.getRoot(), "Calendar/data/Data/pl/pl.xml").delete();
		Application.ReadPrivateLableInfo(Application.getPlPases());
		System.setProperties(saved);
	}

	@Test
	public void valuesComeFromPlXmlAndMissingEntriesGiveDefaults() throws Exception {
		System.setProperty("bridevik.userhome", tmp.getRoot().getPath());
		// The path below the user home where the private-label reader looks.
		File pl = new File(tmp.getRoot(), "Calendar/data/Data/pl/pl.xml");
		pl.getParentFile().mkdirs();
		Writer w = new OutputStreamWriter(new FileOutputStream(pl), "UTF-8");
		w.write("<MySettings>\n"
				+ "  <Item Type=\"String\" Key=\"PartnerName\">Corner Prints</Item>\n"
				+ "  <Item Type=\"Integer\" Key=\"JobChannelID\">7</Item>\n"
				+ "  <Item Type=\"Boolean\" Key=\"CanBuy\">false</Item>\n"
				+ "  <Item Type=\"Integer\" Key=\"BleedValue\">12</Item>\n"
				+ "  <Item Type=\"Boolean\" Key=\"HideProduct_54\">true</Item>\n"
				+ "</MySettings>\n");
		w.close();

		Application.ReadPrivateLableInfo(Application.getPlPases());

		assertEquals("Corner Prints", PrivateLabelManager.getPartnerName());
		// The send-to text is built from the partner name: "Send to " followed by "Corner Prints".
		assertEquals("Send to Corner Prints", PrivateLabelManager.getSendToText());
		assertEquals(7, PrivateLabelManager.getJobChananID());
		assertFalse(PrivateLabelManager.canBuy());
		assertEquals(12, PrivateLabelManager.getBleedValue());
		// HideProduct_54 set to true hides product 54; product 55 has no entry and stays shown.
		assertFalse(PrivateLabelManager.shouldShowProduct(54));

		// entries neither pl.xml holds
		assertTrue(PrivateLabelManager.shouldShowProduct(55));
		assertTrue(PrivateLabelManager.canPrint());
		assertEquals(9, PrivateLabelManager.getSafeZoneDistance(false));
		assertEquals("support@localhost", PrivateLabelManager.getSupportEmail());
		assertEquals("http://localhost:8080/faq", PrivateLabelManager.getFAQUrl());
		assertEquals(1, PrivateLabelManager.getDisplayUnits());
	}
}
