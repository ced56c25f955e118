/*
 * Holds static resource locations: a resource folder under the application root and image paths
 * relative to it.
 */
package com.bridevik.mpc.utils.misc;

import com.bridevik.utils.BridevikUtils;

import java.io.File;

public abstract class UIItems {
	public static final File resourceDir = new File(BridevikUtils.getAppRootFolder(), "resource");
	public static final String kAsterisk  = "resource/usedImage.png";
	public static final String kSort  = "resource/sort.png"; 
	/**
	 * The private constructor keeps this holder from being instantiated.
	 */
	private  UIItems(){}
	
	public static File getResourceDir(){ return resourceDir; }

}
