/*
 * Describes an image that DrawImage places in a PDF: encoded data sized on request, source file,
 * decoded image and opacity.
 */
package com.bridevik.output;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;

public interface PDFInfo {
	   public PDFImageInfo getPDFReadyImage(Dimension desiredDim);
	   public File getPDFImageName();
	   public BufferedImage getImage();
	   public float getTranparency();
	   public boolean isTile();
	   public int getTileResolution();

}
