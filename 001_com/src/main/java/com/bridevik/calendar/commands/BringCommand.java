/*
 * Changes the stacking position of one object within its page's object list. The constructor
 * records the object's current index and derives a target index from the type code. doIt and
 * redoIt move the element from the old index to the new one, and undoIt moves it back. Each then
 * asks the canvas to repaint the object at its resulting index.
 */
package com.bridevik.calendar.commands;

import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.TemplateObject;
import com.bridevik.calendar.template.TemplateObjectVector;

public class BringCommand extends Command
{
	/**
	 * Type codes passed to the constructor; each selects how the target index is computed.
	 */
	public static final int kFroward=1;
	public static final int kToFront=2;
	public static final int kBackward=3;
	public static final int kToBack=4;
	
	DrawingPane fTheCanvas;
	
	TemplateObjectVector fTheTemplateList;
	
	TemplateObject fTheTemplateObject;
	int fTheOldIndex;
	int fTheNewIndex;
	int fType;
	
	public BringCommand( BaseWindow theWindow,DrawingPane theCanvas,TemplateObjectVector theTemplateList,TemplateObject theTemplateObject,int type )
	{
		super(theWindow);
		fTheCanvas = theCanvas;
		fTheTemplateList = theTemplateList;
		fTheTemplateObject = theTemplateObject;
		fType = type;
		
		fTheOldIndex = theTemplateList.indexOf(theTemplateObject);
		
		// Example with 5 objects and the object at index 2: forward gives 3, backward gives 1, to
		// back gives 0, and to front gives 5, the list size. Any other code leaves the target at 0
		// and sets no command name.
		switch( type )
		{
			case kFroward :
				fCommandName = "Move Forward";
				fTheNewIndex = fTheOldIndex+1;
				break;
				
			case kToFront :
				fCommandName = "Move To Front"; 
				fTheNewIndex = fTheTemplateList.size();
				// Only the to-front case clears the inherited fSupportUndo flag; the other three
				// codes leave it unchanged.
				fSupportUndo = false;
				break;
				
			case kBackward :
				fCommandName = "Move Backwards";
				fTheNewIndex = fTheOldIndex-1;
				break;
	
			case kToBack:
				fCommandName = "Move To Back"; 
				fTheNewIndex = 0;
				break;
		}			
	}
	
	/**
	 * Releases the canvas, list and object; the indexes and type stay set.
	 */
	public void commit( )
	{
		fTheCanvas=null;
	
		fTheTemplateList = null;
	
		fTheTemplateObject = null;
		
		super.commit();
	}			
	
	public void doIt()
	{				
		fTheTemplateList.MoveElemnt( fTheOldIndex,fTheNewIndex );						
		// The third argument is the index the object ends at.
		fTheCanvas.DoPartialUpdate( fTheTemplateObject, 4,fTheNewIndex );
		super.doIt();			
	}
	
	public void undoIt()
	{
		fTheTemplateList.MoveElemnt( fTheNewIndex,fTheOldIndex );						
		fTheCanvas.DoPartialUpdate( fTheTemplateObject, 4,fTheOldIndex );
		super.undoIt();			
	}
	
	public void redoIt()
	{
		fTheTemplateList.MoveElemnt( fTheOldIndex,fTheNewIndex );		
		fTheCanvas.DoPartialUpdate( fTheTemplateObject, 4,fTheNewIndex );
		super.redoIt();			
	}
	}
