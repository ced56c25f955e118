package com.bridevik.photobook.ui;

/**
 * The alignment grid of the book pages: whether it shows, whether items snap to it, and its
 * spacing in page points.
 */
public class GridController
{
	private MainWindow window;
	private boolean visible = false;
	private boolean snap = false;
	private int spacing = 18;

	public GridController(MainWindow window)
	{
		this.window = window;
	}

	public boolean isVisible()
	{
		return visible;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
		window.repaint();
	}

	public boolean isSnap()
	{
		return snap;
	}

	public void setSnap(boolean snap)
	{
		this.snap = snap;
	}

	public int getSpacing()
	{
		return spacing;
	}

	/** The value moved to the nearest grid line when snapping is on. */
	public int snap(int value)
	{
		return snap ? Math.round((float)value / spacing) * spacing : value;
	}
}
