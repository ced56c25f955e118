package com.bridevik.ui;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

/**
 * Something a browser shows as a thumbnail with a name under it.
 */
public interface Thumbnailable {
	/**
	 * @return the picture at about the given size, or null when there is none
	 */
	BufferedImage getThumbnail(Dimension size);

	String getText();
}
