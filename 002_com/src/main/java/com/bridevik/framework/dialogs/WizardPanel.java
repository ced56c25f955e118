package com.bridevik.framework.dialogs;

import javax.swing.JComponent;

/**
 * Base for one wizard page. Only the header text is stored here; everything else comes from
 * subclasses.
 */
public abstract class WizardPanel {
	private String _header;
	abstract public JComponent getPanel(); // could be populated previously so	must be available since object instantiation
	abstract public int getIndex(); // must be available since objectcreation
	public boolean enableNext() { return true; } // returns true is the next button	will be enabled when wizard loads this panel
	abstract public boolean hasNext(); // if true , then change caption to next , if false change to finish
	abstract public WizardPanel next(); // gets called before showing next panel
	/**
	 * By default there is no page to jump to.
	 */
	public WizardPanel skipToEnd() {
		return null;
	} // can forward to end so we can finilize
	abstract public void aboutToClose(); // To Do whatever we want to do before it closes - get called regardless.
	/**
	 * Does nothing by default; subclasses override it to act before going back.
	 */
	public void aboutTogoBack() {};
	abstract public int getClosingStatus(); // return the dailog return value,
				// if closing cancel then return cancel at the end of the day.
	abstract public boolean willDialogClose(); // This panel will close the dialog, closig via canecl doesnt count
	abstract public void wizrdResized();
	/**
	 * Returns null until setHeader has been called.
	 */
	public String getHeader() {
		return _header;
	}
	public void setHeader(String header) {
		this._header = header;
	}

}
