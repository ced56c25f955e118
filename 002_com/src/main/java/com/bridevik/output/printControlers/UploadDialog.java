package com.bridevik.output.printControlers;

import com.bridevik.framework.utils.InStoreManager;
import com.bridevik.porting.Porting;

import Calendar.Alert;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The confirmation shown before an order is sent: the user reviews the order files and approves
 * them. It is the calendar's upload dialog; an order of several files (pages and cover, for
 * instance) offers each of them, by name, from the View button.
 */
public class UploadDialog extends Calendar.UploadDialog
{
	private final File[] fFiles;
	private final String[] fNames;

	/**
	 * @param files the files the user can view, may be empty
	 * @param names the name shown for each file
	 * @param uploadSize the bytes to send, for the time estimate
	 */
	protected UploadDialog(JFrame frame, File[] files, String[] names, long uploadSize)
	{
		super(frame, files.length > 0 ? files[0] : null, uploadSize, InStoreManager.inStoreSystem());
		fFiles = files;
		fNames = names;
	}

	public static UploadDialog factoryMethod(JFrame frame, File file, long uploadSize)
	{
		return new UploadDialog(frame, new File[] { file }, new String[] { file.getName() }, uploadSize);
	}

	public static UploadDialog factoryMethod(JFrame frame, File[] files, String[] names, long uploadSize)
	{
		return new UploadDialog(frame, files, names, uploadSize);
	}

	/** 1 when the user approved the order and chose to continue, 0 otherwise. */
	public int getStatus()
	{
		return GetStatus() == Alert.kDoOK ? 1 : 0;
	}

	/** Opens the order file at index; an upload whose files are not plain documents shows them its own way. */
	protected void viewFile(int index)
	{
		Porting.getPorting().OpenInDefaultApplication(fFiles[index]);
	}

	/** One file is opened at once; for several, their names are offered. */
	@Override
	public void ViewButtonMouseReleased(MouseEvent e)
	{
		int count = Math.min(fFiles.length, fNames.length);
		if (count == 1)
		{
			viewFile(0);
			return;
		}
		JPopupMenu menu = new JPopupMenu();
		for (int i = 0; i < count; i++)
		{
			final int index = i;
			JMenuItem item = new JMenuItem(fNames[i]);
			item.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					viewFile(index);
				}
			});
			menu.add(item);
		}
		if (count > 0)
			menu.show(e.getComponent(), e.getX(), e.getY());
	}
}
