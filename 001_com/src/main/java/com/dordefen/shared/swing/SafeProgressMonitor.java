package com.dordefen.shared.swing;

import java.awt.Component;

import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;

/**
 * A progress monitor that may be driven from a worker thread: every change of the progress, note,
 * maximum or state is handed to the event thread, while cancellation can be asked from any thread.
 */
public class SafeProgressMonitor extends ProgressMonitor {

	public SafeProgressMonitor(Component parentComponent, Object message, String note, int min, int max) {
		super(parentComponent, message, note, min, max);
	}

	private static void onEventThread(Runnable r) {
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else {
			SwingUtilities.invokeLater(r);
		}
	}

	@Override
	public void setProgress(final int nv) {
		onEventThread(new Runnable() {
			public void run() {
				SafeProgressMonitor.super.setProgress(nv);
			}
		});
	}

	/**
	 * Byte counts of large uploads are longs; they are clipped to the int range of the monitor.
	 */
	public void setProgress(long nv) {
		setProgress((int) Math.min(Integer.MAX_VALUE, nv));
	}

	@Override
	public void setNote(final String note) {
		onEventThread(new Runnable() {
			public void run() {
				SafeProgressMonitor.super.setNote(note);
			}
		});
	}

	@Override
	public void setMaximum(final int m) {
		onEventThread(new Runnable() {
			public void run() {
				SafeProgressMonitor.super.setMaximum(m);
			}
		});
	}

	@Override
	public void setMinimum(final int m) {
		onEventThread(new Runnable() {
			public void run() {
				SafeProgressMonitor.super.setMinimum(m);
			}
		});
	}

	@Override
	public void close() {
		onEventThread(new Runnable() {
			public void run() {
				SafeProgressMonitor.super.close();
			}
		});
	}

	/** Shows the message as the note under the main message. */
	public void setMessage(String message) {
		setNote(message);
	}

	/**
	 * Moves the bar to the given value.
	 *
	 * @return true when the user has cancelled
	 */
	public boolean UpdateProgress(long progress) {
		setProgress(progress);
		return isCanceled();
	}

	/**
	 * Shows the note and moves the bar to the given value.
	 *
	 * @return true when the user has cancelled
	 */
	public boolean UpdateProgress(String note, long progress) {
		setNote(note);
		return UpdateProgress(progress);
	}
}
