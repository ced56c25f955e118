package com.bridevik.plugins.labprints.ui;

import com.bridevik.swing.JImageListPanel;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

/**
 * The picture browser below a prints order: the pictures picked for the order, with the ones
 * already in the order marked as used. Before the used pictures are hidden or shown, the hide-used
 * listeners hear "about_to_perform", so they can mark the order's pictures as used first.
 */
public class PrintsJImageListPanel extends JImageListPanel
{
	private final List<PropertyChangeListener> hideUsedListeners = new ArrayList<PropertyChangeListener>();

	/**
	 * @param fileList the pictures to show first
	 * @param checkBoxMark the image marking used pictures
	 * @param enableBrowse whether the add and hide-used buttons are shown
	 * @param allowHideUsed whether the hide-used check box is shown
	 * @param wrapType the list's layout orientation
	 * @param defaultButtons whether the buttons get the default look
	 * @param message shown instead of an empty list; null for none
	 * @param showZoomView whether the selected picture is also shown larger
	 */
	public PrintsJImageListPanel(List fileList, String checkBoxMark, boolean enableBrowse, boolean allowHideUsed,
			int wrapType, boolean defaultButtons, JLabel message, boolean showZoomView)
	{
		super(fileList == null ? new ArrayList() : fileList, checkBoxMark, enableBrowse, allowHideUsed, wrapType,
				defaultButtons, message, showZoomView);
	}

	/** Hears "about_to_perform" before the used pictures are hidden or shown. */
	public void addHideUsedListener(PropertyChangeListener listener)
	{
		hideUsedListeners.add(listener);
	}

	public void hideUsedFilesActionPerformed(ActionEvent e)
	{
		PropertyChangeEvent evt = new PropertyChangeEvent(this, "about_to_perform", Boolean.FALSE, Boolean.TRUE);
		for (PropertyChangeListener l : new ArrayList<PropertyChangeListener>(hideUsedListeners))
			l.propertyChange(evt);
		super.hideUsedFilesActionPerformed(e);
	}
}
