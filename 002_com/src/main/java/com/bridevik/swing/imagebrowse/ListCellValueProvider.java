package com.bridevik.swing.imagebrowse;

import java.io.File;

/**
 * Tells an ImageListCellRenderer which picture file shows a list value.
 */
public interface ListCellValueProvider {
	/**
	 * @return the picture of the value, or null when it has none
	 */
	File getDisplayFile(Object value);
}
