package com.bridevik.plugins.labprints.ui;

import com.bridevik.porting.Porting;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Paint;
import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JToggleButton;

/**
 * This get us the grid dimensions needed to display <b>x elements</b> on a single page.
 */
public class DisplayGrids 
{
	/**
	 * Keys are cell counts (width times height), kept in ascending order.
	 */
	private static TreeMap<Integer, Dimension> grids = null;

	static 
	{
		init();
	}
	
	
	/**
	 * Can't instantiate this class directly.
	 */
	private DisplayGrids()
	{
	}
	
	
	/**
	 * Initialize the list of grids. We start with a single cell,
	 * followed by grids with a 2:1 ratio.
	 */
	private static void init()
	{
		grids = new TreeMap<Integer, Dimension>();
		Dimension d = new Dimension(1,1);
		
		grids.put((d.width * d.height), d);
		
		int height = 2;
		int ratio = 2;
		
		// Heights 2 to 6 at 2:1 give 4x2=8, 6x3=18, 8x4=32, 10x5=50 and 12x6=72, so with the
		// single cell the keys are 1, 8, 18, 32, 50 and 72.
		for (int i = height; i <= 6; i++) 
		{
			d = new Dimension((i*ratio), i);
			
			if(!grids.containsKey((d.width * d.height)))
			{
				grids.put((d.width * d.height), d);
			}
		}
	}
	
	
	/**
	 * This returns the default grid setting.
	 */
	public static Dimension getDefaultGrid()
	{
		// 32 cells is the 8x4 grid.
		return grids.get(Integer.valueOf(32));
	}
	
	
	/**
	 * This returns the suggested grid setting for a known
	 * number of cells.
	 */
	public static Dimension getGrid(int numOfCells)
	{
		// Returns null for any count not in the table, for example 10.
		return grids.get(Integer.valueOf(numOfCells));
	}
	
	
	/**
	 * Return back a set of valid cell counts.
	 */
	public static Set<Integer> getCellCounts()
	{
		// This is the map's live key view, in ascending order.
		return grids.keySet();
	}

	
	/**
	 * This provides a generic button list that can be used within UIs.
	 */
	public static List<AbstractButton> getControls()
	{
		List<AbstractButton> result = new ArrayList<AbstractButton>();
		
		for(Integer i : DisplayGrids.getCellCounts())
		{
			AbstractAction action = new AbstractAction() 
			{
				public void actionPerformed(ActionEvent e) 
				{
					// The new value is the button label string, never equal to the old value 0, so
					// the change is always delivered.
					firePropertyChange("perpagedisplay", 0, this.getValue(Action.NAME));
				}
			};
			
			action.putValue(Action.NAME,String.valueOf(i));
			
			JToggleButton b = new JToggleButton(action);

			// Each extra digit adds 10 px of width. Counts under 10 are raised to factor 1, so 1
			// and 8 get the same 30x24 button as 18 to 72.
			int widthFactor = (int)Math.floor(Math.log10(i.doubleValue()));

			if(widthFactor == 0)
			{
				widthFactor = 1;
			}

			Dimension rs = new Dimension(20 + (widthFactor*10), 24);
			b.setSize(rs);
			b.setPreferredSize(rs);
			b.setMinimumSize(rs);
			b.setMaximumSize(rs);

			// Vertical gradient: white for the top third, blending to the mid color at the bottom.
			Point2D start = new Point2D.Float(rs.width * 0.5f,(float)rs.height * 0.0f);
			Point2D end = new Point2D.Float(rs.width * 0.5f,(float)rs.height * 1.0f);
			float[] dist = { .333F, 1.0F };
			
			Color[] ca1 = { Color.decode("#ffffff"), Porting.getPortingUI().getUISettings().getMidColor() };
			
			Paint launchButtonColor = Porting.getPortingVM().getGradientPaint(start, end, dist, ca1);

			b.putClientProperty(Porting.getPortingUI().getUISettings().USE_BUTTON_BG, launchButtonColor);
			b.setOpaque(false);
			
			result.add(b);
		}
		
		return result;
	}
}
