/*
 * Base for commands that insert one new template object into a page's object list and repaint it
 * on the canvas. doIt calls the subclass's CreateTemplateObject, places the object, lets the
 * subclass adjust it, appends it and asks the canvas for a partial update. undoIt removes that
 * same instance and redoIt appends it again, so the object is built only once. After commit all
 * references are null.
 */
package com.bridevik.calendar.commands;

import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.TemplateObject;
import com.bridevik.calendar.template.TemplateObjectVector;

import java.awt.Point;
import java.awt.Rectangle;

public  abstract class AddCommand extends Command
{

	DrawingPane fTheCanvas;
	TemplateObjectVector fTheTemplateList;
	/**
	 * Stays null until CreateTemplateObject runs, and doIt dereferences it right after that call,
	 * so every subclass must assign it there.
	 */
	TemplateObject fTheTemplateObject = null;
	Point fLocation;
						
	public AddCommand( BaseWindow theWindow,DrawingPane theCanvas,
					   TemplateObjectVector theTemplateList,Point location ) 
	{
		super(theWindow);
		
		fTheCanvas = theCanvas;
		fTheTemplateList = theTemplateList;
		fLocation = location;		
	}
	
	protected abstract void CreateTemplateObject();
	protected void performFnalAdjustments()
	{
	}
	
	/**
	 * Default placement is a 200 by 200 box with its top-left corner at the click point; for
	 * example, location (50,80) gives x 50..250 and y 80..280.
	 */
	protected Rectangle  getAddLoaction()
	{
		return new Rectangle( new Rectangle(fLocation.x,fLocation.y,200,200) );
	}
	
	/**
	 * Once these references are null, doIt, undoIt and redoIt can no longer run.
	 */
	public void commit( )
	{
		fTheCanvas = null;
		fTheTemplateList = null;
		fTheTemplateObject = null;
		fLocation = null;
		super.commit();
	}
	
	/**
	 * performFnalAdjustments runs after SetLocation, so an override sees the object already
	 * placed.
	 */
	public void doIt( )
	{
		CreateTemplateObject();
		fTheTemplateObject.SetLocation( getAddLoaction() );
		performFnalAdjustments();
		fTheTemplateList.add( fTheTemplateObject  );
		fTheCanvas.DoPartialUpdate( fTheTemplateObject ,2 );
		super.doIt();
	}	
	
	public void undoIt()
	{		
		fTheTemplateList.removeElement( fTheTemplateObject );
		fTheCanvas.DoPartialUpdate( fTheTemplateObject ,1 );
		super.undoIt();
	}
	
	/**
	 * Reuses the instance built in doIt and appends it at the end of the list.
	 */
	public void redoIt()
	{
		fTheTemplateList.add( fTheTemplateObject );
		fTheCanvas.DoPartialUpdate( fTheTemplateObject ,2 );
		super.redoIt();
	}	
}
