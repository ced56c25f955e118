/*
 * Builds the main window's menu bar: a File menu holding an empty New submenu, and an Edit menu of
 * disabled placeholder items. Project types add entries to New through addToNewMenu. Each entry is
 * wrapped so the project's button is selected before its own action runs. setWindowCloseAction
 * hands an action to the exit item, and getMenus returns the bar's top-level menus as a list.
 */
package com.bridevik.mpc.main;

import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.Messages;
import com.bridevik.porting.Porting;
import com.bridevik.swing.JMinimizingButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;

public class Menus extends JMenuBar {
	
	private JMenu fileMenu = null;
    private JMenu newMenu = null;
    private JMenuItem exit = null;
    private JMenu editMenu = null;
	
    public Menus() {
    	init();
	}
			
	/**
	 * Builds a disabled item whose listener does nothing. A keyShortcut of -1 means no
	 * accelerator; any other key code is passed to the porting layer to install the shortcut.
	 */
	private JMenuItem buildDummyMenuItem(String message, int keyShortcut) {
		JMenuItem item = JFactory.newJMenuItem(Messages.getString(message), new ActionListener(){
			public void actionPerformed(ActionEvent e){
				//Just a dummy to show disabled menu Items.
			}	
		});
		if (keyShortcut != -1){
			Porting.getPorting().initJMenuItem(item, keyShortcut);
		}
		item.setEnabled(false);
		return item;
	}
	
	
	private void init() {
		//File Menu.
		fileMenu = JFactory.newJMenu(Messages.getString("MENU_FILE"));
		// A heavyweight popup lets the menu draw over heavyweight components placed in the window.
		fileMenu.getPopupMenu().setLightWeightPopupEnabled(false);	
		newMenu = JFactory.newJMenu(Messages.getString("MENU_NEW"));
		fileMenu.add(newMenu);
		add(fileMenu);
		exit = JFactory.newJMenuItem(Messages.getString("MENU_EXIT"));
		
		
		//Edit menu.
		JMenu edit = new JMenu(Messages.getString("MENU_EDIT"));	
		add(edit);	
		edit.add(buildDummyMenuItem("MENU_EDIT_UNDO", KeyEvent.VK_Z));
        edit.add(buildDummyMenuItem("MENU_EDIT_REDO", KeyEvent.VK_Y));
		edit.add(JFactory.newJSeparator());
		edit.add(buildDummyMenuItem("MENU_EDIT_CUT", KeyEvent.VK_X));
		edit.add(buildDummyMenuItem("MENU_EDIT_COPY", KeyEvent.VK_C));
		edit.add(buildDummyMenuItem("MENU_EDIT_PASTE", KeyEvent.VK_V));
		edit.add(buildDummyMenuItem("MENU_EDIT_DELETE", -1));
	}

	/**
	 * Each top-level element is cast to JMenu, so a non-menu child of the bar would throw
	 * ClassCastException here.
	 */
	public List<MenuElement> getMenus() {
    	List<MenuElement> result = new Vector<MenuElement>();
    	MenuElement[] menus = getSubElements();
    	for (int i=0; i<menus.length; i++) {
    		result.add((JMenu)menus[i]);
    	}
    	return result;
    }
	
	/**
	 * The item's text is the given name, which the wrapper stores as its NAME value; the wrapped
	 * action's own name is not used.
	 */
	public void addToNewMenu(AbstractAction action, String name, JMinimizingButton button) {
		JMenuItem menu = JFactory.newJMenuItem();
		menu.setAction(new NewProjectWrapper(action, name, button));	
		newMenu.add(menu);
	}
	
	public void setWindowCloseAction(Action action) { 
		exit.setAction(action);
	}
	
	private class NewProjectWrapper extends AbstractAction {
		AbstractAction action = null;
		JMinimizingButton button = null;
		
		NewProjectWrapper(AbstractAction action, String name, JMinimizingButton button) {
			this.action = action;
			this.button = button;
			putValue(NAME, name);
		}

		/**
		 * The project button is selected, as a click does, before the wrapped action runs: it
		 * shows as active, and its project list is loaded before the new project joins it.
		 */
		public void actionPerformed(ActionEvent e) {
			button.performButtonSelected();
			this.action.actionPerformed(e);
		}
		
	}

}
