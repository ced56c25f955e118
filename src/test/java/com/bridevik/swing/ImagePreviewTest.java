/*
 * Checks that the file chooser's image preview, added both as accessory and as property listener,
 * paints the selected picture and stops showing it once the folder changes. centre paints the
 * preview onto a 160 by 160 canvas and reads one pixel near its middle. All chooser work runs on
 * the event thread, and the two readings are compared after it returns.
 */
package com.bridevik.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The file chooser's preview shows the picture the user selects. */
public class ImagePreviewTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static int centre(ImagePreview preview) {
		BufferedImage canvas = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = canvas.createGraphics();
		preview.setSize(160, 160);
		preview.paint(g);
		g.dispose();
		return canvas.getRGB(84, 80);
	}

	@Test
	public void selectedPictureIsPreviewed() throws Exception {
		File picture = TestPictures.solid(tmp.newFile("red.png"), 300, 300, Color.red, "png");
		File other = tmp.newFolder("other");

		int[] centres = new int[2];
		SwingUtilities.invokeAndWait(() -> {
			JFileChooser chooser = new JFileChooser();
			ImagePreview preview = new ImagePreview();
			chooser.setAccessory(preview);
			chooser.addPropertyChangeListener(preview);
			chooser.setSelectedFile(picture);
			centres[0] = centre(preview);
			// Changing folder must clear the preview, so the same pixel is no longer red.
			chooser.setCurrentDirectory(other);
			centres[1] = centre(preview);
		});
		assertEquals(Color.red.getRGB(), centres[0]);
		assertNotEquals(Color.red.getRGB(), centres[1]);
	}
}
