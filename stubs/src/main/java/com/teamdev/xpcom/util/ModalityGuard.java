/*
 * Stand-in for the modality guard of the commercial JxBrowser bridge (com.teamdev.xpcom.util),
 * which no package registry serves.
 */
package com.teamdev.xpcom.util;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Blocks input to the application's windows while a browser window is shown as modal: begin()
 * disables the windows that are enabled, end() enables them again.
 */
public class ModalityGuard {

	private final List<Window> disabled = new ArrayList<Window>();

	public ModalityGuard() {
	}

	public void begin() {
		onSwingThread(new Runnable() {
			public void run() {
				for (Window window : Window.getWindows()) {
					if (window.isShowing() && window.isEnabled()) {
						window.setEnabled(false);
						disabled.add(window);
					}
				}
			}
		});
	}

	public void end() {
		onSwingThread(new Runnable() {
			public void run() {
				for (Window window : disabled) {
					window.setEnabled(true);
				}
				disabled.clear();
			}
		});
	}

	private static void onSwingThread(Runnable runnable) {
		if (SwingUtilities.isEventDispatchThread()) {
			runnable.run();
		} else {
			SwingUtilities.invokeLater(runnable);
		}
	}
}
