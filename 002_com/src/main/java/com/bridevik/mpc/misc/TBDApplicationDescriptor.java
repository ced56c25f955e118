/*
 * Supplies fixed identity values to the platform: id and name are both "tbd", messages come from
 * "messages", and there is no user preferences file.
 */
package com.bridevik.mpc.misc;

import com.bridevik.platform.ApplicationDescriptor;

import java.io.File;

public class TBDApplicationDescriptor extends ApplicationDescriptor {

	@Override
	public String getID() {
		return "tbd";
	}

	@Override
	public String getName() {
		return "tbd";
	}

	@Override
	public String getBaseMessageBundleName() {
		return "messages";
	}

	@Override
	public File getUserPrefsFile() {
		return null;
	}

}
