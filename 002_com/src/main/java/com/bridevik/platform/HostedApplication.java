/*
 * The contract an application fulfils to be hosted in an ApplicationWindow. It supplies its
 * descriptor (whose name becomes the title), its UI, menus, menu-bar actions and close action, and
 * it receives the built menu bar through one of the setMenuBar overloads.
 */
package com.bridevik.platform;

import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.MenuElement;

import org.jdesktop.swingx.JXPanel;

public interface HostedApplication {
	public ApplicationDescriptor getDescriptor();

	public void hookup();
	
	public void init();
	
	public void start();
    
    public JComponent getUI();
    
    public List<MenuElement> getMainMenus();
    
    public void setMenuBar(JMenuBar menubar);
    
    /**
     * ApplicationWindow calls this overload, which also passes the window, when Mac-style menus
     * are in use.
     */
    public void setMenuBar(JMenuBar menubar, JFrame window);
    
    public void setMacMenuBar(JXPanel buttonbar);

    public List<Action> getMenuBarActions();
    
    public Action getWindowCloseAction();
    
}
