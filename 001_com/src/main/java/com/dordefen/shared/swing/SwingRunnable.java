package com.dordefen.shared.swing;

/**
 * A job to run on the event thread that hands back a result: {@link #run()} stores it with
 * {@link #setResult(Object)}, and the caller reads it with {@link #getResult()} once the job is done.
 */
public abstract class SwingRunnable<T> implements Runnable {

	private volatile T result;

	public void setResult(T result) {
		this.result = result;
	}

	public T getResult() {
		return result;
	}
}
