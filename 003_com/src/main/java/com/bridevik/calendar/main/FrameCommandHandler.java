package com.bridevik.calendar.main;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.List;

/**
 * The menu commands of a calendar or cards window that items on the page can start themselves:
 * the day-grid settings dialogs reached from a month's popup, the lock of the day grid, and
 * adding dropped image files. Windows without a day grid leave the calendar commands empty.
 */
public interface FrameCommandHandler
{
	public void jMenuPersonalCalendarlookDaysHeaderActionPerformed(ActionEvent evt);

	public void jMenuPersonalCalendarlookDateLocationActionPerformed(ActionEvent evt);

	public void jMenuPersonalCalendarlookColorsFontsActionPerformed(ActionEvent evt);

	public void jMenuPersonalCalendarlookDayContentsActionPerformed(ActionEvent evt);

	public void jMenuPersonalCalendarlookDayFrameStyleActionPerformed(ActionEvent evt);

	/** True while the day grid is locked against moving and resizing. */
	public boolean getBaseGridItemLocked();

	/** Adds the dropped image files to the current page at the drop point. */
	public void AddImageListActionPerformed(List file_list, Point mouse);
}
