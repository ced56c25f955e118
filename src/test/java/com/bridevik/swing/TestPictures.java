package com.bridevik.swing;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Picture files of one colour for the tests. */
public class TestPictures {

	/** Writes a w by h picture filled with the colour to the file in the format ("png", "jpg"), its folder made. */
	public static File solid(File file, int w, int h, Color colour, String format) throws Exception {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(colour);
		g.fillRect(0, 0, w, h);
		g.dispose();
		file.getParentFile().mkdirs();
		ImageIO.write(image, format, file);
		return file;
	}
}
