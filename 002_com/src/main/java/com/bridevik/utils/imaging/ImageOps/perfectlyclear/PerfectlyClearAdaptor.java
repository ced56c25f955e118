package com.bridevik.utils.imaging.ImageOps.perfectlyclear;

import com.jniwrapper.Function;
import com.jniwrapper.Library;

import java.awt.image.BufferedImage;

/**
 * The program's side of the picture-enhancement library: loading it, starting it with the
 * registration code, and enhancing a picture with a parameter block. The platform binding
 * (PerfectlyClearAdaptorWindows) makes the calls into the library.
 */
public abstract class PerfectlyClearAdaptor {

	/** How strongly the enhancement corrects: 0 low, 1 medium, 2 high. */
	public static class Aggressiveness {
		public static final int kLow = 0;
		public static final int kMedium = 1;
		public static final int kHigh = 2;

		private final int value;

		public Aggressiveness(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/** Which colour cast the tint removal corrects: 0 any. */
	public static class Tint {
		public static final int kAny = 0;

		private final int value;

		public Tint(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/** How digital camera flash is corrected: 0 off. */
	public static class DCFMode {
		public static final int kOff = 0;

		private final int value;

		public DCFMode(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/** The registration code the library is started with when none is given. */
	public static final String kDefaultRegistrationCode = "";

	private static PerfectlyClearAdaptor sAdaptor;

	protected Library _library;
	protected Function _initPCLibComprehensive;
	protected Function _releasePCLibComprehensive;
	protected Function _getFeatureCode;
	protected Function _perfectlyClearComprehensive;

	/** Loads the library without starting it. */
	public PerfectlyClearAdaptor() {
		initLibrary();
	}

	/** Loads the library and starts it with the registration code. */
	public PerfectlyClearAdaptor(String strRegCode) {
		initLibrary();
		InitLibrary(strRegCode);
	}

	/**
	 * The adaptor of this platform, loaded and started on first use. Throws when the library
	 * cannot be loaded.
	 */
	public static synchronized PerfectlyClearAdaptor getPerfectlyClearAdaptor() {
		if (sAdaptor == null)
			sAdaptor = new PerfectlyClearAdaptorWindows(kDefaultRegistrationCode);
		return sAdaptor;
	}

	/** Loads the library and looks up its functions. */
	public abstract void initLibrary();

	/** Starts the library with the registration code. */
	public abstract void InitLibrary(String key);

	/** Ends the use of the library. */
	public abstract void ReleaseLibrary();

	/** The optional features the library's registration allows. */
	public abstract int GetFeatureCode();

	/** Enhances the picture of the image info in place and returns it. */
	public abstract ImageInfo PerfectlyClearComprehensive(ImageInfo imageInfo, PerfectlyClearParamBlock params);

	/** An enhanced copy of the picture; the source is not changed. */
	public BufferedImage PerfectlyClearComprehensive(BufferedImage image, PerfectlyClearParamBlock params) {
		ImageInfo info = new ImageInfo(image);
		return PerfectlyClearComprehensive(info, params).getImage();
	}
}
