package com.bridevik.photobook.command;

import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.photobook.ui.MainWindow;

import java.awt.Component;
import java.awt.Rectangle;

/**
 * Gives an item of a page the position and size typed in the position and size dialog. The
 * values are the item's content, inside its selection frame. Undo puts the old bounds back.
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
		oldBounds = target.getBounds();
		apply(new Rectangle(x - EditorPage.SELECTION_SIZE, y - EditorPage.SELECTION_SIZE,
				width + 2 * EditorPage.SELECTION_SIZE, height + 2 * EditorPage.SELECTION_SIZE));
		window.registerCommand(this);
		logEnd();
	}

	private void apply(Rectangle bounds)
	{
		if (target instanceof EditorPage && ((EditorPage)target).isItem()
				&& target.getParent() instanceof EditorPage)
		{
			double s = ((EditorPage)target.getParent()).getScale();
			((EditorPage)target).setItemBounds(new Rectangle(
					(int)Math.round((bounds.x + EditorPage.SELECTION_SIZE) / s),
					(int)Math.round((bounds.y + EditorPage.SELECTION_SIZE) / s),
					(int)Math.round((bounds.width - 2 * EditorPage.SELECTION_SIZE) / s),
					(int)Math.round((bounds.height - 2 * EditorPage.SELECTION_SIZE) / s)));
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
			apply(new Rectangle(x - EditorPage.SELECTION_SIZE, y - EditorPage.SELECTION_SIZE,
					width + 2 * EditorPage.SELECTION_SIZE, height + 2 * EditorPage.SELECTION_SIZE));
	}

	public SimpleCommand copy()
	{
		return new PositionAndSizeCommand(this);
	}
}
