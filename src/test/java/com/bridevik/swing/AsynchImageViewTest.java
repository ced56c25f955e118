package com.bridevik.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A picture cell's view loads its file in the background and draws it through the value's filter. */
public class AsynchImageViewTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void loadedPictureIsPassedThroughTheFilter() throws Exception {
		File file = TestPictures.solid(tmp.newFile("green.png"), 80, 60, Color.green, "png");

		AsynchImageView view = new AsynchImageView();
		view.setSize(80, 60);
		view.setFile(file);
		view.setImageFilter(image -> {
			BufferedImage grey = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
			grey.getGraphics().drawImage(image, 0, 0, null);
			return grey;
		});
		BufferedImage shown = null;
		for (int i = 0; i < 300 && (shown = view.getImage()) == null; i++)
			Thread.sleep(10);
		assertNotNull(shown);
		assertEquals(BufferedImage.TYPE_BYTE_GRAY, shown.getType());
	}
}
