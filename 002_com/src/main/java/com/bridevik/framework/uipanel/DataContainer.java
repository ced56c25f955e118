package com.bridevik.framework.uipanel;

import java.awt.datatransfer.Transferable;

/**
 * The document data behind a drawing item (a picture or a caption). A drawing item copies its
 * container with clone and drags or copies it as a Transferable.
 */
public interface DataContainer {

	public Object clone();

	public Transferable getAsTransferable();
}
