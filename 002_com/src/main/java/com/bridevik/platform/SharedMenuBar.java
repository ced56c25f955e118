/*
 * A menu bar that can only be created through factoryMethod. That method passes construction to
 * SwingTools.safeInvokeAndWait as a SwingRunnable and returns the result stored in it. Menus come
 * first, then glue, then one button per action, so the action buttons sit at the right end of the
 * bar.
 */
package com.bridevik.platform;

import com.dordefen.shared.swing.SwingRunnable;
import com.dordefen.shared.swing.SwingTools;

import java.util.List;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.MenuElement;

public class SharedMenuBar extends JMenuBar {
    private JButton projectCloseButton = null;

    private SharedMenuBar() {
    }
    
    private void init(List<MenuElement> menus, final List<Action> actions) {

        if (menus != null) {
        	for (MenuElement me : menus) {
        		// Every element must be a JMenu; any other MenuElement throws a ClassCastException
        		// here.
        		add((JMenu)me);
        	}
        }

        // The glue takes up the free space, pushing the action buttons that follow to the right.
        add(Box.createGlue());
        
        if ((actions != null) && (!actions.isEmpty())) {
            for (Action action : actions) {
                add(new JButton(action));
            }
        }

    }

    public static SharedMenuBar factoryMethod(final List<MenuElement> menus, final List<Action> actions) {
        SwingRunnable runnable = new SwingRunnable() {
            public void run() {
                SharedMenuBar result = new SharedMenuBar();
                result.init(menus, actions);
                setResult(result);
            }
        };
        SwingTools.safeInvokeAndWait(runnable);
        return (SharedMenuBar) runnable.getResult();
    }

    /**
     * Added after the action buttons. Each call replaces the stored reference, and
     * hasProjectCloseButton reports whether any close button has been added.
     */
    public void addProjectCloseButton(Action action) {
        projectCloseButton = new JButton(action);
    	add(projectCloseButton);
    }
    
    public boolean hasProjectCloseButton() {
        return projectCloseButton != null;
    }
    
    public JButton getProjectCloseButton() {
        return projectCloseButton;
    }

}
