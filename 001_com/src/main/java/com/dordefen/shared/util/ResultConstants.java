package com.dordefen.shared.util;

/**
 * Result codes of a task: success, too many retries, failure.
 */
public interface ResultConstants {

	public static final int kResultSuccess = 0;
	public static final int kResultTooManyRetries = 1;
	public static final int kResultFailure = 2;
}
