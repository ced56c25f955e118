/*
 * Creates and tracks the open application windows. Each allocate call builds an ApplicationWindow
 * on the Swing event thread, installs the host's current application UI into it, and appends it to
 * a list. windowClosed removes windows from that list, and hasWindows and getFirstWindow read it.
 */
package com.bridevik.platform;

import com.dordefen.shared.swing.SwingRunnable;
import com.dordefen.shared.swing.SwingTools;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.MenuElement;

class WindowTracker
{
	/**
	 * The list keeps insertion order, so getFirstWindow returns the oldest window not yet removed.
	 */
	private List<ApplicationWindow>windows = new ArrayList<ApplicationWindow>();
	
	ApplicationWindow allocateApplicationWindow(final String appID)
	{
		final ApplicationWindow win = createWindow();
		win.installAppicationUI(ApplicationHost.getInstance().getApplication());
		windows.add(win);
		return win;
	}
	
	ApplicationWindow allocateApplicationWindow(final String appID,JComponent ui,List<MenuElement>menus,List<Action>menuActions)
	{
		final ApplicationWindow win = createWindow();
		win.installAppicationUI(ApplicationHost.getInstance().getApplication(),ui,menus,menuActions);
		windows.add(win);
		return win;
	}
	
	private ApplicationWindow createWindow()
	{
		final SwingRunnable<ApplicationWindow> r = new SwingRunnable<ApplicationWindow>()
		{
			public void run()
			{
				setResult(new ApplicationWindow());
			}
		};
		// Blocks until the event thread has built the window, so the result is set before it is
		// read.
		SwingTools.safeInvokeAndWait(r);
		return r.getResult();
	}
	
	boolean hasWindows()
	{
		return !windows.isEmpty();
	}

	void windowClosed(Window window)
	{
		windows.remove(window);
	}
	/**
	 * Throws IndexOutOfBoundsException when the list is empty, so check hasWindows first.
	 */
	public ApplicationWindow getFirstWindow()
	{
		return(windows.get(0));
	}
	
	
}
