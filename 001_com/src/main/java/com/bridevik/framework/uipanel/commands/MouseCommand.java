package com.bridevik.framework.uipanel.commands;

import com.bridevik.framework.commands.BaseCommand;
import com.bridevik.framework.commands.CommandHandler;
import com.bridevik.framework.uipanel.MouseEventOwner;

import java.awt.Point;

/**
 * A command driven by a mouse drag over a drawing panel. mouseFeedback receives each mouse
 * position (screen coordinates) while the drag goes on; the first one is kept as the drag's
 * start.
 */
public abstract class MouseCommand extends BaseCommand {

	protected MouseEventOwner fMouseEventOwner;

	protected Point fLastMouse = null;

	public MouseCommand(CommandHandler commandHandler, MouseEventOwner mouseEventOwner) {
		super(commandHandler);
		fMouseEventOwner = mouseEventOwner;
	}

	public void mouseFeedback(Point pt) {
		if (fLastMouse == null)
			fMouseEventOwner.setFirstMouse(pt);
		fLastMouse = (pt == null) ? null : new Point(pt);
	}

	public void commit() {
		super.commit();
		fMouseEventOwner = null;
	}
}
