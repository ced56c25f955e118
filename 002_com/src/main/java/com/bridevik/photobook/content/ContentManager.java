package com.bridevik.photobook.content;

import com.bridevik.photobook.PhotoBookApp;

import java.io.File;

/**
 * Looks up photo book content by its path in the table of contents: first in the installed data
 * folder, then in the user data root. The policy says whether content missing on this machine is
 * looked for only locally.
 */
public class ContentManager
{
	public static final int LOCAL_ONLY = 0;

	private static ContentManager instance = null;

	private static int policy = LOCAL_ONLY;

	public static synchronized ContentManager getInstance()
	{
		if (instance == null)
			instance = new ContentManager();
		return instance;
	}

	/** Content is looked for on this machine only. */
	public static void setDefaultPolicy()
	{
		policy = LOCAL_ONLY;
	}

	public static int getPolicy()
	{
		return policy;
	}

	/** The local file of the content path, or null when it is on this machine nowhere. */
	public File find(String contentPath)
	{
		File f = new File(PhotoBookApp.getDataFolder(), contentPath);
		if (f.exists())
			return f;
		f = new File(ContentDef.getUserDataRoot(), contentPath);
		return f.exists() ? f : null;
	}
}
