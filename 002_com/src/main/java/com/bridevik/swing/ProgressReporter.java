package com.bridevik.swing;

/**
 * Takes the progress messages of a long task and its end.
 */
public interface ProgressReporter {
	/** Shows the current step. */
	void setMessage(String message);

	/** The least time, in milliseconds, a message stays up before the next replaces it. */
	void setMessageDuration(long time);

	/** The task is over. */
	void finish();

	/** The task is over; status tells whether it succeeded. */
	void finish(boolean status);
}
