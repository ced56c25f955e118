package com.bridevik.framework.utils;

/**
 * The application's own clipboard, shared by its document windows: it holds what was last cut or
 * copied inside the program.
 */
public abstract class BaseClipboard {

	public abstract void setContents(Object contents);

	public abstract Object getContents();

	public abstract boolean hasContent();
}
