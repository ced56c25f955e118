package com.dordefen.shared.util;

/**
 * Told how far a long task has got; answers whether the user asked to cancel it.
 */
public interface ProgressListener {

	/** Returns true when the task should stop. */
	public boolean updateProgress(long current);
}
