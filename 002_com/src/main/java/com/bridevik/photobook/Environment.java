package com.bridevik.photobook;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * Platform values the photo book editor uses in messages.
 */
public class Environment
{
	public static final String NEWLINE = System.getProperty("line.separator", "\n");

	/** The look and feel's warning icon for message dialogs. */
	public static Icon getWarningIcon()
	{
		return UIManager.getIcon("OptionPane.warningIcon");
	}
}
