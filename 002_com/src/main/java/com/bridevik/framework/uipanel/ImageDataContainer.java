package com.bridevik.framework.uipanel;

import com.bridevik.utils.imaging.ImageOps.ImageColorOpsVector;

import java.io.File;

/**
 * The data of a picture item: the image file, the rotation the user gave it, its transparency
 * and its colour operations.
 */
public interface ImageDataContainer extends DataContainer {

	public File getImagePath();

	public void setImagePath(File file);

	public int getUserFileFotation();

	public void setUserFileRotation(int rotation);

	public float getTransparency();

	public void setTransparency(float transparency);

	public ImageColorOpsVector getColorOps();

	public void setColorOps(ImageColorOpsVector colorOps);
}
