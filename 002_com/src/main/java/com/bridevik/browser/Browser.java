/*
 * Abstract Swing component for an embedded web view: subclasses supply printing, refresh, back,
 * load and dispose, and a static flag shared by all instances records whether an embedded engine
 * is usable.
 */
package com.bridevik.browser;

import javax.swing.JComponent;

public abstract class Browser extends JComponent
{
	public abstract void handlePrint();
	public abstract void refresh();
	public abstract void back();
	public abstract void load(String url);

	public static final String kLoading = "Loading";
    public static final String kBrowserDisposed = "browserdisposed";
    
    public Browser()
    {
    	super();
    }

    public Browser(String initialURL)
    {
    	super();
    }
	public abstract void dispose();
	
	

	/**
	 * Subclasses set this after trying to create their engine; other code reads it through
	 * isHasBrowser.
	 */
	static boolean hasBrowser = false;

	public static boolean isHasBrowser()
	{
		return hasBrowser;
	}

	public static void setHasBrowser(boolean val)
	{
		hasBrowser = val;
	}
}
