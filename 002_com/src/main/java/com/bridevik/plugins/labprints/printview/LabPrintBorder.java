package com.bridevik.plugins.labprints.printview;

import com.dordefen.shared.util.Debug;
import com.bridevik.imaging.Imaging;
import com.bridevik.plugins.labprints.PrintsUtils;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Iterator;
import java.util.Map;

/**
 * The lab's print borders. A border is a picture in the lab folder, open in the middle, that is
 * laid over the whole print; it is turned a quarter when the print's orientation differs from
 * the border's.
 */
public class LabPrintBorder
{
	private LabPrintBorder()
	{
	}

	/**
	 * The picture with the border of the name laid over it. The picture comes back unchanged for
	 * no name, for the lab's "no border" entry, for a name the lab does not list, or when the
	 * border picture cannot be read.
	 */
	public static BufferedImage applyBorder(BufferedImage image, String borderName)
	{
		BufferedImage border = getBorderImage(borderName);
		if (border == null)
			return image;
		BufferedImage result = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = result.createGraphics();
		g.drawImage(image, 0, 0, null);
		paintBorder(g, border, new Rectangle(0, 0, image.getWidth(), image.getHeight()));
		g.dispose();
		return result;
	}

	/**
	 * The border picture of the name; null for no name, the "no border" entry, a name the lab
	 * does not list, or a picture that cannot be read.
	 */
	static BufferedImage getBorderImage(String borderName)
	{
		File file = getBorderFile(borderName);
		if (file == null)
			return null;
		try {
			return Imaging.getBufferedImage(file);
		} catch (Exception e) {
			Debug.debug("failed to read lab border " + file.getPath());
			Debug.debug(e);
			return null;
		}
	}

	/**
	 * The border picture of the name, or null when the name gives no border to draw.
	 */
	private static File getBorderFile(String borderName)
	{
		Map borders = PrintsUtils.getLabBordersMap();
		if (borderName == null || borders == null)
			return null;
		for (Iterator it = borders.values().iterator(); it.hasNext();) {
			Object o = it.next();
			if (!(o instanceof Map))
				continue;
			Map border = (Map) o;
			if (!borderName.equalsIgnoreCase((String) border.get("name")))
				continue;
			Object noBorder = border.get("noBorder");
			if (noBorder instanceof Number && ((Number) noBorder).intValue() == 1)
				return null;
			File file = new File(PrintsUtils.getLabFolder(), (String) border.get("name"));
			return file.exists() ? file : null;
		}
		return null;
	}

	/**
	 * Draws the border picture stretched over the rectangle, turned a quarter when its
	 * orientation differs from the rectangle's.
	 */
	static void paintBorder(Graphics2D g, BufferedImage border, Rectangle r)
	{
		boolean borderLandscape = border.getWidth() > border.getHeight();
		boolean printLandscape = r.width > r.height;
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		if (borderLandscape != printLandscape && border.getWidth() != border.getHeight()) {
			g2.translate(r.x + r.width, r.y);
			g2.rotate(Math.PI / 2);
			g2.drawImage(border, 0, 0, r.height, r.width, null);
		} else {
			g2.drawImage(border, r.x, r.y, r.width, r.height, null);
		}
		g2.dispose();
	}
}
