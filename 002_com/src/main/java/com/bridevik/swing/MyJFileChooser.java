package com.bridevik.swing;

import com.dordefen.shared.storage.MyFileFilter;

import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * The program's file chooser: open, save and folder dialogs that start in the last folder used
 * (the default directory) and remember the folder of every confirmed choice. An accessory that
 * is a PropertyChangeListener (such as ImagePreview) also hears the chooser's changes.
 */
public class MyJFileChooser extends JFileChooser {
	private static final long serialVersionUID = 1L;

	private static File defaultDirectory = null;

	protected MyJFileChooser(File dir) {
		super(dir);
	}

	public static File getDefautDirectory() {
		if (defaultDirectory == null || !defaultDirectory.isDirectory())
			defaultDirectory = new File(System.getProperty("user.home"));
		return defaultDirectory;
	}

	public static void setDefautDirectory(File dir) {
		if (dir != null)
			defaultDirectory = dir.isDirectory() ? dir : dir.getParentFile();
	}

	private static MyJFileChooser newChooser(File folder, String title, MyFileFilter[] filters, MyFileFilter filter,
			JComponent accessory) {
		MyJFileChooser chooser = new MyJFileChooser(folder != null && folder.isDirectory() ? folder : getDefautDirectory());
		if (title != null)
			chooser.setDialogTitle(title);
		if (filters != null && filters.length > 0) {
			for (MyFileFilter f : filters)
				if (f != null)
					chooser.addChoosableFileFilter(f);
		}
		if (filter != null)
			chooser.setFileFilter(filter);
		if (accessory != null) {
			chooser.setAccessory(accessory);
			if (accessory instanceof PropertyChangeListener)
				chooser.addPropertyChangeListener((PropertyChangeListener) accessory);
		}
		return chooser;
	}

	/** Remembers the folder of a confirmed choice and returns it. */
	private static File chosen(JFileChooser chooser, int answer) {
		if (answer != APPROVE_OPTION)
			return null;
		File f = chooser.getSelectedFile();
		if (f != null)
			setDefautDirectory(f.isDirectory() ? f : f.getParentFile());
		return f;
	}

	public static File openFile(Component parent) {
		return openFile(parent, null, null, null, null, null);
	}

	/**
	 * @param folder where to start; null for the default directory
	 * @param filters offered filters; filter is the one first selected
	 * @return the chosen file, or null when cancelled
	 */
	public static File openFile(Component parent, File folder, String title, MyFileFilter[] filters, MyFileFilter filter,
			JComponent accessory) {
		MyJFileChooser chooser = newChooser(folder, title, filters, filter, accessory);
		chooser.setFileSelectionMode(FILES_ONLY);
		return chosen(chooser, chooser.showOpenDialog(parent));
	}

	public static File saveFile(Component parent) {
		return saveFile(parent, (String) null);
	}

	/** A save dialog that proposes the given file name. */
	public static File saveFile(Component parent, String name) {
		MyJFileChooser chooser = newChooser(null, null, null, null, null);
		if (name != null)
			chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), name));
		return confirmedSave(parent, chooser, null);
	}

	/**
	 * @param location the proposed file (or folder to start in)
	 * @param approve text of the approve button
	 */
	public static File saveFile(Component parent, File location, String title, String approve, MyFileFilter[] filters,
			MyFileFilter filter) {
		File folder = location == null ? null : location.isDirectory() ? location : location.getParentFile();
		MyJFileChooser chooser = newChooser(folder, title, filters, filter, null);
		if (location != null && !location.isDirectory())
			chooser.setSelectedFile(location);
		return confirmedSave(parent, chooser, approve);
	}

	/**
	 * Asks before an existing file is overwritten; a refusal opens the dialog again. A name
	 * typed without the extension of the chosen file type gets it.
	 */
	private static File confirmedSave(Component parent, JFileChooser chooser, String approve) {
		while (true) {
			int answer = approve != null ? chooser.showDialog(parent, approve) : chooser.showSaveDialog(parent);
			File f = chosen(chooser, answer);
			if (f != null && chooser.getFileFilter() instanceof MyFileFilter) {
				MyFileFilter type = (MyFileFilter) chooser.getFileFilter();
				if (!type.accept(f) && type.getDefaultExtension() != null)
					f = new File(f.getParentFile(), f.getName() + "." + type.getDefaultExtension());
			}
			if (f == null || !f.exists())
				return f;
			int ok = JOptionPane.showConfirmDialog(parent, f.getName() + " already exists. Replace it?", chooser.getDialogTitle(),
					JOptionPane.YES_NO_CANCEL_OPTION);
			if (ok == JOptionPane.YES_OPTION)
				return f;
			if (ok != JOptionPane.NO_OPTION)
				return null;
		}
	}

	/**
	 * A dialog for a folder.
	 * @param mode JFileChooser selection mode (DIRECTORIES_ONLY, FILES_AND_DIRECTORIES, ...)
	 * @param acceptAll whether the "all files" filter is offered
	 */
	public static File selectFolder(Component parent, File folder, String title, String approve, JComponent accessory,
			int mode, boolean acceptAll) {
		MyJFileChooser chooser = newChooser(folder, title, null, null, accessory);
		chooser.setFileSelectionMode(mode);
		chooser.setAcceptAllFileFilterUsed(acceptAll);
		if (approve != null)
			chooser.setApproveButtonText(approve);
		int answer = approve != null ? chooser.showDialog(parent, approve) : chooser.showOpenDialog(parent);
		return chosen(chooser, answer);
	}
}
