/*
 * Add command for a plain template object, which doIt places in AddCommand's default 200 by 200
 * box at the requested point under a localized command name.
 */
package com.bridevik.calendar.commands;

import com.bridevik.Messages;
import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.TemplateObject;
import com.bridevik.calendar.template.TemplateObjectVector;

import java.awt.Point;

public class AddGraphicsCommand extends AddCommand
{
		public AddGraphicsCommand(BaseWindow		theWindow,
							DrawingPane			theCanvas,
							TemplateObjectVector		theTemplateList,
							Point location)
		{
				super(theWindow, theCanvas, theTemplateList, location);
					
				fCommandName = Messages.getString("AddGraphicsCommand.ADD_GARPHIC");
		}

		
		public void CreateTemplateObject()
		{
				fTheTemplateObject = new TemplateObject();
		}
		
}
