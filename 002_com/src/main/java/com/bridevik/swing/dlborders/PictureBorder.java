/*
 * Draws a frame from an image file. The image is loaded on first use and kept in a transient
 * field. It is stretched over the whole border rectangle under a clip that removes the inner shape
 * from getCrop, so it shows only in the band. getThumbnail scales the same image to a requested
 * size, and getText supplies the name for listing.
 */
package com.bridevik.swing.dlborders;

import com.bridevik.imaging.Imaging;
import com.bridevik.ui.Thumbnailable;
import com.dordefen.shared.util.Debug;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Area;
import java.awt.image.BufferedImage;
import java.io.File;

/**
 * A frame drawn from a picture: the picture is stretched over the whole rectangle of the
 * border and shows only in the border's band, round the item. Shown in the borders browser by
 * its thumbnail and name.
 */
public class PictureBorder extends DLBorder implements Thumbnailable {
	private static final long serialVersionUID = 1L;

	private final String name;
	private final File pictureFile;
	private transient BufferedImage picture = null;

	public PictureBorder(String name, File pictureFile, int thickness) {
		super(thickness);
		this.name = name;
		this.pictureFile = pictureFile;
	}

	private BufferedImage getPicture() {
		// A failed load leaves picture null, so every later call tries the file again. After
		// deserialization the transient field is null and the image reloads the same way.
		if (picture == null && pictureFile != null) {
			try {
				picture = Imaging.getBufferedImage(pictureFile);
			} catch (Exception e) {
				Debug.debug(e);
			}
		}
		return picture;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		BufferedImage bi = getPicture();
		if (bi == null)
			return;
		Graphics2D g2 = (Graphics2D) g.create();
		// The band is the full rectangle minus the crop; with thickness 10 on a 100×80 rectangle,
		// the image shows only in the outer 10-pixel ring.
		Area band = new Area(new Rectangle(x, y, width, height));
		band.subtract(new Area(getCrop(g, c, x, y, width, height)));
		g2.clip(band);
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g2.drawImage(bi, x, y, width, height, null);
		g2.dispose();
	}

	public BufferedImage getThumbnail(Dimension d) {
		BufferedImage bi = getPicture();
		// With a missing or non-positive size, the full-size picture is returned unscaled, or null
		// when there is no picture.
		if (bi == null || d == null || d.width <= 0 || d.height <= 0)
			return bi;
		BufferedImage tn = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = tn.createGraphics();
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g2.drawImage(bi, 0, 0, d.width, d.height, null);
		g2.dispose();
		return tn;
	}

	public String getText() {
		return name;
	}
}
