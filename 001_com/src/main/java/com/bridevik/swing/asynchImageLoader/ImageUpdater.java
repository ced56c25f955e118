package com.bridevik.swing.asynchImageLoader;

/**
 * Told by the ImageLoader each time it has loaded a queued picture.
 */
public interface ImageUpdater {
	/**
	 * @param info the value queued with the file, handed back unchanged
	 */
	void itemUpdater(Object info);
}
