package com.bridevik.framework.uipanel;

import java.awt.event.MouseEvent;

/**
 * The editor side of a text item: double click and the edit request open the text for editing.
 */
public interface TextDataHandler extends DataHandler {

	public boolean doDoubleClick(MouseEvent e);

	public boolean doEdit();
}
