/*
 * Applies calendar-level changes as one undoable command: reloading the calendar for a new year,
 * starting month, first weekday and year files; swapping in a template loaded from another file;
 * and setting visible locales and default holiday days. Each constructor records old and new
 * values and sets the flags that choose which parts run. Do applies the new values for the set
 * flags, and undoIt restores the recorded old values for the same flags. redoIt reruns Do. Both
 * directions end by notifying the window and redrawing the canvas.
 */
package com.bridevik.calendar.commands;

import Calendar.Wizard;

import com.bridevik.calendar.calendar.CalendarMgr;
import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.CalTemplate;
import com.bridevik.calendar.template.TemplateCommands;
import com.bridevik.calendar.util.Environment;

import java.io.File;
import java.util.Vector;

public class CalChangedCommand  extends Command
{
	CalendarMgr fTheCalendar = null;
	TemplateCommands fOldTemplate = null;
	TemplateCommands fNewTemplate = null;
	Wizard fPrefDialog = null;
	DrawingPane fTheCanvas;
	
	int fYear;
	File fYearName1;
	File fYearName2;
	int fStartingMonth;
	Vector fShowLocals;
	int fDefaultHolidayDays;
	
	int fWeekStartsOn;
	
	int fNewYear;
	
	File fNewYearName1;
	File fNewYearName2;
	int fNewYearStartingMonth;
	
	File fNewTempName;
	
	Vector fNewShowLocals;
	int fNewDefaultHolidayDays;
	int fNewWeekStartsOn;
	/**
	 * These flags are set only in the constructors, so the chosen parts stay fixed for the life of
	 * the command.
	 */
	boolean fDoCalendar = false;
	boolean fDoTemplate = false;
	boolean fDoLocals = false;
	boolean fDoDefaultHolidayDays = false;

	/**
	 * Reads the current state from the calendar and the wanted state from the Wizard. Locales and
	 * default holiday days are applied every time.
	 */
	public CalChangedCommand(	BaseWindow theWindow,DrawingPane theCanvas,CalendarMgr theCalendar,TemplateCommands theTemplate,Wizard prefDialog  )
	{
		super( theWindow );
		fOldTemplate = theTemplate;
		fTheCalendar = theCalendar;		
		fStartingMonth = theCalendar.GetStatingMonth();
		fYear = theCalendar.IntCalendarYear();
		fYearName1 = theCalendar.GetCalendarFileName(0);
		fYearName2 = theCalendar.GetCalendarFileName(1);
		fTheCanvas = theCanvas;
		fPrefDialog = prefDialog;
		fShowLocals = fTheCalendar.GetShowLoacals();
		fDefaultHolidayDays = fTheCalendar.GetHolidayDefaultDays();
		fWeekStartsOn = fTheCalendar.GetStatingDay();
	
		fNewTempName =null;
		
		fNewYear = fPrefDialog.GetYear();
		fNewYearStartingMonth = fPrefDialog.GetStartingMonth();
		
		fNewYearName1 = fPrefDialog.GetYearFile(0);
		fNewYearName2 = fPrefDialog.GetYearFile(1);
		
		fNewShowLocals = fPrefDialog.GetVisibaleLocales();
		fNewDefaultHolidayDays = fPrefDialog.GetDefaultHolidayDays();
		fNewWeekStartsOn = fPrefDialog.GetStatingDay();
		
		fCommandName = "Customize";
		
		// Any one difference triggers a reload; for example, the same year and starting month with
		// a different first weekday still reloads the calendar.
		fDoCalendar = ((fYear != fNewYear)||(fStartingMonth != fNewYearStartingMonth)||(fWeekStartsOn != fNewWeekStartsOn));		
		// fNewTempName was set to null just above, so this is false for this constructor;
		// otherwise absolute paths are compared ignoring case.
		fDoTemplate = ((fNewTempName != null)&&(!fNewTempName.getAbsolutePath( ).equalsIgnoreCase( fTheCanvas.GetTemplate().GetFileName().getAbsolutePath( ) )));		
		fDoLocals = true;	
		fDoDefaultHolidayDays = true;	
	}

	/**
	 * Only the template part runs from this constructor. The calendar reference and calendar
	 * values stay unset, and the other flags stay false.
	 */
	public CalChangedCommand(	BaseWindow theWindow,DrawingPane theCanvas,TemplateCommands theTemplate,File newTemplateFileName  )
	{
		super( theWindow );
		fOldTemplate = theTemplate;
		fTheCanvas = theCanvas;
		fNewTempName = newTemplateFileName;		
		fCommandName = "Template Change";		
		fDoTemplate = true;
	}

	/**
	 * New locales and week start are copied from the current calendar, so only the year, starting
	 * month and year files change. fDoDefaultHolidayDays stays false, so holiday days are left
	 * alone.
	 */
	public CalChangedCommand(	BaseWindow theWindow,DrawingPane theCanvas,CalendarMgr theCalendar,
			 					int newYear,int startingMonth,File newYearFile1,File newYearFile2  )
	{
		super( theWindow );		
		fTheCalendar = theCalendar;
		fYear = theCalendar.IntCalendarYear();
		fStartingMonth = theCalendar.GetStatingMonth();
		fYearName1 = theCalendar.GetCalendarFileName(0);
		fYearName2 = theCalendar.GetCalendarFileName(1);
		
		fShowLocals = fTheCalendar.GetShowLoacals();
		fWeekStartsOn = fTheCalendar.GetStatingDay();
		
		fNewYear = newYear;
		fNewYearStartingMonth = startingMonth;
		
		fNewYearName1 = newYearFile1;
		fNewYearName2 = newYearFile2;
		
		fNewShowLocals = fTheCalendar.GetShowLoacals();
		fNewWeekStartsOn = fTheCalendar.GetStatingDay();	
		fTheCanvas = theCanvas;
		
		fCommandName = "Year Change";
		fDoCalendar = true;
		fDoLocals = true;
	}
	
	
	/**
	 * After commit, Do and undoIt would dereference the released calendar and template references.
	 */
	public void commit( )
	{
		fTheCalendar = null;
		fOldTemplate = null;
		fPrefDialog = null;;		
		fNewTemplate = null;

		fYearName1 = null;
		fYearName2 = null;
		
		fNewTempName = null;
		
		super.commit();
	}
	
	public void doIt()
	{
		Do();
		super.doIt();			
	}
	
	
	private void Do()
	{		
		// The month menu is rebuilt after every reload, in both directions.
		if( fDoCalendar )
		{
			fTheCalendar.Reload(fNewYear,fNewYearStartingMonth,fNewWeekStartsOn,fNewYearName1,fNewYearName2);
			fTheCanvas.GetWindow().BuildMonthMenu();
		}
		
		// Do builds a fresh CalTemplate from the file on every run, including redo, and moves the
		// old template's content into it before installing it. The cast requires fOldTemplate to
		// be a CalTemplate.
		if( fDoTemplate )
		{
			fNewTemplate = new CalTemplate(fNewTempName,Environment.fImageFolder,fTheCanvas);		
			fNewTemplate.TransferContent( (CalTemplate)fOldTemplate );
			fTheCanvas.SetTemplate( fNewTemplate );
		}
			
		if( fDoLocals )
			fTheCalendar.SetShowLoacals( fNewShowLocals );
		
		if( fDoDefaultHolidayDays )
			fTheCalendar.SetHolidayDefaultDays( fNewDefaultHolidayDays );
		
		fTheWindow.ThingsChanged();
		fTheCanvas.DoUpdate();											
	}

	
	public void undoIt()
	{				
		if( fDoCalendar )
		{
			fTheCalendar.Reload(fYear,fStartingMonth,fWeekStartsOn,fYearName1,fYearName2);
			fTheCanvas.GetWindow().BuildMonthMenu();
		}
		
		// Undo reinstates the original template object itself; the one built by Do is dropped and
		// rebuilt on redo.
		if( fDoTemplate )
			fTheCanvas.SetTemplate( fOldTemplate );
		
		if( fDoLocals )
			fTheCalendar.SetShowLoacals( fShowLocals );
		
		if( fDoDefaultHolidayDays )
			fTheCalendar.SetHolidayDefaultDays( fDefaultHolidayDays );
		
		fTheWindow.ThingsChanged();
		fTheCanvas.DoUpdate();												
		super.undoIt();			
	}
	
	public void redoIt()
	{				
		Do();		
		super.redoIt();			
	}	
}
