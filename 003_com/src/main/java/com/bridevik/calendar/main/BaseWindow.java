/*
 * Declares what a main editing window offers to the rest of the application: month menu and page
 * choice updates, the scroll pane and its size, the Environment, cursor state, the clipboard, the
 * owning JFrame and its command handler, registration of undoable commands, default text and frame
 * styling, page thumbnail refresh, the image list panel and a marquee shown at a point. Only
 * signatures are given; all behaviour comes from the implementing class.
 */
package com.bridevik.calendar.main;

import com.bridevik.calendar.ui.Drawabale;
import com.bridevik.calendar.util.Environment;
import com.bridevik.framework.commands.CommandUndoRedo;
import com.bridevik.framework.utils.BaseClipboard;
import com.bridevik.swing.JImageListPanel;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

public interface BaseWindow
{
    public void              BuildMonthMenu ();
    public void              updateMonthChoice (int page);
    public void              updateToolsTabs ();
  
    public Dimension         GetScrollerSize ();
    public JScrollPane       GetScrolPane ();
    public Environment       GetEnvironment ();

    public void             updateMenus ();
    
    public void             setCursor (Cursor cursor);
    public void             SetDefaultCursor ();
    public Cursor           getDeafultCursor ();
    public int              getCursorStateType ();
    public BaseClipboard    GetClipboard ();
    public JFrame           GetFrame ();
    public FrameCommandHandler getCommandHandler ();
    public void             ThingsChanged ();
    public void             registerCommand (CommandUndoRedo command);
    public void             PopupClenaup ();
    public Font             getDefaultFont ();
    public Color            getDefaultColor ();
    public int              getDefaultJust ();
    public Color            getDefaultFrameColor ();
    public Color            getDefaultFrameFillColor ();
    public int              getDefaultFrameFillWidth ();
    /**
     * Declared without public, but interface methods are implicitly public, so implementers must
     * still declare it public.
     */
    void                    UpdatePageThumbnail ();
    
    public JImageListPanel  getImageListPanel ();
    public Drawabale        showMarquee(Object title, Point p);
    public void             hideMarquee();    
}
