package com.bridevik.framework.uipanel;

import java.awt.event.MouseEvent;

/**
 * The editor side of a picture item; it takes the double click (for example to pick another
 * picture).
 */
public interface ImageDataHandler extends DataHandler {

	public boolean doDoubleClick(MouseEvent e);
}
