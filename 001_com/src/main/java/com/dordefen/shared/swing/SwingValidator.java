package com.dordefen.shared.swing;

import javax.swing.SwingUtilities;

/**
 * Checks that a component is being worked on from the event thread, as Swing requires, and reports
 * on the error stream, with the calling stack, each time it is not.
 */
public class SwingValidator {

	/**
	 * @return true when the call is made on the event thread
	 */
	public boolean validate(Object component) {
		if (SwingUtilities.isEventDispatchThread()) {
			return true;
		}
		String name = component == null ? "null" : component.getClass().getName();
		new IllegalStateException(name + " used off the event thread (" + Thread.currentThread().getName() + ")")
				.printStackTrace();
		return false;
	}
}
