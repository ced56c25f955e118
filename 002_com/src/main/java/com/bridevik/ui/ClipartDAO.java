/*
 * Scans a clipart directory tree into a map from category name to the supported image files inside
 * each subdirectory. loadClipart needs a directory set first and rebuilds the whole map on each
 * call. A category takes its localized message when one exists, and otherwise the directory's own
 * name.
 */
package com.bridevik.ui;

import com.bridevik.Messages;
import com.bridevik.imaging.Imaging;

import java.io.File;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

public class ClipartDAO {
	private File clipartDir = null;
	
	String currentDirectory = null;
	HashMap<String, Vector<File>> clipart = null;
		
	
	public ClipartDAO() {
		clipart = new HashMap<String, Vector<File>>();
	}

	public ClipartDAO(File clipartDir) {
		this();
		this.clipartDir = clipartDir;
	}

	public void loadClipart() {
		if ( clipartDir == null )
			throw new RuntimeException("Clipart directory is not set!");

		clipart.clear();		
		loadClipart(clipartDir);
	}
	
	/**
	 * Walks the tree depth-first. A file is added to the category of the directory that holds it;
	 * files directly in clipartDir have no category and are skipped.
	 */
	private void loadClipart(File file) {
		if ( file.isDirectory() ) {
			currentDirectory = file.getName();
			// A subdirectory whose name matches the root's, ignoring case, also gets no category.
			if ( !currentDirectory.equalsIgnoreCase(clipartDir.getName()) )
				clipart.put(convertDirName(file.getName()), new Vector<File>());
			
			String parentDirectory = currentDirectory;
			File[] files = file.listFiles();
			for (int i=0; i<files.length; i++) {
				loadClipart(files[i]);				
				// currentDirectory is restored after each child, so files listed after a nested
				// folder still reach this folder's category; with Animals/Cats/a.png then
				// Animals/b.png, b.png lands in Animals.
				currentDirectory = parentDirectory;
			}
		} else {
			if (Imaging.isSupportedImageType(file)) {				
				Vector<File> category = clipart.get(convertDirName(currentDirectory));
				if ( category != null )
					category.add(file);				
			}
		}
	}
	
	
	/**
	 * Spaces are dropped from the key, so "Sea Life" looks up ChooserDialog.SeaLife. A result
	 * starting with "!" is taken as no translation, and the raw name is kept.
	 */
	private String convertDirName(String dirName) {
		String result = "";
		result = Messages.getString("ChooserDialog." + dirName.replaceAll(" ", ""));
		if ( result.startsWith("!") )
			result = dirName;
		
		return result;
	}
	
	public Vector<File> getClipartFiles(String categoryName) {
		return clipart.get(categoryName);
	}
	
	public Set<String> getClipartCategories() {
		// A new sorted copy is returned, so names come back in natural order and changing the set
		// does not touch the map.
		return new TreeSet<String>(clipart.keySet());
	}
	
	public File getClipartDir() {
		return clipartDir;
	}

	public void setClipartDir(File clipartDir) {
		this.clipartDir = clipartDir;
	}
	
}
