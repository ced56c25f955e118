package com.dordefen.shared.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bridevik.framework.utils.RotatedFile;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A program object written to a settings file through its translator comes back equal. */
public class MySettingsTranslatorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void translatedValueSurvivesSaveAndLoad() throws Exception {
		MySettings.addTranslator(RotatedFile.TRANSLATOR);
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
}
