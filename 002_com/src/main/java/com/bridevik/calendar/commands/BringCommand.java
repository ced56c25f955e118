/*
 * Undoable command that changes an object's stacking position in a template list. The constructor
 * records the object's current index and computes the target index from the requested type. doIt
 * and redoIt move the object from the old index to the new one, and undoIt moves it back, each
 * redrawing the canvas with the index it ended at.
 */
package com.bridevik.calendar.commands;

import com.bridevik.Messages;
import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.TemplateObject;
import com.bridevik.calendar.template.TemplateObjectVector;

public class BringCommand
	extends Command
{
	final static public int kFroward	= 1;
	final static public int kToFront		= 2;
	final static public int kBackward		= 3;
	final static public int kToBack			= 4;

	DrawingPane fTheCanvas;
	TemplateObjectVector fTheTemplateList;
	TemplateObject fTheTemplateObject;
	int fTheOldIndex;
	int fTheNewIndex;
	int fType;
	
	public BringCommand(	BaseWindow		theWindow,
					  		  DrawingPane			theCanvas,
						  	  TemplateObjectVector		theTemplateList,
							  TemplateObject		theTemplateObject,
							  int type)
	{
		super(theWindow);
	
		fTheCanvas = theCanvas;
		fTheTemplateList = theTemplateList;
		fTheTemplateObject = theTemplateObject;
		fType = type;
	
		fTheOldIndex = theTemplateList.indexOf(theTemplateObject);
	
		// With the object at index 2 in a list of 5, forward gives 3, backward 1, to back 0 and to
		// front 5. An unknown type leaves the new index at its default of 0 and sets no command
		// name.
		switch(type)
		{
			case kFroward:
				fCommandName = Messages.getString("BringCommand.FORWARD");
				fTheNewIndex = fTheOldIndex + 1;
				break;
			
			case kToFront:
				fCommandName = Messages.getString("BringCommand.FRONT");
				fTheNewIndex = fTheTemplateList.size();
				// Only the to-front case clears the inherited fSupportUndo flag.
				fSupportUndo = false;
			
				break;
				
			case kBackward:
				fCommandName = Messages.getString("BringCommand.BACKWARDS");
				fTheNewIndex = fTheOldIndex - 1;
				break;
		
			case kToBack:
				fCommandName = Messages.getString("BringCommand.BACK");
				fTheNewIndex = 0;
				break;
		}
	}

	public void commit()
	{
			fTheCanvas = null;
			fTheTemplateList = null;
			fTheTemplateObject = null;
			
			super.commit();
	}
	
	public void doIt()
	{
		fTheTemplateList.MoveElemnt(fTheOldIndex, fTheNewIndex);
		fTheCanvas.DoPartialUpdate(fTheTemplateObject,
							4,
							fTheNewIndex);
		super.doIt();
	}
	
	public void undoIt()
	{
		fTheTemplateList.MoveElemnt(fTheNewIndex, fTheOldIndex);
		fTheCanvas.DoPartialUpdate(fTheTemplateObject,
							4,
							fTheOldIndex);
			
		super.undoIt();
	}
	
	public void redoIt()
	{
		fTheTemplateList.MoveElemnt(fTheOldIndex, fTheNewIndex);
		fTheCanvas.DoPartialUpdate(fTheTemplateObject,
							4,
							fTheNewIndex);
			
		super.redoIt();
	}
}
