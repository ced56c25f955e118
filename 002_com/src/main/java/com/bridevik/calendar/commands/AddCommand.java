/*
 * Undoable command that adds one template object to a template list and redraws it on the canvas.
 * doIt has the subclass create the object in CreateTemplateObject, places it with getAddLoaction,
 * runs the performFnalAdjustments hook, then appends it. undoIt removes it and redoIt appends the
 * same object again. commit drops every reference, so none of these may run after it.
 */
package com.bridevik.calendar.commands;

import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.TemplateObject;
import com.bridevik.calendar.template.TemplateObjectVector;

import java.awt.Point;
import java.awt.Rectangle;

public abstract class AddCommand extends Command
{
		DrawingPane fTheCanvas;
		TemplateObjectVector fTheTemplateList;
		TemplateObject fTheTemplateObject = null;
		Point fLocation;

		public AddCommand(BaseWindow theWindow,
						DrawingPane theCanvas,
						TemplateObjectVector theTemplateList, Point location)
		{
				super(theWindow);
				
				fTheCanvas = theCanvas;
				fTheTemplateList = theTemplateList;
				fLocation = location;
		}


		/**
		 * Must assign fTheTemplateObject, which doIt uses right after this call.
		 */
		protected abstract void CreateTemplateObject();

		protected void performFnalAdjustments() {}
		
		protected Rectangle getAddLoaction() {
			// The default box is 200 by 200 at the requested point, so a location of (30, 40)
			// gives (30, 40, 200, 200).
			return new Rectangle(new Rectangle(fLocation.x, fLocation.y, 200, 200));
		}
		
		public void commit()
		{
				fTheCanvas = null;
				fTheTemplateList = null;
				fTheTemplateObject = null;
				fLocation = null;
				
				super.commit();
		}

		public void doIt()
		{
				CreateTemplateObject();
				fTheTemplateObject.SetLocation(getAddLoaction());
				
				performFnalAdjustments();
				
				fTheTemplateList.add(fTheTemplateObject);
				fTheCanvas.DoPartialUpdate(fTheTemplateObject,
							2);
			
				fTheCanvas.GetWindow().SetDefaultCursor();
				
				super.doIt();
		}
		
		public void undoIt()
		{
				fTheTemplateList.removeElement(fTheTemplateObject);
				fTheCanvas.DoPartialUpdate(fTheTemplateObject,
							1);
				
				super.undoIt();
		}
	
		public void redoIt()
		{
				fTheTemplateList.add(fTheTemplateObject);
				fTheCanvas.DoPartialUpdate(fTheTemplateObject,
							2);
				
				super.redoIt();
		}
}
