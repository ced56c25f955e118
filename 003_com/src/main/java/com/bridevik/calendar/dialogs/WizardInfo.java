package com.bridevik.calendar.dialogs;

import java.awt.Component;

/**
 * The choices a new-project wizard collects (a calendar's or a card's), from which the
 * application opens the project's window. The choices of the last wizard are kept in the user's
 * settings: load reads them back, save writes them.
 */
public abstract class WizardInfo
{
	/** Reads the choices saved last time; without saved choices the defaults stay. */
	public abstract void load(Component parent);

	/** Saves the choices for the next wizard. */
	public abstract void save();
}
