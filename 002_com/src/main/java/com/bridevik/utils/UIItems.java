/*
 * Holds the application's resource directory and constants naming icon images by relative paths
 * that all begin with "resource/". The class is abstract and its constructor private, so it cannot
 * be instantiated and only its static members are used.
 */
package com.bridevik.utils;

import java.io.File;

public abstract class  UIItems {
	 private UIItems() { }

	 public static File getResourceDir() {
		return resourceDir;
	}

	/**
	 * Resolved once, at class initialisation, as the "resource" folder under the application root
	 * folder.
	 */
	public static final File resourceDir =	new File(BridevikUtils.getAppRootFolder(), "resource");


	public static final String kTextColorIcon ="resource/font.png";
	public static final String kTextStyleBoldIcon ="resource/text_bold.png";
	public static final String kTextStyleItalicIcon ="resource/text_italic.png";
	public static final String kTextAlignLeftIcon ="resource/text_align_left.png";
	public static final String kTextAlignRightIcon ="resource/text_align_right.png";
	public static final String kTextAlignCenterIcon ="resource/text_align_center.png";
	public static final String kdownArrow ="resource/dropArrow.gif";

	public static final String kTColorIcon ="resource/color.jpg";
	public static final String kBWcon ="resource/blackandwhite.jpg";
	public static final String kSepiaIcon ="resource/sepia.jpg";

	public static final String kLeftIcon ="resource/rotateCCW.png";
	public static final String kRestoreon ="resource/rotateCancel.png";
	public static final String kRightIcon ="resource/rotateCW.png";
	
	public static final String kTick="resource/tick.png";
	public static final String kUnTick="resource/untick.png";
	public static final String kSort="resource/sort.png";
	
	/**
	 * Icon path used to mark an image that is in use.
	 */
	public static final String kAsterisk="resource/usedImage.png";

}
