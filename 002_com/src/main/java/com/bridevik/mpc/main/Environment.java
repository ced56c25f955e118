package com.bridevik.mpc.main;

import com.bridevik.framework.utils.UserPrefs;
import com.bridevik.porting.Porting;
import com.bridevik.utils.BridevikUtils;

import java.io.File;

public class Environment
{
	public static int			kVersion			= 100;
	public static String		kStringVersion		= "Internal";
	public static boolean		kReleseBuild		= true;
	public static String		fPartnerID			= "00000000";

	private static UserPrefs	fUserPrefs			= null;

	public static final String NEWLINE = System.getProperty("line.separator", "\n");

	private Environment() {}

	/**
	 * Forces the preferences file to load now rather than on first use.
	 */
	public static void init()
	{
		// Load preferences
		getUserPreferences().getAutoCorrectPrefs();
	}

	/**
	 * Prefers the user's copy under the "dlallinone" prefs folder. Otherwise it returns the copy
	 * under the app root's labs/bridevik folder, without checking that it exists.
	 */
	public static File getLabDefintionsFile()
	{
		// Try return file in the user's pref area.  Default to internal defaults if not found
		File labDefs = new File(new File(new File(BridevikUtils.getUserPrefsFolder("dlallinone"), "labs"), "bridevik"), "Laboratory.xml");
		if (!labDefs.exists())
			labDefs	= new File(new File(new File(getAppRootFolder(), "labs"), "bridevik"), "Laboratory.xml");
		
		return labDefs;
	}
	
	public static File getAppRootFolder()
	{
		return Porting.getPorting().getAppRootFolder();
	}
	
	/**
	 * Resolves to the same "resource" folder as getResourceFolder.
	 */
	public static File getAppImageBase()
	{
		return new File(getAppRootFolder(), "resource");
	}

	public static File getResourceFolder()
	{
		return new File(getAppRootFolder(), "resource");
	}
	
	public static String getPreferredLanguage() { return "en"; }

	/**
	 * Created from phbkuserprefs.xml on the first call, then the same instance is returned each
	 * time.
	 */
	public static UserPrefs getUserPreferences()
	{
		if(fUserPrefs == null)
			fUserPrefs = UserPrefs.factoryMethod(new File(BridevikUtils.getUserPrefsFolder("dlallinone"), "phbkuserprefs.xml"));

		return fUserPrefs;
	}

}
