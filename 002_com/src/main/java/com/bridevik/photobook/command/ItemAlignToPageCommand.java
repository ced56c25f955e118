/*
 * Moves the current page's selected items as one group so that their shared bounding box is
 * centred on the page horizontally, vertically or both, and makes the move undoable. doIt captures
 * the page and the selection. align then computes one offset from the union of the items' bounds
 * and applies it to every item, storing each old location first. undoIt puts the stored locations
 * back, redoIt runs align again on the same page and items, and commit drops these references so
 * that a later undo does nothing.
 */
package com.bridevik.photobook.command;

import com.bridevik.photobook.domain.Page;
import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.photobook.ui.MainWindow;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Vector;

public class ItemAlignToPageCommand extends SimpleCommand {

	private static final long serialVersionUID = 1L;

	/**
	 * Values for setAlignment: CENTER shifts along both axes, HORIZONTAL_CENTER only along x and
	 * VERTICAL_CENTER only along y; any other value gives a centring offset of zero.
	 */
	public static final int CENTER = 0;
	public static final int HORIZONTAL_CENTER = 1;
	public static final int VERTICAL_CENTER = 2;
	
	private int alignment;
	private EditorPage panel;
	private Vector<Component> components;
	/**
	 * Maps each moved item to its location before the last align, for undoIt to restore.
	 */
	private HashMap<Component, Point> savedComponents;
	
	/**
	 * Constructor requires a title for the menu item.
	 * @param label
	 */
	public ItemAlignToPageCommand(String label,MainWindow window){
		super(label,window);		
	}

	/**
	 * Copy constructor
	 * 
	 * @param command
	 */
	public ItemAlignToPageCommand(ItemAlignToPageCommand command){
		super(command);
		this.alignment = command.alignment;
		this.window = command.window;
		this.panel = command.panel;
		this.components = command.components;
		this.savedComponents = command.savedComponents;
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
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
		boolean flag;
		
		this.panel = 	window.getUIContext().getPageContainer().getCurrentPage();
		components = 	panel.getSelectedItems();
		
		flag = (components != null) && (!components.isEmpty());
		
		// With no selection nothing is logged or registered, so no undo entry is created.
		if(flag){
			this.savedComponents = new HashMap<Component, Point>();
			logStart();
			align();
			window.registerCommand(this);
			logPageInfo(window.getUIContext().getPageContainer().getCurrentPageNumber());
			logEnd();
		}
	}

	/**
	 * Align various components to a page.
	 */
	private void align() {
		int gutterOffset;
		double offsetX, offsetY, offsetGutter;
		Point itemPoint;		
		Page page;
		Dimension pageSize, size;
		Rectangle itemBoundaries, bounds;
				
		page = panel.getPage();		
		// Cover and spine get no gutter. On other pages the book type's gutter is scaled by the
		// panel's scale and rounded, e.g. a gutter of 15 at scale 1.5 gives 22.5, which rounds to
		// 23.
		gutterOffset = (!page.isCover() && !page.isSpine()? (int)Math.round(window.getUIContext().getBookEditor().getBook().getType().getGutterOffset() * panel.getScale()) : 0);
		// Only right pages are shifted by the gutter, because on them the usable width begins
		// after the gutter on the left.
		offsetGutter = (page.isRightPage()? (double)gutterOffset : 0d);

		pageSize = this.panel.getSize();
		size = new Dimension(pageSize.width-gutterOffset, pageSize.height);
		itemBoundaries = null;
		
		// Builds the union of all selected bounds, so the group is centred as a whole and the
		// items keep their spacing.
		for(Component c : components){
			bounds = c.getBounds();
			
			if(itemBoundaries == null)
				itemBoundaries = bounds;
			else
				itemBoundaries.add(bounds);
		}
		
		for(Component c : components){
			// Example: a panel 600 wide with gutter 20 gives a width of 580; for a group at x=100
			// with width 200 this is (580-200)/2-100 = 90, and on a right page 20 more, so the
			// left edge moves from 100 to 210, centred within 20..600.
			offsetX = ((alignment == ItemAlignToPageCommand.CENTER) || (alignment == ItemAlignToPageCommand.HORIZONTAL_CENTER)? ((size.getWidth()-itemBoundaries.getWidth())/2.f)-itemBoundaries.getX() : 0d);
			offsetY = ((alignment == ItemAlignToPageCommand.CENTER) || (alignment == ItemAlignToPageCommand.VERTICAL_CENTER)? ((size.getHeight()-itemBoundaries.getHeight())/2.f)-itemBoundaries.getY() : 0d);
			itemPoint = c.getLocation();

			// The old location is stored before the move so that undo can restore it; redo
			// overwrites it with the location at that moment.
			savedComponents.put(c, itemPoint);
			
			// intValue truncates toward zero, so an offset of 90.5 moves the item by 90.
			itemPoint = new Point(c.getX()+new Double(offsetX+offsetGutter).intValue(), c.getY()+new Double(offsetY).intValue());
			c.setLocation(itemPoint);
		}

		this.panel.repaint();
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
		// savedComponents is null before the first doIt that had items and after commit, and in
		// both cases undo does nothing.
		if(savedComponents != null){
			logUndo();
			logPageInfo(window.getUIContext().getPageContainer().getCurrentPageNumber());
			
			for(Component c : savedComponents.keySet()){
				c.setLocation(savedComponents.get(c));
			}
			
			this.panel.repaint();
		}
	}

	/* (non-Javadoc)
	 * @see com.bridevik.photobook.command.SimpleCommand#redoIt()
	 */
	public void redoIt() {
		logRedo();
		logPageInfo(window.getUIContext().getPageContainer().getCurrentPageNumber());
		
		// Recomputes the offset from the items' current bounds, which after an undo are their
		// original ones.
		align();
	}
	
	/* (non-Javadoc)
	 * @see com.bridevik.photobook.command.SimpleCommand#commit()
	 */
	public void commit(){
		super.commit();
		// Clearing savedComponents makes any later undoIt a no-op.
		this.panel = 			null;
		this.components = 		null;
		this.savedComponents = 	null;
	}
	
	/* (non-Javadoc)
	 * @see com.bridevik.photobook.command.SimpleCommand#copy()
	 */
	public SimpleCommand copy() {
		return new ItemAlignToPageCommand(this);
	}
}
