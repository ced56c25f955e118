package com.bridevik.content;

import java.util.Set;

/**
 * An object that uses content files that may still be on the content server rather than on this
 * machine.
 */
public interface SupportsRemoteContent {
	/** Whether every content file the object uses is on this machine. */
	public boolean isLocalContentAvailable();

	/** The content files, by their paths in the table of contents, still to be downloaded. */
	public Set<String> listRemoteContent();
}
