/*
 * Builds a group of mutually exclusive toolbar toggle buttons, one per cursor mode, and keeps the
 * active mode in an int that doubles as an index into cursorTypes. Each button's action stores its
 * mode and, once a listener has registered, fires a CURSOR_CHANGE event with -1 as the old value,
 * so the event is never suppressed as unchanged. The fourth button exists only when the controller
 * is constructed with extended set to true. Callers place the buttons from getControls and read
 * the mode through getActiveCursor, or as an AWT cursor through getCursor.
 */
package com.bridevik.ui;

import com.bridevik.Messages;
import com.bridevik.porting.PortingUI;
import com.bridevik.utils.BridevikUtils;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JToggleButton;

public class CursorController {
	public static final int DEFAULT_CURSOR = 0;
	public static final int PICTURE_CURSOR = 1;
	public static final int CAPTION_CURSOR = 2;
	public static final int GRAPHICS_CURSOR =  3;
	
	/**
	 * Indexed by the mode constants above, so every constant from 0 to 3 needs an entry in this
	 * order. Picture and graphics modes both map to the crosshair, and caption mode maps to the
	 * text cursor.
	 */
	private static int[] cursorTypes = {java.awt.Cursor.DEFAULT_CURSOR, java.awt.Cursor.CROSSHAIR_CURSOR, java.awt.Cursor.TEXT_CURSOR, java.awt.Cursor.CROSSHAIR_CURSOR};
	public static final String CURSOR_CHANGE = "cursorChange";
	
	private ButtonGroup controls;
	private JToggleButton defaultCursor;
	private JToggleButton pictureCursor;
	private JToggleButton captionCursor;
	private JToggleButton grahicFrameCursor;
	/**
	 * Written by the button actions and by resetCursor; getCursor uses it as an index into
	 * cursorTypes.
	 */
	private int activeCursor = DEFAULT_CURSOR;
	
	/**
	 * Created lazily by the first non-null listener; while it is null, every fire in this class is
	 * skipped.
	 */
	private PropertyChangeSupport changeSupport;
	public CursorController() {
		init(false);
	}
	public CursorController(boolean extended) {
		init(extended);
	}
	/**
	 * Buttons are created first and then added to one ButtonGroup, so selecting one deselects the
	 * others. resetCursor must come last because it clicks defaultCursor.
	 */
	private void init(boolean extended) {
		controls = new ButtonGroup();
		defaultCursor = PortingUI.makeToolbarToggleButton(new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				activeCursor = DEFAULT_CURSOR;
				if (changeSupport != null) {
					// An old value of -1 never equals a mode constant, so the event goes out even
					// when the same button is pressed again.
					changeSupport.firePropertyChange(CURSOR_CHANGE, -1, DEFAULT_CURSOR);
				}
			}
			{
				// Instance initializer of the anonymous action: it sets the icon from the resource
				// directory, the icon's File under smallIconFile and a localized tooltip before
				// makeToolbarToggleButton receives the action.
				setEnabled(true);
				//			icons
				ImageIcon icon = new ImageIcon(
						new File(BridevikUtils.getResourceDir(), "cursor.png")
								.getAbsolutePath());
				this.putValue(SMALL_ICON, icon);
				this.putValue(
						"smallIconFile",
						new File(BridevikUtils.getResourceDir(),
								"cursor.png"));

				this.putValue(SHORT_DESCRIPTION, Messages.getString("CURSOR_SELECT_TOOLTIP")); 
			}
		});

		pictureCursor = PortingUI.makeToolbarToggleButton(new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				activeCursor = PICTURE_CURSOR;
				if (changeSupport != null) {
					changeSupport.firePropertyChange(CURSOR_CHANGE, -1, PICTURE_CURSOR);
				}
			}
			{
				setEnabled(true);
				//			icons
				ImageIcon icon = new ImageIcon(
						new File(BridevikUtils.getResourceDir(), "picture_add.png")
								.getAbsolutePath());
				this.putValue(SMALL_ICON, icon);
				this.putValue(
						"smallIconFile",
						new File(BridevikUtils.getResourceDir(),
								"picture_add.png"));

				this.putValue(SHORT_DESCRIPTION, Messages.getString("CURSOR_PICTURE_NEW_TOOLTIP")); 
			}
		});
		captionCursor = PortingUI.makeToolbarToggleButton(new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				activeCursor = CAPTION_CURSOR;
				if (changeSupport != null) {
					changeSupport.firePropertyChange(CURSOR_CHANGE, -1, CAPTION_CURSOR);
				}
			}
			{
				setEnabled(true);
				//			icons
				ImageIcon icon = new ImageIcon(
						new File(BridevikUtils.getResourceDir(), "caption_add.png")
								.getAbsolutePath());
				this.putValue(SMALL_ICON, icon);
				this.putValue(
						"smallIconFile",
						new File(BridevikUtils.getResourceDir(),
								"caption_add.png"));

				this.putValue(SHORT_DESCRIPTION, Messages.getString("CURSOR_CAPTION_NEW_EDIT_TOOLTIP")); 
			}
		});

		// The graphics button is built only in extended mode; otherwise grahicFrameCursor stays
		// null, which getControls checks.
		if(extended){
			grahicFrameCursor = PortingUI.makeToolbarToggleButton(new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					activeCursor = GRAPHICS_CURSOR;
					if (changeSupport != null) {
						changeSupport.firePropertyChange(CURSOR_CHANGE, -1, GRAPHICS_CURSOR);
					}
				}
				{
					setEnabled(true);
					//			icons
					ImageIcon icon = new ImageIcon(
							new File(BridevikUtils.getResourceDir(), "addGraphics.png")
							.getAbsolutePath());
					this.putValue(SMALL_ICON, icon);
					this.putValue(
							"smallIconFile",
							new File(BridevikUtils.getResourceDir(),
							"addGraphics.png"));

					this.putValue(SHORT_DESCRIPTION, Messages.getString("CURSOR_RECTANGLE_NEW_TOOLTIP")); 
				}
			});
		}
		
		controls.add(defaultCursor);
		controls.add(pictureCursor);
		controls.add(captionCursor);
		if(extended){
			controls.add(grahicFrameCursor);
		}
		
		resetCursor();
	}
	
	/**
	 * Returns a fresh Vector in toolbar order: default, picture, caption, then graphics when
	 * present.
	 */
	public Vector<JComponent> getControls() {
		Vector<JComponent> result = new Vector<JComponent>();
		result.add(defaultCursor);
		result.add(pictureCursor);
		result.add(captionCursor);
		if(grahicFrameCursor != null){
			result.add(grahicFrameCursor);
		}
		return result;
	}
	
	public int getActiveCursor() {
		return activeCursor;
	}
	/**
	 * doClick runs the default button's action, so the mode is set there too. When called from
	 * init, changeSupport is still null and nothing is fired.
	 */
	public void resetCursor() {
		
		defaultCursor.doClick();
		defaultCursor.setSelected(true);
		activeCursor = DEFAULT_CURSOR;
		firePropertyChange(CURSOR_CHANGE, -1, DEFAULT_CURSOR);
	}
	
	
	public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {

        if (listener == null) {
        	return;
        }
        
        if (changeSupport == null) {
        	changeSupport = new PropertyChangeSupport(this);
        }
  
        changeSupport.addPropertyChangeListener(listener);
    }
	
    public synchronized void removePropertyChangeListener(
            PropertyChangeListener listener) {
        if ((listener == null) || (changeSupport == null)) {
        	return;
        }
        changeSupport.removePropertyChangeListener(listener);
    }
	
	/**
	 * Skips the event when no listener is registered, or when old and new are non-null and equal.
	 * The int arguments used in this class are boxed to Integers and compared with equals.
	 */
	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        if (changeSupport == null ||
        		(oldValue != null &&
        		newValue != null &&
                oldValue.equals(newValue))) {
        	
            return;
        }
        changeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }
	
	/**
	 * Builds a new AWT Cursor from the predefined type for the active mode; for example,
	 * CAPTION_CURSOR (2) gives Cursor.TEXT_CURSOR.
	 */
	public Cursor getCursor() {
		return new java.awt.Cursor(cursorTypes[activeCursor]);
	}
	
	/**
	 * Loads cursor.png as an image for DEFAULT_CURSOR; every other type, and any exception while
	 * loading, yields null.
	 */
	public java.awt.Image getCursor(int type) {
		java.awt.Image result = null;
		try {
			switch(type) {
			case DEFAULT_CURSOR:
				result = com.bridevik.imaging.Imaging.getBufferedImage(new File(BridevikUtils.getResourceDir(), "cursor.png"));
				break;
			case PICTURE_CURSOR:
				break;
			case CAPTION_CURSOR:
				break;
			
			}
		} catch(Exception e) {
			
		}
		return result;
	}
	
	public Cursor getDefaultCursor() {
		return Cursor.getDefaultCursor();
	}
}
