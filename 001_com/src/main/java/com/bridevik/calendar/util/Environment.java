/*
 * Holds the calendar application's process-wide configuration as static state. Folder and file
 * locations are derived at class load from the app root, data and user-prefs folders, and the
 * remaining settings are filled in later. Static initialisers run in declaration order, so the
 * temp and image folders are created on disk as soon as the class loads. ReadPrefrences parses the
 * prefs file into the export, upload, URL and cache fields, and getVersionInfo sets the version
 * fields from vinfo.xml. Constructing an Environment creates no per-instance state: each
 * constructor writes its arguments into the shared static calendar fields.
 */
package com.bridevik.calendar.util;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.TextUtils;
import com.bridevik.framework.utils.DebugFile;
import com.bridevik.framework.utils.UserPrefs;
import com.bridevik.porting.Porting;
import com.bridevik.utils.DebugLogManager;
import com.bridevik.utils.BridevikUtils;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JOptionPane;

public class Environment {
	public static final String 	kDefaultAppID = "1" ;
    public static final int kAppID = 1 ;
  
	public static final File kAppRootFolder = BridevikUtils.getAppRootFolder() ;
	public static File getUserPrefsFolder() {
		return kUserPrefsFolder ;
	}
	public static File getAppDataFolder() {
		return kAppDataFolder ;
	}
	public static File getAppRootFolder() {
		return kAppRootFolder ;
	}
	
	public static File getAppImageFolder() {
		return fImageFolder ;
	}
	/**
	 * Walks up the parent chain until getParentFile returns null, and answers true as soon as the
	 * file or any ancestor equals the image folder. For example, Images/Clip/a.jpg matches on its
	 * second parent. Equality is whatever the image folder's equals decides; this method does no
	 * path normalising.
	 */
	public static boolean fileBelongs2App(File aFile) {
		if (aFile == null)
			return false ;
		if (getAppImageFolder().equals(aFile))
			return true ;
		return fileBelongs2App(aFile.getParentFile()) ;
	}
 
    public static final File kAppDataFolder = BridevikUtils.getAppDataFolder() ;
    
    public static final File kUserPrefsFolder = BridevikUtils.getUserPrefsFolder() ;
    
    /**
     * The runtime's own folder comes from the java.home system property, with lib/cmm below it.
     */
    public static final File kJRE = new DebugFile(System.getProperty("java.home")) ;
    public static final File kJRE_lib = new DebugFile(kJRE, "lib") ;
    public static final File fJavaICC = new DebugFile(kJRE_lib, "cmm") ;
    /**
     * This must stay above the static block that calls createTempFolder, because static
     * initialisers run top to bottom and the folder would otherwise still be null there.
     */
    public static final File fTempFolder = new DebugFile(BridevikUtils.getUserPrefsFolder(), "Temp");
    static {
    	createTempFolder();
    }

	public static final File fImageFolder ;
	
	static {
    	// Unlike the temp folder, the image folder is created inline here. Any failure of mkdirs
    	// is not checked.
    	fImageFolder = new DebugFile(kAppRootFolder, "Images") ;
    	if(!fImageFolder.exists()) {
    		fImageFolder.mkdirs();
    	}
	}
	public static final File fDataFolder = new DebugFile(kAppRootFolder, "Data") ;
	/**
	 * These subfolders are built from a fresh Images path rather than from fImageFolder and are
	 * not created on disk.
	 */
	public static final File fClipArtFolder = new DebugFile(new DebugFile(kAppRootFolder, "Images"), "Clip") ;
	public static final File fClipArtFolder1 = new DebugFile(new DebugFile(kAppRootFolder, "Images"), "Clip1") ;
	public static final File fCradsTemplateFolder = new DebugFile(new DebugFile(kAppRootFolder, "Images"), "cardtemplates") ;
	public static final File fTraderCradsTemplateFolder = new DebugFile(new DebugFile(kAppRootFolder, "Images"), "tradertards") ;
	
	/**
	 * Exported files share the temp folder, so the PDF, JPEG, XML and temp-file names below all
	 * resolve under the user-prefs Temp folder.
	 */
	public static final File fPDFFolder = fTempFolder ;
	
    public static final File fPrefFile = new DebugFile(fDataFolder, "prefs.txt") ;
    public static final File fUserPrefsFile = new DebugFile(kUserPrefsFolder, "caluserprefs.xml") ;
    public static String fUserGuide = "";
    public static final File fDocumentationFile = new DebugFile(kAppRootFolder, "UserGuide.pdf") ;
    public static final File fWatermarkFile = new DebugFile(fDataFolder, "wm.txt") ;
    public static final File fTempPDFFile = new DebugFile(fPDFFolder, "temp.tmp") ;
    public static final File fTempTempPDFFile = new DebugFile(fPDFFolder, "temp4238.tmp") ;
    public static final String fTempZipFileName = "JobFile.tmp" ;
    public static final File fTempZipFileFolder = fPDFFolder;
    
    /**
     * Defaults that stay in effect when getVersionInfo finds no vinfo.xml.
     */
    public static int kVersion = 100;
    public static String kStringVersion = "Internal";
    public static boolean kReleseBuild = false;
    
    public static boolean kUseLayout = false;
    /**
     * Returns a new File on each call and does not check that 0.jpg exists.
     */
    public static File getDefaultImage() {
		return  new File(fImageFolder,"0.jpg");
    }
    public static void createTempFolder() {
		if(!fTempFolder.exists()) {
			fTempFolder.mkdirs();
		}
    }
    public static final String kCostAnalysis = "http://www.digi-labs.net/faq.htm#Q21" ;
    public static final int kHighJpeg = 9 , kMedJpeg = 5 , kLowJpeg = 1 ;
    public static final int kScreenDPI = 72 ;
    /**
     * Size in bytes, 256 KB by default. The MEMLIM preference replaces it with its value times
     * 1024.
     */
    public static int kCacheLimit = 256*1024;
    public static String fPDFNameShort ;
    public static String fPDFNameOnly ;
    public static File fPDFName ;    
    public static File fJpegName ;
    public static File fXMLName ;
    public static String fPDFurl;
    public static String fFtpHost;
    public static String fFtpUser;
    public static String fFtpPassowrd;
    public static String fFtpDir;
    public static String fAcrobatPath;
    public static String fCheckConnectionURL;
    public static String fCheckForUpdateURL;
    public static String fJobMetadataURL;
    public static String fAlternativeUploadURL;
  	public static String fRegCodePath;
 
    public static File fTemplateName ;
    public static int fStartingMonth = 0; // January
    public static int  fYear;
    /**
     * Slot 0 holds the first year's holidays file and slot 1 the second's. The shorter
     * constructors leave slot 1 null.
     */
    public static File fYearFileName[] = new File[2] ;
    public static Vector fVisibilityLocals = new Vector(5) ;
    public static int fDefaultHolidayDays ;
    public static int fWeekStartsOn = 1 ;
    public static int fJpegLevel = kHighJpeg ;
    public static boolean fReduceDPI = true ;
    public static int fRDPI = 300;
    public static String fPartnerID = "00000000" ;
    private static UserPrefs fUserPrefs = null ;
    /**
     * Built on the first call from fUserPrefsFile; later calls return that same instance.
     */
    public static UserPrefs getUserPrefrences() {
    	if (fUserPrefs == null)
    		fUserPrefs = UserPrefs.factoryMethod(fUserPrefsFile) ;
    	return fUserPrefs ;
    }
    /**
	 * Read preferences from prefs file
	 */
    public static void ReadPrefrences() {
	  
	  // The prefs file is a flat token stream read until an END token. Each keyword consumes the
	  // value tokens that follow it: one for most keys, four for FTP.
	  try {
	    TabFile in ;
	    String temp ;

		File f = fTempFolder;
		// The temp folder is recreated first because the PDF, JPEG and XML names set below point
		// into it.
		f.mkdirs();
	    in = new TabFile(fPrefFile) ;
	    while (!(temp = in.GetString()).equalsIgnoreCase("END")) {
			if (temp.equalsIgnoreCase("JPEG")) // jpeg level
				fJpegLevel = in.GetInt() ;
			else

			if (temp.equalsIgnoreCase("PDF")) { 	
				// pdf file prefix						
				fPDFNameShort = in.GetString() ;
				// A prefix such as "out" yields out.pdf, out.jpg and out.xml in the temp folder.
				fPDFNameOnly = fPDFNameShort + ".pdf" ;
				fPDFName = new DebugFile(fPDFFolder, fPDFNameShort + ".pdf") ;
				fJpegName = new DebugFile(fPDFFolder, fPDFNameShort + ".jpg") ;
				fXMLName = new DebugFile(fPDFFolder, fPDFNameShort + ".xml") ;				
			}
			else if (temp.equalsIgnoreCase("PID"))
				fPartnerID = in.GetString() ;
			else if (temp.equalsIgnoreCase("URL"))
				fPDFurl = in.GetString() ;
			else if (temp.equalsIgnoreCase("FTP"))	{
				// The four values must appear in this order: host, user, password, directory.
				fFtpHost = in.GetString();
				fFtpUser = in.GetString();
				fFtpPassowrd = in.GetString();
				fFtpDir = in.GetString();
			} else if (temp.equalsIgnoreCase("ACROBAT")) {
				fAcrobatPath = in.GetString();
			} else if (temp.equalsIgnoreCase("RDPI")) {
				fRDPI = in.GetInt();
			}else if (temp.equalsIgnoreCase("MEMLIM")) {
				// The value is in kilobytes, so 512 becomes 524288.
				kCacheLimit = 1024 * in.GetInt();
			} else if (temp.equalsIgnoreCase("REG")) {
		  		fRegCodePath = in.GetString();
			} else if (temp.equalsIgnoreCase("CONNECTIONURL")) {
				fCheckConnectionURL = in.GetString();
			} else if (temp.equalsIgnoreCase("CHECKFORUPDATEURL")) {
				fCheckForUpdateURL = in.GetString();	
			} else if (temp.equalsIgnoreCase("JOBMETADATAURL")) {
				fJobMetadataURL = in.GetString();
			} else if (temp.equalsIgnoreCase("UPLOADURL")) {
				fAlternativeUploadURL = in.GetString();				
			} else if (temp.equalsIgnoreCase("UPLOADLOGS")) {
				String uploadLogs = in.GetString();
				// Upload is enabled only when the value parses to 1.
				DebugLogManager.setUploadState(Utils.String2Num(uploadLogs) == 1);						
			} else if (temp.equalsIgnoreCase("USERGUIDEURL")) {				
				fUserGuide = in.GetString();				
		    } else 
				   in.GetString();
		   }		   		
	    in.close() ;	  
	  } catch (IOException e) {
	  	// Fields assigned before the failure keep their new values; the user is only shown a
	  	// message.
	  	Debug.debug(Environment.class, e) ;  	
		JOptionPane.showMessageDialog(null, "Error in opening file: " + fPrefFile) ;
    }
  }
    /**
     * Nothing changes when vinfo.xml is absent, leaving kVersion 100, "Internal" and a non-release
     * build.
     */
    public static void getVersionInfo() {
	    File f = new File(Environment.getAppDataFolder(),"vinfo.xml") ;
	    if (f.exists()) {
	     	MySettings p = MySettings.factoryMethod() ;
	     	
	        try  {
	        	p.load(f) ;
	        	// Assigned before parsing, so if a later step throws, this keeps the raw string
	        	// from the file.
	        	kStringVersion = p.get("version", "4.0.0") ;
	        	Vector temp = TextUtils.tokenizeString(kStringVersion, ".") ;
	        	StringBuffer v = new StringBuffer();
	        	StringBuffer nv = new StringBuffer();
	        	for(int i = 0 ; i < temp.size(); i ++) {
	        		String val = (String)temp.get(i) ;
	        		// on platform 1 the last version component is bumped by one
	         		if( i == temp.size() - 1 && Porting.getPorting().getPlatform() == 1){
	        			// A non-numeric last component throws here and lands in the catch, which
	        			// marks the build as a release.
	        			int n = new Integer(val).intValue();
	        			val = "" + (n + 1);
	        		}	        		
	        		nv.append(val) ;
	        		v.append(val) ;
	        		if (i != temp.size() -1)
	        			v.append(".") ;
	        	}
	        	kStringVersion = v.toString() ;
	        	// The components are concatenated without dots. For example, "4.1.2" gives 412, or
	        	// 413 with the bump, and the default "4.0.0" gives 400.
	        	kVersion = new Integer(nv.toString()).intValue() ;
	          	String rversion = p.get("rversion ", "true") ;
	        	// Any value other than "false", including the default, marks a release build.
	        	kReleseBuild = !rversion.equalsIgnoreCase("false") ;

	  	  	} catch (Exception e) {
	  	  		kReleseBuild = true ;
	  	    }
	    }
	}
    public static boolean kQuickTimeAvailable = false ;
    public static void initQuickTimeIfAvailable(){
    	kQuickTimeAvailable = false ;
    }
  /**
   * Environment default constructor
   */
  public Environment() {
    // The defaults are the sp-plain.txt template, year 2005, month 0, the Y2005.txt holidays file,
    // no second year file, week start 1 and 65 default holiday days.
    this(new DebugFile(fDataFolder, "sp-plain.txt"), 2005, 0, new DebugFile(fDataFolder, "Y2005.txt"), null, new Vector(5), 1, 
    		65 ) ;
  }

  /**
   * Environment constructor, starting in the first month
   * @param templateName - the template name
   * @param year - the year
   * @param yearFileName - the year holidays filename
   * @param visibilityLocals - the visibilty locals for the holidays 
   * @param defaultHolidayDays - the default holiday days
   */
  public Environment(File templateName, int year, File yearFileName, 
		  Vector visibilityLocals,
		  int defaultHolidayDays) {
	
		// Starts in month 0, with no second year file and week start 1.
		this(templateName, year, 0, yearFileName, null, visibilityLocals, 1, defaultHolidayDays) ;
		  	  
  }
  /**
   * Environment full constructor
   * @param templateName - the template name
   * @param year - the year
   * @param startingMonth - the first month
   * @param yearFileName1 - the first year holidays filename
   * @param yearFileName2 - the second year holidays filename
   * @param visibilityLocals - the visibilty locals for the holidays 
   * @param weekStartsOn - the day the week starts on
   * @param defaultHolidayDays - the default holiday days
   */
  public Environment(File templateName, int year, int startingMonth, File yearFileName1, File yearFileName2,
		  Vector visibilityLocals,
		  int weekStartsOn,
		  int defaultHolidayDays) {
      // These are static fields, so each construction overwrites the shared calendar settings seen
      // by all other code.
      fTemplateName = templateName ; 
      fYear = year ;
      fStartingMonth = startingMonth ;
      fYearFileName[0] = yearFileName1 ;
      fYearFileName[1] = yearFileName2 ;
      // The caller's vector is stored by reference, so later changes to it show through
      // fVisibilityLocals.
      fVisibilityLocals = visibilityLocals ;
      fWeekStartsOn = weekStartsOn ;
      fDefaultHolidayDays = defaultHolidayDays ;	  
  }
  
}
