/*
 * Copies the selected template objects of one page onto that page, as an undoable command that
 * swaps whole page lists. The constructor takes the page's current list and a duplicate of it.
 * doIt appends a shifted clone of each selected object to the duplicate and installs it with
 * SetPageTemplates. undoIt reinstalls the old list and redoIt reinstalls the new one, so neither
 * touches individual objects.
 */
package com.bridevik.calendar.commands;

import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.TemplateCommands;
import com.bridevik.calendar.template.TemplateObject;
import com.bridevik.calendar.template.TemplateObjectVector;

import java.util.Vector;

public class DuplicateCommand extends Command
{
    DrawingPane fTheCanvas;		// Who were dealing with
    int fPageIndex;
    TemplateCommands fTemplate;
    /**
     * Passed as both arguments to each clone's Move in doIt.
     */
    int fOffset = 16;
    TemplateObjectVector fOldTemplateList;
    TemplateObjectVector fNewTemplateList;
    Vector fSelectedList;


    public DuplicateCommand(BaseWindow theWindow, DrawingPane theCanvas, TemplateCommands template, int pageIdnex, Vector selectedTemplateObjects)
    {
        super(theWindow);
        fTheCanvas = theCanvas;
        fPageIndex = pageIdnex;
        fTemplate = template;
        fOldTemplateList = template.GetPageTemplates(pageIdnex);
        // Built once here, so the list that doIt extends and redoIt reinstalls is the same object.
        fNewTemplateList = fOldTemplateList.duplicate();
        fSelectedList = selectedTemplateObjects;
        fCommandName = "Duplicate";
    }

    public void commit()
    {
        fTheCanvas = null;
        fOldTemplateList = null;
        fNewTemplateList = null;
        fSelectedList = null;
        fTemplate = null;

        super.commit();
    }
    	
    /**
     * With exactly one selected object, that object's clone is the last element, so a partial
     * update on it is enough; zero or several selected objects fall back to a full DoUpdate.
     */
    public void doIt()
    {
        // add new objects and move them accordingly
        for(int i=0; i<fSelectedList.size(); i++)
        {
            // Each selected object is cloned, so the selected originals are not themselves moved.
            TemplateObject templateObject = (TemplateObject)((TemplateObject)fSelectedList.elementAt(i)).clone();
            // move the rect now
            templateObject.Move(fOffset,fOffset);
            // doIt appends to fNewTemplateList, so it runs once; redoIt only reinstalls the list
            // that has already been extended.
            fNewTemplateList.addElement(templateObject);
        }

        // set the new template
        fTemplate.SetPageTemplates(fPageIndex,fNewTemplateList);
        
        // now look at global versus local
        if (fSelectedList.size() == 1)
            fTheCanvas.DoPartialUpdate((TemplateObject)fNewTemplateList.lastElement(),2);
        else
            fTheCanvas.DoUpdate();
            
        super.doIt();
    }

    /**
     * Undo reinstalls the list captured in the constructor; in the single-object case it refreshes
     * the clone that is leaving, passing 1 instead of 2.
     */
    public void undoIt()
    {
        // put in all the old objects
        fTemplate.SetPageTemplates(fPageIndex,fOldTemplateList);
        
        // now look at global versus local
        if (fSelectedList.size() == 1)
            fTheCanvas.DoPartialUpdate((TemplateObject)fNewTemplateList.lastElement(),1);
        else
            fTheCanvas.DoUpdate();

        super.undoIt();        
    }

    public void redoIt()
    {
        // put in all the new objects
        fTemplate.SetPageTemplates(fPageIndex,fNewTemplateList);
        
        // now look at global versus local
        if (fSelectedList.size() == 1)
            fTheCanvas.DoPartialUpdate((TemplateObject)fNewTemplateList.lastElement(),2);
        else
            fTheCanvas.DoUpdate();

        super.redoIt();        
    }
}
