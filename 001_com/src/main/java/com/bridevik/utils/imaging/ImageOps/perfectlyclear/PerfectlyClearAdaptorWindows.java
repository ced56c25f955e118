/*
 * Windows binding of the Perfectly Clear adaptor that calls the PerfectlyClearComprehensive native
 * library through JNIWrapper. initLibrary loads the library and resolves four functions into
 * inherited fields, and the other methods invoke those functions, so initLibrary must run before
 * any of them.
 */
package com.bridevik.utils.imaging.ImageOps.perfectlyclear;

import com.jniwrapper.DefaultLibraryLoader;
import com.jniwrapper.Int;
import com.jniwrapper.IntBool;
import com.jniwrapper.Library;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.SingleFloat;
import com.jniwrapper.Str;

public class PerfectlyClearAdaptorWindows extends PerfectlyClearAdaptor {
	public PerfectlyClearAdaptorWindows(){
		super();
	}
	public PerfectlyClearAdaptorWindows(String strRegCode)  {
		super(strRegCode);
	}
	/**
	 * Loads the native library and resolves its functions
	 */
	@Override
	public void initLibrary() {
		// Loads and resolves only once; later calls reuse the stored functions.
		if (_library == null) {
			// Adds the working directory to the loader's search path so the library can be found
			// there.
			DefaultLibraryLoader.getInstance().addPath(
					System.getProperty("user.dir"));
			_library = new Library("PerfectlyClearComprehensive", (byte) 1);
			_initPCLibComprehensive = _library
					.getFunction("InitPCLibComprehensive");
			_releasePCLibComprehensive = _library
					.getFunction("ReleasePCLibComprehensive");
			_getFeatureCode = _library.getFunction("GetFeatureCode");
			_perfectlyClearComprehensive = _library
					.getFunction("_PerfectlyClearComprehensive");
		}
	}
	@Override
	public void InitLibrary(String key) {
		// Passes the key as a native string and discards any return value.
		_initPCLibComprehensive.invoke(null, new Str(key));
	}
	@Override
	public void ReleaseLibrary() {
		_releasePCLibComprehensive.invoke(new Pointer.Void());
	}
	@Override
	public int GetFeatureCode(){
		Int result = new Int();
		// The native function writes its result into this Int, which is then narrowed to an int.
		_getFeatureCode.invoke(result);
		return (int)result.getValue();
	}

    /** 
	 * PerfectlyClear function call
	 * @param imageInfo  Reference to original image transfer data
	 * @param params     Enhancement parameters
	 * @return imageInfo
	 */
	@Override
	public ImageInfo PerfectlyClearComprehensive(ImageInfo imageInfo, PerfectlyClearParamBlock params) {
		Int result = new Int();
		// Arguments are passed by position, so this order and each wrapper type must match the
		// native function's parameter list. Adding or reordering a parameter-block field means
		// changing both sides.
		_perfectlyClearComprehensive
				.invoke(result, new Parameter[] {
						new Pointer(imageInfo.getPerfectlyClearImageTransfer()),
						new IntBool(params.abnormalTintRemoval),
						new Int(params.tint.getValue()),
						new IntBool(params.noiseManagement),
						new IntBool(params.useTrueColorCalibration),
						new Int(params.trueColorCalibration),
						new Pointer(params.strength),
						new IntBool(params.applyContrast),
						new Int(params.contrast),
						new IntBool(params.sharpen),
						new SingleFloat(params.imageRatio),
						new IntBool(params.useAutomaticStrengthSelection),
						new Int(params.aggressiveness.getValue()),
						new Int(params.maxStrength),
						new IntBool(params.applySkinTone),
						new SingleFloat(params.skinTone),
						new IntBool(params.lightDiffusion),
						new IntBool(params.applyDCF),
						new Int(params.dcfMode.getValue()) });

		// Returns the same object that was passed in; any output of the native call reaches the
		// caller through the image transfer data it points to.
		return imageInfo;
	}

}
