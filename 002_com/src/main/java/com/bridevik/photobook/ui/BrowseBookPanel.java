package com.bridevik.photobook.ui;

import com.bridevik.Messages;
import com.bridevik.laf.TransparencyLevel;
import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.command.event.PageMoveEvent;
import com.bridevik.photobook.domain.Page;
import com.bridevik.photobook.ui.common.BookBrowseListCellRenderer;
import com.bridevik.porting.Porting;
import com.bridevik.porting.PortingUI;
import com.bridevik.swing.glassPanes.HelpMessageGlassPane;
import com.bridevik.swing.imagebrowse.BrowsePanel;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A view of a photobook scrolling linearly left to right, a page at a time.  
 * 
 *
 */
public class BrowseBookPanel extends BrowsePanel implements
		PropertyChangeListener, DragSourceListener, DragGestureListener,
		DropTargetListener, ListSelectionListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Represents the size of a page thumbnail in landscape mode.
	 */
	private Dimension defaultDimension = new Dimension(72, 72);
	
	/** Represents the size of the page thumbnail for calculations purposes. */   
	private static Dimension dimension = new Dimension(72, 72); 	
	
	/** An object that allows reordering pages via a drag-n-drop operation. */
	private DropTarget dropTarget = null;
	
	/** Is a page thumbnail of this list being dragged? */
	private boolean dragging = false;		
	
	/** Index of the page under the mouse during a drag operation. */
	private int overIndex = -1;			
	
	/** A customized cell renderer for the list. */
	private BookBrowseListCellRenderer renderer;   
    
    /** Is the list's selection model in place?. */
    private boolean activationComplete = false;   
    
    private MainWindow window = null;   
    
    /**
     * Stays false until the first PAGE_SELECTION event has been handled, and is lowered again
     * while such an event drives the selection, so valueChanged then leaves the spine flag alone.
     */
    private boolean selectionFromList = false;

    /**
     * Creates but does not show the view.
     * @param window the main window
     */
    public BrowseBookPanel(MainWindow window) {
		super(true);
		
		this.window = window;
		setOpaque(true);		
		PortingUI.UISettings us = Porting.getPortingUI().getUISettings();
    	setBackground(us.getColorWithTransparency(us.getLightestBgColor(), TransparencyLevel.MEDIUM_TRANSPARENCY));
		    						
		getList().setOpaque(false);
		getList().setBorder(new EmptyBorder(0, 10, 0, 10));		
		getScrollingList().setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		// One row of pages, left to right.
		setLayoutOrientation(JList.HORIZONTAL_WRAP);
		getList().setVisibleRowCount(1);
		
		// Drags start from the list with the move action only; this panel is both the gesture
		// listener and the drag source listener.
		dragSource = DragSource.getDefaultDragSource();
		dragSource.createDefaultDragGestureRecognizer(getList(), DnDConstants.ACTION_MOVE, this);
	    // The list is also its own drop target, so a page dragged within it is reordered by
	    // drop().
	    dropTarget = new DropTarget(getList(), this);		    
	}
	
	/**
	 * Always false here, since nothing in this class sets activationComplete.
	 */
	public boolean isActive() {
		return activationComplete;
	}

	/**
	 * Shows the book specified in the parameter.
	 * @param pages the pages
	 */
	public void loadBook(DefaultListModel pages) {
		setData(pages);
		displayBook();
	}	

	/**
	 * Displays the book.
	 */
	public void displayBook() {		
		// dimension is static, so every caller of getDimension() sees the size from the most
		// recent displayBook() of any instance. Before the first call it is 72x72.
		dimension = window.getSizeCalculator().calcSizeByHeight(defaultDimension.height);
		// A new renderer is built on each call so it carries the freshly calculated dimension.
		renderer = new BookBrowseListCellRenderer();
		renderer.setIconBorder();
		renderer.setDimension(dimension);		
		setRenderer(renderer);
		 	
		// The fixed cell size comes from a prototype, so the list does not measure each cell
		// separately.
		Dimension size = BookBrowseListCellRenderer.getPrototypeComponent(dimension); 		
		getList().setFixedCellHeight(size.height);  
		getList().setFixedCellWidth(size.width); 		
	}

	/**
	 * Selects the specified page thumbnail.
	 * @param pageNumber the zero-based page index
	 */
	public void setSelectedPage(int pageNumber) {
		
		if (pageNumber == Page.SPINE_NUMBER) {
			window.getUIContext().getBookEditor().setSpineSelected(true);
			
			// Clearing and then restoring the same index makes the list fire selection events even
			// though the selected page has not changed.
			int currentSelection = getList().getSelectedIndex();
			getList().clearSelection();
			getList().setSelectedIndex(currentSelection);			
		} else {
			// This is read before it is reset, so returning from the spine to the page already
			// selected still reselects it below.
			boolean spineWasSelected = window.getUIContext().getBookEditor().isSpineSelected();			
			window.getUIContext().getBookEditor().setSpineSelected(false);
			
			// 1000 stands for the last page
			int selection = (pageNumber == Page.BACK_COVER_NUMBER ? getList().getModel().getSize() - 1 : pageNumber);
	   		// The selection is touched only when the page changes or the spine was just left,
	   		// which avoids redundant selection events.
	   		if (getList().getSelectedIndex() != selection || spineWasSelected) { 
	    		getList().clearSelection();
	    		getList().setSelectedIndex(selection);
	    		getList().ensureIndexIsVisible(selection);
	    	}
		}
	}

	/** 
	 * Scrolls the specified page thumbnail into view.
	 * @param pageNumber the zero-based page index
	 */
	public void ensurePageIsVisible(int pageNumber) {
    	// On an empty list 1000 maps to -1, and ensureIndexIsVisible(-1) leaves the view where it
    	// is.
    	int selection = (pageNumber == Page.BACK_COVER_NUMBER ? getList().getModel().getSize() - 1 : pageNumber);
    	getList().ensureIndexIsVisible(selection);
	}

	/**
	 * Returns the list index of the topmost page thumbnail.
	 * @return the index
	 */
	public int getFirstVisiblePage() {
		return getList().getFirstVisibleIndex();
	}

	/** 
	 * Returns  the list index of the bottommost page thumbnail.
	 * @return the index
	 */
	public int getLastVisiblePage() {
		return getList().getLastVisibleIndex();
		
	}

	// properties********************************************************
	
	/* (non-Javadoc)
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent event) {
		if (event.getPropertyName() == "PAGE_SELECTION") {
			// The new value must be a non-null Integer page index (or 1000/1005), since it is
			// unboxed. selectionFromList is held false only while setSelectedPage runs.
			selectionFromList = false;
			setSelectedPage((Integer)event.getNewValue());
			selectionFromList = true;
		}
	}
	
	// drag and drop****************************************************
	
	/* (non-Javadoc)
	 * @see java.awt.dnd.DragGestureListener#dragGestureRecognized(java.awt.dnd.DragGestureEvent)
	 */
	public void dragGestureRecognized(DragGestureEvent event) {
		// The payload is the selected index as a decimal string; drop() parses it back. With
		// nothing selected it is "-1".
		String selection = String.valueOf(getList().getSelectedIndex());
		Transferable transferable = new StringSelection(selection);

		// dragOver only reacts while this is set, so only drags started from this list move the
		// selection.
		dragging = true;
		dragSource.startDrag(event, DragSource.DefaultMoveDrop, transferable, this);		
	}
	
	/* (non-Javadoc)
	 * @see java.awt.dnd.DragSourceListener#dragEnter(java.awt.dnd.DragSourceDragEvent)
	 */
	public void dragEnter(DragSourceDragEvent dsde) {
	}

	/* (non-Javadoc)
	 * @see java.awt.dnd.DragSourceListener#dragOver(java.awt.dnd.DragSourceDragEvent)
	 */
	public void dragOver(DragSourceDragEvent dsde) {
	}
	
	/* (non-Javadoc)
	 * @see java.awt.dnd.DragSourceListener#dropActionChanged(java.awt.dnd.DragSourceDragEvent)
	 */
	public void dropActionChanged(DragSourceDragEvent dsde) {
	}	
	
	/* (non-Javadoc)
	 * @see java.awt.dnd.DragSourceListener#dragExit(java.awt.dnd.DragSourceEvent)
	 */
	public void dragExit(DragSourceEvent dse) {
	}
	
	
	
	/* (non-Javadoc)
	 * @see java.awt.dnd.DropTargetListener#dragEnter(java.awt.dnd.DropTargetDragEvent)
	 */
	public void dragEnter(DropTargetDragEvent dtde) {	
		
	}
	
	/* (non-Javadoc)
	 * @see java.awt.dnd.DropTargetListener#dragOver(java.awt.dnd.DropTargetDragEvent)
	 */
	public void dragOver(DropTargetDragEvent dtde) {
		if (dragging) {
		    Transferable t = dtde.getTransferable();	 
		    // locationToIndex gives the cell nearest the pointer, or -1 on an empty list.
		    overIndex = getList().locationToIndex(dtde.getLocation());
		    getList().ensureIndexIsVisible(overIndex);
		    scrollIfNeeded(dtde.getLocation());
		    // The selection follows the pointer to show where the page will land.
		    getList().setSelectedIndex(overIndex);
		}
	}

	/** 
	 * Scrolls the list if the base page thumbnail has been dragged to either end.
	 * @param mouseLocation the current mouse position
	 */
	private void scrollIfNeeded(Point mouseLocation) {
		
		// The list auto-scrolls when the pointer is in a 2 px strip at the right edge of the last
		// visible cell or the left edge of the first. For a cell at x=300, width 80, the right
		// strip covers x 378 and 379.
		if (overIndex == getList().getLastVisibleIndex() ||
			overIndex == getList().getFirstVisibleIndex()) {								
			
			Rectangle cell = getList().getCellBounds(overIndex, overIndex);
			if (cell == null) {
				return;
			}
	
			if (overIndex == getList().getLastVisibleIndex()) {
				Rectangle hotspot = new Rectangle(cell.x + cell.width - 2, cell.y, 2, cell.height);
				if (hotspot.contains(mouseLocation)) {
					// Past either end of the list the neighbour index is out of range, and
					// ensureIndexIsVisible then leaves the view unchanged.
					getList().ensureIndexIsVisible(overIndex + 1);
				}
			} else if (overIndex == getList().getFirstVisibleIndex()) {
				Rectangle hotspot = new Rectangle(cell.x, cell.y , 2, cell.height);
				if (hotspot.contains(mouseLocation)) {
					getList().ensureIndexIsVisible(overIndex - 1);
				}
			}					
		}
	}
	
	/* (non-Javadoc)
	 * @see java.awt.dnd.DropTargetListener#dropActionChanged(java.awt.dnd.DropTargetDragEvent)
	 */
	public void dropActionChanged(DropTargetDragEvent dtde) {
	}	
	
	/* (non-Javadoc)
	 * @see java.awt.dnd.DropTargetListener#drop(java.awt.dnd.DropTargetDropEvent)
	 */
	public void drop(DropTargetDropEvent event) {
		final int dropAction = DnDConstants.ACTION_MOVE;
		boolean accepted = false;
		try {
		    Transferable t = event.getTransferable();
		    Object obj = t.getTransferData(DataFlavor.stringFlavor);			    
		    
		    if (obj != null && obj instanceof String) {
		    	// Only the move action is ever accepted.
		    	event.acceptDrop(dropAction);        		            	 
		    	accepted = true;
		     	int oldIndex = Integer.parseInt((String)obj);           
		    	// The target is the cell nearest the drop point.
		    	int newIndex = getList().locationToIndex(event.getLocation());
	            
		    	
		    	// Dropping a page onto its own position issues no command.
		    	if (oldIndex != newIndex) {
		        	// The reorder is carried out by the page-move command, with the book editor as
		        	// the event source. The list model is not changed here.
		        	PageMoveEvent e = new PageMoveEvent(window.getUIContext().getBookEditor(), oldIndex, newIndex);
		        	window.getCommandContext().getPageMoveCommand().actionPerformed(e);
		    	}		

		    	// This clears any value-adjusting state left open by the drag, so selection
		    	// listeners get a settled event.
		    	getList().setValueIsAdjusting(false);
		        event.dropComplete(true);
		    }				    
		} catch (Exception e) {							
			// Exceptions from reading or parsing the payload are logged and the drop is ended.
			PhotoBookApp.getLogger().error("Error in drop in BrowseBookPanel", e);   
			if (accepted) {
				event.dropComplete(false);
			} else {
				event.rejectDrop();
			}
	    }	    
		// Reset whether or not the drop succeeded.
		dragging = false;	    
	}

	/* (non-Javadoc)
	 * @see java.awt.dnd.DropTargetListener#dragExit(java.awt.dnd.DropTargetEvent)
	 */
	public void dragExit(DropTargetEvent dte) {
		// dragging is set only in dragGestureRecognized, so a drag that leaves the list and comes
		// back no longer moves the selection.
		overIndex = -1;
		dragging = false;		
	}	
	
	/* (non-Javadoc)
	 * @see java.awt.dnd.DragSourceListener#dragDropEnd(java.awt.dnd.DragSourceDropEvent)
	 */
	public void dragDropEnd(DragSourceDropEvent dsde) {
		// Also covers drops that landed outside this list.
		dragging = false;
	}		
	
	/**
	 * Returns the current thumbnail dimensions.
	 * @return the dimension
	 */
	public static Dimension getDimension() {
		return BrowseBookPanel.dimension; 
	}
		
    /* (non-Javadoc)
     * @see com.bridevik.swing.imagebrowse.BrowsePanel#thisMouseClicked(java.awt.event.MouseEvent)
     */
    @Override
    public void thisMouseClicked(MouseEvent e) {
            
		Container window = getTopLevelAncestor();
		// The help message is shown only when the panel sits in a JFrame.
		if (window != null && window instanceof JFrame) {
	    	String msg = Messages.getString("HELP_CLICK_PAGELIST");    	
	    	Point p = e.getPoint();
	    	// The offset places the message below and right of the click; it is applied before
	    	// converting to screen coordinates.
	    	p.translate(16, 8);
		    SwingUtilities.convertPointToScreen(p, this);	
	    	HelpMessageGlassPane.showHelpMessage((JFrame)window, p, msg, 2000);
		}  
    }    
	
	/**
	 * Adds the specified listener to the list.
	 * @param listener the listener
	 */
	public void addListSelectionListener(ListSelectionListener listener) {
	  if (listener!=null) {
	    getList().addListSelectionListener(listener);
	    // This panel registers itself once per outside listener, so with two outside listeners
	    // valueChanged runs twice per change. Each removal drops one of those registrations.
	    getList().addListSelectionListener(this);
	  }
	}
	
	/**
	 * Removes the specified listener from the list.
	 * @param listener the listener
	 */
	public void removeListSelectionListener(ListSelectionListener listener) {
	  if (listener!=null){
	    getList().removeListSelectionListener(listener);
	    getList().removeListSelectionListener(this);
	  }
	}

	/**
	 * Once selectionFromList is true, any selection change made in the list deselects the spine.
	 */
	public void valueChanged(ListSelectionEvent e) {
		
		if (selectionFromList) 
			window.getUIContext().getBookEditor().setSpineSelected(false);
	}
}
