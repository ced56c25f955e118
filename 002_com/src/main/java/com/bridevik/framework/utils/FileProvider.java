package com.bridevik.framework.utils;

import java.io.File;

/**
 * A list value that stands for an image file; list renderers draw the file it provides.
 */
public interface FileProvider {

	public File getFile();
}
