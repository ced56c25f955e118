/*
 * Stand-in for the XPCOM thread of the commercial JxBrowser bridge (com.teamdev.xpcom.Xpcom),
 * which no package registry serves. It keeps the one thread on which engine calls run, with its
 * queue of tasks; no engine is loaded.
 */
package com.teamdev.xpcom;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The XPCOM thread: a daemon thread that runs queued tasks one at a time. It starts on
 * initialize or on the first task.
 */
public final class Xpcom {

	/** Toolkit code for initialize: the engine is used from AWT and Swing. */
	public static final int AWT = 1;

	private static final BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
	private static Thread thread;

	private Xpcom() {
	}

	/**
	 * Starts the XPCOM thread, once, for the given toolkit.
	 */
	public static synchronized void initialize(int toolkit) {
		if (thread == null) {
			thread = new Thread(new Runnable() {
				public void run() {
					while (true) {
						try {
							runTask(queue.take());
						} catch (InterruptedException e) {
							return;
						}
					}
				}
			}, "XPCOM");
			thread.setDaemon(true);
			thread.start();
		}
	}

	/**
	 * Whether the calling thread is the XPCOM thread.
	 */
	public static synchronized boolean isEventDispatchThread() {
		return Thread.currentThread() == thread;
	}

	/**
	 * Queues the task to run on the XPCOM thread.
	 */
	public static void invokeLater(Runnable task) {
		initialize(AWT);
		queue.add(task);
	}

	/**
	 * Runs the task on the XPCOM thread and waits for it; on the XPCOM thread itself it runs at
	 * once. An exception of the task is thrown here.
	 */
	public static void invokeAndWait(Runnable task) {
		if (isEventDispatchThread()) {
			task.run();
			return;
		}
		FutureTask<Object> future = new FutureTask<Object>(task, null);
		invokeLater(future);
		try {
			future.get();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IllegalStateException(e);
		} catch (ExecutionException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new IllegalStateException(cause);
		}
	}

	/**
	 * Takes the next task, waiting at most the given time; null when none came. For the message
	 * loop, which runs tasks while it waits.
	 */
	static Runnable poll(long millis) throws InterruptedException {
		return queue.poll(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	static void runTask(Runnable task) {
		try {
			task.run();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
}
