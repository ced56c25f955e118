/*
 * The operation holds an on/off state and an optional parameter block. When no block is set,
 * getDefaultPerfectlyClearParamBlock is consulted on each apply and signature call instead of
 * being copied in. When on, CorrectImage passes the picture and those parameters to
 * ImageEnhancement.enhanceImage; when off, it returns the same picture. The state and any
 * parameters go to XML as a "state" attribute and a child element, and to the settings translator
 * as "state" and "params" entries. In both, null parameters are left out, so an op read back uses
 * the defaults again.
 */
package com.bridevik.utils.imaging.ImageOps;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;
import com.bridevik.utils.imaging.ImageOps.perfectlyclear.ImageEnhancement;
import com.bridevik.utils.imaging.ImageOps.perfectlyclear.PerfectlyClearParamBlock;

import java.awt.image.BufferedImage;
import java.util.Map;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.XMLElement;

/**
 * Automatic picture enhancement, on or off, with its parameters (the user's defaults when none are
 * set).
 */
public class PerfectlyClearImageColorOp extends ImageColorOp {
	public static final String XMLType = "PerfectlyClearImageColorOp";

	/** setState value that turns the enhancement on. */
	public static final int kEnhanceOn = 1;
	/** setState value that turns the enhancement off. */
	public static final int kEnhanceOff = 2;

	private boolean state;
	private PerfectlyClearParamBlock params;

	public static String getXMLType() {
		return XMLType;
	}

	public PerfectlyClearImageColorOp() {
	}

	/** kEnhanceOn turns the enhancement on, any other value off. */
	public void setState(int type) {
		state = type == kEnhanceOn;
	}

	public boolean getState() {
		return state;
	}

	public void setParams(PerfectlyClearParamBlock params) {
		this.params = params;
	}

	/** The parameters set, or null when the user's defaults apply. */
	public PerfectlyClearParamBlock getParams() {
		return params;
	}

	private PerfectlyClearParamBlock effectiveParams() {
		return params != null ? params : PerfectlyClearParamBlock.getDefaultPerfectlyClearParamBlock();
	}

	public String getImageColorOpType() {
		return XMLType;
	}

	public boolean doesNothing() {
		return !state;
	}

	/** The other operation's state and parameters replace these. */
	public void AddColorOp(ImageColorOp op) {
		PerfectlyClearImageColorOp other = (PerfectlyClearImageColorOp) op;
		state = other.state;
		// State is always taken, but a null block on the other op leaves these parameters in
		// place.
		if (other.params != null)
			params = other.params;
	}

	public BufferedImage CorrectImage(BufferedImage src) {
		if (!state || src == null)
			return src;
		return ImageEnhancement.enhanceImage(src, effectiveParams());
	}

	public String GetSignature() {
		// An off op's signature is empty, the same as having no enhancement; when on, different
		// parameters give different signatures.
		return state ? "E" + effectiveParams().GetSignature() : "";
	}

	public String getProcessingDescription() {
		return state ? "Enhanced" : "Not enhanced";
	}

	public Object clone() {
		PerfectlyClearImageColorOp obj = (PerfectlyClearImageColorOp) super.clone();
		// The clone gets its own copy of the parameter block instead of sharing it with this op.
		if (params != null)
			obj.params = (PerfectlyClearParamBlock) params.clone();
		return obj;
	}

	public IXMLElement getXML() {
		IXMLElement e = new XMLElement(XMLType);
		e.setAttribute("state", String.valueOf(state));
		if (params != null)
			e.addChild(params.getXML());
		return e;
	}

	static PerfectlyClearImageColorOp fromXML(IXMLElement elt) {
		PerfectlyClearImageColorOp op = new PerfectlyClearImageColorOp();
		// A missing attribute, or any text other than "true" (in any case), reads as off.
		op.state = Boolean.valueOf(elt.getAttribute("state", "false")).booleanValue();
		IXMLElement p = elt.getFirstChildNamed(PerfectlyClearParamBlock.XMLType);
		if (p != null)
			op.params = PerfectlyClearParamBlock.fromXML(p);
		return op;
	}

	public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator() {
		public String getSignature() {
			return XMLType;
		}

		public boolean canEncode(Object o) {
			return o instanceof PerfectlyClearImageColorOp;
		}

		public Map encode(Object o) {
			PerfectlyClearImageColorOp op = (PerfectlyClearImageColorOp) o;
			MyMap map = new MyMap();
			map.put("state", Boolean.valueOf(op.state));
			if (op.params != null)
				map.put("params", op.params);
			return map;
		}

		public Object decode(MyMap map) {
			PerfectlyClearImageColorOp op = new PerfectlyClearImageColorOp();
			op.state = map.getBoolean("state", false);
			Object p = map.get("params");
			// Any other value under "params" is ignored, so the defaults stay in use.
			if (p instanceof PerfectlyClearParamBlock)
				op.params = (PerfectlyClearParamBlock) p;
			return op;
		}
	};
}
