/*
 * Resolves the calendar application's file locations and keeps its version and preference state in
 * static fields. Most getters build a new path on each call from one of three roots: the app root
 * from BridevikUtils, the user app folder "Calendar", or the content root. The content root
 * prefers the user shared folder and falls back to the installed one. getVersionInfo reads
 * vinfo.xml and rewrites kStringVersion, kVersion and kReleaseBuild, so those keep their defaults
 * until it runs. User preferences and the content root are created on first use and then cached in
 * private static fields.
 */
package com.bridevik.calendar.util;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.TextUtils;
import com.bridevik.framework.utils.DebugFile;
import com.bridevik.framework.utils.UserPrefs;
import com.bridevik.platform.ApplicationSupport;
import com.bridevik.porting.Porting;
import com.bridevik.utils.BridevikUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Vector;

public abstract class Environment
{

    public static final String kDefaultAppID = "1";
    public static final int kAppID = 1; 
    /**
     * These defaults stay in force until getVersionInfo finds vinfo.xml and parses it.
     */
    public static int kVersion = 100;
    public static String kStringVersion = "Internal";

    public static boolean kReleaseBuild = false;

    public static String fPDFNameShort = "PDF";
    public static String fPDFNameOnly = "PDF.pdf";

    public static int fRDPI = 300;

	/**
	 * Opens nls/languages.properties under the resource dir. If the file cannot be opened, the
	 * failure is logged and null is returned; otherwise the caller owns the stream and must close
	 * it.
	 */
	public static InputStream getAvailableLanguagesList() {
		File rl = new File(BridevikUtils.getResourceDir(), "nls");
		File languageFile = new File(rl, "languages.properties");
		FileInputStream inStream = null;
		try {
			inStream = new FileInputStream(languageFile);
		} catch (Exception e) {
			Debug.debug(e);
		}
		return inStream;
	}
    /**
     * user preferences load from XML file
     */
    private static UserPrefs fUserPrefs = null;

    /**
     * Built on the first call from caluserprefs.xml in the user prefs folder, then reused on later
     * calls.
     */
    public static UserPrefs getUserPreferences()
    {
        if (fUserPrefs == null) fUserPrefs = UserPrefs.factoryMethod(new DebugFile(Environment.getUserPrefsFolder(), "caluserprefs.xml"));
        return fUserPrefs;
    }

    /**
     * Does nothing when vinfo.xml is absent, so the class defaults remain.
     */
    public static void getVersionInfo()
    {
        File file = new File(BridevikUtils.getAppRootFolder(), "vinfo.xml");
        if (file.exists())
        {
            MySettings props = MySettings.factoryMethod();

            try
            {
                props.load(file);
                // A missing "version" key falls back to "4.0.0", which ends as kVersion 400.
                kStringVersion = props.get("version", "4.0.0");

                Vector temp = TextUtils.tokenizeString(kStringVersion, ".");
                
                StringBuffer sv = new StringBuffer();
                StringBuffer nv = new StringBuffer();

                // Keeps every dotted part but cuts the last one to its first character, adding one
                // when the platform is 1. For example "4.1.23" gives sv "4.1.2" and nv "412", or
                // "4.1.3" and 413 on platform 1.
                int z = temp.size() - 1;
                for (int i = 0; i <= z; i++)
                {
                    String s = (String) temp.get(i);
                    if (i == z) s = s.substring(0, 1);
                    if ((i == z) && (Porting.getPorting().getPlatform()==1)) s = String.valueOf(Integer.parseInt(s) + 1);
                    nv.append(s); sv.append(s);
                    if (i != z) sv.append('.');
                }

                kStringVersion = sv.toString();
                kVersion = Integer.parseInt(nv.toString());
                // Counts as a release unless the property reads "false" in any case; a missing
                // property also counts as a release.
                kReleaseBuild = !(props.get("rversion ", "true").equalsIgnoreCase("false"));
            }
            catch (Exception e)
            {
                // Any load or parse failure marks the build as a release; kStringVersion may then
                // still hold the raw string read from the file.
                kReleaseBuild = true;
            }
        }
    }

    /**
     * Walks up the parent chain, so it is true for the Images folder itself or anything beneath
     * it, such as Images/a/b.jpg, and stops at null above the root. File.equals compares path
     * strings, so a relative and an absolute form of the same place do not match.
     */
    public static boolean owns(File file)
    {
        return ((null != file) && ((file.equals(getImagesFolder()) || owns(file.getParentFile()))));
    }

    public static boolean isDefaultImage(File file)
    {
        return ((null != file) && (file.equals(getDefaultImage())));
    }
    
    private static File usedContentRoot = null;
    /**
     * Only a found user shared folder is cached. While that folder is missing, each call returns
     * the installed shared folder and checks again, so the user folder is picked up once it
     * appears.
     */
    public static File getContentRoot() {
    	if(usedContentRoot == null) {
			File newRoot = ApplicationSupport.getUserSharedFolder();
            if (!newRoot.exists())
                return ApplicationSupport.getInstalledSharedFolder();
            else {
                usedContentRoot = newRoot;
                return usedContentRoot;
            }
    	} else 
    		return usedContentRoot;
    }
    public static File getAppDataFolder()
    {
		return getContentRoot();
	}

    public static File getImagesFolder()
    {
        return new DebugFile(BridevikUtils.getAppRootFolder(), "Images");
    }
    
    public static File getCalendarLayoutsFile()
    {
        return new DebugFile(getLayoutFolder(), "calendarlayouts.xml");
    }

    public static File getLayoutFolder()
    {
        return new DebugFile(getAppDataFolder(), "callayouts");
    }


    public static File getDefaultImage()
    {
        return new DebugFile(getImagesFolder(), "0.jpg");
    }

    /**
     * Creates Temp under the user prefs folder when it is absent, so callers normally get an
     * existing directory.
     */
    public static File getTempFolder()
    {
        File result = new DebugFile(getUserPrefsFolder(), "Temp");
        if (!result.exists()) result.mkdirs();
        return result;
    }
    
    public static File getUserPrefsFolder()
    {
    	return BridevikUtils.getUserAppFolder("Calendar");
    }
    
    /**
     * Points to lib/cmm under the running JRE's java.home.
     */
    public static File getJavaICC()
    {
    	return new DebugFile(new DebugFile(new DebugFile(System.getProperty("java.home")), "lib"), "cmm");
    }

    public static File getClipArtFolder()
    {
        return new DebugFile(getAppDataFolder(), "clipart");
    }

    public static File getBackgroundsFolder()
    {
        return new DebugFile(getAppDataFolder(), "backgrounds");
    }

    public static File getTraderCardFolder()
    {
        return new DebugFile(getAppDataFolder(), "tradertards");
    }

    public static File getCardsTemplateFolder()
    {
        return new DebugFile(getAppDataFolder(), "cardtemplates");
    }

    public static File getPostcardBackFolder()
    {
        File f = new File( getCardsTemplateFolder(), "Misc");
        return new DebugFile(f, "Postcard Back");
    }    
    
    public static File getTraderCardsTemplateFolder()
    {
        return new DebugFile(getAppDataFolder(), "tradertards");
    }
    
    /**
     * The temp files use fixed names in one shared folder, so each use replaces the previous file
     * of the same name.
     */
    public static File getTempPDFFile()
    {
        return new DebugFile(getTempFolder(), "temp.tmp");
    }

    public static File getPDFName()
    {
        return new DebugFile(getTempFolder(), "PDF.pdf");
    }
    public static File getXMLName()
    {
        return new DebugFile(getTempFolder(), "PDF.xml");
    }
    public static File getJpegName()
    {
        return new DebugFile(getTempFolder(), "PDF.jpg");
    }

    public static File getCalTypes()
    {
        return new File(new File (getAppDataFolder(), "calmisc"), "CalendarTypes.xml");
    }
    
    public static File getCardTypes()
    {
        return new File(new File (getAppDataFolder(), "calmisc"), "CardTypes.xml");
    }
    
    public static File getCalTtemplatesFolder()
    {
        return new File(getAppDataFolder(), "caltemplates");
    }    

    public static File getCalTtemplatesThumbnailsFolder()
    {
        return new File(new File(getAppDataFolder(), "caltemplates"), "thumbnails");
    }
    
    public static File getCalDatesFolder()
    {
        return new File(getAppDataFolder(), "dates");
    }
}
