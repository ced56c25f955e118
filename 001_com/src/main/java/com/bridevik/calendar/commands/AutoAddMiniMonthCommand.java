/*
 * Runs the template's automatic mini-month insertion as one undoable step. The constructor
 * snapshots every page by duplicating its object list, and doIt lets the template change its
 * pages. undoIt and redoIt each swap every stored list with the template's current one. The array
 * therefore holds whichever state is not shown, and repeated undo and redo alternate between the
 * two.
 */
package com.bridevik.calendar.commands;

import com.bridevik.calendar.calendar.CalendarMgr;
import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.TemplateCommands;
import com.bridevik.calendar.template.TemplateObjectVector;
import com.bridevik.framework.commands.CommandUndoRedo;

public class AutoAddMiniMonthCommand extends Command
 implements CommandUndoRedo
{

	DrawingPane fTheCanvas;
	CalendarMgr fCalendar;
	TemplateCommands fTemplate;
	TemplateObjectVector[] fOriginalPages;
	
		
	public AutoAddMiniMonthCommand(BaseWindow theWindow,DrawingPane theCanvas,CalendarMgr theCalendar,TemplateCommands template)
	{
		super(theWindow);
		fTheCanvas = theCanvas;
		fCalendar = theCalendar;
		fTemplate = template;
		
		// The snapshot is taken at construction, so it reflects the pages as they are when the
		// command is created, not when doIt runs.
		TemplateObjectVector[] pages = template.GetPageList();	
		fOriginalPages = new TemplateObjectVector[pages.length];
		for( int i=0; i<pages.length; i++ )
		{
				fOriginalPages[i] = (pages[i].duplicate() );					
		}
		
		fCommandName = "Auto Add MiniMonth";
	}
	
	public void commit( )
	{
		fTheCanvas = null;
		fCalendar = null;
		fTemplate = null;
		fOriginalPages = null;
		super.commit();
	}
	
	public void doIt()
	{	
		fTemplate.AutoAdd();		
		fTheCanvas.DoUpdate();
		super.doIt();			
	}
	
	public void undoIt()
	{			
		// After this swap, fOriginalPages holds the auto-added pages, ready for redoIt to swap
		// back in. Each index up to the snapshot's length must still exist as a page in the
		// template.
		for(	int i=0; i<fOriginalPages.length; i++ )
		{			
			TemplateObjectVector temp = fTemplate.GetPageTemplates( i );
			fTemplate.SetPageTemplates( i, fOriginalPages[i] );
			fOriginalPages[i] = temp;
		}
												
		fTheCanvas.DoUpdate();
		super.undoIt();			
	}
	
	public void redoIt()
	{		
		// This is the same swap as in undoIt, moving the auto-added lists back in and keeping the
		// originals.
		for( int i=0; i<fOriginalPages.length; i++ )
		{			
			TemplateObjectVector temp = fTemplate.GetPageTemplates( i );
			fTemplate.SetPageTemplates( i, fOriginalPages[i] );
			fOriginalPages[i] = temp;
		}
		
		fTheCanvas.DoUpdate();
		fTheCanvas.DoUpdate();
		super.redoIt();				
	}
}
