package com.bridevik.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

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

	/** Runs the job on the event thread and waits; what it throws is thrown here. */
	public static void onEdt(Job job) throws Exception {
		Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try { job.run(); } catch (Exception e) { failure[0] = e; }
		});
		if (failure[0] != null)
			throw failure[0];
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

	/** Waits up to 20 s for a showing dialog that holds a file chooser (an import wizard). */
	public static JDialog waitForChooserDialog() throws Exception {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && find(((JDialog) w).getContentPane(), JFileChooser.class) != null)
					return (JDialog) w;
			Thread.sleep(100);
		}
		throw new AssertionError("no import wizard");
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

	private static List<AbstractButton> buttons(Container c, List<AbstractButton> into) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton)
				into.add((AbstractButton) child);
			if (child instanceof Container)
				buttons((Container) child, into);
		}
		return into;
	}
}
