/*
 * The contract for an application that hosts plugins. ApplicationWindow calls
 * pluginHandlesWindow(appID) before a plugin's window may change its menu bar or visibility.
 */
package com.bridevik.platform;

import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.MenuElement;

public interface PluginHost {
	
	public void installPlugins();
	
	public void pluginRequestsWindow(final String appID);
	
	public void pluginRequestsWindow(final String appID, JComponent ui, List<MenuElement> menus, List<Action> menuActions);

	public boolean pluginHandlesWindow(String appID); 

	public void closeActivePlugin();

}
