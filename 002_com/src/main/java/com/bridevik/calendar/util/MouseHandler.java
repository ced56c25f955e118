/*
 * Lets the user move and resize AWT components with the mouse, with one handler instance shared by
 * every component it is added to. mousePressed records the press point and picks the action from
 * where it landed: a kSelectionSize square at a corner starts a resize from that corner, anywhere
 * else starts a move. mouseDragged then either shifts the component or rebuilds its bounds from
 * the mouse and the opposite corner, and mouseReleased clears the press point. With a non-zero
 * aspect ratio, resizes and the bounds at add time are reshaped by handleAspectRatio. getBorder
 * paints the matching corner marks.
 */
package com.bridevik.calendar.util;

import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyGeometry2;
import com.bridevik.porting.Porting;
import com.bridevik.porting.PortingUI;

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

public class MouseHandler implements MouseListener, MouseMotionListener
{
    /**
     * Side in pixels of the square corner hot spots that getDragType tests and getBorder paints.
     */
    public static int kSelectionSize = 5;
    public static int kDrag = 1;
    public static int kResizeTopLeft = 2;
    public static int kResizeTopRight = 3;
    public static int kResizeBottomLeft = 4;
    public static int kResizeBottomRight = 5;

    /**
     * Press point in the pressed component's coordinates. It is shared by all added components,
     * set by mousePressed and null after release.
     */
    Point fDragPoint = null;
    /**
     * Action chosen at the last press; always one of the k constants.
     */
    int fDragType;
    /**
     * Width-to-height ratio to hold; null, or either side zero, turns the constraint off.
     */
    Dimension fAspectRatio = null;

    private MouseHandler(Dimension aspectRatio)
    {
        fAspectRatio= aspectRatio;
    }
    
    public static MouseHandler factoryMethod()
    {
        return factoryMethod(null);
    }

    public static MouseHandler factoryMethod(Dimension aspectRatio)
    {
        return new MouseHandler(aspectRatio);
    }
    
    private boolean keepAspectRatio()
    {
        return (null != fAspectRatio) && !(0 == fAspectRatio.width) && !(0 == fAspectRatio.height);
    }

    public void add(Component c)
    {
        // Snaps the starting bounds to the ratio, keeping the top-left corner, before listening.
        if (keepAspectRatio()) c.setBounds(handleAspectRatio(c.getBounds(), kResizeBottomRight));
        c.addMouseListener(this);
        c.addMouseMotionListener(this);    
    }

    public void remove(Component c)
    {
        c.removeMouseListener(this);
        c.removeMouseMotionListener(this);    
    }
    
    /**
     * Returns r unchanged when no ratio is kept. Otherwise it takes the rectangle MyGeometry2.fill
     * builds from the ratio size and r, then places it so the corner opposite the dragged one
     * stays where r had it. For kResizeTopLeft, for example, its bottom-right meets r's
     * bottom-right; any other type, kDrag included, keeps r's top-left.
     */
    private Rectangle handleAspectRatio(Rectangle r, int dragType)
    {
        Rectangle result = r;
        if (keepAspectRatio())
        {
            Rectangle r1 = new Rectangle(fAspectRatio);
            Rectangle newR = new MyGeometry2().fill(r1.getSize(), r);
            if (dragType == kResizeTopLeft) newR.setLocation(r.x + r.width - newR.width, r.y + r.height - newR.height);
            else if (dragType == kResizeTopRight) newR.setLocation(r.x, r.y + r.height - newR.height);
            else if (dragType == kResizeBottomLeft) newR.setLocation(r.x + r.width - newR.width, r.y);
            else newR.setLocation(r.x, r.y);
            result = newR;
        }
        return result;
    }
    
    public void mouseDragged(MouseEvent e)
    {
        try
        {
            Component c = e.getComponent();

            // Computed for resizes as well, where the result goes unused.
            Point startDrag = getDragOffset(e);
            if (fDragType == kDrag)
            {
                Point p = c.getLocation();
                // The press point minus the current point is how far the mouse moved within the
                // component, and subtracting it makes the component follow the cursor. For
                // example, a press at (10,10) dragged to (15,12) gives (-5,-2) and shifts the
                // component by (+5,+2).
                c.setLocation(p.x - startDrag.x, p.y - startDrag.y);
            }
            else if ((fDragType == kResizeTopLeft) ||
                    (fDragType == kResizeTopRight) ||
                    (fDragType == kResizeBottomLeft) ||
                    (fDragType == kResizeBottomRight))
            {
                // Converts the mouse point into the parent's coordinates, the same space getBounds
                // uses.
                Point p = new Point(e.getPoint());
                p.translate(c.getLocation().x, c.getLocation().y);
                Rectangle r = new Rectangle(p);
                Rectangle b = c.getBounds();
                
                // Rectangle.add stretches the one-point rectangle to span the mouse and the fixed
                // opposite corner. Dragging past that corner therefore flips the box rather than
                // giving it a negative size.
                if (fDragType == kResizeTopLeft) r.add(new Rectangle(new Point(b.x+b.width, b.y+b.height)));
                else if (fDragType == kResizeTopRight) r.add(new Rectangle(new Point(b.x, b.y+b.height)));
                else if (fDragType == kResizeBottomLeft) r.add(new Rectangle(new Point(b.x+b.width, b.y)));
                else if (fDragType == kResizeBottomRight) r.add(new Rectangle(new Point(b.x, b.y)));
                r = handleAspectRatio(r, fDragType);
                
                c.setBounds(r);
            }
        }
        catch (Throwable t)
        {
            // Any error, such as a drag with no recorded press, is logged and the event is
            // dropped.
            Debug.debug(t);
        }
    }

    public void mouseMoved(MouseEvent e)
    {
    }

    public void mouseClicked(MouseEvent e)
    {
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }

    public void mousePressed(MouseEvent e)
    {
        try
        {
            fDragPoint = e.getPoint();
            fDragType = getDragType(e);
        }
        catch (Throwable t)
        {
            Debug.debug(t);
        }
    }

    public void mouseReleased(MouseEvent e)
    {
        fDragPoint = null;
    }

    /**
     * fDragPoint is reassigned to p + (fDragPoint - p), which is its old value, so it stays the
     * press point. Because the component moves under the cursor, that point remains a valid
     * reference for the next offset.
     */
    public Point getDragOffset(MouseEvent e)
    {
        Point p = e.getPoint();
        Point result = new Point(fDragPoint.x - p.x, fDragPoint.y - p.y);
        fDragPoint = new Point(p.x + result.x, p.y + result.y);
        return result;
    }

    /**
     * Tests the corners in the order top-left, top-right, bottom-left, bottom-right. On a
     * component under 2*kSelectionSize wide or high, where squares overlap, the earlier corner
     * wins; on error it logs and falls back to kDrag.
     */
    public int getDragType(MouseEvent e)
    {
        int result = kDrag;
        try
        {
            Component c = e.getComponent();
            Point p = e.getPoint();

            if (new Rectangle(0, 0, kSelectionSize, kSelectionSize).contains(p)) result = kResizeTopLeft;
            else if (new Rectangle(c.getSize().width-kSelectionSize, 0, kSelectionSize, kSelectionSize).contains(p)) result = kResizeTopRight;
            else if (new Rectangle(0, c.getSize().height-kSelectionSize, kSelectionSize, kSelectionSize).contains(p)) result = kResizeBottomLeft;
            else if (new Rectangle(c.getSize().width-kSelectionSize, c.getSize().height-kSelectionSize, kSelectionSize, kSelectionSize).contains(p)) result = kResizeBottomRight;
        }
        catch (Throwable t)
        {
            Debug.debug(t);
        }

        return result;
    }

    /**
     * Each call builds a new border that reads the UI colors once. Its 1-pixel insets leave the
     * 5-pixel marks drawn over the component's own content area.
     */
    public static Border getBorder()
    {
        return new Border()
        {
            private PortingUI.UISettings us = Porting.getPortingUI().getUISettings();
            
            public Insets getBorderInsets(Component c)
            {
                return new Insets(1, 1, 1, 1);
            }

            public boolean isBorderOpaque()
            {
                return false;
            }
            
            private void drawSelectionMark(Graphics g, int x, int y)
            {
                g.setColor(us.getDarkestGrayColor());
                g.fillRect(x, y, 5, 5);
            }

            // Draws the outline in the mid color, then dark squares at each corner, positioned
            // with kSelectionSize so they sit over the hot spots getDragType tests.
            public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
            {
                g.setColor(us.getMidColor());
                g.drawRect(x, y, width-1, height-1);

                drawSelectionMark(g, x, y);
                drawSelectionMark(g, x+width-kSelectionSize, y);
                drawSelectionMark(g, x, y+height-kSelectionSize);
                drawSelectionMark(g, x+width-kSelectionSize, y+height-kSelectionSize);
            }
        };
    }
}
