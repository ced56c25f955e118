package com.bridevik.framework.uipanel;

import com.bridevik.utils.imaging.ImageOps.ImageColorOpsVector;
import com.bridevik.utils.imaging.ImageOps.perfectlyclear.PerfectlyClearParamBlock;

/**
 * A picture whose colour operations (filters, fade, enhancement) can be read and replaced, as the
 * image enhancement panels do.
 */
public interface SupportsColorOps {

	public ImageColorOpsVector getColorOps();

	public void setColorOps(ImageColorOpsVector colorOps);

	public boolean hasImageEnhancment();

	public PerfectlyClearParamBlock getEnhancmentParams();
}
