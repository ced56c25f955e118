package com.bridevik.plugins.webgalleries.guplod;

import java.awt.Dimension;

/**
 * The layout of a gallery as the new uploader writes it: for each rendition of a picture, its size,
 * whether it is cut square, whether it is a zoom image (zoom images take the zoom watermark,
 * the others the thumbnail watermark), and the folder it goes in. Index i of every table describes
 * the same rendition; they run from the largest down, so each can be scaled from the one before.
 */
public class GalleryUploaderNew {

	public static Dimension imageSizes[] = { new Dimension(1024, 1024), new Dimension(640, 640),
			new Dimension(200, 200), new Dimension(100, 100) };
	public static boolean imageTSquareTpe[] = { false, false, false, true };
	public static boolean zoomImages[] = { true, true, false, false };
	public static String imageFolders[] = { "large", "zoom", "tn", "sq" };
}
