/*
 * Replaces the background image on page 1 of a card template with a new image file. doIt finds the
 * image flagged as predefined background and removes it. It then builds a non-customizable
 * background sized to the card and inserts it at index 0. undoIt and redoIt swap the old and new
 * objects. Each step turns the canvas to page 1 and refreshes the window and canvas.
 */
package com.bridevik.calendar.commands;

import com.bridevik.calendar.cards.CardInfo;
import com.bridevik.calendar.cards.CardsTemplate;
import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.TemplateImage;
import com.bridevik.calendar.template.TemplateObject;
import com.bridevik.calendar.template.TemplateObjectVector;
import com.bridevik.framework.utils.PrivateLabelManager;

import java.awt.Rectangle;
import java.io.File;

public class AddPostcardBackToCard extends Command
{
	DrawingPane fTheCanvas;	
	CardsTemplate fCardTemplate;
	File fNewBack;
	TemplateObject fNewBackImage = null;
	TemplateObject fOldBackImage = null;
		
	public AddPostcardBackToCard(BaseWindow theWindow,  DrawingPane theCanvas,CardsTemplate cardTemplate,File neweBack)
	{
		super(theWindow);
		fTheCanvas = theCanvas;
		fCardTemplate = cardTemplate;
		fNewBack = neweBack;
		fCommandName = "Back Change";
	}
	
	public void doIt()
	{
		CardInfo info = fCardTemplate.getCardInfo();
		TemplateObjectVector tov = fCardTemplate.GetPageTemplates(1);
		
		// When several images carry the background flag, the last one found is kept, and only that
		// one is removed.
		for( int i=0; i<tov.size();i++ )
		{
			TemplateObject to = (TemplateObject)tov.get(i);
			if( to instanceof TemplateImage )
			{
				if( ((TemplateImage)to).isPredefinedTemplateBackground() )
				{
					fOldBackImage = to;
				}
			}		
		}	
		
		if( fOldBackImage != null )
			tov.remove(  fOldBackImage );
		
		TemplateImage bg = new TemplateImage(  fNewBack );
		bg.SetOriginalCustomizationState(false);
		bg.setPredefinedTemplateBackground(true);
		bg.SetCustomization(false);
		// The box starts as a copy of the card size from CardInfo.
		Rectangle location  = new Rectangle( info.getCardSize() );
	

		// When the card's orientation differs from the template's, width and height are swapped
		// and the box grows by the bleed on every side; for example, 400x600 with bleed 10 becomes
		// 600x400, then 620x420 with x and y shifted by -10.
		if( info.isLandscape() != fCardTemplate.isLandscape() )
		{
			location = new Rectangle( location.x,location.y,location.height,location.width );
			location.grow(PrivateLabelManager.getBleedValue(),PrivateLabelManager.getBleedValue());	
		}
		
		bg.SetLocation(location);
		// Index 0 makes the new background the first entry in the page list.
		tov.add( 0,bg );	
		fNewBackImage = bg;
		
		super.doIt();
		
		fTheCanvas.GoToPage(1);
		fTheWindow.ThingsChanged();
		fTheCanvas.DoUpdate();		
	}
	
	/**
	 * The old background goes back to index 0 before the new one is removed.
	 */
	public void undoIt()
	{
		if( fOldBackImage != null )
			fCardTemplate.GetPageTemplates(1).add(0,fOldBackImage);
		fCardTemplate.GetPageTemplates(1).remove(fNewBackImage);				
		super.undoIt();
		fTheCanvas.GoToPage(1);
		fTheWindow.ThingsChanged();
		fTheCanvas.DoUpdate();		
	}
	
	public void redoIt()
	{
		fCardTemplate.GetPageTemplates(1).remove(fOldBackImage);
		fCardTemplate.GetPageTemplates(1).add(0,fNewBackImage);
		super.redoIt();
		fTheCanvas.GoToPage(1);
		fTheWindow.ThingsChanged();
		fTheCanvas.DoUpdate();		
	}
	
}
