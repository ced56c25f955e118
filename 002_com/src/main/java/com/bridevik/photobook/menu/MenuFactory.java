/*
 * Builds the File, Edit, Book and Page menus of the main window from the commands that the
 * window's command context hands out, in a fixed order with separators between groups. Every entry
 * goes through item, which wraps a command in a menu item and, when a key code is given, binds it
 * to that key plus the platform's menu shortcut modifier. The window is only read when a menu is
 * built, so each create call uses whatever command context the window holds at that moment.
 */
package com.bridevik.photobook.menu;

import com.bridevik.photobook.command.CommandContext;
import com.bridevik.photobook.ui.MainWindow;

import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * Makes the menus of the photo book window from the window's commands.
 */
public class MenuFactory
{
	private MainWindow window;

	public MenuFactory(MainWindow window)
	{
		this.window = window;
	}

	/**
	 * A key of 0 means no shortcut; any other key code is paired with the platform's menu shortcut
	 * mask, so VK_S becomes Ctrl+S on Windows and Cmd+S on macOS.
	 */
	private static JMenuItem item(Action action, int key)
	{
		// JMenuItem(Action) takes its text, icon and enabled state from the action and keeps
		// following later changes, so disabling a command greys out its menu entry too.
		JMenuItem item = new JMenuItem(action);
		if (key != 0)
			item.setAccelerator(KeyStroke.getKeyStroke(key, java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()));
		return item;
	}

	public JMenu createFileMenu()
	{
		// The commands come from the context each time, so the same Action object can appear in
		// several menus and in other controls and stay in step everywhere.
		CommandContext c = window.getCommandContext();
		JMenu menu = new JMenu("File");
		menu.add(item(c.getBookSaveCommand(), KeyEvent.VK_S));
		menu.add(item(c.getBookSaveAsCommand(), 0));
		menu.add(item(c.getPageSaveAsLayoutCommand(), 0));
		menu.addSeparator();
		menu.add(item(c.getPageSetup(), 0));
		menu.add(item(c.getBookPrintCommand(), KeyEvent.VK_P));
		menu.add(item(c.getBookExportAsPDFCommand(), 0));
		menu.add(item(c.getBookExportAsJPEGCommand(), 0));
		menu.add(item(c.getBookShareCommand(), 0));
		menu.add(item(c.getCreateProofCommand(), 0));
		menu.addSeparator();
		// Close sits alone after a separator and takes W with the shortcut modifier.
		menu.add(item(c.getBookCloseCommand(), KeyEvent.VK_W));
		return menu;
	}

	public JMenu createEditMenu()
	{
		CommandContext c = window.getCommandContext();
		JMenu menu = new JMenu("Edit");
		menu.add(item(c.getUndoCommand(), KeyEvent.VK_Z));
		menu.add(item(c.getRedoCommand(), KeyEvent.VK_Y));
		menu.addSeparator();
		menu.add(item(c.getItemCutCommand(), KeyEvent.VK_X));
		menu.add(item(c.getItemPasteCommand(), KeyEvent.VK_V));
		menu.add(item(c.getItemRemoveCommand(), 0));
		menu.addSeparator();
		menu.add(item(c.getItemAlignToPageCommand(), 0));
		menu.add(item(c.getItemPositionAndSizeCommand(), 0));
		menu.add(item(c.getItemRotateLeftCommand(), 0));
		menu.add(item(c.getItemRotateRightCommand(), 0));
		return menu;
	}

	public JMenu createBookMenu()
	{
		CommandContext c = window.getCommandContext();
		JMenu menu = new JMenu("Book");
		menu.add(item(c.getValidateBookAction(), 0));
		menu.add(item(c.getBookSendToPrintCommand(), 0));
		menu.add(item(c.getBookChangeCommand(), 0));
		menu.add(item(c.getBookAutofillCommand(), 0));
		menu.add(item(c.getTemplateApplyCommand(), 0));
		menu.add(item(c.getShowBookThemeDialog(), 0));
		menu.addSeparator();
		menu.add(item(c.getEnhanceAllImages(), 0));
		menu.add(item(c.getEnhanceRemoveAllImages(), 0));
		menu.add(item(c.getApplyToAllDropShadowCommand(), 0));
		menu.addSeparator();
		menu.add(item(c.getSpreadPageDisplay(), 0));
		menu.add(item(c.getSinglePageDisplay(), 0));
		return menu;
	}

	public JMenu createPageMenu()
	{
		CommandContext c = window.getCommandContext();
		JMenu menu = new JMenu("Page");
		menu.add(item(c.getPageInsertCommand(), 0));
		menu.add(item(c.getPageAppendCommand(), 0));
		menu.add(item(c.getPageDeleteCommand(), 0));
		menu.add(item(c.getPageClearCommand(), 0));
		menu.addSeparator();
		menu.add(item(c.getPageRemoveBackgroundCommand(), 0));
		menu.add(item(c.getPageRemoveBackgroundOverlayCommand(), 0));
		menu.addSeparator();
		menu.add(item(c.getPictureAddHorizontalCommand(), 0));
		menu.add(item(c.getPictureAddVerticalCommand(), 0));
		menu.add(item(c.getCaptionAddCommand(), 0));
		return menu;
	}
}
