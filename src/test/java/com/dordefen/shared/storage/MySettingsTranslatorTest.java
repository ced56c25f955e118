/*
 * Saves MySettings to a file and loads it into a fresh instance to see which values come back. A
 * RotatedFile, alone and in a list, returns equal through its translator with its rotation kept.
 * Serialized collections of values of the settings kinds come back equal, while a URI comes back
 * null. A save that throws on an unserializable value leaves the earlier file loadable.
 */
package com.dordefen.shared.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bridevik.framework.utils.RotatedFile;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.io.File;
import java.io.NotSerializableException;
import java.net.URI;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A program object written to a settings file through its translator comes back equal. */
public class MySettingsTranslatorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void translatedValueSurvivesSaveAndLoad() throws Exception {
		// The translator is registered before put and load, so the RotatedFile is written in its
		// own form and read back as one.
		MySettings.addTranslator(RotatedFile.TRANSLATOR);
		// The path holds a space and an ampersand, so it must survive being written into the XML
		// file unchanged.
		RotatedFile picture = new RotatedFile("photos/a & b.jpg", 90);
		MySettings out = MySettings.factoryMethod();
		out.put("picture", picture);
		out.putList("pictures", Arrays.asList(picture, new RotatedFile("c.jpg", 270)));
		File file = new File(tmp.getRoot(), "doc.xml");
		out.save(file);

		MySettings in = MySettings.factoryMethod();
		in.load(file);
		Object back = in.get("picture");
		assertTrue(back instanceof RotatedFile);
		assertEquals(picture, back);
		assertEquals(90, ((RotatedFile) back).getRotation());
		List list = in.getList("pictures");
		assertEquals(2, list.size());
		assertEquals(270, ((RotatedFile) list.get(1)).getRotation());
	}

	@Test
	public void serializedValuesOfTheSettingsKindsComeBackAndOtherClassesAreRefused() throws Exception {
		MySettings out = MySettings.factoryMethod();
		// collections the settings write serialized, of the kinds of values they write
		out.put("names", new LinkedList<String>(Arrays.asList("a", "b")));
		out.put("values", new HashSet<Object>(Arrays.asList(Color.RED, new Font("Serif", Font.BOLD, 12),
				new Rectangle(1, 2, 3, 4), TimeZone.getDefault(), new Date(5), new File("x"), Long.valueOf(7))));
		// A URI is not one of the settings kinds, so loading gives null for it.
		out.put("address", new URI("http://example.org/"));
		File file = new File(tmp.getRoot(), "serialized.xml");
		out.save(file);

		MySettings in = MySettings.factoryMethod();
		in.load(file);
		assertEquals(out.get("names"), in.get("names"));
		assertEquals(out.get("values"), in.get("values"));
		assertNull(in.get("address"));
	}

	@Test
	public void aValueThatCannotBeWrittenLeavesTheSavedFileWhole() throws Exception {
		MySettings out = MySettings.factoryMethod();
		out.put("name", "kept");
		File file = new File(tmp.getRoot(), "prefs.xml");
		out.save(file);
		// A LinkedList holding a plain Object cannot be serialized, so the second save throws
		// NotSerializableException.
		out.put("items", new LinkedList<Object>(Arrays.asList(new Object())));
		try {
			out.save(file);
			fail("a list of a plain object is not serializable");
		} catch (NotSerializableException expected) {
		}

		// The first save's content, name set to kept, must still load, so the save that threw did
		// not leave a cut-short file.
		MySettings in = MySettings.factoryMethod();
		in.load(file);
		assertEquals("kept", in.get("name"));
	}
}
