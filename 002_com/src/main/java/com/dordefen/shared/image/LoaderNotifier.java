package com.dordefen.shared.image;

import java.io.File;

/**
 * Told by AsynchImageLoader about an image it loads in the background.
 */
public interface LoaderNotifier {

	/** Status passed to updateImage when the image is loaded and waiting in the cache. */
	public static final int kStatusLoaded = 0;
	/** Status passed to updateImage when the image could not be loaded; msg says why. */
	public static final int kStatusFailed = 1;

	/** The load of the file has ended; called on the event dispatch thread. */
	public void updateImage(int status, String msg, File file);

	/**
	 * True while the loader works on a request of this notifier, false when it is done. Notifiers
	 * that show no busy state need not implement it.
	 */
	public default void setBusy(boolean isBusy) {
	}
}
