package com.bridevik.calendar.util;

import com.dordefen.shared.storage.MyFileFilter;
import com.dordefen.shared.storage.MySettings;
import com.bridevik.swing.ImagePreview;
import com.bridevik.swing.MyJFileChooser;
import com.bridevik.utils.BridevikUtils;

import java.awt.Component;
import java.io.File;
import java.util.Hashtable;
import java.util.Map;

/**
 * This is a static helper class to handle locating files on the hard disk.
 * Locating is done using a JFileChooser and this class will use that to 
 * return files of the appropriate types. It will also remember the last
 * directory a file was opened or saved in.
 * If you need to add a new file type then add an entry into kTypeMap and 
 * add (based on the name of the type) the constant MyFileFilter and use
 * the appropriate methods with the name of the type (e.g. MyFormats.openFile2(c, "cal")) 
 * to find the correct location.
 * 
 * @see com.bridevik.swing.MyJFileChooser
 */
public abstract class MyFormats {
	
	/**
	 * Each filter is keyed by its extension in kTypeMap. A new type needs an entry there and in
	 * all_filters.
	 */
	public static final MyFileFilter calendar_FileFilter = new MyFileFilter("cal","Calendars");
	public static final MyFileFilter cards_FileFilter = new MyFileFilter("cld","Cards");
	public static final MyFileFilter year_on_a_page_calendar_FileFilter = new MyFileFilter("cyl","Year-On-A-Page Calendar");
	public static final MyFileFilter all_FileFilter = new MyFileFilter(new String[]{"cal","cld","cyl"},"Calendars And Cards");

	
	/**
	 * Every open dialog offers all of these, with the combined filter first.
	 */
	public static final MyFileFilter[] all_filters = new MyFileFilter[] {
		all_FileFilter,
		calendar_FileFilter,
		cards_FileFilter,
		year_on_a_page_calendar_FileFilter
	} ;



	
	/**
	 * This is a Hashtable, so looking up a null type throws NullPointerException. An unknown type
	 * gives a null filter.
	 */
	private static final Map kTypeMap = new Hashtable() ;
		
		static {		
		kTypeMap.put("cal",calendar_FileFilter) ;
		kTypeMap.put("cld",cards_FileFilter) ;
		kTypeMap.put("cyl",year_on_a_page_calendar_FileFilter) ;

   }
	
	/**
	 * The key used to retreave the last accessed folder
	 */
	public static final String klast_folder_key = "last_folder_key" ;
	
	
	/**
	 * Open a (read) file. We will start in the last accessed directory.
	 * @param c the parent component
	 * @param type the type
	 * @return the file you selected, null if open was canceled.
	 */	
	public static File openFile2(Component c, String type) {
			
		MyFileFilter filter = (MyFileFilter) kTypeMap.get(type) ;				
		return openFile2(c, filter) ;		
	}
	public static File openFile2(Component c, MyFileFilter filter) {
	
		return openFile2(c, filter,null);
	
	}
	
	/**
	 * A null filter falls back to the combined one. The chosen file's parent is stored as the last
	 * folder only when a file is picked, and settings are saved at once.
	 */
	public static File openFile2(Component c, MyFileFilter filter,ImagePreview preview) {
		
		MySettings s = BridevikUtils.GetSettings() ;
		File startDirectory = s.getFile(klast_folder_key);		
		if(filter == null)
			filter = all_FileFilter;
		MyFileFilter[] filters = new MyFileFilter[]{filter};	
		
		File result = MyJFileChooser.openFile(c, startDirectory, (filter == null) ? "Open..." : "Open " + filter.getDescription(), all_filters , filter,preview) ;		
		if (result == null)
			return null ;
		s.put(klast_folder_key, result.getParentFile()) ;
		BridevikUtils.SaveSettings() ;
		return result ;
	}
	
	/**
	 * Open a (read) file starting in the given folder.
	 * @param c the parent component
	 * @param type the type
	 * @param defaultFolder the default folder to use for the first selection
	 * @return the file you selected, null if open was canceled.
	 */
	public static File openFile2(Component c, String type, File defaultFolder) {
				
		MyFileFilter filter = (MyFileFilter) kTypeMap.get(type) ;		
		if(filter == null)
			filter = all_FileFilter;
		File result = MyJFileChooser.openFile(c, defaultFolder, (filter == null) ? "Open..." : "Open " + filter.getDescription(), all_filters , filter, null) ;		
		return result ;

	}
	
	
	/**
	 * Save a (write) file. We will start in the last accessed directory.
	 * @param c the parent component
	 * @param type the type
	 * @return the file you selected, null if save was canceled.
	 */	
	public static File saveFile(Component c, String type) {
		
		MySettings s = BridevikUtils.GetSettings() ;
		File startDirectory = s.getFile(klast_folder_key) ;

		// The remembered folder changes only when a file is chosen. Cancelling leaves it as it
		// was.
		File result = saveFile(c, type, startDirectory) ;
		if (result != null) {
			s.put(klast_folder_key, result.getParentFile()) ;
			BridevikUtils.SaveSettings() ;
		}
		return result ;
	}
	
	/**
	 * Save a (write) file, we use a default starting folder.
	 * @param c the parent component
	 * @param type the type
	 * @param startingDirectory the folder to use for the first selection
	 * @return the file you selected, null if save was canceled.
	 */	
	public static File saveFile(Component c,String type, File startingDirectory) {
				
		MyFileFilter filter = (MyFileFilter) kTypeMap.get(type) ;
		return saveFile(c, filter, startingDirectory) ;
		
	}

	/**
	 * Save a (write) file. We will start in the last accessed directory.
	 * @param c the parent component
	 * @param filter the file filter
	 * @return the file you selected, null if save was canceled.
	 */	
	public static File saveFile(Component c, MyFileFilter filter) {
		
		MySettings s = BridevikUtils.GetSettings() ;
		File startDirectory = s.getFile(klast_folder_key) ;

		File result = saveFile(c, filter, startDirectory) ;
		if (result != null) {
			s.put(klast_folder_key, result.getParentFile()) ;
			BridevikUtils.SaveSettings() ;
		}
		return result ;
	}
	
	/**
	 * Save a (write) file, we use a default starting folder.
	 * @param c the parent component
	 * @param filter the file filter
	 * @param startingDirectory the folder to use for the first selection
	 * @return the file you selected, null if save was canceled.
	 */	
	public static File saveFile(Component c, MyFileFilter filter, File startingDirectory) {
				
		// Unlike opening, only the given filter is offered. With a null filter the title becomes
		// Save As...
		MyFileFilter[] filters = new MyFileFilter[]{filter};
		File result = MyJFileChooser.saveFile(c, startingDirectory, (filter == null) ? "Save As..." : "Save " + filter.getDescription(), "Save", filters, filter) ;		
		return result ;		
	}



}
