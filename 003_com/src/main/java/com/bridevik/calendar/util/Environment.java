/*
 * Holds the calendar application's global settings as static fields and builds the file paths it
 * uses from a content root, a user preferences folder and the JRE home. Loading the class deletes
 * any existing Temp folder under the user preferences folder and creates it again. Values come
 * from vinfo.xml through getVersionInfo, from prefs.txt through readPreferences, and from the user
 * preferences XML that getUserPreferences loads on first use. Path getters other than fImageFolder
 * are rebuilt from contentRoot on every call, so they follow setContentRoot.
 */
package com.bridevik.calendar.util;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyFileSystem;
import com.dordefen.shared.util.TextUtils;
import com.bridevik.framework.utils.DebugFile;
import com.bridevik.framework.utils.SupportedLanguages;
import com.bridevik.framework.utils.UserPrefs;
import com.bridevik.utils.DebugLogManager;
import com.bridevik.utils.BridevikUtils;
import com.bridevik.porting.Porting;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Vector;

@SuppressWarnings("boxing")
public class Environment {
	
	public static final String kDefaultAppID = "1";
	
	public static final int kAppID = 1;

	private static final File kJRE = new DebugFile(System.getProperty("java.home"));
	private static final File kJRE_lib = new DebugFile(kJRE, "lib");
	private static final File fJavaICC = new DebugFile(kJRE_lib, "cmm");
	/**
	 * Fixed at class load, so later changes to the content root do not move it.
	 */
	private static final File fTempFolder = mkTempdirs( 
			new DebugFile(getUserPrefsFolder(), "Temp") );
	private static final File fUserPrefsFile = new DebugFile(getUserPrefsFolder(), 
			"caluserprefs.xml");
	
	public static final String fTempZipFileName = "JobFile.tmp";

	public static final String kCostAnalysis="http://www.calendar-vendor.example/faq.htm#Q21";

	public static final int kHighJpeg = 9;
	public static final int kMedJpeg = 5;
	public static final int kLowJpeg = 1;
	
	public static final int kScreenDPI = 72;
		
	public static String fUserGuide="";

	public static int kVersion = 100;
	public static String kStringVersion = "Internal";
	public static boolean kReleaseBuild = false;
	public static boolean kUseLayout = false;

	/*
	 * The memory limit for caching. This value will be used as the default, if one is not supplied
	 * in the prefs.txt file.
	 */
	public static int kCacheLimit = 256*1024;

	public static String fPDFNameShort;
	public static String fPDFNameOnly;
	public static String fPDFurl;
	
	public static String fFtpHost;
	public static String fFtpUser;
	public static String fFtpPassword;
	public static String fFtpDir;

	public static String fAcrobatPath;

	// URLs to check the connection and for updates
	public static String fCheckConnectionURL;
	public static String fCheckForUpdateURL;

	// URL to obtain metadata about a job
	public static String fJobMetadataURL;
	
	public static String fAlternativeUploadURL;
	
	public static String fRegCodePath;

	public static File fTemplateName;
	public static int fStartingMonth=0;
	public static int fYear;
	public static File[] fYearFileName=new File[2];
	public static Vector fVisibilityLocals = new Vector(5);
	public static int fDefaultHolidayDays;
	public static int fWeekStartsOn=1;
	public static int fJpegLevel=kHighJpeg;  // default to highest Jpeg level
	public static boolean fReduceDPI=true;   // Default to reduce DPI
	public static int fRDPI=300;             // Default to 300 DPI

	public static String fPartnerID = "00000000";

	/*
	 *  Use this to create an instance of UserPrefs:
	 *  
	 *  	Environment.getUserPreferences();
	 */
	private static UserPrefs fUserPrefs = null;

	private static boolean kQuickTimeAvailable = false;
	
	/**
	 * Defaults are template sp-plain.txt and year file Y2005.txt in the data folder, year 2005,
	 * starting month 0, no second year file, weeks starting on 1 and 65 default holiday days.
	 */
	public Environment() {
		this(new DebugFile(getAppDataFolder(), "sp-plain.txt"), 2005, 0, new DebugFile(getAppDataFolder(), "Y2005.txt"), null, new Vector(5), 1, 65);
	}

	public Environment(File templateName, int year, File yearFileName, Vector visibilityLocals, int defaultHolidayDays) {
		this(templateName, year, 0, yearFileName, null, visibilityLocals, 1, defaultHolidayDays);
	}
	/**
	 * Every constructor writes the shared static fields rather than instance state, so creating
	 * another Environment replaces the values set by the previous one.
	 */
	public Environment(File templateName, int year, int startingMonth, File yearFileName1, File yearFileName2, Vector visibilityLocals, int weekStartsOn, int defaultHolidayDays) {
		fTemplateName = templateName;
		fYear = year;
		fStartingMonth=startingMonth;
		fYearFileName[0]=yearFileName1;
		fYearFileName[1]=yearFileName2;
		fVisibilityLocals = visibilityLocals;
		fWeekStartsOn=weekStartsOn;
		fDefaultHolidayDays=defaultHolidayDays;
	}

	/** Returns an InputStream for the available languages list file.
	 * 
	 * @return
	 */
	public static InputStream getAvailableLanguagesList() {
		File nlsDir = new File(BridevikUtils.getResourceDir(), "nls");
		File languageFile = new File(nlsDir, "languages.properties");
		
		// Returns null when the file cannot be opened, and the error is only logged. The caller
		// must close the returned stream.
		FileInputStream inStream = null;
		try {
			inStream = new FileInputStream(languageFile);
		} catch (Exception e) {
			Debug.debug(e);
		}
		
		return inStream;
	}

	/** Returns the language code for the preferred language.
	 * The relevant setting will be written back to the user preferences file if it is not yet set.
	 * 
	 * @return
	 */
	public static String getPreferredLanguage() {
		// Determine the user's preferred language.
		String lang = getUserPreferences().getUserLang();
		// Only runs while no language is stored. The code derived from the default locale is
		// saved, so later calls return it without reading languages.properties again.
		if (lang == null) {
			SupportedLanguages langs = new SupportedLanguages(getAvailableLanguagesList());
			lang =  langs.getLanguageCode(Locale.getDefault());
			getUserPreferences().setUserLang(lang);
		}
		
		return lang;
	}

	public static UserPrefs getUserPreferences() {
		// Created on the first call from caluserprefs.xml; every later call returns that same
		// instance, which CalContentUpdater also reads and writes.
		if (fUserPrefs == null) {
			fUserPrefs = UserPrefs.factoryMethod(fUserPrefsFile);
		}
		
		return fUserPrefs;
	}
	
	/**
	 * Starts as the application root and can be replaced by setContentRoot.
	 */
	static File contentRoot = BridevikUtils.getAppRootFolder();

	/** The images folder of the content root at start-up (card templates, clip art). */
	public static File fImageFolder = new DebugFile(contentRoot, "Images");
	
	public static void setContentRoot(File newContentRoot) {
		// Only getters that build their path on each call see the new root; fImageFolder keeps the
		// root it was built with at class load.
		contentRoot = newContentRoot;
	}
	
	public static File getAppDataFolder() {
		return new DebugFile(contentRoot, "Data");
	}

	public static File getImagesFolder() {
		return new DebugFile(contentRoot, "Images");
	}
	
	/** The folder of the calendar templates, under the data folder. */
	public static File getCalTtemplatesFolder() {
		return new DebugFile(getAppDataFolder(), "caltemplates");
	}

	public static File getCalendarLayoutsFile() {
		return new DebugFile(getLayoutFolder(), "calendarlayouts.xml");
	}

	public static File getLayoutFolder() {
		return new DebugFile(getAppDataFolder(), "layouts");
	}

	public static File getDefaultImage() {
		return new DebugFile(getImagesFolder(), "0.jpg");
	}

	public static File getTempFolder() {
		return fTempFolder;
	}
	public static File getUserPrefsFolder() {
		return BridevikUtils.getUserAppFolder("Calendar");
	}
	public static File getJavaICC() {
		return fJavaICC;
	}

	public static File getClipArtFolder() {
		return new DebugFile(getImagesFolder(), "Clip1");
	}
	public static File getCardsTemplateFolder() {
		return new DebugFile(getImagesFolder(),"cardtemplates");	
	}
	public static File getPostcardBackFolder() {
		return new DebugFile(
				new DebugFile(
						new DebugFile(getImagesFolder(),"cardtemplates"),
							"Misc"),"Postcard Back");	
	}
	public static File getTraderCardsTemplateFolder() {
		return new DebugFile(getImagesFolder(),"tradertards");	
	}
	public static File getTempPDFFile() {
		return new DebugFile(getTempFolder(), "temp.tmp");
	}
	public static File getPDFName() {
		return new DebugFile(getTempFolder(), "PDF.pdf");
	}
	public static File getXMLName() {
		return new DebugFile(getTempFolder(), "PDF.xml");
	}
	public static File getJpegName() {
		return new DebugFile(getTempFolder(), "PDF.jpg");
	}
	
	public static void getVersionInfo() {
	    File file = new File(BridevikUtils.getAppRootFolder(), "vinfo.xml");
	    // Does nothing when vinfo.xml is absent, so the default version values stay in place.
	    if(file.exists()) {
		    MySettings props = MySettings.factoryMethod();
		    try {
		        props.load(file);
		        // Assigned before parsing, so if a later step throws, kStringVersion keeps the raw
		        // value read from the file.
		        Environment.kStringVersion = props.get("version", "4.0.0");
		        Vector temp = TextUtils.tokenizeString(Environment.kStringVersion, ".");
		        StringBuffer sv = new StringBuffer();
		        StringBuffer nv = new StringBuffer();
		        int z = temp.size() - 1;
		        for (int i = 0; i <= z; i++) {
		            String s = (String) temp.get(i);
		            if (i == z) {
		                // keep only the first character of the last component
		                s = s.substring(0, 1);
		            }
		        	// On the Mac, "4.2.3" becomes "4.2.4" and 424. A last digit of 9 becomes
		        	// 10, so kVersion gains a digit.
		        	if(i == z && Porting.getPorting().getPlatform() == Porting.kPlatformMac) {
		        	    // on this platform the last component is raised by one
		        	    s = String.valueOf(Integer.parseInt(s) + 1);
		            }
		            // nv collects the components without separators for the numeric version, while
		            // sv keeps the dots. For example, on other platforms "4.2.31" gives
		            // kStringVersion "4.2.3" and kVersion 423.
		            nv.append(s);
	                sv.append(s);
	                if(i != z) {
	                	sv.append('.');
	                }
		        }
		        
		        kStringVersion = sv.toString();
		        kVersion = Integer.parseInt(nv.toString());
			    // A missing key, or any value other than false (in any case), counts as a release
			    // build.
			    kReleaseBuild = ! props.get("rversion ", "true").equalsIgnoreCase("false");
		    } catch (Exception e) {
			    // A failure anywhere in loading or parsing marks the build as a release build.
			    kReleaseBuild = true;
		    }
	    }
	}

    public static void initBundles() {
    	
    }

	public static void initQuickTimeIfAvailable() {
		// Availability is never probed; the flag is simply cleared.
		kQuickTimeAvailable = false;
	}

	public static File mkTempdirs( File file ){
		// Any existing folder and its contents are removed before the folder is created again, so
		// nothing carries over.
		if ( file.exists() )
			new MyFileSystem().delete(file);
		return mkdirs(file);
	}

	public static File mkdirs( File file ){
		if (!file.exists())
			file.mkdirs();
		return file;
	}

	public static boolean owns(File file) {
		// Walks up the parent chain until it reaches the images folder or runs out of parents. For
		// example, Images/Clip1/a.jpg is owned, while a file outside Images ends at a null parent
		// and returns false. The comparison uses File.equals, so the paths must be written the
		// same way to match.
		return null != file && (file.equals(getImagesFolder()) || owns(file.getParentFile()));
	}

	public static boolean isDefaultImage(File aFile) {
		// Compares against 0.jpg in the images folder of the current content root.
		return aFile != null && aFile.equals(getDefaultImage());
	}
	
	/**
	 * Read prefs.txt and process name/value pairs.
	 */
	public static void readPreferences() {
		TabFile prefsFile = null;
		try {
			// prefs.txt is read as a stream of values: each keyword is followed by the values it
			// takes, up to an END keyword.
			prefsFile = new TabFile( new DebugFile(getAppDataFolder(), "prefs.txt") );
			String keyWord;
			// Keywords are upper-cased before comparison, so matching ignores case.
			while (!"END".equals( (keyWord = prefsFile.GetString().toUpperCase()) ) ) {
				if ("ACROBAT".equals(keyWord)) {
					fAcrobatPath = prefsFile.GetString();
				} else if("CHECKFORUPDATEURL".equals(keyWord)) {
					fCheckForUpdateURL = prefsFile.GetString();
				} else if("CONNECTIONURL".equals(keyWord)) {
					fCheckConnectionURL = prefsFile.GetString();
				} else if ("FTP".equals(keyWord)) {
					fFtpHost = prefsFile.GetString();
					fFtpUser = prefsFile.GetString();
					fFtpPassword = prefsFile.GetString();
					// FTP takes exactly four values, in this order: host, user, password and
					// directory.
					fFtpDir = prefsFile.GetString();
				} else if ("JOBMETADATAURL".equals(keyWord)) {
					fJobMetadataURL = prefsFile.GetString();
				} else if ("JPEG".equals(keyWord)) {
					fJpegLevel = prefsFile.GetInt();
				} else if ("MEMLIM".equals(keyWord)) {
					// The file gives kilobytes, so MEMLIM 512 sets the limit to 524288 bytes.
					kCacheLimit = prefsFile.GetInt() * 1024;
				} else if ("PDF".equals(keyWord)) {
					fPDFNameShort = prefsFile.GetString();
					// A PDF value of Calendar gives fPDFNameOnly the value Calendar.pdf.
					fPDFNameOnly=fPDFNameShort+".pdf";
				} else if ("PID".equals(keyWord)) {
					fPartnerID = prefsFile.GetString();
				} else if ("RDPI".equals(keyWord)) {
					fRDPI = prefsFile.GetInt();
				} else if ("REG".equals(keyWord)) {
					fRegCodePath = prefsFile.GetString();
				} else if ("UPLOADLOGS".equals(keyWord)) {
					String uploadLogs = prefsFile.GetString();
					// Upload is enabled only when the value converts to 1.
					DebugLogManager.setUploadState(Utils.String2Num(uploadLogs) == 1);
				} else if ("UPLOADURL".equals(keyWord)) {
					fAlternativeUploadURL = prefsFile.GetString();
				} else if ("URL".equals(keyWord)) {
					fPDFurl = prefsFile.GetString();
				} else if ("USERGUIDEURL".equals(keyWord)) {
					fUserGuide = prefsFile.GetString();
				} else {
					// A keyword not listed here is taken to have one value, which is read and
					// dropped.
					prefsFile.GetString();
				}
			}
		} catch (IOException e) {
			// This will catch an IO exception when loading the prefs.txt file.
			Debug.debug(Environment.class, e);
			// Reading stops at the first I/O error, and settings read before it stay in place.
			SwingTools.showMessageDialog(null, "Error in opening file: prefs.txt");
		} finally {
			try {
				// If the file never opened, prefsFile is still null, and the resulting exception
				// is swallowed like any close error.
				prefsFile.close();
			} catch (Exception e) {
				;
			}
		}
	}

	public static File getKUserPrefsFolder() {
		return getUserPrefsFolder();
	}
}
