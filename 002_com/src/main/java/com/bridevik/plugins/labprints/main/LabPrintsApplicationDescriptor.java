/*
 * Describes the lab prints application to the platform: a fixed ID, a localized display name, the
 * shared message bundle, and no user preferences file.
 */
package com.bridevik.plugins.labprints.main;

import com.bridevik.Messages;
import com.bridevik.platform.ApplicationDescriptor;

import java.io.File;

public class LabPrintsApplicationDescriptor extends ApplicationDescriptor {

	@Override
	public String getID() {
		return "LabPrints";
	}

	@Override
	public String getName() {
		return Messages.getString("BUTTON_PRINTS");
	}

	@Override
	public String getBaseMessageBundleName() {
		return "messages_mpc";
	}

	@Override
	public File getUserPrefsFile() {
		return null;
	} 

}
