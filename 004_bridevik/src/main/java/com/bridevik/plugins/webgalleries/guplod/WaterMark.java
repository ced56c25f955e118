package com.bridevik.plugins.webgalleries.guplod;

import com.bridevik.imaging.Imaging;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;

/**
 * A watermark put on gallery pictures: a text drawn in outline low in the picture, and/or a picture
 * fitted into the middle half, both at the given transparency (0 opaque, 100 invisible).
 */
public class WaterMark {

	private String text;
	private File image;
	private int transparency;

	public WaterMark(String text, File image, int transparency) {
		this.text = text;
		this.image = image;
		this.transparency = transparency;
	}

	/**
	 * @return a marked copy of the picture, or the picture itself when there is nothing to draw
	 */
	public BufferedImage apply(BufferedImage picture) throws Exception {
		boolean hasText = text != null && text.trim().length() > 0;
		boolean hasImage = image != null && image.exists();
		if (!hasText && !hasImage)
			return picture;
		int w = picture.getWidth();
		int h = picture.getHeight();
		BufferedImage result = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = result.createGraphics();
		g.drawImage(picture, 0, 0, null);
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (100 - transparency) / 100.0f));
		if (hasText) {
			// Font size grows with the width per character, e.g. 700 wide with 10 characters gives 77.
			Font font = new Font("SansSerif", Font.PLAIN, 7 + w / text.length());
			TextLayout layout = new TextLayout(text, font, g.getFontRenderContext());
			Rectangle r = layout.getBounds().getBounds();
			AffineTransform tx = AffineTransform.getTranslateInstance((w - r.width) / 2, 4 * ((h - r.height) / 5));
			g.setStroke(new BasicStroke(0.2f));
			g.setColor(Color.BLACK);
			g.draw(layout.getOutline(tx));
		}
		if (hasImage) {
			BufferedImage mark = Imaging.getBufferedImage(image, new Dimension(w / 2, h / 2));
			g.drawImage(mark, (w - mark.getWidth()) / 2, (h - mark.getHeight()) / 2, null);
		}
		g.dispose();
		return result;
	}
}
