/*
 * Adds a plain TemplateObject, relying on the base command's 200 by 200 placement at the click
 * point and its empty final adjustment.
 */
package com.bridevik.calendar.commands;

import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.TemplateObject;
import com.bridevik.calendar.template.TemplateObjectVector;

import java.awt.Point;

public class AddGraphicsCommand extends AddCommand
{

	
	public AddGraphicsCommand( BaseWindow theWindow,DrawingPane theCanvas,
							   TemplateObjectVector theTemplateList,Point location ) 
	{
		super(theWindow,theCanvas,theTemplateList,location);
		fCommandName = "Add Graphic"; 			
	}
	
	/**
	 * Called by AddCommand.doIt, which needs fTheTemplateObject set when this returns.
	 */
	public void CreateTemplateObject()
	{
		fTheTemplateObject = new TemplateObject();		
	}
	
	
}
