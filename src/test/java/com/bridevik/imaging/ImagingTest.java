/*
 * Tests that Imaging scales a picture from a file to fit a given size, keeping its proportions, in
 * both its normal and fast forms, and that getImageSize reports the size stored in the file.
 */
package com.bridevik.imaging;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A picture read from its file scaled to fit a size, keeping its proportions. */
public class ImagingTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void pictureIsScaledToFitKeepingItsProportions() throws Exception {
		// Left half red and right half blue, so the colors show where each side lands after
		// scaling.
		BufferedImage wide = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = wide.createGraphics();
		g.setColor(Color.red);
		g.fillRect(0, 0, 200, 200);
		g.setColor(Color.blue);
		g.fillRect(200, 0, 200, 200);
		g.dispose();
		File file = tmp.newFile("wide.png");
		ImageIO.write(wide, "png", file);

		// The scale is 100/400 = 0.25, so 400×200 becomes 100×50.
		BufferedImage scaled = Imaging.getBufferedImage(file, new Dimension(100, 100));
		assertEquals(100, scaled.getWidth());
		assertEquals(50, scaled.getHeight());
		// The samples lie at x 20 and x 80, clear of the red–blue boundary at x 50 where the
		// colors may blend.
		assertEquals(Color.red.getRGB(), scaled.getRGB(20, 25));
		assertEquals(Color.blue.getRGB(), scaled.getRGB(80, 25));

		BufferedImage fast = Imaging.getBufferedImageFast(file, new Dimension(100, 100));
		assertEquals(new Dimension(100, 50), new Dimension(fast.getWidth(), fast.getHeight()));
		// The size stored in the file, not the scaled size.
		assertEquals(new Dimension(400, 200), Imaging.getImageSize(file));

		// a square picture covers the whole size, as the image cache measures it
		File square = tmp.newFile("square.png");
		ImageIO.write(new BufferedImage(600, 600, BufferedImage.TYPE_INT_RGB), "png", square);
		// 600×600 into 181×113 takes the larger factor, 181/600, so the result covers the size at
		// 181×181 instead of fitting within it.
		BufferedImage fitted = Imaging.getBufferedImage(square, new Dimension(181, 113));
		assertEquals(new Dimension(181, 181), new Dimension(fitted.getWidth(), fitted.getHeight()));
	}
}
