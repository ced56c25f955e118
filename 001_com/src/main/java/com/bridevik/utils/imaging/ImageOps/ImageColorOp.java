package com.bridevik.utils.imaging.ImageOps;

import java.awt.image.BufferedImage;
import java.util.Vector;
import java.util.function.IntUnaryOperator;

import net.n3.nanoxml.IXMLElement;

/**
 * One colour operation applied to a picture (filter, fade, enhancement), kept in an
 * ImageColorOpsVector. Each kind is named by its XML type, which is also the name of its XML
 * element and the signature of its settings translator.
 */
public abstract class ImageColorOp implements Cloneable {

	/** The XML type of the kind of operation. */
	public abstract String getImageColorOpType();

	/** The picture with the operation applied; the source is not changed. */
	public abstract BufferedImage CorrectImage(BufferedImage src);

	/** Whether applying the operation leaves a picture as it is. */
	public abstract boolean doesNothing();

	/** Combines another operation of the same kind into this one. */
	public abstract void AddColorOp(ImageColorOp op);

	/** A short text that differs whenever the operation's effect differs. */
	public abstract String GetSignature();

	/** What the operation does, for a print order. */
	public abstract String getProcessingDescription();

	/** The operation as an XML element named by its type. */
	public abstract IXMLElement getXML();

	/** The description, safe to put in a URL (letters, digits and '_'). */
	public String GetDescriptionWebSafe() {
		return getProcessingDescription().replaceAll("[^A-Za-z0-9]", "_");
	}

	public boolean OpOfType(String type) {
		return getImageColorOpType().equals(type);
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

	public String toString() {
		return getProcessingDescription();
	}

	/**
	 * A new picture of src's size whose every pixel is the pixel function applied to src's pixel
	 * (ARGB); ARGB where src has alpha, else RGB.
	 */
	protected static BufferedImage mapPixels(BufferedImage src, IntUnaryOperator pixel) {
		int w = src.getWidth();
		int h = src.getHeight();
		BufferedImage result = new BufferedImage(w, h,
				src.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		int[] row = new int[w];
		for (int y = 0; y < h; y++) {
			src.getRGB(0, y, w, 1, row, 0, w);
			for (int x = 0; x < w; x++)
				row[x] = pixel.applyAsInt(row[x]);
			result.setRGB(0, y, w, 1, row, 0, w);
		}
		return result;
	}

	/** Reads an operation from its XML element, by the element's name. */
	public static ImageColorOp readXML(IXMLElement elt) throws Exception {
		String type = elt.getName();
		if (FilterOp.XMLType.equals(type))
			return FilterOp.fromXML(elt);
		if (FadeOp.XMLType.equals(type))
			return FadeOp.fromXML(elt);
		if (PerfectlyClearImageColorOp.XMLType.equals(type))
			return PerfectlyClearImageColorOp.fromXML(elt);
		throw new Exception("Unknown image color op " + type);
	}

	/**
	 * The older format, where an element holds its operations as direct children rather than in
	 * an ImageColorOpsVector element: the operations found, or null when there is none.
	 */
	public static ImageColorOpsVector getColorOpXML(IXMLElement elt) {
		ImageColorOpsVector result = new ImageColorOpsVector();
		Vector children = elt.getChildren();
		for (int i = 0; i < children.size(); i++) {
			try {
				result.add(readXML((IXMLElement) children.elementAt(i)));
			} catch (Exception e) {
				// not an operation
			}
		}
		return result.size() == 0 ? null : result;
	}
}
