/*
 * Holds a grid spacing, snap and show flags, a danger-zone flag and an extra bleed size for a
 * drawing surface, and uses them both to paint guides and to snap points. The four grid settings
 * can be seeded from a GridDefaults store keyed by an int tag and written back with setDefault.
 * DrawGrid paints dashed grid lines, a dashed danger-zone rectangle and a translucent bleed frame,
 * then restores the caller's stroke; the composite is restored inside the bleed branch and the
 * color is left as last set. SnapToGridPoint rounds coordinates to the nearest grid line measured
 * from the bleed edge.
 */
package com.bridevik.framework.uipanel;

import com.bridevik.porting.Porting;
import com.bridevik.porting.PortingUI;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Area;

public class Grid implements Cloneable
{
	/**
	 * Inset in pixels of the danger-zone rectangle; the bleed size is added to it when drawing.
	 */
	static final int kDangerZone=18;

	/**
	 * Spacing between grid lines and the snap step; it must be positive for the line loops in
	 * DrawGrid to end.
	 */
	int fGridValue = 36;
	/**
	 * Copied to and from defaults and copies, but not read by drawing or snapping.
	 */
	int fGridUnits = 1;
	boolean fSnapToGrid=false;
	boolean fShowGrid=false;

	boolean fDrawDangerZone=false;
	/**
	 * Origin offset for grid lines and snapping, and the width of the shaded border; not carried
	 * by the copy constructor or the defaults.
	 */
	int fExtraBleedSize=0;
	
	/**
	 * Store used by setDefault; when null, setDefault does nothing.
	 */
	GridDefaults fGridDefaults = null;

	/**
	 * Spacing, units, snap and show come from the stored default for tag when one exists; the
	 * danger-zone flag and bleed keep their initial values.
	 */
	public Grid(int tag,GridDefaults gridDefaults)
	{
		super();
		fGridDefaults = gridDefaults;
		Grid pref = getDefault(tag,gridDefaults);
		if (pref != null )
		{
			fGridValue= pref.getGridValue();
			fGridUnits = pref.getGridValueUnits();
			fSnapToGrid = pref.getSnapToGrid();
			fShowGrid = pref.getShowGrid();
		}
	}
	
	public Grid(GridDefaults gridDefaults)
	{
		super();
		fGridDefaults = gridDefaults;
	}

	public Grid()
	{
		this((GridDefaults)null);
	}

	public Grid(int gridValue,int gridUnits,boolean snapToGrid,boolean showGrid)
	{
		super();
		fGridValue = gridValue;
		fGridUnits = gridUnits;
		fSnapToGrid = snapToGrid;
		fShowGrid = showGrid;
	}

	/**
	 * Copies the four grid settings only; the defaults store stays null through this(), so
	 * setDefault on the copy does nothing.
	 */
	public Grid(Grid grid)
	{
		this();
		fGridValue = grid.getGridValue();
		fGridUnits = grid.getGridValueUnits();
		fSnapToGrid = grid.getSnapToGrid();
		fShowGrid = grid.getShowGrid();
	}

	public final boolean getShowGrid()
	{
		return fShowGrid;
	}

	public final void setShowGrid()
	{
		setShowGrid(!fShowGrid);
	}

	public final void setShowGrid(boolean value)
	{
		fShowGrid=value;
	}

	public final boolean getSnapToGrid()
	{
		return fSnapToGrid;
	}

	public final void setSnapToGrid()
	{
		setSnapToGrid(!fSnapToGrid);
	}

	public final void setSnapToGrid(boolean value)
	{
		fSnapToGrid=value;
	}

	public final int getGridValue()
	{
		return fGridValue;
	}

	public final void setGridValue(int value)
	{
		fGridValue=value;
	}

	public final int getGridValueUnits()
	{
		return fGridUnits;
	}

	/**
	 * Returns null when no store is given, otherwise whatever the store yields for tag with null
	 * as its second argument.
	 */
	public static Grid getDefault(int tag, GridDefaults gridDefaults)
	{
		if (gridDefaults != null)
		{
			return gridDefaults.getDefault(tag,null);
		}
		return null;
	}

	public final void setDefault(int tag)
	{
		if (fGridDefaults != null)
		{
			fGridDefaults.setDefault(tag,this);
		}
	}

	public final void DrawGrid(Graphics g, Dimension d)
	{
		// Saved so the dashed strokes set below do not remain on the caller's Graphics.
		Stroke svStroke = ((Graphics2D) g).getStroke();
		PortingUI.GridSettings gs = Porting.getPortingUI().getGridSettings();
		if (fShowGrid)
		{
			g.setColor(gs.getGridColor());

			float phase = 5.0f;
			float[] pattern = { 2.0f };
			float miterlimit = 10.0f;

			Stroke s = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, miterlimit, pattern, phase);
			((Graphics2D) g).setStroke(s);

			// Lines start at the bleed offset; width 100, spacing 36, bleed 0 draws x = 0, 36 and
			// 72.
			for (int i = fExtraBleedSize; i < d.width; i += fGridValue)
				g.drawLine(i, 0, i, d.height);
			for (int i = fExtraBleedSize; i < d.height; i += fGridValue)
				g.drawLine(0, i, d.width, i);
		}

		/* Draw the danger zone */
		if (fDrawDangerZone)
		{
			Rectangle inside = new Rectangle(d);
			inside.grow(-(kDangerZone+fExtraBleedSize), -(kDangerZone+fExtraBleedSize));
			g.setColor(gs.getDrawDangerZoneColor());
			float phase = 5.0f;
			float[] pattern = { 5.0f };
			float miterlimit = 10.0f;

			Stroke s = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, miterlimit, pattern, phase);
			((Graphics2D) g).setStroke(s);
			Rectangle zone = new Rectangle(d);
			// Each side moves in by 18 plus the bleed; a 200x100 area with bleed 0 gives a
			// rectangle at (18,18) sized 164x64.
			zone.grow(-(kDangerZone+fExtraBleedSize), -(kDangerZone+fExtraBleedSize));
			g.drawRect(zone.x, zone.y, zone.width, zone.height);
		}
		
		// Draw the extra bleed space
		if (fExtraBleedSize > 0)
		{
			// Get the current alpha
			Composite saveComposite = ((Graphics2D) g).getComposite(); 
			 
			// Set the alpha
			((Graphics2D) g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.75f)); 
			  
			g.setColor(gs.getExtraBleedSizeColor());
			float phase = 5.0f;
			float[] pattern = { 4.0f };
			float miterlimit = 10.0f;

			Stroke s = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, miterlimit, pattern, phase);
			((Graphics2D) g).setStroke(s);
			// This rectangle marks the bleed edge; the frame filled afterward is the full area
			// minus it, painted at 75% opacity.
			Rectangle zone = new Rectangle(d);
			zone.grow(-fExtraBleedSize,-fExtraBleedSize);
			g.drawRect(zone.x, zone.y, zone.width, zone.height);
			// Now shade in the Extra Space border
			// Step 1 make the full thing
			Area frame =new Area(new Rectangle(d));
			// Now cut out the middle
			frame.subtract(new Area(zone));
			// Now fill it in
			g.setColor(gs.getExtraBleedSizeFrameColor());
			((Graphics2D) g).fill(frame);
			// Now restore the alpha
			((Graphics2D) g).setComposite(saveComposite);
		}

		((Graphics2D) g).setStroke(svStroke);
	}

	public final Point SnapToGridPoint(Point current)
	{
		return SnapToGridPoint(current.x,current.y);
	}

	public final Point SnapToGridPoint(int x, int y)
	{
		if (fSnapToGrid)
		{
			// Rounds the distance from the bleed to the nearest multiple of fGridValue, then adds the bleed back. With spacing 36
			// and bleed 0, 50 gives 36 and 54 gives 72. Division truncates toward zero, so -30
			// gives 0. A spacing of 0 throws ArithmeticException.
			return new Point(fExtraBleedSize+(x - fExtraBleedSize + fGridValue / 2) / fGridValue * fGridValue, fExtraBleedSize+(y - fExtraBleedSize + fGridValue / 2) / fGridValue * fGridValue);
		}
		else
		{			
			// With snapping off the coordinates come back unchanged in a new Point.
			return new Point(x,y);

		}
	}

	public boolean getDrawDangerZone()
	{
		return fDrawDangerZone;
	}

	/* Set whether the danger zone is drawn or not */
	public void setDrawDangerZone(boolean flag)
	{
		fDrawDangerZone = flag;
	}

	/* Toggle the drawing of the danger zone */
	public void toggleDrawDangerZone()
	{
		fDrawDangerZone = !fDrawDangerZone;
	}

	/**
	 * No range check; the value shifts the grid origin, the snap origin, the danger zone and the
	 * bleed frame.
	 */
	public void setExtraBleedSpace(int val)
	{
		fExtraBleedSize = val;
	}
	
	public int getExtraBleedSpace()
	{
		return fExtraBleedSize;
	}
}
