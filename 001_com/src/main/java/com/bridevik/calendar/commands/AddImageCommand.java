/*
 * Adds a picture: it builds a TemplateImage from the chosen file and marks it internal when
 * Environment.fileBelongs2App says the file belongs to the application. It then auto-enhances the
 * image before the base command places and inserts it.
 */
package com.bridevik.calendar.commands;

import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.TemplateImage;
import com.bridevik.calendar.template.TemplateObjectVector;
import com.bridevik.calendar.util.Environment;

import java.awt.Point;
import java.io.File;

public class AddImageCommand extends AddCommand
{

	File fImagePath;
		
	public AddImageCommand(BaseWindow theWindow,DrawingPane theCanvas, TemplateObjectVector theTemplateList,File imagePath,Point location)
	{
		super( theWindow, theCanvas, theTemplateList, location);
		fImagePath = imagePath;
		fCommandName = "Add Picture";
	}
	
	/**
	 * Clears the file reference first, then lets the base commit release the rest.
	 */
	public void commit( )
	{
		fImagePath = null;
		super.commit();
	}
	
	/**
	 * The casts below hold because the object was just created as a TemplateImage.
	 */
	public void CreateTemplateObject()
	{
		fTheTemplateObject = new TemplateImage(fImagePath);
		((TemplateImage)fTheTemplateObject).setInternalImage(Environment.fileBelongs2App(fImagePath));
		((TemplateImage)fTheTemplateObject).autoEnhance();
	}		
}
