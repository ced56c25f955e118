/*
 * Adapts the generic content updater to the calendar application. The table-of-contents names are
 * fixed strings and the application version comes from Environment. The user's content version and
 * last update timestamp are read from and written to the shared user preferences. setDataRoots
 * must run before updateOnInstall, because the install update passes the stored roots, together
 * with the user data root, to the base class.
 */
package com.bridevik.calendar.util;

import com.dordefen.shared.util.Debug;
import com.bridevik.content.ContentUpdater;

import org.apache.log4j.Logger;

public class CalContentUpdater extends ContentUpdater {

	/**
	 * Set only through setDataRoots, and stays null until then.
	 */
	String[] dataRoots;
	
	/* (non-Javadoc)
     * @see com.bridevik.content.ContentUpdater#getRemoteTocName()
     */
    @Override
    public String getRemoteTocName() {
	    return "cal_remote.toc";
    }

	/* (non-Javadoc)
     * @see com.bridevik.content.ContentUpdater#getMandatoryTocName()
     */
    @Override
    public String getMandatoryTocName() {
	    return "cal_mandatory.toc";
    }

	/* (non-Javadoc)
     * @see com.bridevik.content.ContentUpdater#getApplicationContentVersion()
     */
    @Override
    public String getApplicationContentVersion() {
	    return Environment.kStringVersion;
    }

	/* (non-Javadoc)
     * @see com.bridevik.content.ContentUpdater#getUserContentVersion()
     */
    @Override
    public String getUserContentVersion() {
	    // Reads the same UserPrefs instance that setUserContentVersion writes, so a value set
	    // there is returned here during the same run.
	    return Environment.getUserPreferences().getContentVersion();
    }

	/* (non-Javadoc)
     * @see com.bridevik.content.ContentUpdater#setUserContentVersion(java.lang.String)
     */
    @Override
    public void setUserContentVersion(String value) {
    	Environment.getUserPreferences().setContentVersion(value);
    }

	/* (non-Javadoc)
     * @see com.bridevik.content.ContentUpdater#getUpdateTimestamp()
     */
    @Override
    public String getUpdateTimestamp() {
	    return Environment.getUserPreferences().getUpdateTimestamp();
    }

	/* (non-Javadoc)
     * @see com.bridevik.content.ContentUpdater#setUpdateTimestamp(java.lang.String)
     */
    @Override
    public void setUpdateTimestamp(String value) {
    	Environment.getUserPreferences().setUpdateTimestamp(value);
    }

	/* (non-Javadoc)
     * @see com.bridevik.content.ContentUpdater#getLogger()
     */
    @Override
    public Logger getLogger() {
	    return null;
    }
    
	/* (non-Javadoc)
     * @see com.bridevik.content.ContentUpdater#logInfo(java.lang.String)
     */
    @Override
    public void logInfo(String s) {
    	// Info and error messages both go to the same Debug output, so nothing in the output tells
    	// them apart.
    	Debug.debug(s);
    }

	/* (non-Javadoc)
     * @see com.bridevik.content.ContentUpdater#logError(java.lang.String)
     */
    @Override
    public void logError(String s) {
    	Debug.debug(s);
    }

	/* (non-Javadoc)
     * @see com.bridevik.content.ContentUpdater#logError(java.lang.String, java.lang.Throwable)
     */
    @Override
    public void logError(String s, Throwable e) {
    	Debug.debug(s, e);
    }
    
    @Override
    public void updateOnInstall() {
    	// Relies on setDataRoots having been called first; otherwise null roots are handed to the
    	// base class.
    	super.updateOnInstall(dataRoots, getUserDataRoot());
    }
   

	public String[] getDataRoots() {
		return dataRoots;
	}

	public void setDataRoots(String[] dataRoots) {
		this.dataRoots = dataRoots;
		// The array needs at least one entry. Its first entry becomes the application data root,
		// while the whole array is kept for updateOnInstall.
		super.setApplicationDataRoot(dataRoots[0]);
	}
    

}
