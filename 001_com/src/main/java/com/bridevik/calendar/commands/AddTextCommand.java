/*
 * Adds a text object filled with the placeholder "Your Text Here...", using the base command's 200
 * by 200 placement at the click point.
 */
package com.bridevik.calendar.commands;

import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.TemplateObjectVector;
import com.bridevik.calendar.template.TemplateText;

import java.awt.Point;

public class AddTextCommand extends AddCommand
{

	
	public AddTextCommand( BaseWindow theWindow,DrawingPane theCanvas,
			   	  		   TemplateObjectVector theTemplateList,Point location) 
	{
		super( theWindow,theCanvas,theTemplateList,location);
		fCommandName = "Add Text"; 			
	}
	
	/**
	 * The cast below holds because the object was just created as a TemplateText.
	 */
	public void CreateTemplateObject()
	{
		fTheTemplateObject = new TemplateText();	
		((TemplateText)fTheTemplateObject).SetText("Your Text Here...");
	}

	
}
