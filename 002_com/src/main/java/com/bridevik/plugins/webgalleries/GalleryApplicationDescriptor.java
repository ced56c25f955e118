/*
 * Describes the web-galleries application to the platform: a fixed ID used when allocating its
 * windows, a localized name, the messages_mpc bundle and no user preferences file.
 */
package com.bridevik.plugins.webgalleries;

import com.bridevik.Messages;
import com.bridevik.platform.ApplicationDescriptor;

import java.io.File;

public class GalleryApplicationDescriptor extends ApplicationDescriptor {

	public GalleryApplicationDescriptor() {
		super();
	}

	public String getID() {
		return "BridevikWebGaleries";
	}

	public String getName() {
		return Messages.getString("BUTTON_WEBGALLERIES");
	}

	public String getBaseMessageBundleName() {
		return "messages_mpc";
	}

	public File getUserPrefsFile() {
		return null;
	}
}
