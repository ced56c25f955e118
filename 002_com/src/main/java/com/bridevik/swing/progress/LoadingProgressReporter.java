package com.bridevik.swing.progress;

/**
 * An interface through which a progress indicator can be activated, deactivated, and tested.
 *
 */
public interface LoadingProgressReporter {
	/**
	 * True starts the indicator and false stops it. isBusy reports the last value set.
	 */
	public void setBusy(boolean busy);
	public boolean isBusy();
}
