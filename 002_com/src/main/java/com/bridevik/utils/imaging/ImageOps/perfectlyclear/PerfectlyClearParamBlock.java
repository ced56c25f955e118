/*
 * Holds the settings of the automatic enhancement and the two defaults callers start from. The
 * system default is a fresh block; the user's default is a private copy that is cloned both when
 * set and when read, so no caller can change it by editing the block it holds. Only seven settings
 * (aggressiveness, contrast, sharpen, skin tone, noise, true colour, light diffusion) enter the
 * signature and are written by getXML and TRANSLATOR; reading back starts from the system default,
 * so every other field comes back at its system value.
 */
package com.bridevik.utils.imaging.ImageOps.perfectlyclear;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;

import java.util.Map;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.XMLElement;

/**
 * The parameters of the automatic picture enhancement, in the order and form the enhancement
 * library takes them. The system default is the library's recommended setting; the user's
 * default, set from the preferences, starts as a copy of it.
 */
public class PerfectlyClearParamBlock implements Cloneable {
	public static final String XMLType = "PerfectlyClearParamBlock";

	public boolean abnormalTintRemoval = false;
	public PerfectlyClearAdaptor.Tint tint = new PerfectlyClearAdaptor.Tint(PerfectlyClearAdaptor.Tint.kAny);
	public boolean noiseManagement = true;
	public boolean useTrueColorCalibration = true;
	public int trueColorCalibration = 100;
	/** Where the library reports the strength it used. */
	public int[] strength = new int[1];
	public boolean applyContrast = true;
	public int contrast = 50;
	public boolean sharpen = true;
	public float imageRatio = 1.0f;
	public boolean useAutomaticStrengthSelection = true;
	public PerfectlyClearAdaptor.Aggressiveness aggressiveness = new PerfectlyClearAdaptor.Aggressiveness(
			PerfectlyClearAdaptor.Aggressiveness.kMedium);
	public int maxStrength = 100;
	public boolean applySkinTone = true;
	public float skinTone = 0.5f;
	public boolean lightDiffusion = true;
	public boolean applyDCF = false;
	public PerfectlyClearAdaptor.DCFMode dcfMode = new PerfectlyClearAdaptor.DCFMode(PerfectlyClearAdaptor.DCFMode.kOff);

	/**
	 * Null means no user default has been set, so getDefaultPerfectlyClearParamBlock hands out a
	 * fresh system block.
	 */
	private static PerfectlyClearParamBlock sDefault = null;

	/** A new block with the system default values. */
	public static PerfectlyClearParamBlock getSystemDefaultPerfectlyClearParamBlock() {
		return new PerfectlyClearParamBlock();
	}

	/** A copy of the user's default block (the system default until one is set). */
	public static synchronized PerfectlyClearParamBlock getDefaultPerfectlyClearParamBlock() {
		if (sDefault == null)
			return getSystemDefaultPerfectlyClearParamBlock();
		return (PerfectlyClearParamBlock) sDefault.clone();
	}

	/** Makes a copy of the block the user's default. */
	public static synchronized void setDefaultPerfectlyClearParamBlock(PerfectlyClearParamBlock params) {
		// Passing null clears the user default and brings back the system one.
		sDefault = params == null ? null : (PerfectlyClearParamBlock) params.clone();
	}

	/** A text that differs whenever a setting the user can change differs. */
	public String GetSignature() {
		// With the system values this gives "A1CSKNTL": medium aggressiveness is 1, and each
		// upper-case letter is a switched-on setting that turns lower case when switched off.
		return "A" + aggressiveness.getValue() + (applyContrast ? "C" : "c") + (sharpen ? "S" : "s")
				+ (applySkinTone ? "K" : "k") + (noiseManagement ? "N" : "n") + (useTrueColorCalibration ? "T" : "t")
				+ (lightDiffusion ? "L" : "l");
	}

	public Object clone() {
		try {
			// super.clone copies fields shallowly; the Aggressiveness, Tint and DCFMode objects
			// stay shared between copies, which holds up because their value field is final.
			PerfectlyClearParamBlock copy = (PerfectlyClearParamBlock) super.clone();
			// Gives the copy its own zeroed array, so a strength the library writes into one block
			// never shows up in the other.
			copy.strength = new int[strength.length];
			return copy;
		} catch (CloneNotSupportedException e) {
			// Not reached in practice, since the class implements Cloneable.
			throw new InternalError(e.toString());
		}
	}

	/**
	 * Booleans are written as "true" or "false"; fromXML reads the same attribute names back.
	 */
	public IXMLElement getXML() {
		IXMLElement e = new XMLElement(XMLType);
		e.setAttribute("aggressiveness", String.valueOf(aggressiveness.getValue()));
		e.setAttribute("contrast", String.valueOf(applyContrast));
		e.setAttribute("sharpen", String.valueOf(sharpen));
		e.setAttribute("skinTone", String.valueOf(applySkinTone));
		e.setAttribute("noiseReduction", String.valueOf(noiseManagement));
		e.setAttribute("trueColor", String.valueOf(useTrueColorCalibration));
		e.setAttribute("lightDiffusion", String.valueOf(lightDiffusion));
		return e;
	}

	/** Reads a block from its XML element (see getXML); missing settings keep the system default. */
	public static PerfectlyClearParamBlock fromXML(IXMLElement elt) {
		PerfectlyClearParamBlock p = getSystemDefaultPerfectlyClearParamBlock();
		// The int form of getAttribute returns the given default when the attribute is absent.
		p.aggressiveness = new PerfectlyClearAdaptor.Aggressiveness(elt.getAttribute("aggressiveness",
				p.aggressiveness.getValue()));
		p.applyContrast = bool(elt, "contrast", p.applyContrast);
		p.sharpen = bool(elt, "sharpen", p.sharpen);
		p.applySkinTone = bool(elt, "skinTone", p.applySkinTone);
		p.noiseManagement = bool(elt, "noiseReduction", p.noiseManagement);
		p.useTrueColorCalibration = bool(elt, "trueColor", p.useTrueColorCalibration);
		p.lightDiffusion = bool(elt, "lightDiffusion", p.lightDiffusion);
		return p;
	}

	private static boolean bool(IXMLElement elt, String name, boolean def) {
		// A missing attribute keeps the default, but any present text other than "true" (in any
		// case) reads as false, because that is how Boolean.valueOf parses.
		String v = elt.getAttribute(name, null);
		return v == null ? def : Boolean.valueOf(v).booleanValue();
	}

	/**
	 * Stores the same seven settings as getXML, under the same names, in a settings map identified
	 * by XMLType.
	 */
	public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator() {
		public String getSignature() {
			return XMLType;
		}

		public boolean canEncode(Object o) {
			return o instanceof PerfectlyClearParamBlock;
		}

		public Map encode(Object o) {
			PerfectlyClearParamBlock p = (PerfectlyClearParamBlock) o;
			MyMap map = new MyMap();
			map.put("aggressiveness", Integer.valueOf(p.aggressiveness.getValue()));
			map.put("contrast", Boolean.valueOf(p.applyContrast));
			map.put("sharpen", Boolean.valueOf(p.sharpen));
			map.put("skinTone", Boolean.valueOf(p.applySkinTone));
			map.put("noiseReduction", Boolean.valueOf(p.noiseManagement));
			map.put("trueColor", Boolean.valueOf(p.useTrueColorCalibration));
			map.put("lightDiffusion", Boolean.valueOf(p.lightDiffusion));
			return map;
		}

		public Object decode(MyMap map) {
			// Keys missing from the map keep system values, not those of the user's default.
			PerfectlyClearParamBlock p = getSystemDefaultPerfectlyClearParamBlock();
			p.aggressiveness = new PerfectlyClearAdaptor.Aggressiveness(map.getInt("aggressiveness",
					p.aggressiveness.getValue()));
			p.applyContrast = map.getBoolean("contrast", p.applyContrast);
			p.sharpen = map.getBoolean("sharpen", p.sharpen);
			p.applySkinTone = map.getBoolean("skinTone", p.applySkinTone);
			p.noiseManagement = map.getBoolean("noiseReduction", p.noiseManagement);
			p.useTrueColorCalibration = map.getBoolean("trueColor", p.useTrueColorCalibration);
			p.lightDiffusion = map.getBoolean("lightDiffusion", p.lightDiffusion);
			return p;
		}
	};
}
