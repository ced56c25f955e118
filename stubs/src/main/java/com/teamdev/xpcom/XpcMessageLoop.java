/*
 * Stand-in for the nested message loop of the commercial JxBrowser bridge
 * (com.teamdev.xpcom.XpcMessageLoop), which no package registry serves.
 */
package com.teamdev.xpcom;

/**
 * A nested loop: run() keeps running XPCOM tasks (or, off the XPCOM thread, waits) until exit()
 * is called. Loops nest; exit() ends the innermost. An exit() while no loop runs ends the next
 * run() at once.
 */
public final class XpcMessageLoop {

	private static final XpcMessageLoop instance = new XpcMessageLoop();

	/** Exits asked for and not yet taken by a loop. */
	private int exits;

	private XpcMessageLoop() {
	}

	public static XpcMessageLoop getInstance() {
		return instance;
	}

	/**
	 * Runs until exit() is called.
	 */
	public void run() {
		boolean onXpcomThread = Xpcom.isEventDispatchThread();
		try {
			while (true) {
				synchronized (this) {
					if (exits > 0) {
						exits--;
						return;
					}
					if (!onXpcomThread) {
						wait();
						continue;
					}
				}
				Runnable task = Xpcom.poll(20);
				if (task != null) {
					Xpcom.runTask(task);
				}
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Ends the innermost running loop.
	 */
	public synchronized void exit() {
		exits++;
		notifyAll();
	}
}
