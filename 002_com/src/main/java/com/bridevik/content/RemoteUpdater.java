package com.bridevik.content;

/**
 * Work an application registers to be done on its first start, when ContentUpdater installs
 * its content.
 */
public interface RemoteUpdater {
	/** Does the work, with the updater that installs the content. */
	public void update(ContentUpdater updater);

	/** The part of the content (a top folder of the table of contents) the work is about, or null. */
	public String getDomain();
}
