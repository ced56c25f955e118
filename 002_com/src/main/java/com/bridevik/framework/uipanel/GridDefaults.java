package com.bridevik.framework.uipanel;

/**
 * Keeps the default grid settings per tag (one per kind of page or editor).
 */
public interface GridDefaults {

	/** The stored default for the tag, or the given grid when none is stored. */
	public Grid getDefault(int tag, Grid grid);

	public void setDefault(int tag, Grid grid);
}
