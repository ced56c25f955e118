package com.bridevik.framework.uipanel;

import com.dordefen.shared.swing.safe.SafeJComponent;
import com.dordefen.shared.util.Debug;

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

/**
 * Represents some data with graphical information as well  
 * Depending on the data being carried, the graphical part
 * gets extended to display that data appropriately.
 */
@SuppressWarnings("serial")
abstract public class BaseDrawingItem extends SafeJComponent implements
		ActionListener, Cloneable, SupportsUICommands {

	/**
	 * Transparency for painting
	 */
	protected float fTransparency = 1f;

	/**
	 * The data being carried by this component
	 */
	protected DataContainer fDataContainer;

	/**
	 * Handles getting and putting data from the wrapped data container
	 */
	DataHandler fDataHandler = null;

	/**
	 * The panel under which this drawing item belongs. This is not always its
	 * parent since some drawing items have subcomponents 
	 */
	JComponent fOwner = null;

	public BaseDrawingItem(){
		this(null);
	}
	
	public BaseDrawingItem(DataHandler dataHandler) {
		fDataHandler = dataHandler;
	}
	
	/////////////////////////////////////////////////////////////////////////////
	//
	///////////////////////////////////////////////////////////////////////////////
	static public BaseDrawingItem factoryMethod( DataContainer dataContainer, BaseDrawingItemProvider provider ){

		// The provider gets first choice. Its null result falls back to a default chosen by
		// container type.
		BaseDrawingItem theItem = null;
		try {
			if ( provider != null){
				theItem = provider.getDrawingItem( dataContainer );
			}
			if ( theItem == null){
				// go with default based on type
				if ( dataContainer instanceof TextDataContainer ){
					theItem = new BaseText( (TextDataContainer)  dataContainer); 
				}
				else if ( dataContainer instanceof ImageDataContainer ){
					theItem = new BaseImage( (ImageDataContainer) dataContainer, null); 
				}
			}
		} catch (Exception e) {
			// Any failure, or a container type with no default, yields null. The failure is only
			// logged.
			theItem = null;
			Debug.debug("Error loading class " + e.getLocalizedMessage());
		}
		return theItem;
	}
	
	/**
	 * The item will be replaced with a new one.  Determine if it is a placeholder
	 * @return
	 */
	public boolean isDefaultPlaceHolder(){
		return false;
	}
	
	protected void setOwner(JComponent owner) {
		fOwner = owner;
	}

	public JComponent getOwner() {
		// With no explicit owner, the owner is resolved on each call from the direct parent's
		// drawing panel. This result is not stored.
		if (fOwner == null) {
			BaseDrawingPanel panel = getContaingPanel();
			if (panel != null) {
				return (panel.getDrawingPanel());
			}
		}
		return fOwner;
	}

	/**
	 * Set the handler for getting and putting data
	 */
	protected void setDataHandler(DataHandler dataHandler) {
		fDataHandler = dataHandler;
	}

	/**
	 * Provide a handler for getting and putting data
	 * 
	 * @return the data handler, null by default
	 */
	public DataHandler getDataHandler() {
		// Returns null regardless of fDataHandler. The stored handler is read through
		// getMyDataHandler.
		return null;
	}

	/**
	 * Get the data handler for our data container
	 * 
	 * @return the data handler or null if we don't have one
	 */
	protected DataHandler getMyDataHandler() {
		return fDataHandler;
	}

	/**
	 * Print the component and its children.
	 * 
	 * @param g
	 *            the graphics device
	 */
	public void print(Graphics g) {
		// The original clip is put back in finally. Errors while printing are swallowed.
		Shape svClip = ((Graphics2D) g).getClip();
		try {
			// print the content clipped one pixel inside the bounds
			Rectangle r = new Rectangle(getSize());
			// Content is clipped one pixel inside the bounds, while border and children get the
			// full bounds. For a 100x50 item: (1,1,98,48), then (0,0,100,50).
			r.grow(-1, -1);
			((Graphics2D) g).clip(r);

			printComponent(g);
			r.grow(1, 1);
			((Graphics2D) g).setClip(svClip);
			((Graphics2D) g).clip(r);

			printBorder(g);
			printChildren(g);
		} catch (Exception e) {
			// catch graphic errors
		} finally {
			((Graphics2D) g).setClip(svClip);
		}
	}

	/**
	 * Print the component itself.
	 * 
	 * @param g
	 *            the graphics device
	 */
	protected abstract void printComponent(Graphics g);

	/**
	 * Paint the component and its children.
	 * 
	 * @param g
	 *            the graphics device
	 */
	public void paint(Graphics g) {
		Shape svClip = ((Graphics2D) g).getClip();
		try {
			// antialiasing on while painting
			((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);

			// paint the content clipped one pixel inside the bounds
			Rectangle r = new Rectangle(getSize());
			// clip() intersects with the clip Swing supplied, so painting stays inside the
			// requested repaint area, as in print().
			r.grow(-1, -1);
			((Graphics2D) g).clip(r);

			paintComponent(g);
			r.grow(1, 1);
			((Graphics2D) g).setClip(svClip);
			((Graphics2D) g).clip(r);

			paintBorder(g);
			paintChildren(g);

			((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_OFF);

		} catch (Exception e) {
			// catch graphic errors
		} finally {
			((Graphics2D) g).setClip(svClip);
		}
	}

	/**
	 * Looks at the direct parent only, not further ancestors.
	 */
	private BaseDrawingPanel getContaingPanel() {
		Container c = getParent();
		if (c != null && c instanceof BaseDrawingPanel) {
			return (BaseDrawingPanel) c;
		}
		return null;
	}

	/**
	 * Notifiy the panel that it's state has changed so that it doesn't get
	 * stored in cache.
	 * 
	 */
	public void notifyChange() {
		BaseDrawingPanel panel = getDrawingPanel();
		if (panel != null) {
			panel.fireStateChanged();
		}
		// Fires only because the old and new values differ.
		firePropertyChange("needRepaint", true, false);

	}

	/**
	 * Find the top most container that this component is drawn on. <br>
	 * For instance, this text note could be a part of a container that is part
	 * of a group drawn on a panel. In this case, return the panel rather than
	 * the top unit
	 */
	protected BaseDrawingPanel getDrawingPanel() {
		BaseDrawingPanel result = null;

		Container c = getParent();
		// The direct parent is tried first, then the owner. Either panel's getDrawingPanel is
		// asked so nested items reach the topmost panel.
		if (c != null && c instanceof BaseDrawingPanel) {
			result = ((BaseDrawingPanel) c).getDrawingPanel();
		} else if (getOwner() != null
				&& getOwner() instanceof BaseDrawingPanel) {
			result = ((BaseDrawingPanel) getOwner()).getDrawingPanel();
		}
		return result;
	}

	/**
	 * Repaint the parent component, notify the panel that we have changed
	 */
	public void repaintFromTop() {
		// Repaints the whole panel when one is found, otherwise only this item. Listeners are
		// notified either way.
		BaseDrawingPanel panel = getDrawingPanel();

		if (panel != null) {
			panel.repaint();
		} else {
			repaint();
		}
		notifyChange();
	}

	/**
	 * Paint the component itself.
	 * 
	 * @param g
	 *            the graphics device
	 */
	protected abstract void paintComponent(Graphics g);

	/**
	 * Handle timER. Needed for ActionListener, should overide if needed.
	 * 
	 * @param e
	 *            the event to handle
	 */
	public void actionPerformed(ActionEvent e) {
		// do nothing here
	}

	/**
	 * Gets the drawing object to be used to interact with the user.
	 * 
	 * @return a draing object (this by default).
	 */
	public BaseDrawingItem getUIDrawingItem() {
		return this;
	}

	/**
	 * Request a copy of the data container for our data.
	 * 
	 * @return a copy of the container for us to use
	 */
	protected DataContainer requestNewDataContainer() {
		// Requires fDataContainer to be set.
		return (DataContainer) fDataContainer.clone();
	}

	/**
	 * Request the data handler to use for a copy.
	 * 
	 * @return the handler, the same one by default
	 */
	protected DataHandler requestNewDataHandler() {
		return fDataHandler;
	}

	/**
	 * Clone the item with a new data container and handler. Call this method in subclasses.
	 */
	public Object clone() throws CloneNotSupportedException {

		// super.clone copies fields shallowly. The container is then replaced with a copy. The
		// handler stays shared unless requestNewDataHandler is overridden.
		BaseDrawingItem item = (BaseDrawingItem) super.clone();
		// Called on the copy so subclass overrides apply.
		item.fDataContainer = item.requestNewDataContainer();
		item.fDataHandler = item.requestNewDataHandler();
		return item;
	}

	/**
	 * Invoke the editor for popped windows, etc.
	 * 
	 * @return success or fail
	 */
	public boolean handleEdit() {
		return true;
	}

	/**
	 * Handle selection.
	 * 
	 * @param e
	 *            what caused the call
	 * @return success or fail
	 */
	public boolean handleSingleClick(MouseEvent e) {
		// default do nothing
		return true;
	}

	/**
	 * Handle display.
	 * 
	 * @param e
	 *            what caused the call
	 * @return success or fail
	 */
	public boolean handleDoubleClick(MouseEvent e) {
		// default do nothing
		return true;
	}

	/**
	 * Return a pop up menu. This is the default that should be implemented only
	 * by those drawing item without subclasses If the returned pop menu is null
	 * then we fall back to edit selection
	 */
	protected abstract JPopupMenu getPopupMenu();

	protected JPopupMenu getCommonPopupMenu() {
		return getPopupMenu();
	}

	/**
	 * Show a pop up menu. If the menu is null then edit the note
	 * 
	 * @param e
	 *            what caused the call
	 * @return success or fail
	 */
	public boolean handleRightClick(MouseEvent e) {

		// The owner must be a BaseDrawingPanel or null, or this cast throws.
		BaseDrawingPanel owner = (BaseDrawingPanel) getOwner();

		// The common menu is used only when several items are selected without unified selection.
		JPopupMenu menu = (owner != null && owner.isMultopleSelection() && !owner
				.isUnifedSelection()) ? getCommonPopupMenu() : getPopupMenu();
		if (menu != null) {
			menu.show(e.getComponent(), e.getX(), e.getY());
		} else {
			handleEdit();
		}
		return true;
	}

	/**
	 * No tooltip by default.
	 */
	public String getToolTipText() {
		return null;
	}

	/**
	 * Create a transferable for copy, etc. by default the data container
	 * converts to a transferable
	 */
	public Transferable getAsTransferable() {
		return fDataContainer.getAsTransferable();
	}

	public DataContainer getAsDataContainer() {
		return fDataContainer;
	}

	/**
	 * Returns if the data object this carries is empty
	 * 
	 */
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
	 * Determine if controls can be shown for this component
	 * 
	 */

	public boolean canShowControls() {
		return true;
	}

	/**
	 * Determine if this component can be rotated
	 * 
	 */

	public boolean canRotate() {
		boolean result = true;
		BaseDrawingPanel parent = getContaingPanel();
		if (parent != null) {
			// Rotation is refused only when the direct parent panel is locked.
			result = !parent.isLocked();
		}
		return result;
	}

	/**
	 * Determine if this component can move interally, ie, supports movable
	 * parts?
	 * 
	 */
	public boolean canMoveInteranly() {
		return false;
	}

	/**
	 * Determine if this component can be edited
	 * 
	 */
	public boolean canEdit() {
		return false;

	}
}
