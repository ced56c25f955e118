package com.bridevik.platform;

import java.io.File;

/**
 * What the host needs to know of an application or plug-in: its ID (the key it is installed
 * under), the name shown to the user, the base name of its message bundle and its own user
 * preferences file (null when it has none).
 */
public abstract class ApplicationDescriptor {

	public abstract String getID();

	public abstract String getName();

	public abstract String getBaseMessageBundleName();

	public abstract File getUserPrefsFile();

}
