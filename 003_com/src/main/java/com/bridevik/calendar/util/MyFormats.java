/*
 * Shows the file open and save dialogs for the calendar's document types, chosen by extension
 * (cal, cld, cyl) or by filter. The variants without a folder argument start in the folder stored
 * under last_folder_key in the shared settings. When the user picks a file, they store that file's
 * parent folder and save the settings. The variants with a folder argument use that folder as
 * given and leave the settings untouched. When the chooser returns null, null is returned to the
 * caller.
 */
package com.bridevik.calendar.util;

import com.dordefen.shared.storage.MyFileFilter;
import com.dordefen.shared.storage.MySettings;
import com.bridevik.calendar.Messages;
import com.bridevik.swing.ImagePreview;
import com.bridevik.swing.MyJFileChooser;
import com.bridevik.utils.BridevikUtils;

import java.awt.Component;
import java.io.File;
import java.util.Hashtable;
import java.util.Map;

public abstract class MyFormats {

    public static final MyFileFilter calendar_FileFilter = new MyFileFilter( "cal", Messages.getString("MyFormats.CALENDARS") );
    public static final MyFileFilter cards_FileFilter = new MyFileFilter( "cld", Messages.getString("MyFormats.CCARDS") );
    public static final MyFileFilter year_on_a_page_calendar_FileFilter = new MyFileFilter( "cyl", Messages.getString("MyFormats.YEAR_ON_A_PAGE") );

    /**
     * Matches any of the three extensions, and is used as the fallback when an open dialog gets no
     * known type or filter.
     */
    public static final MyFileFilter all_FileFilter = new MyFileFilter( new String[]{"cal","cld","cyl"}, Messages.getString("MyFormats.CALENDARS_AND_CARDS") );

    /**
     * The full list offered by open dialogs, with the combined filter first.
     */
    public static final MyFileFilter[] all_filters = new MyFileFilter[]{all_FileFilter, calendar_FileFilter, cards_FileFilter, year_on_a_page_calendar_FileFilter};

    /**
     * Maps an extension to its filter; an unknown extension looks up null.
     */
    private static final Map kTypeMap = new Hashtable();

    static {
        kTypeMap.put( "cal", calendar_FileFilter );
        kTypeMap.put( "cld", cards_FileFilter );
        kTypeMap.put( "cyl", year_on_a_page_calendar_FileFilter );
    }

    public static final String klast_folder_key = "last_folder_key";

    public static File openFile2( Component parent, String type ){
        // An unknown type gives null here, which the called method replaces with all_FileFilter.
        final MyFileFilter filter = (MyFileFilter)kTypeMap.get( type );
        return openFile2( parent, filter );
    }

    public static File openFile2( Component parent, MyFileFilter filter ){
        return openFile2( parent, filter, null );
    }

    public static File openFile2( Component parent, MyFileFilter filter, ImagePreview accessory ){
        final MySettings settings = BridevikUtils.GetSettings();
        File result;
        
        File folder = settings.getFile( klast_folder_key );
        
        if ( filter == null )
            filter = all_FileFilter;
        
        MyFileFilter[] filters = new MyFileFilter[]{ filter };

        String title;
        if ( filter != null ) {
        	title=Messages.getString("MyFormats.OPEN_TEXT")+filter.getDescription();
        } else {
        	title=Messages.getString("MyFormats.OPEN");
        }
        // The whole filter list is offered, with the requested filter preselected.
        File command=MyJFileChooser.openFile( parent, folder, 
        		title, all_filters, filter, accessory );
        
        if ( command == null )
            result = null;
        else {
            result = command;
            // Remembers the folder rather than the file, so the next dialog opens beside the last
            // chosen file.
            settings.put( klast_folder_key, result.getParentFile() );
            BridevikUtils.SaveSettings();
        }

        return result;
    }

    public static File openFile2( Component parent, String type, File folder ){
        MyFileFilter filter = (MyFileFilter)kTypeMap.get( type );
        if ( filter == null )
            filter = all_FileFilter;

		String title;
		if ( filter != null ) {
			title=Messages.getString("MyFormats.OPEN_TEXT")+filter.getDescription();
		} else {
			title=Messages.getString("MyFormats.OPEN");
		}
		File command= MyJFileChooser.openFile( parent, folder, title, all_filters, filter, null );
        File result;

        if ( command == null )
            result = null;
        else {
            result = command;
        }

        return result;
    }


    /**
     * Delegates to the location variant with the remembered folder, then records the new parent
     * folder only when a file was chosen.
     */
    public static File saveFile( Component parent, String type ){
        final MySettings settings = BridevikUtils.GetSettings();
        File result;
        
        File folder = settings.getFile( klast_folder_key );

        result = saveFile( parent, type, folder );

        if ( result != null ) {
            settings.put( klast_folder_key, result.getParentFile() );
            BridevikUtils.SaveSettings();
        }
        return result;
    }

    public static File saveFile( Component parent, String type, File location ){
        // Unlike opening, an unknown type is not replaced, so the filter stays null and the dialog
        // gets the SAVE_AS title.
        MyFileFilter filter = (MyFileFilter)kTypeMap.get( type );
        return saveFile( parent, filter, location );
    }

    public static File saveFile( Component parent, MyFileFilter filter ){
        final MySettings settings = BridevikUtils.GetSettings();
        File result;
        
        File folder = settings.getFile( klast_folder_key );

        result = saveFile( parent, filter, folder );

        if ( result != null ) {
            settings.put( klast_folder_key, result.getParentFile() );
            BridevikUtils.SaveSettings();
        }

        return result;
    }

    public static File saveFile( Component parent, MyFileFilter filter, File location ){
        // Only the given filter is offered when saving, so the user cannot switch to another type.
        MyFileFilter[] filters = new MyFileFilter[]{ filter };

		String title;
		if ( filter != null ) {
			title=Messages.getString("MyFormats.SAVE")+filter.getDescription();
		} else {
			title=Messages.getString("MyFormats.SAVE_AS");
		}
		File command= MyJFileChooser.saveFile( parent, location, title, Messages.getString("MyFormats.SAVE"), filters, filter );
		File result;

        if ( command == null )
            result = null;
        else {
            result = command;
        }

        return result;
    }

}
