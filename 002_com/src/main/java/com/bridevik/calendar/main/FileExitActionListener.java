/*
 * Forwards each action event it receives, unchanged, to the owning WindowFrame's
 * jMenuFileExitActionPerformed.
 */
package com.bridevik.calendar.main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FileExitActionListener implements ActionListener {

	final WindowFrame windowFrame;

	FileExitActionListener(WindowFrame windowFrame) {
		this.windowFrame = windowFrame;
	}

	public void actionPerformed(ActionEvent e) {
		windowFrame.jMenuFileExitActionPerformed(e);
	}
}
