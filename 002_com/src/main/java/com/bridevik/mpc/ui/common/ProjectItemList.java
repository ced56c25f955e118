/*
 * Shows project items as a wrapping grid over a gradient background. Mouse motion updates
 * curentMouseOverCell and repaints just the old and new hovered cells, and the cell renderer reads
 * that index to decide hover highlighting. A double click runs the open-project action once one
 * has been set. getData exposes the DefaultListModel that the no-argument constructor installs and
 * callers fill.
 */
package com.bridevik.mpc.ui.common;

import com.bridevik.framework.main.GradientBackground;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.mpc.ui.actions.OpenProjectAction;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

public class ProjectItemList extends JList {
	
	public final static String kMouseExit = "mouseExit";
	
    Color[] colors = 
    	PrivateLabelManager.getAllInOneDesktopColor();
	
	/**
	 * Model installed by the no-argument constructor and returned by getData.
	 */
	private DefaultListModel model = new DefaultListModel();
	
	private OpenProjectAction openProjectCommand = null;
	
	/**
	 * Index of the cell under the mouse, or -1 when none.
	 */
	private int curentMouseOverCell = -1;
    
    public ProjectItemList() {
        super();
        setModel(model);
		init();
	}

    public ProjectItemList(ListModel model){
        super(model);
		init();
	}
    
    private void init() {
        setOpaque(true);
        // HORIZONTAL_WRAP with a visible row count of -1 flows cells left to right and fits as
        // many per row as the list width allows.
        setLayoutOrientation(HORIZONTAL_WRAP);
        setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        setVisibleRowCount(-1);
        setCellRenderer(new DefaultProjectItemListCellRenderer());
        
        addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseDragged(MouseEvent e) {
				trackMouseOverCell(e.getPoint());
			}
			public void mouseMoved(MouseEvent e) {
				trackMouseOverCell(e.getPoint());
			}
		});
        
        addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Only double clicks act, and only once setOpenProjectCommand has supplied an
				// action; the event carries the command "doubleclick".
				if (e.getClickCount() == 2 && openProjectCommand != null)
					openProjectCommand.actionPerformed(
						new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "doubleclick"));
			}
        });
    }
    
    public int getCurentMouseOverCell() {
		return curentMouseOverCell;
	}
    
    /**
     * Finds the first cell whose bounds contain the point, then repaints only the cell that lost
     * hover and the one that gained it; moving from cell 2 to cell 3 repaints those two, and
     * leaving all cells repaints 2 and sets -1.
     */
    private void trackMouseOverCell(Point p) {
    	// An empty model has no cells to hover, so the index is reset to -1 without repainting.
    	if (getModel().getSize() > 0) {
    		int oldValue = curentMouseOverCell;
    		int newValue = -1;
        	for (int i = 0; i < getModel().getSize(); i++) {
        		if (getCellBounds(i, i).contains(p)) {
        			newValue = i;
        			break;
            	}
        	}
        	// Nothing repaints while the pointer stays inside one cell or outside all cells.
        	if (oldValue != newValue) {
	        	if (oldValue != -1 && getCellBounds(oldValue, oldValue) != null)
	        		repaint(getCellBounds(oldValue, oldValue));
        		curentMouseOverCell = newValue;
	        	if (newValue != -1)
	        		repaint(getCellBounds(newValue, newValue));
        	}
    	} else {
    		curentMouseOverCell = -1;
    	}
    }
    
    public DefaultListModel getData() {
		return model ;
	}
    
    public void setOpenProjectCommand(OpenProjectAction openCommand) {
    	this.openProjectCommand = openCommand;
    }

    public void paintComponent(Graphics g) {
        boolean opaque = this.isOpaque();
        if (opaque) {
       		// Horizontal gradient from left-middle to right-middle; for a 400 by 300 list the
       		// points are (0,150) and (400,150).
       		GradientBackground.paintProjectlistComponent(g, colors, 
            		new Point(0, getSize().height/2), 
            		new Point(getSize().width, getSize().height/2),
					getSize());
        }
        // paint the cells over the gradient without the default background fill
        setOpaque(false);
		super.paintComponent(g);
		// Restores the opacity so the gradient is drawn again on the next paint and other code
		// sees the original setting.
		setOpaque(opaque);
    }
	
}
