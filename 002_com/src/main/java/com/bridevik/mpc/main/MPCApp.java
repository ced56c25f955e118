/*
 * Holds the application's main window and its shared menus. init registers the storage translators
 * with MySettings and then creates the Menus. The Menus sits in a static field, so the static
 * getMenus returns null until some instance's init has run. getMainWindow creates and initialises
 * the window on first use and hands it to ScreenTracker on every call.
 */
package com.bridevik.mpc.main;

import com.dordefen.shared.storage.MySettings;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.mpc.ui.MainWindow;
import com.bridevik.plugins.TOCItem;
import com.bridevik.plugins.webgalleries.galleryInfo.Gallery;
import com.bridevik.plugins.webgalleries.galleryInfo.GalleryCategory;
import com.bridevik.plugins.webgalleries.galleryInfo.GalleryFile;
import com.bridevik.plugins.webgalleries.galleryInfo.GalleryInformation;
import com.bridevik.plugins.webgalleries.upload.UploadedFile;
import com.bridevik.plugins.webgalleries.upload.UploadedFileList;
import com.bridevik.plugins.webgalleries.upload.UploadedFileSet;
import com.bridevik.plugins.webgalleries.upload.WebUploadInfo;

public class MPCApp
{
	public static final String INTERNAL_APPLICATION_NAME	= "mpc";

	MainWindow	mainWindow	= null;
	/**
	 * Static, so every MPCApp shares one Menus, and a later init replaces it.
	 */
	static Menus		menus		= null;
	
	public void init()
	{
		initStorageTranslators();
		menus	= new Menus();
	}

	private void initStorageTranslators() 
	{
		/*
		 *  All of the storage translators must be added here in order to read in the information in
		 *  the xml files.
		 */
		MySettings.addTranslator(GalleryInformation.TRANSLATOR);
		MySettings.addTranslator(GalleryCategory.TRANSLATOR);
		MySettings.addTranslator(Gallery.TRANSLATOR);
		MySettings.addTranslator(TOCItem.TRANSLATOR);
		MySettings.addTranslator(RotatedFile.TRANSLATOR);
		MySettings.addTranslator(GalleryFile.TRANSLATOR);
		MySettings.addTranslator(WebUploadInfo.TRANSLATOR);		
		MySettings.addTranslator(UploadedFile.TRANSLATOR);		// Translators required for Recallable Info of upload section
		MySettings.addTranslator(UploadedFileList.TRANSLATOR);
		MySettings.addTranslator(UploadedFileSet.TRANSLATOR);
	}

	public MainWindow getMainWindow()
	{
		// Lazy creation: the window is built and initialised once, on the first request.
		if(mainWindow == null)
		{
			mainWindow	= new MainWindow();
			mainWindow.init();
		}
		ScreenTracker.getInstance().setWindow(mainWindow);
		return mainWindow;
	}
	
	public static Menus getMenus()
	{
		return menus;
	}
}
