/*
 * Supplies clip-art versions of the chooser dialog's hooks: a title from Messages, unfiltered
 * folder listings, and file listings filtered to image types. The result is the value selected in
 * the list on the current tab. The static fLastClip keeps the last result across instances, and
 * setCurentlySelected uses it to reselect that file's tab and entry.
 */
package com.bridevik.calendar.dialogs;

import com.dordefen.shared.storage.MyFileFilter;
import com.bridevik.calendar.Messages;
import com.bridevik.framework.utils.ImageTypes;

import java.io.File;
import java.io.FileFilter;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;

/** allows picking a clip art image */
public class ClipArtChooserDialog extends ArtChooserDialog
{
	/**
	 * Shared by every instance; getResult sets it, to null when nothing is selected.
	 */
	public static File fLastClip = null;

	/**
	 * Constructor.
	 * @param parent	The parent Frame 
	 */
	public ClipArtChooserDialog(JFrame parent, File anchor)
	{
		super(parent);
		init(anchor);
	}

	/**
	 * Constructor.
	 * @param parent	The parent Dialog 
	 */
	public ClipArtChooserDialog(JDialog parent, File anchor)
	{
		super(parent);
		init(anchor);
	}

	protected void setCurentlySelected()
    {
		if (fLastClip != null)
		{
			for (int i = 0; i < fLists.length; i++)
			{
				JList list = fLists[i];
				for (int j = 0; j < list.getModel().getSize(); j++)
				{
					File f = (File) list.getModel().getElementAt(j);
					// File.equals compares paths; the first match selects its tab and entry and
					// ends the search.
					if (f.equals(fLastClip))
					{						
						fTabbedPane.setSelectedIndex(i);
						fLists[i].setSelectedValue(fLastClip, true);
						return;
					}
				}
			}
		}
    }
    
	protected String getDialogName()
	{
		return Messages.getString("ClipArtChooserDialog.DIALOG_NAME"); //$NON-NLS-1$
	}

	/**
	 * Every entry, files and folders alike; listFiles gives null when the path is not a directory.
	 */
	protected File[]getDisplayDirectoryList(File file)
	{
		return file.listFiles();
	}

	protected File[]getDisplayFileList(File folder)
	{
		if (folder.exists())
		{
			MyFileFilter myFilter = ImageTypes.GetDefaultImageFileFilter();
			// Wraps MyFileFilter as a java.io.FileFilter so that listFiles can use it.
			FileFilter lFilter = new FileFilter() 
			{
				public boolean accept(File pathname) 
				{ 
					return myFilter.accept(pathname); 
				} 
			}; 

			return folder.listFiles(lFilter);
		}
		else
		{
			// A missing folder yields null, not an empty array.
			return null;
		}
	}

	protected File getResult()
	{
		JList theList = fLists[fTabbedPane.getSelectedIndex()];
		fLastClip = (File) theList.getSelectedValue();
		return fLastClip;
	}

}
