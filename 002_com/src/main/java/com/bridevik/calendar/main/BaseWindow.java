/*
 * Declares the services that calendar panels need from their host window. These cover month menus
 * and tool tabs, the scroll pane, cursor state, the clipboard, access to the frame and command
 * handler, registration of undoable commands, default font, color, justification and frame
 * styling, page thumbnails, the image list, and showing and hiding a marquee. Implementations
 * decide all the behavior.
 */
package com.bridevik.calendar.main;

import com.bridevik.calendar.ui.Drawabale;
import com.bridevik.framework.commands.CommandUndoRedo;
import com.bridevik.framework.main.AppFrame;
import com.bridevik.framework.utils.BaseClipboard;
import com.bridevik.swing.JImageListPanel;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

/**
 * Every interface member is implicitly public and abstract, so the explicit modifiers on some
 * declarations change nothing.
 */
public interface BaseWindow {

  public void BuildMonthMenu();

  public void updateMonthChoice(int newType);
  
  public abstract void updateToolsTabs();

  public abstract Dimension GetScrollerSize();

  public abstract JScrollPane GetScrolPane();

  public abstract void updateMenus();
  
  public abstract void setCursor(Cursor cursor);
 
  public abstract void SetDefaultCursor();

  public abstract Cursor getDeafultCursor();
  public abstract int getCursorStateType();

  public BaseClipboard GetClipboard();


  public abstract AppFrame GeApptFrame();
  public abstract JFrame GetFrame();
  
  public abstract FrameCommandHandler getCommandHandler();

  public abstract void ThingsChanged();

  public abstract void registerCommand(CommandUndoRedo theCommand);

  public abstract void PopupClenaup();

  public Font getDefaultFont(); 

  public Color getDefaultColor();

  public int getDefaultJust(); 

  public Color getDefaultFrameColor(); 

  public Color getDefaultFrameFillColor(); 

  public int getDefaultFrameFillWidth();

  public void UpdatePageThumbnail();

  public JImageListPanel getImageListPanel();

  Drawabale showMarquee(Object theObject, Point thePoint);

  void hideMarquee();


}
