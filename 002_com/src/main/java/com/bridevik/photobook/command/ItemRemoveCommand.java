package com.bridevik.photobook.command;

import com.dordefen.shared.swing.SwingTools;
import com.bridevik.Messages;
import com.bridevik.photobook.Environment;
import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.photobook.editor.book.ProofBookEditor;
import com.bridevik.photobook.editor.book.ProofBookEditorPage;
import com.bridevik.photobook.helper.PageLayoutGrid;
import com.bridevik.photobook.helper.PageLayoutGrid.PictureCaptionPair;
import com.bridevik.photobook.ui.MainWindow;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Deletes the selected items of the current page. A proof book page uses a layout grid: its
 * affected pages are saved whole, then reflowed after the removal. Any other page uses plain
 * removal with saved indices.
 */
public class ItemRemoveCommand extends SimpleCommand {
	private static final long serialVersionUID = 1L;

	private static final boolean DEBUG = false;	

	/**
	 * Values for removeType. doIt sets it, and copies carry it, so undo and redo take the same
	 * path as the first run.
	 */
	private static final int NORMAL_REMOVE =  0;
	private static final int PROOFBOOK_REMOVE = 1;
	
	protected EditorPage panel;
	protected Vector<Component> components;	/* This stores the set of components to remove. */
	protected HashMap<Component, Integer> savedComponents;	/* This stores the components that are to be removed and their indices. */
	protected HashMap<ProofBookEditorPage, List<PictureCaptionPair>> savedPages; /* This is used to save the contents of pages before removing components. */
	
	private int removeType = NORMAL_REMOVE;
	
	/**
	 * Constructor requires a title for the menu item.
	 * @param label
	 */
	public ItemRemoveCommand(String label,MainWindow window){
		super(label,window);
	}

	/**
	 * Copy constructor
	 * @param command
	 */
	public ItemRemoveCommand(ItemRemoveCommand command){
		super(command);
		this.window = command.window;
		this.panel = command.panel;
		this.components = command.components;
		this.savedComponents = command.savedComponents;
		this.savedPages = command.savedPages;
		this.removeType = command.removeType;
	}

	/* (non-Javadoc)
	 * @see com.bridevik.photobook.command.SimpleCommand#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		doIt();
	}

	/* (non-Javadoc)
	 * @see com.bridevik.photobook.command.SimpleCommand#doIt()
	 */
	public void doIt() {
		EditorPage page;
		
		page =  this.window.getUIContext().getPageContainer().getCurrentPage();
		this.panel = page; 
		this.components = this.panel.getSelectedItems(true);
		
		// The mode comes only from the page type at doIt time, never from the subclasses below.
		if (this.panel instanceof ProofBookEditorPage) {
			this.removeType= PROOFBOOK_REMOVE;
		}
		else {
			this.removeType = NORMAL_REMOVE;			
		}
		
		if((this.components != null) && (!this.components.isEmpty())){
			logStart();
			logPageInfo(window.getUIContext().getPageContainer().getCurrentPageNumber());
			removeComponents();
			this.window.registerCommand(this);
			logEnd();
		}
		else{
			// With no selection, a warning is shown and nothing is logged or registered for undo.
			StringBuffer sb;
			
			sb = new StringBuffer();
			sb.append(Messages.getString("DELETE_NO_SELECTION"));	//$NON-NLS-1$
			sb.append(Environment.NEWLINE);
			sb.append(Messages.getString("DELETE_SELECT"));			//$NON-NLS-1$

			SwingTools.showMessageDialog(this.window, sb.toString(), 
					Messages.getString("DELETE_NOTHING"),			//$NON-NLS-1$
					JOptionPane.QUESTION_MESSAGE,Environment.getWarningIcon());
		}
	}

	
	/**
	 * Remove components from the panel
	 */
	private void removeComponents() {
		
		if (this.removeType== NORMAL_REMOVE) {
			normalRemove();
		}
		else {
			proofBookRemove();
		}		
	}
	
	private void proofBookRemove() {
		if (DEBUG) System.out.println("Function ItemRemoveCommand.proofBookRemove() called."); //$NON-NLS-1$
		/* 
		 * Proofbook removal :-
		 * 
		 * 1.) Save the content of the page in which the component to be deleted is present.
		 * 2.) Save the content of the pages whose layout is affected.
		 * 3.) Let the layout grid determine the full set of components to remove and remove them.
		 * 4.) Re-flow the pages after the current page.
		 */
		
		List<ProofBookEditorPage> pagesToSave; /* Pages to save */

		/* Save the content of the page in which the deletion is requested. */
		savedPages = new HashMap<ProofBookEditorPage, List<PictureCaptionPair>>();
		
		// Saved before anything changes. If getProofPages also returns this page, the entry is
		// replaced by an equal copy, also taken before the removal.
		savedPages.put((ProofBookEditorPage)panel, copyContent(((ProofBookEditorPage)panel).getContents()));
		
		/* Save the content of all the pages that are affected by the deletion. */
		pagesToSave = ((ProofBookEditor)this.window.getUIContext().getBookEditor()).getProofPages(panel);
		
		for (ProofBookEditorPage page : pagesToSave) {
			// Each pair is copied, so the reflow below cannot alter the saved contents.
			savedPages.put(page, copyContent(page.getContents()));
		}
		
		/* Proceed with deletion. */
		PageLayoutGrid grid = ((ProofBookEditorPage)panel).getLayoutGrid();
		
		ArrayList<Component> itsComponents = new ArrayList<Component>();
		
		/* Collect the inner components of the selected items. */
		for (Iterator<Component> i = this.components.iterator(); i.hasNext();) {
			// The grid works on the inner components, not on the EditorPage wrappers.
			itsComponents.add(((EditorPage)i.next()).getItsComponent());
		}
		
		// The grid may return more than was selected. Adding the selected wrappers makes sure
		// those are removed too, and as a Set it holds no duplicates.
		Set<Component> newComponents = grid.adjustSelectedComponents(itsComponents);
		newComponents.addAll(components);
		
		/* Remove the components from its parent.*/
		EditorPage component = null;
		for (Iterator<Component> i = newComponents.iterator(); i.hasNext();) {
			Component c = i.next();
			// Inner components are mapped back to the EditorPage that contains them, since removal
			// works on wrappers.
			if(!(c instanceof EditorPage)) {
				component = (EditorPage)c.getParent();
			}
			else {
				component = (EditorPage)c;
			}
			panel.removeComponent(component);
		}
		
		this.panel.repaint();
		
		/* Re-flow the pages */
		((ProofBookEditor)this.window.getUIContext().getBookEditor()).reflowProofPages(panel);
		
		this.window.getUIContext().getBookImagesPanel().
			addActiveList(this.window.getUIContext().getBookEditor().getBookPictures(true));
		
	}
	
	/**
	 * Perform a deep copy of the argument content List 
	 * @param content the list to be copied.
	 * @return the copied list.
	 */
	private List<PictureCaptionPair> copyContent(List<PictureCaptionPair> content) {
		// An empty list gives an empty copy.
		List<PictureCaptionPair> result = new ArrayList<PictureCaptionPair>(content.size()); 
		
		for (PictureCaptionPair pair : content) {
			result.add(pair.copy());
		}
		return result;
	}
	
	private void normalRemove() {
		EditorPage component;
		
		this.savedComponents = new LinkedHashMap<Component, Integer>();
		
        for (Iterator<Component> iterator = components.iterator(); iterator.hasNext();) {
			component = (EditorPage) iterator.next();
			
			// Each index is read after the earlier items in this loop were removed. Undo adds the
			// items back at these indices.
			savedComponents.put(component, panel.getComponentIndex(component));
			panel.removeComponent(component);
		}

		this.panel.repaint();	
		this.window.getUIContext().getBookImagesPanel().
			addActiveList(this.window.getUIContext().getBookEditor().getBookPictures(true));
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
		if (this.removeType== NORMAL_REMOVE) {
			normalUndo();
		}
		else {
			proofBookUndo();
		}	
	}

	private void normalUndo() {
		if(!savedComponents.isEmpty()){
			EditorPage component;
			
			logUndo();
			logPageInfo(window.getUIContext().getPageContainer().getCurrentPageNumber());
			
			/* Re-add the removed components at their former indices, in reverse order of removal. */
			List<Component> keys = new ArrayList<Component>(savedComponents.keySet());
			Collections.reverse(keys);
			for (Iterator<Component> i = keys.iterator(); i.hasNext();) {
				component = (EditorPage) i.next();
				panel.addComponent(component, savedComponents.get(component).intValue());
			}
		}

		this.panel.repaint();
		this.panel.fireUndoEvent();
		this.window.getUIContext().getBookImagesPanel().
			addActiveList(this.window.getUIContext().getBookEditor().getBookPictures(true));
	}


	/**
	 * Restores every saved page whole instead of re-adding single components. clearLayout runs
	 * before setContents on each page.
	 */
	private void proofBookUndo() {
		/* Restore the content of all the pages saved. */
		if (savedPages == null || savedPages.isEmpty()) {
			return;
		}
		List<EditorPage> comps = null;
		Set<Component> savedComps = null;
		
		/* Restore the content of currently saved pages. */
		for (ProofBookEditorPage page : savedPages.keySet()) {
			page.clearLayout();
			page.setContents(savedPages.get(page));
			page.repaint();
			page.fireUndoEvent();
		}
		
		this.window.getUIContext().getBookImagesPanel().
			addActiveList(this.window.getUIContext().getBookEditor().getBookPictures(true));
	}	

	
	/* (non-Javadoc)
	 * @see com.bridevik.photobook.command.SimpleCommand#redoIt()
	 */
	public void redoIt() {
		logRedo();
		logPageInfo(window.getUIContext().getPageContainer().getCurrentPageNumber());
		// Uses the stored components and mode. A proof book redo saves the affected pages again
		// before removing.
		removeComponents();
		this.panel.fireUndoEvent();
	}
	
	/* (non-Javadoc)
	 * @see com.bridevik.photobook.command.SimpleCommand#commit()
	 */
	public void commit(){
		super.commit();
		this.window = 			null;
		this.panel = 			null;
		this.components = 		null;
		this.savedComponents = 	null;
		this.savedPages =		null;
	}
	
	/* (non-Javadoc)
	 * @see com.bridevik.photobook.command.SimpleCommand#copy()
	 */
	public SimpleCommand copy() {
		return new ItemRemoveCommand(this);
	}


	/** 
	 * A class representing a Normal Page Remove command.
	 * */
	class NormalPageRemove extends ItemRemoveCommand {
		
		/**
		 * Adds nothing to ItemRemoveCommand. doIt still picks the mode from the page type. As a
		 * non-static inner class, it needs an enclosing ItemRemoveCommand.
		 */
		public NormalPageRemove(String label,MainWindow window) {
			super(label, window);
		}
	}

	/**
	 * A class representing a Proof Book Remove command.
	 */
	class ProofPageRemove extends ItemRemoveCommand {
		
		/**
		 * Adds nothing to ItemRemoveCommand. doIt still picks the mode from the page type. As a
		 * non-static inner class, it needs an enclosing ItemRemoveCommand.
		 */
		public ProofPageRemove(String label,MainWindow window) {
			super(label, window);
		}
	}
}
