package com.dordefen.shared.swing.safe;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JDialog;

/**
 * The program's dialog, the base its dialogs extend, owned by a frame or by another dialog.
 */
public class SafeJDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	public SafeJDialog() {
		super();
	}

	public SafeJDialog(Frame owner) {
		super(owner);
	}

	public SafeJDialog(Dialog owner) {
		super(owner);
	}
}
