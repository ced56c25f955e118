/*
 * Builds a tiled clip-art pattern by drawing the image three times onto a larger transparent
 * canvas. The left column holds one full copy; the right column holds the lower half of one copy
 * and the upper half of another, shifted by half a tile. The canvas is then passed to the
 * inherited drawImage.
 */
package com.bridevik.framework.uipanel;

import com.bridevik.framework.uipanel.feedback.ImagEffect;
import com.bridevik.utils.imaging.ImageOps.ImageColorOpsVector;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

public class ClipArtTiledImageDrawer extends TiledImageDrawer {
	private static final int kDistance = 32; 
	public static final int clipArtPreferedSize = 300;

	public ClipArtTiledImageDrawer(Dimension size) {
		super(size);
	}

	@Override
	protected void drawImage(Graphics g, boolean isPrinting, BufferedImage image,
			Rectangle location, float transparency, int rotation,
			ImageColorOpsVector ops, ImagEffect effcet) throws Exception {
		// The canvas holds two columns of the inherited imageSize plus 32-pixel margins; for a
		// 100x100 size it is 264x164.
		BufferedImage newImage = new BufferedImage(imageSize.width*2+kDistance*2,imageSize.height+kDistance*2, BufferedImage.TYPE_INT_ARGB_PRE);

		Graphics gr = newImage.getGraphics();
		gr.translate(kDistance, kDistance);
		gr.drawImage(image, 0, 0, imageSize.width, imageSize.height,  0, 0, image.getWidth(), image.getHeight(), null);
		// With 100x100, the second copy starts at (164,-50), so only its lower half shows, and the
		// third starts at (164,114), so only its upper half shows.
		gr.translate(0, -(imageSize.height/2+kDistance));
		gr.translate(imageSize.width + kDistance, 0);
		gr.drawImage(image, 0, 0, imageSize.width, imageSize.height,  0, 0, image.getWidth(), image.getHeight(), null);
		gr.translate(0, imageSize.height + kDistance +kDistance);
		gr.drawImage(image, 0, 0, imageSize.width, imageSize.height,  0, 0, image.getWidth(), image.getHeight(), null);
		super.drawImage(g, isPrinting, newImage, location, transparency, rotation, ops, effcet);
		gr.dispose();
	}
	
}
