package com.bridevik.framework.uipanel;

import java.awt.event.MouseEvent;

/**
 * An item that reacts to the panel's mouse commands: click, double click, right click and the
 * edit request.
 */
public interface SupportsUICommands {

	public boolean handleSingleClick(MouseEvent e);

	public boolean handleDoubleClick(MouseEvent e);

	public boolean handleRightClick(MouseEvent e);

	public boolean handleEdit();
}
