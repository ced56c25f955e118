package com.dordefen.shared.porting;

import com.bridevik.utils.BridevikUtils;

import java.io.File;

/**
 * The program's own folders, for shared code that needs no other platform services.
 */
public class PortingLite {

	private PortingLite() {
	}

	/** The folder the application is installed in. */
	public static File getAppRootFolder() {
		return BridevikUtils.getAppRootFolder();
	}

	/**
	 * The root of the user's own folders: the folder that holds each application's user folder
	 * (an empty application name names the root itself).
	 */
	public static File getUserFolder() {
		return BridevikUtils.getUserAppFolder("");
	}
}
