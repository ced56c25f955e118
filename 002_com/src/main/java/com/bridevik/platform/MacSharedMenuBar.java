/*
 * A panel of buttons 30 pixels high: one button per action in a centred row, plus an optional
 * close button at the east edge, for use in place of a menu bar.
 */
package com.bridevik.platform;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;

import org.jdesktop.swingx.JXPanel;

public class MacSharedMenuBar extends JXPanel {
    private JButton projectCloseButton = null;

    public MacSharedMenuBar(List<Action> actions) {
    	setLayout(new BorderLayout());
    	setPreferredSize(new Dimension(getPreferredSize().width, 30));
    	JXPanel p = new JXPanel();
    	if ((actions != null) && (!actions.isEmpty())) {
    		for (Action action : actions) {
    			p.add(new JButton(action));
    		}
    	}
    	add(p, BorderLayout.CENTER);
    }
    
    /**
     * Each call adds a new button at EAST and replaces the stored reference, so the layout shows
     * only the latest one.
     */
    public void addProjectCloseButton(Action action) {
        projectCloseButton = new JButton(action);
    	add(projectCloseButton, BorderLayout.EAST);
    }

}
