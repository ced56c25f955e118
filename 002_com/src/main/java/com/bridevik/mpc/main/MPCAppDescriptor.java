/*
 * Describes the application to the platform: its display name, the ID "mpc" taken from MPCApp, its
 * message bundle, and no user prefs file.
 */
package com.bridevik.mpc.main;

import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.platform.ApplicationDescriptor;

import java.io.File;

public class MPCAppDescriptor extends ApplicationDescriptor
{
	public String getName()
	{
		String appName = PrivateLabelManager.getAppName();
		// A private-label name is used only if it has at least two characters; otherwise the
		// default name applies.
		return (appName != null && appName.length() > 1 ? appName : "My Photo Creations");
	}

	public String getID()
	{
		return MPCApp.INTERNAL_APPLICATION_NAME;
	}

	public String getBaseMessageBundleName()
	{
		return "messages_mpc";
	}

	public File getUserPrefsFile()
	{
		return null;
	}
}
