package com.bridevik.framework.dialogs;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Base of the program's dialogs. The subclass builds its contents and calls setDialogInfo (title,
 * modality, resizing), which sizes the dialog and centres it on its parent. doOk and doCancel
 * close it with status 1 and 0 (doOk2, for a second OK button, with 2); closing the window or
 * pressing Escape cancels. getStatus tells the caller how it was closed.
 */
public class MyBaseDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	public static final int kCancel = 0;

	public static final int kOK = 1;

	/** Status of a dialog closed through its second OK button. */
	public static final int kOK2 = 2;

	/** Line break for the text of messages shown in dialogs. */
	protected static final String newline = "\n";

	protected int fStatus = kCancel;

	private final Component fParent;

	public MyBaseDialog() {
		this(null);
	}

	public MyBaseDialog(Component parent) {
		super(windowOf(parent));
		fParent = parent;
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				doCancel();
			}
		});
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancelDialog");
		getRootPane().getActionMap().put("cancelDialog", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				doCancel();
			}
		});
	}

	private static Window windowOf(Component c) {
		if (c == null)
			return null;
		if (c instanceof Window)
			return (Window) c;
		return SwingUtilities.getWindowAncestor(c);
	}

	/** A modal, fixed-size dialog with the title. */
	public void setDialogInfo(String title) {
		setDialogInfo(title, true, false);
	}

	/** Sets title, modality and resizing, sizes the dialog to its contents and centres it. */
	public void setDialogInfo(String title, boolean modal, boolean resizable) {
		setTitle(title);
		setModal(modal);
		setResizable(resizable);
		pack();
		setLocationRelativeTo(fParent);
	}

	/** Closes the dialog as accepted; subclasses check their input first. True when it closed. */
	public boolean doOk() {
		closeActionPerformed(kOK);
		return true;
	}

	/** Closes the dialog through its second OK button (status kOK2). True when it closed. */
	public boolean doOk2() {
		closeActionPerformed(kOK2);
		return true;
	}

	/** Closes the dialog as cancelled. */
	public void doCancel() {
		closeActionPerformed(kCancel);
	}

	/** Records the status and closes the dialog. */
	protected void closeActionPerformed(int status) {
		fStatus = status;
		setVisible(false);
		dispose();
	}

	/** How the dialog was closed: kOK, kCancel or a subclass's own status. */
	public int getStatus() {
		return fStatus;
	}
}
