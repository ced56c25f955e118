/*
 * Builds the menu bar for a lab prints UI once, in the constructor, and getMenuBar returns that
 * same bar. Save, delete and the three border items take their actions from the UI's controls. The
 * File menu holds Save with an S shortcut. Edit's undo, redo, cut, copy and paste items are
 * disabled and do nothing.
 */
package com.bridevik.plugins.labprints.ui;

import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.Messages;
import com.bridevik.porting.Porting;
import com.bridevik.utils.BridevikUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class LabPrintsMenu
{
	JMenuBar menuBar;

	DefaultLabPrintsUI ui;
	
	public LabPrintsMenu(DefaultLabPrintsUI ui)
	{
		// ui must be assigned before init, because init reads actions from ui.getControls().
		this.ui = ui;
		
		init();
	}
	
	JMenuBar getMenuBar()
	{
		return menuBar;
	}
	
	private void init()
	{
		menuBar = JFactory.newJMenuBar();
		
		JMenu file = new JMenu(Messages.getString("MENU_FILE"));
		menuBar.add(file);

		JMenuItem saveMenu = JFactory.newJMenuItem(Messages.getString("SAVE"),ui.getControls().getSaveAction());
		saveMenu.setIcon(new ImageIcon(new File(BridevikUtils.getResourceDir(),"save.png").getAbsolutePath()));
		
		// The shortcut is attached through Porting rather than set directly on the item.
		Porting.getPorting().initJMenuItem(saveMenu, KeyEvent.VK_S);

		file.add(saveMenu);

		JMenu edit = new JMenu(Messages.getString("MENU_EDIT"));
		menuBar.add(edit);

		edit.add(buildDummyMenuItem("MENU_EDIT_UNDO",KeyEvent.VK_Z));
		edit.add(buildDummyMenuItem("MENU_EDIT_REDO",KeyEvent.VK_Y));

		edit.add(JFactory.newJSeparator());

		edit.add(buildDummyMenuItem("MENU_EDIT_CUT",KeyEvent.VK_X));
		edit.add(buildDummyMenuItem("MENU_EDIT_COPY",KeyEvent.VK_C));
		edit.add(buildDummyMenuItem("MENU_EDIT_PASTE",KeyEvent.VK_V));

		JMenuItem deleteMenu = JFactory.newJMenuItem(Messages.getString("MENU_EDIT_DELETE"),ui.getControls().getRemoveSelected());
		edit.add(deleteMenu);

		edit.add(JFactory.newJSeparator());

		JMenuItem deleteBorderMenu = JFactory.newJMenuItem(Messages.getString("MENU_EDIT_DELETE_BORDER"),ui.getControls().getDeleteBorderAction());
		edit.add(deleteBorderMenu);

		JMenuItem deleteAllBordersMenu = JFactory.newJMenuItem(Messages.getString("MENU_EDIT_DELETE_ALL_BORDERS"),ui.getControls().getDeleteBorderAllAction());
		edit.add(deleteAllBordersMenu);

		JMenuItem applyBorderToAllMenu = JFactory.newJMenuItem(Messages.getString("MENU_EDIT_APPLY_CURRENT"),ui.getControls().getApplyBorderAction());
		edit.add(applyBorderToAllMenu);
	}
	
	private JMenuItem buildDummyMenuItem(String message,int keyShortcut)
	{
		// A no-op listener plus the disabled state means the item shows its label and shortcut but
		// never acts.
		JMenuItem item = JFactory.newJMenuItem(Messages.getString(message), new ActionListener(){public void actionPerformed(ActionEvent e) { }});
		// Passing -1 skips the shortcut. Every caller here passes a key code.
		if(keyShortcut != -1)
			Porting.getPorting().initJMenuItem(item, keyShortcut);
		item.setEnabled(false);
		
		return item;
	}
}
