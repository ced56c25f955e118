package com.bridevik.calendar.util;

import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyGeometry2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.border.Border;

/**
 *  This class implements a mouse handler (see MouseListener, 
 * MouseMotionListener documentation) and can be attached to 
 * Swing components to provide a selection, moving and resizing.
 * To use this class call add() for each component you want 
 * to be movable/resizeable or selectable.
 */
public class MouseHandler implements MouseListener, MouseMotionListener {
	
	/**
	 * Sets the corner hit areas and the placement of the painted marks. The marks themselves are
	 * always drawn 5 pixels square.
	 */
	public static int kSelectionSize = 5 ;		// the selection mark size

	public static int kDrag = 1 , kResizeTopLeft = 2 , kResizeTopRight = 3 , kResizeBottomLeft = 4 , kResizeBottomRight = 5 ; // drag modes
	Point fDragPoint = null ;					// current drag point, null when not dragging
	/**
	 * Set on each press and read only during the drag that follows.
	 */
	int fDragType ;
	
	/**
	 * Null, or a zero width or height, means the bounds are not constrained.
	 */
	Dimension fAspectRatio = null ;
	
	
	private MouseHandler(Dimension aspectRatio) {
		fAspectRatio = aspectRatio ;
	}

	/**
	 * Constract a MouseHandler without an aspect ratio
	 * @return the new mouse handler
	 */
	public static MouseHandler factoryMethod() {
		return factoryMethod(null) ;
	}

/**
 * Constract a MouseHandler
 * @param aspectRatio
 * @return the new mouse handler
 */
	public static MouseHandler factoryMethod(Dimension aspectRatio) {
		return new MouseHandler(aspectRatio) ;
	}

	
	private boolean keepAspectRatio() {
		return (fAspectRatio != null &&
			fAspectRatio.width != 0 &&
			fAspectRatio.height != 0) ;
	}
	
	/**
	 * Add a component to the mouse handler, takes care of mouse click (to select)
	 * and mouse dragging (for both move and resize).
	 * @param c
	 */
	public void add(Component c) {
		if (keepAspectRatio()) {
			// Snap the current bounds to the aspect ratio right away, keeping the top-left corner
			// where it is.
			c.setBounds(handleAspectRatio(c.getBounds(), kResizeBottomRight)) ;
		}
		// One handler can serve many components, but it keeps a single drag state, so only one
		// drag is tracked at a time.
		c.addMouseListener(this) ;
		c.addMouseMotionListener(this) ;
	}
	
	/**
	 * Remove a component from the mouse handler
	 * @param c
	 */
	public void remove(Component c) {
		c.removeMouseListener(this) ;
		c.removeMouseMotionListener(this) ;
	}
	
	/**
	 * Fix the bounds to the aspect ratio, if one is set.
	 * This method should be called right after the bounds change.
	 * @param r - the bounds
	 * @param dragType - the drag type (prevents strange movements)
	 * @return the return bounds
	 */
	private Rectangle handleAspectRatio(Rectangle r, int dragType) {
		Rectangle result = r ;
		if (keepAspectRatio()) {
			// Only the size of this rectangle is passed on.
			Rectangle r1 = new Rectangle(fAspectRatio) ;
			Rectangle newR = new MyGeometry2().fill(r1.getSize(), r) ;
							
			if (dragType == kResizeTopLeft) {
				newR.setLocation(r.x + r.width - newR.width, r.y + r.height - newR.height) ;
			}
			else if (dragType == kResizeTopRight) {
				newR.setLocation(r.x, r.y +  r.height - newR.height) ;				
			}
			else if (dragType == kResizeBottomLeft) {
				newR.setLocation(r.x + r.width - newR.width, r.y) ;								
			}
			else {
				newR.setLocation(r.x, r.y) ;
			}
			result = newR  ;
		}
		return result ;
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent)
	 */
	public void mouseDragged(MouseEvent e) {
		try {
			Component c = (Component)e.getComponent() ;
			
			// Needs an earlier mousePressed. Without a drag point this throws, and the catch below
			// only logs it.
			Point startDrag = getDragOffset(e) ;
			
			if (fDragType == kDrag) {
				Point p = c.getLocation() ;
				// The offset is the previous point minus the current one, so it is subtracted.
				// Pressing at (10,10) and dragging to (15,12) gives (-5,-2), which moves the
				// component 5 right and 2 down.
				c.setLocation(p.x - startDrag.x, p.y - startDrag.y) ;
			} else if (fDragType == kResizeTopLeft || fDragType == kResizeTopRight || fDragType == kResizeBottomLeft || fDragType == kResizeBottomRight) {
				Point p = new Point(e.getPoint()) ;
				// Event points are relative to the component. Adding its location puts them in the
				// parent coordinates that setBounds uses.
				p.translate(c.getLocation().x, c.getLocation().y) ;
				// Start at the mouse point and extend to the fixed corner opposite the dragged
				// one. Rectangle.add keeps the result normalised, so dragging past that corner
				// flips the box instead of giving a negative size.
				Rectangle r = new Rectangle(p) ;
				Rectangle b = c.getBounds() ;
				if (fDragType == kResizeTopLeft) {
					r.add(new Rectangle(new Point(b.x + b.width, b.y + b.height))) ;
				} else if (fDragType == kResizeTopRight) {
					r.add(new Rectangle(new Point(b.x, b.y + b.height))) ;
				} else if (fDragType == kResizeBottomLeft) {
					r.add(new Rectangle(new Point(b.x + b.width, b.y))) ;
				} else if (fDragType == kResizeBottomRight) {
					r.add(new Rectangle(new Point(b.x, b.y))) ;
				}
				r = handleAspectRatio(r, fDragType) ;
				c.setBounds(r)  ;
			}
			
		} catch (Throwable t) {
			Debug.debug(t) ;
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
	 */
	public void mouseMoved(MouseEvent e) {
		// Nothing to do here.
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public void mouseClicked(MouseEvent e) {
		// Nothing to do here.
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered(MouseEvent e) {
		// Nothing to do here.
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited(MouseEvent e) {
		// Nothing to do here.
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent e) {
		try {
			 fDragPoint = e.getPoint() ;
			 fDragType = getDragType(e) ;
		} catch (Throwable t) {
			Debug.debug(t) ;
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased(MouseEvent e) {
		// Ends the drag. fDragType keeps its value but is replaced on the next press.
		fDragPoint = null ;
	}
	
	/**
	 * Get the current drag offset
	 * @param e the mouse event
	 * @return the drag offset
	 */
	public Point getDragOffset(MouseEvent e) {		
		Point p = e.getPoint() ;
		// The update below leaves the stored point unchanged, because p plus this offset is the
		// old point. The component moves with the mouse, so the grab point inside it stays
		// constant.
		Point result = new Point(fDragPoint.x - p.x, fDragPoint.y - p.y) ;		
		// update new drag point.
		fDragPoint = new Point(p.x + result.x, p.y + result.y) ;
		 
		return result ;
	}
	
	/**
	 * Get the drag type for the mouse position.
	 * Handle selection first...
	 * @param e the mouse event
	 * @return the drag type
	 */
	public int getDragType(MouseEvent e) {
		int result = kDrag ;
		try {
			Component c = (Component)e.getComponent() ;
			Point p = e.getPoint() ;
				// Corners are tested in the order top-left, top-right, bottom-left, bottom-right,
				// and the first hit wins. On a component 8 pixels wide, the left and right areas
				// overlap at x 3 and 4, and those points resize from the top-left.
				if (new Rectangle(0,0, kSelectionSize, kSelectionSize).contains(p)) {
					result = kResizeTopLeft ;
				} else if (new Rectangle(c.getSize().width - kSelectionSize, 0, kSelectionSize, kSelectionSize).contains(p)) {
					result = kResizeTopRight ;
				} else if (new Rectangle(0, c.getSize().height - kSelectionSize, kSelectionSize, kSelectionSize).contains(p)){
					result = kResizeBottomLeft ;
				} else if (new Rectangle(c.getSize().width - kSelectionSize , c.getSize().height - kSelectionSize, kSelectionSize, kSelectionSize).contains(p)) {
					result = kResizeBottomRight ;
				} 
		} catch (Throwable t) {
			Debug.debug(t) ;
		}
		return result ;
	}
	
	/**
	 * Get the selection border: a frame with selection marks in its corners.
	 * @return the selection border
	 */
	public static Border getBorder() {		
	    return new Border() {

	        /**
	        * Returns the insets of the border.
	        * @param c the component for which this border insets value applies
	        */
	        public Insets getBorderInsets(Component c) {
	            return new Insets(1, 1, 1, 1);
	        }

	        /**
	         * Reports whether or not the border fully encloses every pixel within the bounds 
	         * of the component identified by the component argument.
	         */
	         public boolean isBorderOpaque() {
	             return false;
	          }

	        private void drawSelectionMark(Graphics g, int x, int y) {
	            g.setColor(Color.black);
	            g.fillRect(x, y, 5, 5);
	        }
	        
	        /**
	        * Paints the border for the specified component with the specified position and size.
	        * @param c the component for which this border is being painted
	        * @param g the paint graphics
	        * @param x the x position of the painted border
	        * @param y the y position of the painted border
	        * @param width the width of the painted border
	        * @param height the height of the painted border
	        */
	        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
	            g.setColor(Color.lightGray);
	            // Drawn on the outermost pixel ring to match the 1-pixel insets. The corner marks are drawn over
	            // it.
	            g.drawRect(x, y, width - 1, height - 1);
	            drawSelectionMark(g, x, y) ;
	            drawSelectionMark(g, x + width - kSelectionSize, y) ;
	            drawSelectionMark(g, x, y + height - kSelectionSize) ;
	            drawSelectionMark(g, x + width - kSelectionSize, y + height - kSelectionSize) ;
	        }

	    };
	}
	
}
