/*
 * Each pixel's red, green and blue move toward 255 by the fade percentage, and alpha is kept. The
 * percentage is clamped to 0..100 whenever it is set, in the constructor and in AddColorOp. The
 * XML element and the settings translator both store it under "fade" and read it back through the
 * constructor, so loaded values are clamped too.
 */
package com.bridevik.utils.imaging.ImageOps;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;

import java.awt.image.BufferedImage;
import java.util.Map;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.XMLElement;

/**
 * Fades a picture toward white by a percentage, 0 (unchanged) to 100 (white).
 */
public class FadeOp extends ImageColorOp {
	public static final String XMLType = "FadeOp";

	private int fade;

	public static String getXMLType() {
		return XMLType;
	}

	public FadeOp(int fade) {
		this.fade = clamp(fade);
	}

	private static int clamp(int v) {
		return Math.max(0, Math.min(100, v));
	}

	public int GetFade() {
		return fade;
	}

	public String getImageColorOpType() {
		return XMLType;
	}

	public boolean doesNothing() {
		return fade == 0;
	}

	/** The fades add up, to at most 100. */
	public void AddColorOp(ImageColorOp op) {
		// Example: 70 plus 50 gives 120, which is clamped to 100, a white picture.
		fade = clamp(fade + ((FadeOp) op).fade);
	}

	public BufferedImage CorrectImage(BufferedImage src) {
		if (doesNothing() || src == null)
			return src;
		return mapPixels(src, p -> {
			int r = (p >> 16) & 0xff;
			int g = (p >> 8) & 0xff;
			int b = p & 0xff;
			// Integer arithmetic truncates: red 100 at fade 40 gains 155*40/100 = 62, giving 162.
			r += (255 - r) * fade / 100;
			g += (255 - g) * fade / 100;
			b += (255 - b) * fade / 100;
			return (p & 0xff000000) | (r << 16) | (g << 8) | b;
		});
	}

	public String GetSignature() {
		return "D" + fade;
	}

	public String getProcessingDescription() {
		return "Fade " + fade + "%";
	}

	public IXMLElement getXML() {
		IXMLElement e = new XMLElement(XMLType);
		e.setAttribute("fade", String.valueOf(fade));
		return e;
	}

	static FadeOp fromXML(IXMLElement elt) {
		// A missing attribute gives 0, an operation that does nothing.
		return new FadeOp(elt.getAttribute("fade", 0));
	}

	public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator() {
		public String getSignature() {
			return XMLType;
		}

		public boolean canEncode(Object o) {
			return o instanceof FadeOp;
		}

		public Map encode(Object o) {
			MyMap map = new MyMap();
			map.put("fade", Integer.valueOf(((FadeOp) o).fade));
			return map;
		}

		public Object decode(MyMap map) {
			return new FadeOp(map.getInt("fade", 0));
		}
	};
}
