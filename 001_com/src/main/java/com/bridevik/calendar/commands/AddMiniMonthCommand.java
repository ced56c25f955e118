/*
 * Adds a small month calendar for a given month and year. The calendar manager computes its
 * rectangle from the page index, month offset and template, so the click location given to the
 * base command is not used for placement. Once placed, its font size is adjusted.
 */
package com.bridevik.calendar.commands;

import com.bridevik.calendar.calendar.CalendarMgr;
import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.TempMiniMonth;
import com.bridevik.calendar.template.TemplateCommands;
import com.bridevik.calendar.template.TemplateObjectVector;

import java.awt.Point;
import java.awt.Rectangle;

public class AddMiniMonthCommand extends AddCommand 
{

	int fMonth;
	int fYear;
	CalendarMgr fCalendar;
	int fOffset = 0;
	int fPageIndex;
	TemplateCommands fTemplate;
	
	public AddMiniMonthCommand( BaseWindow theWindow,DrawingPane theCanvas,CalendarMgr theCalendar,
								int pageIndex,int monthOffset,TemplateCommands template,
															 TemplateObjectVector theTemplateList,Point location,
															 int monthIndex,int year) 
	{
		super( theWindow,theCanvas,theTemplateList,location);	
		fMonth = monthIndex;
		fYear = year;
		fCalendar = theCalendar;
		fOffset = monthOffset;
		fPageIndex = pageIndex;
		fTemplate = template;
		fCommandName = "Add Month Thumbnail"; 			
	}
	
	public void CreateTemplateObject()
	{
		fTheTemplateObject = new TempMiniMonth(fMonth,fYear);		
	}
	
	/**
	 * Overrides the base click-point box; fLocation plays no part here.
	 */
	protected Rectangle  getAddLoaction()
	{
		return fCalendar.getMiniMonthLocation(fPageIndex,fOffset, fTemplate );	
	}
	
	/**
	 * AddCommand.doIt calls this after SetLocation, so the font adjustment happens once the object
	 * has its computed bounds. The cast holds because CreateTemplateObject builds a TempMiniMonth.
	 */
	protected void performFnalAdjustments()
	{
		((TempMiniMonth)fTheTemplateObject).adjustFontSize( );
	}
	
	
}
