/*
 * Removes the current page's selected items, puts them on the application clipboard, and records
 * each item's index so that undo can reinsert it in place. doIt captures the page and selection,
 * and cutComponents handles the clipboard, the removal and the refresh of the book images panel.
 * undoIt re-adds the items in reverse order, and redoIt cuts again, which also replaces the
 * clipboard contents.
 */
package com.bridevik.photobook.command;

import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.clipboard.ClipboardVector;
import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.platform.ApplicationHost;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

public class ItemCutCommand extends SimpleCommand {
	
	private static final long serialVersionUID = 1L;
	
	private EditorPage panel;
	private Vector components;
	/**
	 * Insertion-ordered map from each cut item to its index at the moment it was removed; undo
	 * depends on this order.
	 */
	private HashMap savedComponents;
	
	/**
	 * Constructor requires a title for the menu item.
	 * @param label
	 */
	public ItemCutCommand(String label,MainWindow window){
		super(label,window);	
	}
	
	
	/**
	 * Copy constructor
	 * @param command
	 */
	public ItemCutCommand(ItemCutCommand command){
		// The copy shares the panel, item vector and index map with the original.
		super(command);
		this.window = command.window;
		this.panel = command.panel;
		this.components = command.components;
		this.savedComponents = command.savedComponents;
	}
	
	/* (non-Javadoc)
	 * @see com.bridevik.photobook.command.SimpleCommand#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		if(isEnabled()){
			doIt();
		}
	}

	/* (non-Javadoc)
	 * @see com.bridevik.photobook.command.SimpleCommand#doIt()
	 */
	public void doIt() {
		boolean flag;
		
		this.panel = 	window.getUIContext().getPageContainer().getCurrentPage();
		components = 	panel.getSelectedItems(false);
		
		flag = (components != null) && (!components.isEmpty());
		
		// With no selection nothing is cut, logged or registered.
		if(flag){
			logStart();
			logPageInfo(window.getUIContext().getPageContainer().getCurrentPageNumber());
			cutComponents();
			this.window.registerCommand(this);
			logEnd();
		}
	}

	/**
	 * Remove components from the panel, put in clipboard
	 */
	private void cutComponents() {
		EditorPage component;
		ClipboardVector cv;
		
		this.savedComponents = new LinkedHashMap();
		
		cv = new ClipboardVector();
		cv.setData(components);
		// The clipboard is filled before the items leave the page; the ApplicationHost instance is
		// passed as the clipboard owner.
		PhotoBookApp.getClipboard().setContents(cv, ApplicationHost.getInstance());
		
        for (Iterator iterator = components.iterator(); iterator.hasNext();) {
			component = (EditorPage) iterator.next();
			
			// The index is read just before each removal, so a later item records its position
			// after the earlier items are gone.
			savedComponents.put(component, this.panel.getComponentIndex(component));
			panel.removeComponent(component);
		}

		this.panel.repaint();	
		// Recomputes the book's pictures and gives them to the images panel, so that it reflects
		// the cut.
		this.window.getUIContext().getBookImagesPanel().addActiveList(this.window.getUIContext().getBookEditor().getBookPictures(true));
	}

	/* (non-Javadoc)
	 * @see com.bridevik.photobook.command.SimpleCommand#canUndo()
	 */
	public boolean canUndo() {
		return true;
	}

	/* (non-Javadoc)
	 * @see com.bridevik.photobook.command.SimpleCommand#undoIt()
	 */
	public void undoIt() {
		if(!savedComponents.isEmpty()){
			EditorPage component;
			Iterator iterator;
			
			logUndo();
			logPageInfo(window.getUIContext().getPageContainer().getCurrentPageNumber());
			Object[] keys = savedComponents.keySet().toArray();
			
			// Reverse order makes each stored index valid when it is used: if a is at 2 and b at 5
			// and a is removed first, b is saved as 4; re-adding b at 4 and then a at 2 puts b
			// back at 5.
			for (int i = keys.length - 1; i >= 0; i--) {
				component = (EditorPage) keys[i];
				panel.addComponent(component, (Integer)savedComponents.get(component));
			}
		}

		// Repaint and the undo event run even when nothing was saved.
		this.panel.repaint();
		this.panel.fireUndoEvent();
		this.window.getUIContext().getBookImagesPanel().addActiveList(this.window.getUIContext().getBookEditor().getBookPictures(true));
	}

	/* (non-Javadoc)
	 * @see com.bridevik.photobook.command.SimpleCommand#redoIt()
	 */
	public void redoIt() {
		logRedo();
		logPageInfo(window.getUIContext().getPageContainer().getCurrentPageNumber());
		// The items go back onto the clipboard, and the map is rebuilt from their current indices.
		cutComponents();
		this.panel.fireUndoEvent();
	}
	
	/* (non-Javadoc)
	 * @see com.bridevik.photobook.command.SimpleCommand#commit()
	 */
	public void commit(){
		super.commit();
		this.panel = 			null;
		this.components = 		null;
		this.savedComponents = 	null;
	}
	
	/* (non-Javadoc)
	 * @see com.bridevik.photobook.command.SimpleCommand#copy()
	 */
	public SimpleCommand copy() {
		return new ItemCutCommand(this);
	}
}
