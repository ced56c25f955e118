/*
 * An abstract Swing component for one item on a drawing panel, holding a DataContainer with the
 * item's content and an optional DataHandler for its actions. factoryMethod builds an item from a
 * container, and clone gives the copy its own container and handler. Painting and printing run in
 * the same order: drop shadow, content clipped one pixel inside the bounds, border, then children.
 * The parent BaseDrawingPanel stands in for a missing owner and receives change notifications, and
 * it also holds some of the item's borders, so getBorder and setBorder always look at both.
 */
package com.bridevik.framework.uipanel;

import com.dordefen.shared.swing.safe.SafeJComponent;
import com.dordefen.shared.util.Debug;
import com.bridevik.swing.dlborders.BaseMarqueeBorder;
import com.bridevik.swing.dlborders.DLBorder;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.border.Border;

public abstract class BaseDrawingItem extends SafeJComponent implements ActionListener, Cloneable,
		SupportsUICommands {

	/**
	 * Alpha in the range 0 to 1, where 1.0 is fully opaque; BaseText uses this field, not the
	 * container's value, as its SRC_OVER composite alpha.
	 */
	protected float fTransparency = 1.0f;
	protected DataContainer fDataContainer;
	/**
	 * May stay null, since the no-argument constructor passes null; clone replaces it with
	 * requestNewDataHandler's result.
	 */
	DataHandler fDataHandler = null;
	/**
	 * Explicit owner; when it is null, getOwner falls back to the parent panel's drawing panel.
	 */
	JComponent fOwner = null;
	DropShadow dropShadow = null;

	public BaseDrawingItem() {
		this(null);
	}

	public BaseDrawingItem(DataHandler dataHandler) {
		fDataHandler = dataHandler;
	}

	/**
	 * The provider gets the first chance; if it is absent or returns null, text containers become
	 * BaseText and image containers become BaseImage. Any other container type yields null, and
	 * any exception is logged and also yields null.
	 */
	public static BaseDrawingItem factoryMethod(DataContainer dataContainer,
			BaseDrawingItemProvider provider) {
		BaseDrawingItem theItem = null;
		try {
			if (provider != null)
				theItem = provider.getDrawingItem(dataContainer);

			if (theItem == null) {
				if (dataContainer instanceof TextDataContainer)
					theItem = new BaseText((TextDataContainer) dataContainer);
				else if (dataContainer instanceof ImageDataContainer)
					theItem = new BaseImage((ImageDataContainer) dataContainer,
							null);
			}
		} catch (Exception e) {
			theItem = null;
			Debug.debug("Error loading class " + e.getLocalizedMessage());
		}

		return theItem;
	}

	public boolean canBeTranparent(){
		return false;
	}
	public boolean isDefaultPlaceHolder() {
		return false;
	}
	
	protected void setOwner(JComponent owner) {
		fOwner = owner;
	}
	
	public JComponent getOwner(){
		if(fOwner == null){
			BaseDrawingPanel panel = getContaingPanel();
			if(panel != null)
				return panel.getDrawingPanel();
		}
		return fOwner;
	}

	protected void setDataHandler(DataHandler dataHandler) {
		fDataHandler = dataHandler;
	}

	/**
	 * The base version always answers null, while getMyDataHandler returns the stored field;
	 * BaseText reads its handler through the latter.
	 */
	protected DataHandler getDataHandler() {
		return null;
	}

	protected DataHandler getMyDataHandler() {
		return fDataHandler;
	}
	@Override
	public void print(Graphics g) {
		// The clip saved here is restored in finally, so an exception part-way through cannot
		// leave the caller's Graphics clipped to this item.
		Shape svClip = ((Graphics2D) g).getClip();
		try {
			printDropShadow(g);
			// For a 50x20 item, the content is clipped to (1,1,48,18), keeping a one-pixel ring
			// free for the border, which is drawn afterwards in the full (0,0,50,20) area
			// intersected with the caller's clip.
			Rectangle r = new Rectangle(getSize());
			r.grow(-1, -1);
			((Graphics2D) g).clip(r);
			this.printComponent(g);
			// restore the border
			r.grow(1, 1);
			((Graphics2D) g).setClip(svClip);
			((Graphics2D) g).clip(r);
			this.myPrintBorder(g);
			// Children come last so they draw over both the content and the border.
			this.printChildren(g);

		} catch (Exception e) {
		} finally {
			((Graphics2D) g).setClip(svClip);
		}
	}
	
	@Override
	protected abstract void printComponent(Graphics g);

	@Override
	public void paint(Graphics g) {
		// Antialiasing is switched off again only on the normal path; an exception skips that
		// step, and only the clip is restored in finally.
		Shape svClip = ((Graphics2D) g).getClip();
		try {
			((Graphics2D) g).setRenderingHint(
					RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			paintDropShadow(g);
			Rectangle r = new Rectangle(getSize());
			r.grow(-1, -1);
			((Graphics2D) g).clip(r);
			paintComponent(g);
			// restore the border
			r.grow(1, 1);
			((Graphics2D) g).setClip(svClip);
			((Graphics2D) g).clip(r);
			myPaintBorder(g);
			paintChildren(g);
			((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_OFF);

		} catch (Exception e) {
		} finally {
			((Graphics2D) g).setClip(svClip);
		}
	}

	/**
	 * DLBorder instances are skipped here because setBorder hands them to the parent
	 * BaseDrawingPanel, and getBorder reports the panel's border when the item has none.
	 */
	protected void myPaintBorder(Graphics g) {
		if (!(getBorder() instanceof DLBorder))
			paintBorder(g);
	}

	protected void myPrintBorder(Graphics g) {
		if (!(getBorder() instanceof DLBorder))
			paintBorder(g);
	}

	protected void paintDropShadow(Graphics g) {
		paintDropShadow(g,false);
	}
	
	/**
	 * Both paint and print route here, with isPrinting telling the two apart; the body is empty,
	 * so subclasses supply any shadow.
	 */
	protected void paintDropShadow(Graphics g, boolean isPrinting) {
		// do nothing for the moment
	}

	protected void printDropShadow(Graphics g){
		paintDropShadow(g, true);
	}
	
	/**
	 * Looks only at the direct parent, unlike getDrawingPanel, which also tries the owner.
	 */
	public BaseDrawingPanel getContaingPanel() {
		Container c = getParent();
		if ((c != null) && (c instanceof BaseDrawingPanel))
			return (BaseDrawingPanel) c;

		return null;
	}

	/**
	 * Old and new values differ, so the "needRepaint" property change fires on every call, whether
	 * or not a panel was found.
	 */
	public void notifyChange() {
		BaseDrawingPanel panel = getDrawingPanel();
		if(panel != null)
			panel.fireStateChanged();
		firePropertyChange("needRepaint", true, false);
	}
	
	/**
	 * Tries the parent first, then the owner, and in both cases returns that panel's
	 * getDrawingPanel, not the panel itself.
	 */
	protected BaseDrawingPanel getDrawingPanel(){
		BaseDrawingPanel result = null;
		Container c = getParent();
		if ((c != null) && (c instanceof BaseDrawingPanel))
			result = ((BaseDrawingPanel) c).getDrawingPanel();
		else if ((getOwner() != null) && (getOwner() instanceof BaseDrawingPanel))
			result = ((BaseDrawingPanel) getOwner()).getDrawingPanel();
		return result;
	}
	
	/**
	 * Asks for a repaint within 500 ms, on the drawing panel when one is found, otherwise on this
	 * item, and then notifies listeners.
	 */
	public void repaintFromTop() {
		BaseDrawingPanel panel = getDrawingPanel();
		if(panel != null)
			panel.repaint(500);
		else 
			repaint(500);
		notifyChange();
	}

	@Override
	protected abstract void paintComponent(Graphics g);

	public void actionPerformed(ActionEvent e) {
		// Do nothing;
	}

	public BaseDrawingItem getUIDrawingItem() {
		return this;
	}

	/**
	 * Called from clone on the copy, where fDataContainer still holds the reference shared with
	 * the original, so the copy receives its own clone of it.
	 */
	protected DataContainer requestNewDataContainer() {
		// default returns a clone of the data container
		return (DataContainer) fDataContainer.clone();
	}

	protected DataHandler requestNewDataHandler() {
		// default return the same object, should be overriden
		return fDataHandler;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// super.clone copies fields shallowly, so the container and handler are replaced before
		// the copy is returned.
		BaseDrawingItem item = (BaseDrawingItem) super.clone();
		item.fDataContainer = item.requestNewDataContainer();
		item.fDataHandler = item.requestNewDataHandler();
		return item;
	}

	public boolean handleEdit() {
		// default implementation does nothing
		// the subclasses need to override this funtion
		return true;
	}

	public boolean handleSingleClick(MouseEvent e) {
		// default implementation does nothing
		// the subclasses need to override this function
		// that is if they don't want highlights and selections
		return true;
	}

	public boolean handleDoubleClick(MouseEvent e) {
		// default implementation does nothing
		// the subclasses need to override this function
		// that is if they don't want highlights and selections
		return true;
	}

	protected JPopupMenu getCommonPopupMenu(){
		return getPopupMenu();
	}

	protected abstract JPopupMenu getPopupMenu();
	
	protected boolean canSelect(){
		return true;
	}
	
	public boolean isLocked(){
		return false;
	}

	/* shows the common popup menu for a non-unified multiple selection,
	 * otherwise the item's own popup menu; edits when there is no menu
	 */
	public boolean handleRightClick(MouseEvent e) {
		BaseDrawingPanel owner = (BaseDrawingPanel)getOwner();
		// The base getCommonPopupMenu returns getPopupMenu, so both branches show the same menu
		// unless a subclass overrides it; the answer is true even when no menu is shown.
		JPopupMenu menu  = (owner != null && owner.isMultopleSelection() && !owner.isUnifedSelection())?getCommonPopupMenu():getPopupMenu();

		if (menu != null) {
			menu.show(e.getComponent(), e.getX(), e.getY());
		} else{
			handleEdit();
		}
		return true;
	}

	@Override
	public String getToolTipText() {
		return null;
	}

	public Transferable getAsTransferable() {
		return fDataContainer.getAsTransferable();
	}

	public DataContainer getAsDataContainer() {
		return fDataContainer;
	}

	public boolean isEmpty() {
		return false;
	}

	public String toString() {
		return "UIDrawingItem";
	}

	public String getTypeName() {
		return "UIDrawingItem";
	}

	/**
	 * Returns false only when a containing panel exists and is locked; an item with no panel can
	 * always rotate.
	 */
	public boolean canRotate() {
		boolean result = true;
		BaseDrawingPanel parent = getContaingPanel();
		if(parent != null)
			result = parent.isLocked()?false:true;
		return result; // by default every object can be rotated
	}

	public boolean canMoveInteranly() { // can it move itself
		return false;
	}

	public boolean canShowControls() {
		return true;
	}

	public boolean canEdit() {
		return false;
	}

	public DropShadow getDropShadow() {
		return dropShadow;
	}

	public void setDropShadow(DropShadow dropShadow) {
		this.dropShadow = dropShadow;
	}

	protected void invalidateDropShadow() {
		if (dropShadow != null)
			dropShadow.invalidateDropShadow();
	}

	/**
	 * The item's own border wins; otherwise the parent panel's border is reported, which is where
	 * setBorder puts DLBorder and marquee borders.
	 */
	public Border getBorder() {
		Border result = null;
		if (super.getBorder() != null) {
			result = super.getBorder();
		} else if(getParent() != null && ((getParent() instanceof BaseDrawingPanel))) {
			result = ((BaseDrawingPanel)getParent()).getBorder();
		}
		return result;
	}
	
	/**
	 * Three cases: null clears the border on both the item and the panel; DLBorder and
	 * BaseMarqueeBorder go to the panel, with the item's own border cleared; any other border
	 * stays on the item, with the panel's border cleared. Every case ends by invalidating the drop
	 * shadow.
	 */
	public void setBorder(Border border) {
		if (border == null) {
			super.setBorder(border);
			if(getParent() != null && ((getParent() instanceof BaseDrawingPanel))){
				((BaseDrawingPanel)getParent()).setBorder(border);
			}
		} else if ((border instanceof DLBorder)
				|| (border instanceof BaseMarqueeBorder)) {
			super.setBorder(null);
			if(getParent() != null && ((getParent() instanceof BaseDrawingPanel))){
				((BaseDrawingPanel)getParent()).setBorder(border);
			}
		} else {
			if(getParent() != null && ((getParent() instanceof BaseDrawingPanel))){
				((BaseDrawingPanel)getParent()).setBorder(null);
			}
			super.setBorder(border);
		}
		invalidateDropShadow();
	}
}
