package com.bridevik.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.SwingUtilities;

import com.bridevik.framework.utils.RotatedFile;
import com.dordefen.shared.image.AsynchImageLoader;
import com.dordefen.shared.image.cache.ImageMetadataCache;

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

	/** A picture view built over a file that carries a rotation counts only the turns made in the view as its own. */
	@Test
	public void turnsOfTheFileAreNotTheViewsOwn() throws Exception {
		File file = TestPictures.solid(tmp.newFile("blue.png"), 80, 60, Color.blue, "png");
		SmartImageView[] view = new SmartImageView[1];
		SwingUtilities.invokeAndWait(() -> view[0] = new SmartImageView(0, new Dimension(72, 72), new RotatedFile(file, 90), "blue",
				null, new AsynchImageLoader(10), new ImageMetadataCache("test", 10)));
		assertEquals(90, view[0].getRotation());
		assertEquals(0, view[0].getNonFileBasedRotation());
		view[0].rotate(90);
		assertEquals(90, view[0].getNonFileBasedRotation());
	}
}
