/*
 * Declares what a window hosting the calendar drawing area must provide: month menu handling, the
 * scroll pane and its size, cursor control, clipboard and frame access, a command handler, change
 * notification with undo registration, and default text and frame styling values.
 */
package com.bridevik.calendar.main;

import com.bridevik.calendar.util.Environment;
import com.bridevik.framework.commands.CommandUndoRedo;
import com.bridevik.framework.utils.BaseClipboard;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

/**
 * Desktop subclasses receive an implementation of this interface in their constructors, together
 * with the drawing pane.
 */
public interface BaseWindow
{
	public void BuildMonthMenu();
	public void updateMonthChoice(int month_to_pick);
	public Dimension GetScrollerSize();
	public JScrollPane GetScrolPane();

	public Environment GetEnvironment();

	public void updateMenus();
	public void setCursor(Cursor the_cursor);
	public void SetDefaultCursor();

	public Cursor getDeafultCursor();
	public int getCursorStateType();

	public BaseClipboard GetClipboard();

	public JFrame GetFrame();
	public FrameCommandHandler getCommandHandler();

    public void ThingsChanged();
    public void registerCommand(CommandUndoRedo the_command);
    public void PopupClenaup();

	public Font getDefaultFont();
	public Color getDefaultColor();
	public int getDefaultJust();
	public Color getDefaultFrameColor();
	public Color getDefaultFrameFillColor();
	public int getDefaultFrameFillWidth();

	// update pull down thumbnail
	public void UpdatePageThumbnail();
}
