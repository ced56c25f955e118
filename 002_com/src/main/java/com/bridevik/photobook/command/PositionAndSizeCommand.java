package com.bridevik.photobook.command;

import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.photobook.ui.MainWindow;

import java.awt.Component;
import java.awt.Rectangle;

/**
 * Gives an item of a page the position and size typed in the position and size dialog, in page
 * points whatever the zoom. Undo puts the old bounds back.
 */
public class PositionAndSizeCommand extends SimpleCommand
{
	private static final long serialVersionUID = 1L;

	private Component target;
	private int x, y, width, height;
	private Rectangle oldBounds;

	public PositionAndSizeCommand(String label, MainWindow window)
	{
		super(label, window);
	}

	public PositionAndSizeCommand(PositionAndSizeCommand command)
	{
		super(command);
		target = command.target;
		x = command.x;
		y = command.y;
		width = command.width;
		height = command.height;
		oldBounds = command.oldBounds;
	}

	public void setTarget(Component target)
	{
		this.target = target;
	}

	public void setX(int x)
	{
		this.x = x;
	}

	public void setY(int y)
	{
		this.y = y;
	}

	public void setWidth(int width)
	{
		this.width = width;
	}

	public void setHeight(int height)
	{
		this.height = height;
	}

	public void doIt()
	{
		if (target == null)
			return;
		logStart();
		oldBounds = target instanceof EditorPage && ((EditorPage)target).isItem()
				? new Rectangle(((EditorPage)target).getItemBounds()) : target.getBounds();
		apply(new Rectangle(x, y, width, height));
		window.registerCommand(this);
		logEnd();
	}

	/** Puts an item of a page at the bounds in page points; any other target at the bounds. */
	private void apply(Rectangle bounds)
	{
		if (target instanceof EditorPage && ((EditorPage)target).isItem()
				&& target.getParent() instanceof EditorPage)
		{
			((EditorPage)target).setItemBounds(bounds);
			((EditorPage)target.getParent()).fireStateChanged();
		}
		else
			target.setBounds(bounds);
		target.repaint();
	}

	public boolean canUndo()
	{
		return true;
	}

	public void undoIt()
	{
		logUndo();
		if (target != null && oldBounds != null)
			apply(oldBounds);
	}

	public void redoIt()
	{
		logRedo();
		if (target != null)
			apply(new Rectangle(x, y, width, height));
	}

	public SimpleCommand copy()
	{
		return new PositionAndSizeCommand(this);
	}
}
