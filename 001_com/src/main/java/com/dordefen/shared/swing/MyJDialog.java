package com.dordefen.shared.swing;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JDialog;

/**
 * A dialog owned by the window of whatever component it is opened from, and able to center itself
 * over that owner.
 */
public class MyJDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	public MyJDialog() {
		super();
	}

	public MyJDialog(Dialog owner) {
		super(owner);
	}

	public MyJDialog(Frame owner) {
		super(owner);
	}

	public MyJDialog(Window owner) {
		super(owner);
	}

	/**
	 * Makes a dialog owned by the window that holds the component (or is it); with no such window
	 * the dialog has no owner.
	 */
	public static MyJDialog factoryMethod(Component parent) {
		Window w = SwingTools.getWindow(parent);
		if (w instanceof Dialog) {
			return new MyJDialog((Dialog) w);
		}
		if (w instanceof Frame) {
			return new MyJDialog((Frame) w);
		}
		if (w != null) {
			return new MyJDialog(w);
		}
		return new MyJDialog();
	}

	/** Centers the dialog over its owner, or on the screen when the owner is not showing. */
	public void centerOnParent() {
		Window owner = getOwner();
		if (owner != null && owner.isShowing()) {
			SwingTools.centerOnParent(this, owner);
		} else {
			SwingTools.centerOnScreen(this, 0);
		}
	}
}
