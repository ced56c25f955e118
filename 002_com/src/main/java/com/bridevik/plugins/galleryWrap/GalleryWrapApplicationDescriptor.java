/*
 * Supplies the fixed identity of the gallery wrap application to the platform: the ID
 * "GalleryWraps", a localized display name, the "messages_mpc" bundle, and a null user preferences
 * file.
 */
package com.bridevik.plugins.galleryWrap;

import com.bridevik.Messages;
import com.bridevik.platform.ApplicationDescriptor;

import java.io.File;

public class GalleryWrapApplicationDescriptor extends ApplicationDescriptor {
	public GalleryWrapApplicationDescriptor()
	{
	}

	@Override
	public String getID() {
		return "GalleryWraps";
	}

	@Override
	public String getName() {
		return Messages.getString("BUTTON_GALLERYWRAP");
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
