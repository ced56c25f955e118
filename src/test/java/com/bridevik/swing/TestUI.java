package com.bridevik.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/** Driving Swing windows from the tests: jobs on the event thread, finding components, stepping wizards. */
public class TestUI {

	/** A piece of work for the event thread that may throw. */
	public interface Job {
		void run() throws Exception;
	}

	/** How long a job may take before the dialogs up are closed and the test fails (a dialog nobody answers). */
	private static final long kTimeoutSeconds = 300;

	/** Runs the job on the event thread and waits; what it throws is thrown here. */
	public static void onEdt(Job job) throws Exception {
		if (SwingUtilities.isEventDispatchThread()) {
			job.run();
			return;
		}
		FutureTask<Void> task = task(job);
		SwingUtilities.invokeLater(task);
		finished(task, "the job on the event thread");
	}

	/** Runs the job on a thread of its own and waits; what it throws is thrown here. */
	public static void inTime(Job job) throws Exception {
		FutureTask<Void> task = task(job);
		Thread t = new Thread(task, "job");
		t.setDaemon(true);
		t.start();
		finished(task, "the job");
	}

	private static FutureTask<Void> task(Job job) {
		return new FutureTask<Void>(() -> {
			job.run();
			return null;
		});
	}

	/** Waits for the job; one still running after the timeout fails, once the dialogs up are closed. */
	private static void finished(FutureTask<Void> task, String what) throws Exception {
		try {
			task.get(kTimeoutSeconds, TimeUnit.SECONDS);
		} catch (TimeoutException e) {
			throw new AssertionError(what + " did not end; dialogs up: " + closeDialogs());
		} catch (ExecutionException e) {
			if (e.getCause() instanceof Exception)
				throw (Exception) e.getCause();
			if (e.getCause() instanceof Error)
				throw (Error) e.getCause();
			throw e;
		}
	}

	/** Closes the dialogs showing; their titles. */
	private static String closeDialogs() throws Exception {
		FutureTask<String> close = new FutureTask<String>(() -> {
			StringBuilder out = new StringBuilder();
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isShowing()) {
					out.append('[').append(((Dialog) w).getTitle()).append(']');
					w.dispose();
				}
			return out.toString();
		});
		SwingUtilities.invokeLater(close);
		try {
			return close.get(30, TimeUnit.SECONDS);
		} catch (TimeoutException e) {
			return "(the event thread is busy)";
		}
	}

	/** The first component of the type in c, depth first; null when there is none. */
	public static <T> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				return type.cast(child);
			if (child instanceof Container) {
				T t = find((Container) child, type);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	/** Waits up to 20 s for a showing window of the type; null when none shows. */
	public static <T extends Window> T showing(Class<T> type) throws Exception {
		for (int i = 0; i < 200; i++, Thread.sleep(100))
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					return type.cast(w);
		return null;
	}

	/** Waits up to 20 s for a showing dialog that holds a file chooser (an import wizard). */
	public static JDialog waitForChooserDialog() throws Exception {
		return waitForDialog(d -> find(d.getContentPane(), JFileChooser.class) != null, "no import wizard");
	}

	/** Waits up to 20 s for a showing dialog of the title (a question, a name prompt). */
	public static JDialog waitForDialog(String title) throws Exception {
		return waitForDialog(d -> title.equals(d.getTitle()), "no dialog " + title);
	}

	private static JDialog waitForDialog(Predicate<JDialog> which, String none) throws Exception {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && which.test((JDialog) w))
					return (JDialog) w;
			Thread.sleep(100);
		}
		throw new AssertionError(none);
	}

	/** What a drag carries: a list of files, or another object as an object of this program. */
	public static Transferable transferable(Object data) throws Exception {
		DataFlavor flavor = data instanceof List ? DataFlavor.javaFileListFlavor
				: new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=" + data.getClass().getName());
		return new Transferable() {
			public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[] { flavor }; }
			public boolean isDataFlavorSupported(DataFlavor f) { return flavor.equals(f); }
			public Object getTransferData(DataFlavor f) { return data; }
		};
	}

	/** Clicks the dialog's button of the text later on the event thread, as the user does: a dialog it opens holds no caller. */
	public static void clickLater(JDialog dialog, String text) {
		for (AbstractButton b : buttons(dialog.getContentPane(), new ArrayList<AbstractButton>()))
			if (text.equals(b.getText())) {
				SwingUtilities.invokeLater(b::doClick);
				return;
			}
		throw new AssertionError("no button " + text);
	}

	/** Clicks the wizard's "Next >" or "Finish" button. */
	public static void next(JDialog dialog) {
		for (AbstractButton b : buttons(dialog.getContentPane(), new ArrayList<AbstractButton>()))
			if ("Next >".equals(b.getText()) || "Finish".equals(b.getText())) {
				b.doClick();
				return;
			}
		throw new AssertionError("no next button");
	}

	/** Adds the buttons in c, depth first, to the list; the list. */
	public static List<AbstractButton> buttons(Container c, List<AbstractButton> into) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton)
				into.add((AbstractButton) child);
			if (child instanceof Container)
				buttons((Container) child, into);
		}
		return into;
	}
}
