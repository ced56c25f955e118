package com.bridevik.swing.imagelist;

import java.awt.image.BufferedImage;

/**
 * A list value that changes how its picture is shown: the cell's view passes the loaded
 * picture through it before drawing.
 */
public interface ImageFilter {
	/**
	 * @return the picture to draw in place of the loaded one (may be the same object)
	 */
	BufferedImage filter(BufferedImage image);
}
