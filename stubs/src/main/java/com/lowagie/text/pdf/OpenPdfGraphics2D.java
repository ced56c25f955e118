/*
 * Stand-in for the modified iText build the program was written against, in which a subclass of
 * PdfGraphics2D could call its constructor and reach its content byte (cb) and normalizeMatrix().
 * The served iText 2.1.7 keeps those package-private and private: this class sits in iText's
 * package to reach the constructor and opens the two members by reflection.
 */
package com.lowagie.text.pdf;

import java.awt.geom.AffineTransform;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class OpenPdfGraphics2D extends PdfGraphics2D {

	protected PdfContentByte cb;

	protected OpenPdfGraphics2D(PdfContentByte cb, float width, float height, FontMapper fontMapper,
			boolean onlyShapes, boolean convertImagesToJPEG, float quality) {
		super(cb, width, height, fontMapper, onlyShapes, convertImagesToJPEG, quality);
		try {
			Field field = PdfGraphics2D.class.getDeclaredField("cb");
			field.setAccessible(true);
			this.cb = (PdfContentByte) field.get(this);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	protected AffineTransform normalizeMatrix() {
		try {
			Method method = PdfGraphics2D.class.getDeclaredMethod("normalizeMatrix");
			method.setAccessible(true);
			return (AffineTransform) method.invoke(this);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
