/*
 * Cuts, copies or deletes the selected objects of one page as a command. The constructor builds
 * the page's new object list up front: a duplicate of the current list, minus the selection. doIt
 * and redoIt install that list, and undoIt installs the old one again. Cut and delete swap the
 * lists and repaint; cut and copy put the selection on the window clipboard. Copy leaves the page
 * unchanged and turns undo off.
 */
package com.bridevik.calendar.commands;

import com.dordefen.shared.util.Debug;
import com.bridevik.calendar.Messages;
import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.TemplateCommands;
import com.bridevik.calendar.template.TemplateObject;
import com.bridevik.calendar.template.TemplateObjectVector;

import java.util.Vector;

public class CutCopyDeleteCommand extends Command {

	/**
	 * These are the values for the type argument. Any other value leaves the command unnamed and
	 * makes Do change nothing.
	 */
	public static final int kCut = 1;
	public static final int kCopy = 2;
	public static final int kDelete = 3;
	
	
	DrawingPane fTheCanvas;
	TemplateCommands fTemplate;
	TemplateObjectVector fOldTemplateList;
	TemplateObjectVector fNewTemplateList;
	Vector fSelectedTemplateObject;
	int fPageIndex;
	int fType;
	
	public CutCopyDeleteCommand(BaseWindow theWindow, DrawingPane theCanvas, 
								  TemplateCommands template, int pageIndex, 
								  Vector theTemplateObject, int type) {
		super(theWindow);
		fTheCanvas = theCanvas;
		fTemplate = template;
		fPageIndex = pageIndex;
		// The selection is removed from the duplicate, not from the list the page holds, so both
		// lists stay available to swap between.
		fOldTemplateList = template.GetPageTemplates(pageIndex);
		fNewTemplateList = fOldTemplateList.duplicate();
		
		fNewTemplateList.removeAll(theTemplateObject);
		for (int i=0; i<theTemplateObject.size(); i++) {
			fNewTemplateList.remove(theTemplateObject.elementAt(i));
		}
		
		fSelectedTemplateObject 	= theTemplateObject;
		fType = type;
		
	switch (type) {
		case kCut: fCommandName = Messages.getString("CutCopyDeleteCommand.CUT"); //$NON-NLS-1$
				  break;
		case kCopy: fCommandName = Messages.getString("CutCopyDeleteCommand.COPY"); //$NON-NLS-1$
					fSupportUndo = false;
				  break;
		case kDelete: fCommandName = Messages.getString("CutCopyDeleteCommand.DELETE"); //$NON-NLS-1$
					  break;
	}
	}
	
	public void commit() {
		fTheCanvas = null;
		fOldTemplateList = null;
		fNewTemplateList = null;
		fSelectedTemplateObject = null;
		super.commit();
	}
	
	public void doIt() {
		Do();
		super.doIt();
	}
	
	private void Do() {

		if (fType == kCut || fType == kDelete) {
			fTemplate.SetPageTemplates(fPageIndex, fNewTemplateList);
			}
			if (fType == kCut || fType == kCopy) {
				
				try {
					// if only one object, use the object directly
					// otherwise make a TemplateObjectList from all the objects
					// and copy it into the clipboard
					if (fSelectedTemplateObject.size() <= 1) {
						// An empty selection also takes this branch. elementAt(0) then throws, the
						// catch below only logs it, and the clipboard is left as it was.
						fTheWindow.GetClipboard().setContents((TemplateObject)fSelectedTemplateObject.elementAt(0));
						}
					else {
						TemplateObjectVector v = new TemplateObjectVector(10, 5);
						for (int i=0; i<fSelectedTemplateObject.size(); i++) {
							v.add(fSelectedTemplateObject.elementAt(i));
							}
						fTheWindow.GetClipboard().setContents(v);
						}
				} catch (Exception e) {
					Debug.debug(e);
					}
			}
			
			if (fType == kCut || fType == kDelete) {
				// A single object gets a partial repaint of just that object; several objects
				// redraw the whole canvas. undoIt does the same but with code 2.
				if (fSelectedTemplateObject.size() == 1) {
					fTheCanvas.DoPartialUpdate((TemplateObject)fSelectedTemplateObject.elementAt(0), 1);
					}
				else {
					fTheCanvas.DoUpdate();
				}
				}
				
				super.doIt();
	}

	public void undoIt() {
		if (fType == kCut || fType == kDelete) {
			// This reinstalls the list taken in the constructor, so the page returns to the
			// objects it had before the command.
			fTemplate.SetPageTemplates(fPageIndex, fOldTemplateList);
		}
		if (fType == kCut) {
			}
		else if (fType == kCopy) {
			}
		
		if (fType == kCut || fType == kDelete) {
			if (fSelectedTemplateObject.size() == 1) {
				fTheCanvas.DoPartialUpdate((TemplateObject)fSelectedTemplateObject.elementAt(0), 2);
				}
			else {
				fTheCanvas.DoUpdate();
			}
		}
		
		super.undoIt();
	}

	public void redoIt() {
		// Redo reruns the whole of Do, so a cut puts the selection on the clipboard again.
		Do();
		super.redoIt();
	}
}
