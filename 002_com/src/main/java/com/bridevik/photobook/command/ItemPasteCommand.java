/*
 * Inserts the clipboard's items into the current page, shifted by 10 pixels each way, and makes
 * the paste undoable; it also enables or disables itself as the clipboard contents change. doIt
 * reads a ClipboardVector, and pasteItems adds its EditorPage items to the page. The clipboard
 * then receives fresh copies, so each paste adds new objects. undoIt removes the pasted objects,
 * and redoIt adds those same objects again without a further shift.
 */
package com.bridevik.photobook.command;

import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.clipboard.ClipboardVector;
import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.impl.CaptionText;
import com.bridevik.photobook.ui.impl.PictureImage;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.FlavorEvent;
import java.awt.datatransfer.FlavorListener;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;

public class ItemPasteCommand extends SimpleCommand implements FlavorListener{
	
	private static final long serialVersionUID = 1L;
	private EditorPage panel;
	private Vector components;
	/**
	 * Holds the items the last pasteItems actually added, which are only the EditorPage entries of
	 * components.
	 */
	private Vector pastedComponents;

	/**
	 * Constructor requires a title for the menu item.
	 * @param label
	 */
	public ItemPasteCommand(String label,MainWindow window){
		super(label,window);
	}
	

	/**
	 * Copy constructor
	 * @param command
	 */
	public ItemPasteCommand(ItemPasteCommand command){
		super(command);
		this.window = command.window;
		this.panel = command.panel;
		this.components = command.components;
		this.pastedComponents = command.pastedComponents;
	}
	
	/* (non-Javadoc)
	 * @see com.bridevik.photobook.command.SimpleCommand#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		if(isEnabled())
			doIt();
	}

	/* (non-Javadoc)
	 * @see com.bridevik.photobook.command.SimpleCommand#doIt()
	 */
	public void doIt() {
		Clipboard clipboard;
		Transferable t;

		this.panel = 	window.getUIContext().getPageContainer().getCurrentPage();
		clipboard = 	PhotoBookApp.getClipboard();

		t = clipboard.getContents(null);
		
		// The contents are cast to ClipboardVector, so the clipboard is expected to hold only that
		// type.
		this.components = (t == null) ? null : ((ClipboardVector)t).getData();
		
		// An empty clipboard returns before anything is logged or registered, so no undo entry is
		// created.
		if((this.components == null) || this.components.isEmpty()){
			System.out.println("Clipboard contents empty");
			return;
		}
		
		logStart();
		logPageInfo(window.getUIContext().getPageContainer().getCurrentPageNumber());
		pasteItems(true);
		// The clipboard is given copies of the pasted items, so a later paste adds new items
		// instead of moving these.
		((ClipboardVector)t).setData(copyItems());
		window.registerCommand(this);
		logEnd();
	}

	/**
	 * Paste the stored components
	 * @param shift 
	 */
	private void pasteItems(boolean shift) {
		this.pastedComponents = new Vector();
		Component c;
		Point location;
		JComponent jc;
		
        for (Iterator iterator = this.components.iterator(); iterator.hasNext();) {
			c = (Component) iterator.next();

			// Entries that are not EditorPage are skipped, so they are neither added nor removed
			// on undo.
			if(c instanceof EditorPage){
	        	if((jc = ((EditorPage)c).getItsComponent()) != null)
	        		System.out.println("Component: " + jc.getClass().getName());
	        	
				// Example: an item at (50,50) lands at (60,60), and its copy on the clipboard
				// keeps (60,60), so the next paste places a new item at (70,70) instead of
				// stacking them.
				if(shift){
					location = c.getLocation();
					location.translate(10, 10);
					c.setLocation(location);
				}
				
				// Each item is inserted at index 0 of the page.
				panel.addComponent((EditorPage) c,0);
				this.pastedComponents.add(c);
			}
		}

		this.panel.repaint();	
	}

	/**
	 * New items with copies of the pasted pictures and captions, at the same places
	 */
	private Vector copyItems() {
		Vector copies = new Vector();
		JComponent jc;

		for (Iterator iterator = this.pastedComponents.iterator(); iterator.hasNext();) {
			EditorPage item = (EditorPage) iterator.next();
			jc = item.getItsComponent();
			// Any inner component that is not a PictureImage is cast to CaptionText. Each copy
			// wraps a copied picture or caption and keeps the pasted item's bounds.
			copies.add(new EditorPage((jc instanceof PictureImage) ? new PictureImage(((PictureImage)jc).getPagePicture().copy())
					: new CaptionText(((CaptionText)jc).getCaption().copy()), item.getItemBounds()));
		}
		return copies;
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
		// Removes the exact objects that pasteItems added; no repaint is requested here.
		if((this.pastedComponents != null) && !this.pastedComponents.isEmpty()){
			
			for (Iterator iterator = this.pastedComponents.iterator(); iterator.hasNext();){
				this.panel.removeComponent((EditorPage) iterator.next());
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.bridevik.photobook.command.SimpleCommand#redoIt()
	 */
	public void redoIt() {
		// components still holds the vector read in doIt, whose items already carry the 10-pixel
		// shift, so false stops them from moving twice.
		pasteItems(false);
	}
	
	/* (non-Javadoc)
	 * @see com.bridevik.photobook.command.SimpleCommand#commit()
	 */
	public void commit(){
		// After this, undoIt does nothing because pastedComponents is null.
		super.commit();
		this.panel = 			null;
		this.components = 		null;
		this.pastedComponents = null;
	}
	
	/* (non-Javadoc)
	 * @see com.bridevik.photobook.command.SimpleCommand#copy()
	 */
	public SimpleCommand copy() {
		return new ItemPasteCommand(this);
	}

	/* (non-Javadoc)
	 * @see java.awt.datatransfer.FlavorListener#flavorsChanged(java.awt.datatransfer.FlavorEvent)
	 */
	public void flavorsChanged(FlavorEvent e) {
		// Enabled only while the clipboard holds a non-empty ClipboardVector; the contents are
		// fetched twice for the check.
		if((PhotoBookApp.getClipboard().getContents(null) != null) && !((ClipboardVector)PhotoBookApp.getClipboard().getContents(null)).isEmpty())
			this.setEnabled(true);
		else 
			this.setEnabled(false);
	}
}
