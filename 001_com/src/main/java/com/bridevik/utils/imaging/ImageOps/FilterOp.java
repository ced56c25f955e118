/*
 * Black and white replaces each channel with a weighted luminance, and sepia shifts that luminance
 * toward warm tones. The type number is stored unchecked, and any value other than kBlackAndWhite
 * or kSepia acts as no filter: it passes the picture through and describes itself as "No filter".
 * The XML attribute and the translator entry both use "colorType", and both default to kNoFilter.
 */
package com.bridevik.utils.imaging.ImageOps;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;

import java.awt.image.BufferedImage;
import java.util.Map;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.XMLElement;

/**
 * A colour filter: none, black and white, or sepia.
 */
public class FilterOp extends ImageColorOp {
	public static final String XMLType = "FilterOp";

	// The program numbers its filters from 1: a picture without a filter op reports 1, and the
	// lab order summary shows 2 as black and white and 3 as sepia.
	public static final int kNoFilter = 1;
	public static final int kBlackAndWhite = 2;
	public static final int kSepia = 3;

	private int colorType;

	public static String getXMLType() {
		return XMLType;
	}

	public FilterOp(int colorType) {
		this.colorType = colorType;
	}

	public int GetColorType() {
		return colorType;
	}

	public void SetColorType(int colorType) {
		this.colorType = colorType;
	}

	public String getImageColorOpType() {
		return XMLType;
	}

	public boolean doesNothing() {
		return colorType != kBlackAndWhite && colorType != kSepia;
	}

	/** The later filter replaces the earlier one. */
	public void AddColorOp(ImageColorOp op) {
		// Because even a no-filter value is taken, adding a no-filter op cancels an earlier
		// filter.
		colorType = ((FilterOp) op).colorType;
	}

	public BufferedImage CorrectImage(BufferedImage src) {
		if (doesNothing() || src == null)
			return src;
		return mapPixels(src, p -> {
			// The unsigned shift keeps alpha in 0..255 instead of sign-extending it.
			int a = p >>> 24;
			int r = (p >> 16) & 0xff;
			int g = (p >> 8) & 0xff;
			int b = p & 0xff;
			// The weights sum to 1000, so grey stays grey: white 255 gives lum 255.
			int lum = (r * 299 + g * 587 + b * 114) / 1000;
			if (colorType == kSepia) {
				// Sepia example: lum 100 gives 140, 120, 80; lum 250 gives 255, 255, 230; lum 10
				// gives blue 0.
				r = Math.min(255, lum + 40);
				g = Math.min(255, lum + 20);
				b = Math.max(0, lum - 20);
			} else {
				r = g = b = lum;
			}
			return (a << 24) | (r << 16) | (g << 8) | b;
		});
	}

	public String GetSignature() {
		return "F" + colorType;
	}

	public String getProcessingDescription() {
		switch (colorType) {
		case kBlackAndWhite:
			return "Black and white";
		case kSepia:
			return "Sepia";
		default:
			return "No filter";
		}
	}

	public IXMLElement getXML() {
		IXMLElement e = new XMLElement(XMLType);
		e.setAttribute("colorType", String.valueOf(colorType));
		return e;
	}

	static FilterOp fromXML(IXMLElement elt) {
		return new FilterOp(elt.getAttribute("colorType", kNoFilter));
	}

	public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator() {
		public String getSignature() {
			return XMLType;
		}

		public boolean canEncode(Object o) {
			return o instanceof FilterOp;
		}

		public Map encode(Object o) {
			MyMap map = new MyMap();
			map.put("colorType", Integer.valueOf(((FilterOp) o).colorType));
			return map;
		}

		public Object decode(MyMap map) {
			return new FilterOp(map.getInt("colorType", kNoFilter));
		}
	};
}
