package com.bridevik.utils.LicenseKey;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyFileSystem;
import com.dordefen.shared.util.io.EncryptedFileOutputStream;
import com.bridevik.Messages;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.platform.ApplicationSupport;
import com.bridevik.porting.Porting;
import com.bridevik.swing.MyJFileChooser;
import com.bridevik.utils.HTTPUtils;
import com.bridevik.utils.StringPointer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class LicenseKeyUtils {
    // app ids
    public static final String app_storeUI = "store_ui";
    public static final String app_cards = "cards";
    public static final String app_calendars = "calendars";
    public static final String app_photobooks = "photobooks";
    public static final String app_allInOne = "all_in_one";
    public static final String app_old = "irrelevant";
    
    // default grace periods (days) after expiration
    private static final int kDefault_KeyGracePeriod = 30;
    private static final int kDefault_KeyTrialGracePeriod = 5;

    private static final int kMandatoryVerifyDaysMPC = 30;
    private static final int kMandatoryVerifyDaysInStore = 183;
    
    // folder where license key file is stored
    private static File licenseKeyFolder = ApplicationSupport.getUserAppRootFolder();
    // license key file name
    private static final String canonic_licenseKeyFileName = "rishPref";
    private static String licenseKeyFileName = canonic_licenseKeyFileName;
    
    // you can listen what the method returns or see those...
    // ALWAYS USE EITHER getReasonForFailure OR getReasonForKeyFailure 
    // WHENEVER YOU GET FALSE! It's important!!
    private static String reasonForFailure = "";
    private static String reasonForKeyFailure = " ";
    // change to true for some printouts...
    private static boolean debugPrintingOn = false;

    public static String getAppId(int keyUtilsAppId){
        String appId = app_old;
        switch (keyUtilsAppId) {
	        case 1:
	        	appId = app_calendars;
	        case 3:
	        	appId = app_photobooks;
	        case 4:
	        	appId = app_allInOne;
	        case 5:
	        	appId = app_storeUI;
	        
	        	break;
		}
        return appId;
    }
    
    public static LicenseKeyData getLicenseKey(String app_name){
    	LicenseKeyData lkd = getRawLicenseKey();
    	if(lkd != null && mayRun(lkd, app_name)){
    		return lkd;
    	}
    	return null;
    }
    
    private static LicenseKeyData getRawLicenseKey(){
    	LicenseKeyData lkd = null;
    	if (getLicenseKeyFile().exists()) {
            lkd = new LicenseKeyData(getLicenseKeyFile());
        }else{
        	reasonForFailure = Messages.getString("LicenseKeyUtils.NO_LICENSE_KEY");    		
        }
    	return lkd;
    }

    /**
     * Get locally-saved license key data.
     * @return LicenseKeyData; null if no license has been saved or the saved license is not legitimate.
     */
    public static LicenseKeyData getLicenseKeyData(String app_name) {
        LicenseKeyData lkd = null;
        if (getLicenseKeyFile().exists()) {
            lkd = new LicenseKeyData(getLicenseKeyFile());
            if(!validateKeyIsLegit(lkd, app_name)){
            	lkd = null;
            }
        }else{
        	reasonForFailure = Messages.getString("LicenseKeyUtils.NO_LICENSE_KEY");
        }
        return lkd;
    }

    /**
     * save license key data locally
     * @param licenseKeyData LicenseKeyData to save locally
     * @param overwrite if true, overwriting an existing key file
     * @return
     */
    public static boolean saveLicenseKey(LicenseKeyData licenseKeyData, boolean overwrite) {
        boolean done = false;

        File keyFile = getLicenseKeyFile();

        done = saveLicenseKey(licenseKeyData, keyFile, overwrite);

        return done;
    }
    
    /**
     * does the saving thing...
     * @param licenseKeyData
     * @param keyFile
     * @param overwrite
     * @return
     */
    private static boolean saveLicenseKey(LicenseKeyData licenseKeyData, File keyFile, boolean overwrite) {
        boolean done = false;

        if (licenseKeyData != null && (overwrite || !keyFile.exists())) {
            try {
            	// first try to get the internal data. if it exists, add it as it's part of the key data (for future use)
            	// it's private, so this is the way...
            	LicenseKeyData lkd = new LicenseKeyData(getLicenseKeyFile());
            	Map localInfo = (Map)lkd.getMap("localInfo");
            	if(localInfo != null){
            		licenseKeyData.put("localInfo", localInfo);
            	}
            	licenseKeyData.saveLicenseKeyData(keyFile);
                done = true;
            }
            catch (Exception e) {
                reasonForFailure = Messages.getString("LicenseKeyUtils.COULD_NOT_SAVE", new String[] {keyFile.getAbsolutePath(), e.getLocalizedMessage()});
                if (debugPrintingOn) {
                    Debug.debug("saveLicenseKey: " + reasonForFailure);
                    Debug.debug(e);
                }
            }
        }

        return done;
    }

    /**
     * delete saved license key
     * @return boolean
     */
    public static boolean deleteLicenseKeyFile() {
        boolean done = false;

        File keyFile = getLicenseKeyFile();
        try {
            keyFile.delete();
            done = true;
        }
        catch (Exception e) {
            reasonForFailure = Messages.getString("LicenseKeyUtils.COULD_NOT_DELETE", new String[] {keyFile.getAbsolutePath(), e.getLocalizedMessage()});
            if (debugPrintingOn) {
                Debug.debug("deleteLicenseKeyFile: + " + reasonForFailure, e);
            }
        }

        return done;
    }

    /**
     * Create an activation file for the OFFLINE activation process. This file is created locally and can be sent to the vendor via
     * email or used directly with a web browser with internet connection. The customer receives an activation file which needs to be saved
     * locally and can be imported to activate the key. 
     * @param jobChannelID
     * @param jobID
     * @param key
     * @param userInfo array of strings as follows: {user first name, user last name, user email}. can be null
     * @return File file location for the offline activation data (encoded into an unreadable form)
     */
    public static File activateLicense_Offline(Number jobChannelID, String jobID, String key, String[] userInfo) {
    	MySettings info = MySettings.factoryMethod(); 
    	info.put("macAddress", com.bridevik.porting.Porting.getPorting().getMacAddress());
    	info.put("action_prefix", LicenseKeyData.activateActionName);
        info.put("baseURL", activateSoftwareKeyUrl);    	
    	if(userInfo != null){
	    	if(userInfo[0] != null){info.put("firstname", userInfo[0]);}
	    	if(userInfo[1] != null){info.put("lastname", userInfo[1]);}
	    	if(userInfo[2] != null){info.put("email", userInfo[2]);}
    	}
    	info.put("key", key);
    	if(jobChannelID != null){info.put("job_channel_id", jobChannelID);}
    	if(jobID != null){info.put("job_id", jobID);}
    	File activationFile = MyJFileChooser.saveFile(null);
    	File result = null;
    	if(activationFile != null){
    		File newFile = new File(activationFile.getParentFile(), activationFile.getName() + ".dglp");
    		try{
	    		EncryptedFileOutputStream stream = new EncryptedFileOutputStream(newFile);
	    		info.save(stream);
	    		result = newFile;
    		}catch (Exception e){
    			reasonForFailure = Messages.getString("LicenseKeyUtils.ERROR_SAVING_OFFLINE_ACT", new String[] {newFile.getAbsolutePath(), e.getLocalizedMessage()});
    			if(debugPrintingOn){Debug.debug(reasonForFailure);}
    		}
    	}
    	return result;    	
    }

    /**
     * Import an offline activation. this gives the user a file open dialog.
     * @return LicenseKeyData if activation is successful 
     */
    public static LicenseKeyData importOfflineActivation(String app_name) {
        LicenseKeyData result = null;
        File f = MyJFileChooser.openFile(null);
        if (f != null) {
        	try {
	            // copy to key file
	            new MyFileSystem().copy_to_folder(f, getLicenseKeyFile().getParentFile(),
	            		new MyFileSystem.RenamingFilter() {
		                public String filter(String s) {
		                    return getLicenseKeyFile().getName();
		                }
	            	}
	            );
	            // validate result
	            result = getLicenseKey(app_name);
        	}catch (Exception e) {
                reasonForFailure = Messages.getString("LicenseKeyUtils.ERROR_READING_OFFLINE_ACT", new String[] {f.getAbsolutePath(), e.getLocalizedMessage()});
                if (debugPrintingOn) {
                    Debug.debug("importOfflineActivation: " + reasonForFailure);
                    Debug.debug(e);
                }
            }
        }
        return result;
    }

    /**
     * Create a verification file for the offline verification process. This file is created locally and can be sent to the vendor via
     * email or used directly with a web browser with internet connection. The customer receives a verification file which needs to be saved
     * locally and can be imported to verify the key. 
     * @param jobChannelID
     * @param jobID
     * @return File file location for the verification file (encoded into an unreadable form)
     */
    public static File verifyLicense_Offline(Number jobChannelID, String jobID) {
        File result = null;
        LicenseKeyData lkd = new LicenseKeyData(getLicenseKeyFile());
        if(lkd == null){
        	reasonForFailure = Messages.getString("LicenseKeyUtils.NO_FILE");
            return result;
        }
    	lkd.put("action_prefix", LicenseKeyData.verifyActionName);
        lkd.put("baseURL", verifySoftwareKeyUrl);
    	if(jobChannelID != null){lkd.put("job_channel_id", jobChannelID);}
    	if(jobID != null){lkd.put("job_id", jobID);}
    	File verifyFile = MyJFileChooser.saveFile(null);
    	if(verifyFile != null){
    		File newFile = new File(verifyFile.getParentFile(), verifyFile.getName() + ".dglp");
    		try{
	    		EncryptedFileOutputStream stream = new EncryptedFileOutputStream(newFile);
	    		lkd.save(stream);
	    		result = newFile;
    		}catch (Exception e){
    			reasonForFailure = Messages.getString("LicenseKeyUtils.ERROR_SAVING_OFFLINE_VRFY", new String[] {newFile.getAbsolutePath(), e.getLocalizedMessage()});
    		}
    	}
    	return result;    	
    }

    /**
     * Import an offline verification file. This gives the user a file open dialog.
     * @return LicenseKeyData data of the verification. the saved key file is replaced by the imported file.
     */
    public static LicenseKeyData importOfflineVerification(String app_name) {
        LicenseKeyData result = null;
        File f = MyJFileChooser.openFile(null);
        if (f != null) {
        	try {
	            // copy to key file
	            new MyFileSystem().copy_to_folder(f, getLicenseKeyFile().getParentFile(),
	            		new MyFileSystem.RenamingFilter() {
		                public String filter(String s) {
		                    return getLicenseKeyFile().getName();
		                }
	            	}
	            );
	            // validate result
	            result = getLicenseKey(app_name);
	        }catch (Exception e) {
	            reasonForFailure = Messages.getString("LicenseKeyUtils.ERROR_READING_OFFLINE_VRFY", new String[] {f.getAbsolutePath(), e.getLocalizedMessage()});
	            if (debugPrintingOn) {
	                Debug.debug("importOfflineActivation: " + reasonForFailure);
	                Debug.debug(e);
	            }
	        }
        }
        return result;
    }

    /**
     * Create a deactivation file for the OFFLINE deactivation process. This file is created locally and can be sent to the vendor via
     * email or used directly with a web browser with internet connection. The customer receives a deactivation response which needs to be saved
     * locally and can be imported to complete the deactivation process. 
     * @param jobChannelID
     * @param jobID
     * @return File file location for the offline deactivation data (encoded into an unreadable form)<br>
     * The saved key file is marked as deactivated if result is successful!!!
     */
    public static File deactivateLicense_Offline(Number jobChannelID, String jobID) {
    	File result = null;
        LicenseKeyData lkd = new LicenseKeyData(getLicenseKeyFile());
        if(lkd == null){
        	reasonForFailure = Messages.getString("LicenseKeyUtils.NO_FILE");
            return result;
        }
    	lkd.put("action_prefix", LicenseKeyData.deactivateActionName);
        lkd.put("baseURL", deactivateSoftwareKeyUrl);
    	if(jobChannelID != null){lkd.put("job_channel_id", jobChannelID);}
    	if(jobID != null){lkd.put("job_id", jobID);}
    	File verifyFile = MyJFileChooser.saveFile(null);
    	if(verifyFile != null){
    		File newFile = new File(verifyFile.getParentFile(), verifyFile.getName() + ".dglp");
    		try{
	    		EncryptedFileOutputStream stream = new EncryptedFileOutputStream(newFile);
	    		lkd.save(stream);
	    		result = newFile;
	    		// mark the saved key as deactivated
	            lkd.put("ACTION", LicenseKeyData.deactivateActionName);
	            lkd.put("RESPONSE", "OK");
	            saveLicenseKey(lkd, true);    				    			
    		}catch (Exception e){
    			reasonForFailure = Messages.getString("LicenseKeyUtils.ERROR_SAVING_OFFLINE_DEACT", new String[] {newFile.getAbsolutePath(), e.getLocalizedMessage()});
    		}
    	}
    	return result;    	
    }
   
    /**
     * try to activate a new license key. this will try to activate the key and fail if it's expired, 
     * exceeded maximum activations or invalid for any reason.
     * @param job_channel_id may be null
     * @param key may be null - if so an empty key is sent.
     * @param userInfo array of strings as follows: {user first name, user last name, user email}. can be null
     * @return the server response data. nothing is saved locally.
     */    
    public static LicenseKeyData activateLicense_GetKeyData(Number job_channel_id, String key, String[] userInfo) {
    	LicenseKeyData lkd = doActivateLicenseKey( job_channel_id, null, userInfo, key, null);
    	return lkd;    	
    }

    private static String activateSoftwareKeyUrl      = "http://webtransact.example/Transaction/ActivateSoftwareKey.asp";
    private static String verifySoftwareKeyUrl       = "http://webtransact.example/Transaction/VerifySoftwareKey.asp";
    private static String deactivateSoftwareKeyUrl   = "http://webtransact.example/Transaction/DeactivateSoftwareKey.asp";
    private static String countUsageSoftwareKeyURL   = "http://webtransact.example/Transaction/CountUsageSoftwareKey.asp";
    
    /**
     * try to activate a new license key. this will try to activate the key and fail if it's expired, 
     * exceeded maximum activations or invalid for any reason.
     * @param job_channel_id input. may be null
     * @param job_id may be null
     * @param userInfo array of strings as follows: {user first name, user last name, user email}. can be null 
     * @param theKey may be null - if so an empty key is sent.
     * @param rawResponse if null, ignored, else on return will contain the raw input from the server. if processing fails, we can tell what
     * the server returned.
     * @return the server response data.
     */
    private static LicenseKeyData doActivateLicenseKey(Number job_channel_id, String job_id, String[] userInfo, String theKey, StringBuffer rawResponse) {
    	String key = theKey == null ? "" : theKey.trim();
    	String macAddress = com.bridevik.porting.Porting.getPorting().getMacAddress();
        String baseURL = activateSoftwareKeyUrl;
        String action_prefix = LicenseKeyData.activateActionName; 
        StringPointer result_ptr = new StringPointer();
        //---------------------------------------------
        HTTPUtils httpUtils = new HTTPUtils();
        String response = httpUtils.handleSoftwareKey(baseURL, job_channel_id, job_id, userInfo, key, macAddress, action_prefix, 
        		result_ptr, debugPrintingOn);
        //---------------------------------------------
        // check resutls
        LicenseKeyData licenseKeyData = new LicenseKeyData(response);
        if(rawResponse != null){
        	rawResponse.append(response);
        }
        return licenseKeyData;
    }    
    
    // ------------------------
    // ------------------------    
            
    public static boolean deactivateLicense(String app_name, String job_id){
    	boolean result = false;
    	LicenseKeyData lkd = getRawLicenseKey();
    	if(lkd != null && lkd.getString("KEY") != null){
    		LicenseKeyData nlkd = deactivateLicenseKey( new Integer(PrivateLabelManager.getJobChananID()), job_id, lkd.getString("KEY"), null);
    		if(nlkd != null){
    			if(nlkd.get("RESPONSE") != null && ((String)nlkd.get("RESPONSE")).equalsIgnoreCase("OK")){
    				saveLicenseKey(nlkd, true);
    				result = true;
    			}else{
    		    	reasonForFailure = Messages.getString("LicenseKeyUtils.FAIL_DEACT");
    		    	if(nlkd.get("RESPONSE") != null){
    		    		reasonForKeyFailure = Messages.getString("LicenseKeyUtils.DEACT_RESPONSE", new String[] { nlkd.getString("RESPONSE") });	    		    		
    		    	}
    		        if (debugPrintingOn) {
    		            Debug.debug("Deactivate: reasonForFailure - " + reasonForFailure);
    		            Debug.debug("Deactivate: reasonForKeyFailure - " + reasonForKeyFailure);
    		        }
    			}
    		}else{
    			reasonForFailure = Messages.getString("LicenseKeyUtils.NO_RESP_DEACT");    			
    	        if (debugPrintingOn) {
    	            Debug.debug("Deactivate: reasonForFailure - " + reasonForFailure);
    	            Debug.debug("Deactivate: reasonForKeyFailure - " + reasonForKeyFailure);
    	        }
    		}
    	}else{
        	reasonForFailure = Messages.getString("LicenseKeyUtils.NO_FILE");
        	if(debugPrintingOn){Debug.debug("Deactivate: " + reasonForFailure);}
    	}
    	return result;
    }
    
    /**
     * try to deactivate an activated license key. if we know the key locally.
     * @param job_channel_id may be null
     * @param job_id may be null
     * @param keyStr the key to deactivate
     * @param rawResponse if null, ignored, else on return will contain the raw input from the server. if processing fails, 
     * we can tell what
     * the server returned.
     */
    private static LicenseKeyData deactivateLicenseKey(Number job_channel_id, String job_id, String keyStr, StringBuffer rawResponse) {
    	String macAddress = com.bridevik.porting.Porting.getPorting().getMacAddress();
        String baseURL = deactivateSoftwareKeyUrl;
        String action_prefix = LicenseKeyData.deactivateActionName; 
        StringPointer result_ptr = new StringPointer();
        //---------------------------------------------
        HTTPUtils httpUtils = new HTTPUtils();
        // no user info is sent
        String response = httpUtils.handleSoftwareKey(baseURL, job_channel_id, job_id, null, keyStr, macAddress, action_prefix, 
        		result_ptr, debugPrintingOn);
        //---------------------------------------------
        // check results
        LicenseKeyData licenseKeyData = new LicenseKeyData(response);
        if(rawResponse != null){
        	rawResponse.append(response);
        }
        return licenseKeyData;
    }    

    // --------------------------
    // --------------------------
    /**
     * this is the key method here. call this to validate an existing activated key and decide it's OK, or ILLEGAL 
     * or needs ONLINE VERIFY<br>
     * workflow will be: load key locally. if no key, return false. if yes, validate.<br>
     * if invalid return false.<br>
     * if valid, but no internet, return true as long as the mandatory verify period since last online validation hasn't passed.
     * if it did, return false and ask for online verification. 
     * @param job_id - uniquely identifies this transaction. can be null (but the validate method won't work then) 
     * @param app_name this would match the app_name written in the key
     * @return boolean
     */
    public static boolean revalidateKey(String job_id, String app_name) {
        boolean verifyResult = false;
        boolean success = false;
        // load the key
        LicenseKeyData lkd = getRawLicenseKey();
        if (lkd == null) {          
            reasonForFailure = Messages.getString("LicenseKeyUtils.NO_KEY");
            return false;
        }
        //
        success = isValid(lkd, app_name);
        //
        if(!success){
            if (debugPrintingOn) {
                Debug.debug("revalidateKey: reasonForFailure=" + reasonForFailure);
                Debug.debug("revalidateKey: reasonForKeyFailure=" + reasonForKeyFailure);
            }
            return false;
        }
        if(isDeactivated(lkd)){
        	reasonForFailure = Messages.getString("LicenseKeyUtils.KEY_DEACTIVATED");
        	return false;
        }
        if(isInGracePeriod(lkd)){
        	return true;
        }
        if (shouldVerifyKey(lkd)) {
            verifyResult = verifyKey(lkd, job_id, app_name);
        }else{
			// last verification was "recently". do nothing, key is valid.
			verifyResult = true;		    					
        }
        return verifyResult;
    }
    
    /**
     * verify (from a saved key) an existing license
     * @param lkd
     * @param job_id
     * @param app_name
     * @return
     */
    private static boolean verifyKey(LicenseKeyData lkd, String job_id, String app_name) {
    	Boolean success = false;
		Number job_channel_id = PrivateLabelManager.getJobChannelID();
		LicenseKeyData nlkd = verifyLicenseKey(job_channel_id, job_id, lkd.getString("KEY"), null);
        if (nlkd != null) {
        	success = isValidResponse(nlkd, LicenseKeyData.verifyActionName);
            if (success) {
                // verification successful. valid key found.
                nlkd.put("LastVerifyAttempt", reparseDate(new Date()));
                // do this: if valid, remove this flag (if it exists...)
                nlkd.remove("VERIFY_OVERRIDE");
		    	saveLicenseKey(nlkd, true);
		    	return success;
            }else{
                if (debugPrintingOn) {
                    Debug.debug("revalidateKey - reason for failure: "+reasonForFailure);
                    Debug.debug("revalidateKey - reason for key failure: "+reasonForKeyFailure);
                }
            }
        }  
        if (!success) {
        	if(nlkd != null && isNoConnection(nlkd)){
		    	int mandatoryVerifyDays = getMandatoryVerifyPeriod(lkd);
		    	Debug.debug("Verify - Mandatory days: " + mandatoryVerifyDays);		        
		    	if(shouldVerifyKey(lkd, mandatoryVerifyDays)){			    		
			        String lastDate = lkd.getString("LastVerifyDate");
			        if(lastDate == null){lastDate = lkd.getString("ReactivationDate");}
			        if(lastDate == null){lastDate = lkd.getString("ActivationDate");}
			    	reasonForFailure = Messages.getString("LicenseKeyUtils.NO_INTERNET_FOR_VERIFY", 
			    			new String[] {lastDate, new Date().toString(), String.valueOf(mandatoryVerifyDays)});	
	
			    	reasonForKeyFailure = "";
			        setMandateVerify(lkd);
			    	if(debugPrintingOn){
			    		Debug.debug("key MUST be verified or else!");
			    		Debug.debug("revalidateKey: " + reasonForFailure);
			    	}
			    	success = false;
			    }else{
			    	success = true;
			    }
		    }else{
	            Debug.debug("verifyKey: license failure or null response");
            	success = false;
		    } 
	    }         	
        return success;
	}

	private static int getMandatoryVerifyPeriod(LicenseKeyData lkd){
		if(lkd.getString("app_name").equalsIgnoreCase(app_storeUI)){
			return kMandatoryVerifyDaysInStore;
		}
		return kMandatoryVerifyDaysMPC;
	}
	
    /**
     * requests the verification of an existing valid license key. does not check anything, only 
     * requests the verification from the server. This method does NOT use local data.
     * the response includes the problem in the key if any.
     * @param job_channel_id may be null
     * @param key the key to verify
     * @return returns the result data. 
     */
    public static LicenseKeyData verifyLicense_GetKeyData(Number job_channel_id, String key) {
    	LicenseKeyData lkd = verifyLicenseKey(job_channel_id, null, key, null);
    	return lkd;
    }

    /**
     * try to verify an existing valid license key. this will try to verify the key and fail if it's expired.
     * @param job_channel_id may be null
     * @param job_id may be null
     * @param keyStr the key to verify
     * @param rawResponse if null, ignored, else on return will contain the raw input from the server. if processing fails, we can tell what
     * the server returned.
     */
    private static LicenseKeyData verifyLicenseKey(Number job_channel_id, String job_id, String keyStr, StringBuffer rawResponse) {
    	String macAddress = com.bridevik.porting.Porting.getPorting().getMacAddress();
        String baseURL = verifySoftwareKeyUrl;
        String action_prefix = LicenseKeyData.verifyActionName; 
        StringPointer result_ptr = new StringPointer();
        //---------------------------------------------
        HTTPUtils httpUtils = new HTTPUtils();
        // no user info is sent
        String response = httpUtils.handleSoftwareKey(baseURL, job_channel_id, job_id, null, keyStr, macAddress, action_prefix, 
        		result_ptr, debugPrintingOn);
        //---------------------------------------------
        LicenseKeyData licenseKeyData = new LicenseKeyData(response);
        if(rawResponse != null){
        	rawResponse.append(response);
        }
        return licenseKeyData;
    }    

    // =======================================
    // =======================================

    /***
     * check locally if the system may operate - saved key is there and OK.
     * @return
     */
    public static boolean mayRun(String app_name) {
        boolean may = false;
        
        File savedFile = getLicenseKeyFile();
        if (savedFile.exists()) {
            LicenseKeyData licenseKeyData = loadKey(savedFile);
            may = mayRun(licenseKeyData, app_name);
        }
        return may;
    }

    /**
     * this method's only difference from LicenseKeyUtils.mayRun() is that this one get's passed a valid idkey 
     * already queried, for improved performance. <br>
     * IMPORTANT!!!!!<br>
     * of course, this only makes sense if the idkey has been checked recently to avoid problems caused by some obsolete 
     * code adapting to a changed valid idkey!
     * @param licenseKeyData
     * @param app_name
     * @return
     */
    public static boolean mayRun(LicenseKeyData licenseKeyData, String app_name) {
        boolean may = false;
        if (isValid(licenseKeyData, app_name) && !licenseKeyData.getMandateVerify() && !isDeactivated(licenseKeyData)) {
            //
            if (shouldVerifyKey(licenseKeyData)) {
                // verification is due
                may = verifyKey(licenseKeyData, null, app_name);
            }else{
                // last verification was "recently". do nothing, key is valid.
                may = true;
            }
        }
        return may;
    }
    
    public static boolean isNoConnection(LicenseKeyData lkd){
    	boolean isNoConnection = false;
    	if(lkd != null){
    		if(lkd.getString("ACTION").equalsIgnoreCase("UNKNOWN") && lkd.getString("RESPONSE").equalsIgnoreCase("INTERNET CONNECTION FAILURE")){
    			isNoConnection = true;
    		}
    	}
    	return isNoConnection;
    }
    
    /**
     * Returns the number of days left before expiration of the key. this could be 0 if expiring today,
     * negative in case key's expired. Max is almost a year.
     * @param keyData
     * @return
     */
    public static int daysLeft(LicenseKeyData keyData) {
        int days = 0; // default...
        Calendar expirationDate = new GregorianCalendar();
        
    	// if number of valid days exists use it, ignore the last validity date
    	Integer valid_for_days = getValidForDays(keyData);
    	String sLastValidityDate = keyData.getString("last_validity_date");
    	
    	// if we have valid for days - take the activation date and add the days. we will not use the last validity date.
    	if(valid_for_days != null && valid_for_days != 0){
			String sActivationDate = (String)keyData.getString("ActivationDate");
			Date activationDate = null;
			if (sActivationDate != null) {
			    activationDate = parseDate(sActivationDate); // date provided or asked and parsed
			} 
			expirationDate = new GregorianCalendar();
			expirationDate.setTime(activationDate);
			expirationDate.add(Calendar.DATE, valid_for_days);
    	}else{
	    	// we don't have valid for days but we DO have a last validity date. we will use that and ignore activation date. 
			Date expiration = parseDate(sLastValidityDate);
			expirationDate.setTime(expiration);
	    }
        // date defined - key may be expired or not.
        Calendar today = new GregorianCalendar();
        today.set(Calendar.HOUR, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.add(Calendar.DATE, 1);
        if (today.before(expirationDate)) {
            // before, can proceed...
            Calendar testDate = today;
            // max days supported here is around a year.
            while (testDate.before(expirationDate) && days < 366) {
                ++days;
                testDate.add(Calendar.DATE, 1);
            }
        }else{
            days = -1;
        }
        return days;
    }
    
    private static Integer getValidForDays(LicenseKeyData keyData){
    	Integer valid_for_days = keyData.getInteger("valid_for_days");
    	String sLastValidityDate = keyData.getString("last_validity_date");

    	// ignore valid for days if it's 0
    	if(valid_for_days != null && valid_for_days == 0){
    		valid_for_days = null;
    	}
    	
		// if we don't have valid for days or a validity date, we use the default period.
		if(valid_for_days == null && sLastValidityDate == null){
	    	Integer trial = keyData.getInteger("is_trial");
	    	if(trial != null && trial == 1){
	    		// it is a trial
	    		valid_for_days = trialPeriod;
	    	}else{
	    		// it is a year
	    		valid_for_days = yearPeriod;	    		
	    	}
		}
    	return valid_for_days;
    }
    
    /**
     * performs MANY local checks on the sanity of the data.
     * the idea is to be confident that the data has not been messed with.
     * @param licenseKeyData
     * @return
     */
    private static boolean isValid(LicenseKeyData licenseKeyData, String app_name) {
    	return isValidResponse(licenseKeyData, licenseKeyData.getString("ACTION"), app_name);
    }
    
    private static boolean isValidResponse(LicenseKeyData nlkd, String action) {
    	return isValidResponse(nlkd, action, (String)nlkd.get("app_name"));
    }
    	
    private static boolean isValidResponse(LicenseKeyData licenseKeyData, String action, String app_name) {
    	boolean isValid = false;
    	reasonForFailure = "";
        reasonForKeyFailure = "";
    	if(licenseKeyData != null){
    		if(licenseKeyData.opSuccess(action)){
		    	if(validateKeyIsLegit(licenseKeyData, app_name)){
		    		if(!isExpired(licenseKeyData) || isInGracePeriod(licenseKeyData)){
		    			isValid = true;
		    		}else{ 
		    			reasonForFailure = Messages.getString("LicenseKeyUtils.NO_VALID_KEY");
		    			if (debugPrintingOn) {
		    				Debug.debug("isValidResponse: validateData returned fault in licenseKeyData");
		    				Debug.debug("isValidResponse reasonForFailure - " + reasonForFailure);
				            Debug.debug("isValidResponse reasonForKeyFailure - " + reasonForKeyFailure);
		    			}    			
		    		} 
		    	}else{
		    		reasonForFailure = Messages.getString("LicenseKeyUtils.NO_VALID_KEY");		    		
	    			if (debugPrintingOn) {
	    				Debug.debug("isValidResponse: validateData returned fault in licenseKeyData");
	    				Debug.debug("isValidResponse reasonForFailure - " + reasonForFailure);
			            Debug.debug("isValidResponse reasonForKeyFailure - " + reasonForKeyFailure);
	    			}
		    	}
    		}else{
				reasonForFailure = Messages.getString("LicenseKeyUtils.ACTION_FAIL");    			
				reasonForKeyFailure = Messages.getString("LicenseKeyUtils.ACTION_FAIL_RESP", 
						new String[] {action, licenseKeyData.getString("RESPONSE")});
				if(debugPrintingOn){
					Debug.debug("isValidResponse: unexpected action");	    	
					Debug.debug("isValidResponse reasonForFailure - " + reasonForFailure);
			        Debug.debug("isValidResponse reasonForKeyFailure - " + reasonForKeyFailure);
				}
    		}
    	}else{
    		reasonForFailure = Messages.getString("LicenseKeyUtils.NO_KEY");
    		if (debugPrintingOn) {
    			Debug.debug("isValidResponse: no key input? ");
    			Debug.debug("isValidResponse reasonForFailure - " + reasonForFailure);
		        Debug.debug("isValidResponse reasonForKeyFailure - " + reasonForKeyFailure);
    		}
    	}
    	return isValid;
    }
        
    /**
     * within validateKeyIsLegit boolean dataOK should only be set in case that all the needed checks were done.
     * in any else case return false. 
     * it checks for the validity of the key data: mac address, app name, key format, activation counts and dates.
     * it just checks data integrity.
     */
    private static int expectedKeyLength = "R805-F680-3560-0041-111E-GDXJ".length();
    private static int verifyDaysForTrial = 7; // weekly trial verification
    private static int verifyDays = 30;  // monthly verification
    private static int trialPeriod = 31; // monthly trial
    private static int yearPeriod = 365; // one year
    private static int kKeyGracePeriod = kDefault_KeyGracePeriod; 
    private static int kKeyTrialGracePeriod = kDefault_KeyTrialGracePeriod;
    
    private static boolean validateKeyIsLegit(LicenseKeyData keyData, String app_name) {
        boolean dataOK = false;

        String myMacAddress = com.bridevik.porting.Porting.getPorting().getMacAddress();
        String keyMacAddress = keyData.getString("UniqueId"); 
        
        if(!myMacAddress .equals(keyMacAddress)){
	    	reasonForKeyFailure = Messages.getString("LicenseKeyUtils.MAC_UNEQUAL");    		    	
	    	if (debugPrintingOn) {
	    		Debug.debug("validateData: " + reasonForKeyFailure);		        	        
	    	}            	
	    	return dataOK;
        }
        
        //---------------------------------------------        
        // validate app name unless this is a deactivation
        if(!keyData.getString("ACTION").equals(LicenseKeyData.deactivateActionName)){
        	String keyAppName = keyData.getString("app_name");
        	if(app_name == null || keyAppName == null || !app_name.equals(keyAppName)){
        		reasonForKeyFailure = Messages.getString("LicenseKeyUtils.Wrong_App");        		
        		if(debugPrintingOn){
			    	Debug.debug("validateData: " + reasonForKeyFailure + " key app = " + keyAppName + " this is " + app_name);
			    }
			    return dataOK;
        	}
        }
        
        Integer actCount = (Integer)keyData.getInteger("ActCount");
        Integer remainingActivations = (Integer)keyData.getInteger("REMAINING_ACTIVATIONS");
        String sActivationDate = (String)keyData.getString("ActivationDate");
        String sDeactivationDate = (String)keyData.getString("DeactivationDate");
        String sLastVerifyDate = (String)keyData.getString("LastVerifyDate");
        String sReactivationDate = (String)keyData.getString("ReactivationDate");
        String sLatestActivityDate = (String)keyData.getString("LatestActivityDate");
        
        Date activationDate = null;
        if (sActivationDate != null) {
            activationDate = parseDate(sActivationDate); // date provided or asked and parsed
        } 
        
        Date deactivationDate = null;
        if (sDeactivationDate != null) {
            deactivationDate = parseDate(sDeactivationDate); // date provided or asked and parsed
        } 

        Date lastVerifyDate = null;
        if (sLastVerifyDate != null) {
            lastVerifyDate = parseDate(sLastVerifyDate); // date provided or asked and parsed
        } 
        
        Date reactivationDate = null;
        if (sReactivationDate != null) {
            reactivationDate = parseDate(sReactivationDate); // date provided or asked and parsed
        } 
        
        // sanity test. if verify happened today, it should return true only if no online verify will be required
        // only if we don't have latest activity data skip all this. 
        // included deactivateActionName here so we check the test twice if we're dealing with deactivation
        boolean now = false;
        Date latestActivityDate = null;
        if(sLatestActivityDate != null){
            latestActivityDate = parseDate(sLatestActivityDate); // date provided or asked and parsed
        
            if (  keyData.getString("KEY") != null && keyData.getString("KEY").length() == expectedKeyLength &&
        		  actCount != null && actCount >= 0 && 
        		  remainingActivations != null && remainingActivations >= 0){
	        	if(keyData.getString("ACTION").equals(LicenseKeyData.deactivateActionName)){
	        		// conditions for deactivation:
	        		// remainingActivations MUST be positive. in case a key had all activations used up we cannot accept a deactivation.
	        		// activationDate MUST be null. this is a deactivation so we don't expect an activation date for it.
	        		// deactivationDate MUST exist and happened either TODAY or in the PAST (impossible future date not accepted)
	        		// verifyDate and reactivationDate MUST be null
	        		if(remainingActivations > 0 && sActivationDate == null && sDeactivationDate != null &&
	        		   (isToday(deactivationDate) || nowIsAfter(deactivationDate)) && sLastVerifyDate == null && sReactivationDate == null){ 
	        			if(debugPrintingOn){Debug.debug("deactivate successful");}
	    		        dataOK = true;
	    		    }else{
	    		    	reasonForKeyFailure = Messages.getString("LicenseKeyUtils.ERR_REMAINING");	    		    	
	    		    	if(debugPrintingOn){
	    		    		Debug.debug("validateData: " + reasonForKeyFailure);
	    		    	}
	    		    }
	    		    return dataOK;
	        	}
        
		        if(isToday(latestActivityDate)){
		        	now = true;
		        } // else we assume we're dealing with history data
		        
	        	// final parameter test - are the necessary parameters there?
		        if (actCount >= 1 && keyData.getInteger("KeyId") != null && 
		        	keyData.getInteger("ActId") != null && sActivationDate != null &&
		            activationDate != null) {
		        	// activation tests - the easiest
		            if(keyData.getString("ACTION").equals(LicenseKeyData.activateActionName)){
		                // activation calculations. if latest activity date is NOW: activation or reactivation date MUST be today
		            	if(now){
		                	if(isToday((activationDate))){		                		
		                		dataOK = true;
		                	}else{
				                if(debugPrintingOn){
				                	Debug.debug("validateData: activation date not today...");
				                }
				                // only option left is reactivation date is today.
				                if(reactivationDate != null && isToday(reactivationDate)){
				            		dataOK = true;
				            	}else{
				            		reasonForKeyFailure = Messages.getString("LicenseKeyUtils.ERR_DATES_NOW_WEIRD", new String[]{sActivationDate, sReactivationDate });				            		
				                	if(debugPrintingOn){
				                		Debug.debug("validateData: " + reasonForKeyFailure);
				                	}	
				                }
		                	}
		            	}else{
						            		
			            	// activation or reactivation date MUST be in the past. 
			            	if(nowIsAfter(activationDate) && (reactivationDate == null || nowIsAfter(reactivationDate))){
			                	dataOK = true;
			                }else{
			                	// if activation date is missing/not before now
			                	reasonForKeyFailure = Messages.getString("LicenseKeyUtils.ERR_DATES_WEIRD", new String[]{sActivationDate, sReactivationDate });
			                	if(debugPrintingOn){
			                		Debug.debug("validateData: " + reasonForKeyFailure);
			                	}
			                }
		            	}
		            }else{
			       		// current test is verify.
			        	if(nowIsAfter(activationDate) && lastVerifyDate != null){
				        	if(now){
				        		// latest activity date is NOW, verified date MUST be TODAY.
				        		if(isToday(lastVerifyDate)){
				        			dataOK = true;
				        		}else{
						    	    reasonForKeyFailure = Messages.getString("LicenseKeyUtils.ERR_VERIFY_DATES_NOW", new String[]{sLastVerifyDate });
						    	    if(debugPrintingOn){
						    	    	Debug.debug("validateData: " + reasonForKeyFailure);
					            	}
				        		}
				        	}else{
			            		// last verify date MUST be in the past. 
				        		if(nowIsAfter(lastVerifyDate)){
			    	                dataOK = true;
			    	            }else{
					        	    reasonForKeyFailure = Messages.getString("LicenseKeyUtils.ERR_VERIFY_DATES", new String[]{sLastVerifyDate });				            		
					        	    if(debugPrintingOn){
					        	    	Debug.debug("validateData: " + reasonForKeyFailure);
				            		}
			    	            }
				        	}
			            }else{
	    	            	reasonForKeyFailure = Messages.getString("LicenseKeyUtils.DATES_CONFLICT");
	    	            	if(debugPrintingOn){
	    	            		Debug.debug("validateData: " + reasonForKeyFailure + 
	    	            				" Activation date = " + sActivationDate + " not before now, or verifyDate is null");
	    	            	}				        		
			        	}
		            }
		        }else{
		        	reasonForKeyFailure = Messages.getString("LicenseKeyUtils.KEY_ILLEGAL", new String[]{Messages.getString("LicenseKeyUtils.NULLS_IN_KEY")});
		        	if(debugPrintingOn){
		        		Debug.debug("validateData: " + reasonForKeyFailure +
		            			" illegal for one of: actCount/keyId/actId/ActivationDate");
		        	}
		        }
            }else{
            	reasonForKeyFailure = Messages.getString("LicenseKeyUtils.KEY_ILLEGAL", new String[]{Messages.getString("LicenseKeyUtils.BAD_DATA")});
            	if(debugPrintingOn){
            		Debug.debug("validateData: " + reasonForKeyFailure + " illegal key or activations count data");
            	}
            }
        }else{
        	reasonForKeyFailure = Messages.getString("LicenseKeyUtils.NULL_DATE");    	
        	if(debugPrintingOn){
        		Debug.debug("validateData: " + reasonForKeyFailure);
        	}
        }
        return dataOK;
    }
    
    public static boolean isExpired(LicenseKeyData keyData){
        boolean expired = false;
        if(keyData != null && (isDeactivated(keyData) || daysLeft(keyData) < 0)){
        	expired = true;
		    return expired;
        }
	    return expired;
    }
    
    public static boolean isDeactivated(LicenseKeyData lkd){
    	boolean deactivated = true;
	    if(lkd != null &&  !lkd.getString("ACTION").equals(LicenseKeyData.deactivateActionName)){
	    	deactivated = false;
	    }
	    return deactivated;
    }
    
    public static boolean isInGracePeriod(LicenseKeyData keyData){
        boolean inGrace = false;
        
        if(keyData != null && !isDeactivated(keyData) && daysLeft(keyData) < 0){
			String sActivationDate = (String)keyData.getString("ActivationDate");
			Date activationDate = null;
			if (sActivationDate != null) {
			    activationDate = parseDate(sActivationDate); // date provided or asked and parsed
			} 
	    	boolean isTrial = false;
	    	Integer trial = keyData.getInteger("is_trial");
	    	if(trial != null && trial == 1){
	    		// it is a trial
	    		isTrial = true;
	    	}
			int grace = kKeyGracePeriod;
			if(isTrial){
				grace = kKeyTrialGracePeriod;
			}
			
			Calendar lastDate = new GregorianCalendar();
			Number validityDays = getValidForDays(keyData);
			
			if(validityDays != null){
				Integer totalDays = (Integer)validityDays.intValue() + grace;
				lastDate.setTime(activationDate);
				lastDate.add(Calendar.DATE, totalDays);
			}else{
				String sLastValidityDate = keyData.getString("last_validity_date");
				Date expiration = parseDate(sLastValidityDate);
				lastDate.setTime(expiration);
				lastDate.add(Calendar.DATE, grace);
				validityDays = -1;				
			}
			
			if (nowIsAfter(lastDate)) {
				if(validityDays.intValue() == -1){
					reasonForKeyFailure = Messages.getString("LicenseKeyUtils.KEY_EXPIRED_DATE", new String[]{ sActivationDate, keyData.getString("last_validity_date") } );	
				}else{
					reasonForKeyFailure = Messages.getString("LicenseKeyUtils.KEY_EXPIRED", new String[]{ sActivationDate, String.valueOf(validityDays) } );					
				}
			    if(debugPrintingOn){
			    	Debug.debug("validateData: reasonForKeyFailure=" + reasonForKeyFailure);
			    }     	
			    inGrace = false;
        	}else{
	        	reasonForKeyFailure = Messages.getString("LicenseKeyUtils.KEY_GRACE_PERIOD", new String[]{String.valueOf(grace) } );
	        	if(debugPrintingOn){
		        	Debug.debug("validateData: NOT failing yet... reasonForKeyFailure=" + reasonForKeyFailure);
        		}
	        	inGrace = true;
	        }		
        }
        return inGrace;    	
    }
    
    public static int numDaysBeforeMandateVerify(LicenseKeyData lkd){
    	int nDays = 0;
    	if(lkd == null){return nDays;}
    	
    	int period = getMandatoryVerifyPeriod(lkd);
    	
    	// fetch verify date or date of activation / re-activation
        String sLastVerifyDate = lkd.getString("LastVerifyDate");
        String sActivationDate = (String)lkd.getString("ActivationDate");
        String sReactivationDate = (String)lkd.getString("ReactivationDate");
        
        Date lastVerifyDate = null;
        if (sLastVerifyDate != null && sLastVerifyDate.length() > 0) {
        	lastVerifyDate = parseDate(sLastVerifyDate);
        } 
        
        if(lastVerifyDate == null){
        	if(sReactivationDate != null && sReactivationDate.length() > 0){
        		lastVerifyDate = parseDate(sReactivationDate);
        	}else if(sActivationDate != null && sActivationDate.length() > 0){
        		lastVerifyDate = parseDate(sActivationDate); // the last resort...
        	}
        }
        
        if(lastVerifyDate != null){
	        Calendar today = new GregorianCalendar();
	        today.set(Calendar.HOUR, 0);
	        today.set(Calendar.MINUTE, 0);
	        today.set(Calendar.SECOND, 0);
	        today.add(Calendar.DATE, 1);
	        Calendar mandatoryVerifyDate = new GregorianCalendar();
	        mandatoryVerifyDate.setTime(lastVerifyDate);
	        mandatoryVerifyDate.add(Calendar.DATE, period);
	        if (today.before(mandatoryVerifyDate)) {
	            // before, can proceed...
	            Calendar testDate = today;
	            // count is bounded by the mandatory verify period
	            while (testDate.before(mandatoryVerifyDate) && nDays < period) {
	                ++nDays;
	                testDate.add(Calendar.DATE, 1);
	            }
	        }
        }
    	return nDays;
    }

    // formats a date as M/D/YYYY h:m:s AM/PM for the key data
    private static String reparseDate(Date date){
    	String result = (date.getMonth() + 1) + "/" + 
    					date.getDate() + "/" + 
    					(date.getYear() + 1900) + " " + 
    					(date.getHours() % 12) + ":" + 
    					date.getMinutes() + ":" +  
    					date.getSeconds() + " " + 
    					(date.getHours() > 12 ? "PM" : "AM");
    	
    	return result;
    }
    
    private static Date parseDate(String dateTime) {
        Date parsedDate = null;
        try {
            int index = dateTime.indexOf(" ");
            String dateOnly;
            if (index > 0) {
                // get rid of time
                dateOnly = dateTime.substring(0, index);
            }
            else {
                dateOnly = dateTime;
            }
            String[] splits = dateOnly.split("/");
            int month = -1, day = -1, year = -1;
            if (splits != null && splits.length >= 3) {
                month = new Integer(splits[0]).intValue();
                day = new Integer(splits[1]).intValue();
                year = new Integer(splits[2]).intValue();
                // handle two-digit years
                if (year < 1000) {
                    year += 2000;
                }
            }
            if (month >= 1 && month <= 12 &&
                day >= 1 && day <= 31 &&
                year >= 2009) { 
                // saved key existing means a very recent(ish) date. adjust threshold if needed.
                Calendar dDate = new GregorianCalendar();
                dDate.set(Calendar.YEAR, year);
                // month starts with zero...
                dDate.set(Calendar.MONTH, month - 1);
                dDate.set(Calendar.DATE, day);
                dDate.set(Calendar.HOUR_OF_DAY, 0);
                dDate.set(Calendar.MINUTE, 0);
                dDate.set(Calendar.SECOND, 0);
                parsedDate = dDate.getTime();
            }else{
            	reasonForKeyFailure = Messages.getString("LicenseKeyUtils.KEY_ILLEGAL", new String[]{Messages.getString("LicenseKeyUtils.BAD_DATES")});
            	if(debugPrintingOn){
            		Debug.debug("parseDate: " + reasonForKeyFailure + " illegal date format: " + dateTime);
            	} 
            }
        }
        catch (Exception e) {
            reasonForKeyFailure = Messages.getString("LicenseKeyUtils.KEY_ILLEGAL", new String[]{Messages.getString("LicenseKeyUtils.BAD_FORMAT")});
            if (debugPrintingOn) {
                Debug.debug("parseDate: " + reasonForKeyFailure + " dateTime = " + dateTime + " exception message = " + e.getMessage());
            }
        }
        return parsedDate;
    }

    /***
     * shorthand for checking on last verification of the keyData.
     * @param keyData
     * @return
     */
    public static boolean shouldVerifyKey(LicenseKeyData keyData) {
        boolean shouldVerify = true;
        
        if(keyData == null){return true;}
        if (isExpired(keyData)){return false;}
        
    	boolean isTrial = keyData.getInteger("is_trial").equals(1);

    	int verifyPeriod = verifyDaysForTrial;
    	if(!isTrial){
    		verifyPeriod = verifyDays;
    	}
    	shouldVerify = shouldVerifyKey(keyData, verifyPeriod);

        return shouldVerify;
    }

    private static boolean shouldVerifyKey(LicenseKeyData keyData, int days) {
        boolean shouldVerify = true;
        
        if(keyData == null){return shouldVerify;}
        
        boolean verifyOverride = getMandateVerify(keyData);
        if(verifyOverride){
        	return shouldVerify;
        }

        /*
         * no verification needed while now is BEFORE (and not on the day of) the following date:
         * LastVerifyDate (or ReactivationDate, or ActivationDate) + <days>
         */
        
        Date lastDate = null;
        String sLastDate = (String) keyData.getString("LastVerifyDate");
        if (sLastDate == null || sLastDate.length() == 0) {
            sLastDate = (String)keyData.getString("ReactivationDate");
        }
        if(sLastDate == null || sLastDate.length() == 0){
        	sLastDate = (String)keyData.getString("ActivationDate");
        }
        if (sLastDate != null) {
            lastDate = parseDate(sLastDate); // provide date, parse to date
        } 
        // if no date - always verify!
        if (lastDate != null) {
            Calendar verifyDate = new GregorianCalendar();
            verifyDate.setTime(lastDate);
                        
            verifyDate.add(Calendar.DATE, days);
            if (!isToday(verifyDate) && nowIsBefore(verifyDate)) {
                // under the verification period... don't have to verify yet.
                shouldVerify = false;
            }
        }

        return shouldVerify;
    }
    
    public static boolean getMandateVerify(LicenseKeyData keyData){
    	return keyData.getMandateVerify();
    }

    /**
     * this happens if the mandatory verify period passed without a connection!
     * @param keyData
     * @return
     */
    private static boolean setMandateVerify(LicenseKeyData keyData){
    	keyData.put("VERIFY_OVERRIDE", true);
    	boolean success = saveLicenseKey(keyData, true);
    	return success;
    }
    
    /**
     * the license key file, built from the current key folder and file name.
     * @return
     */
    private static File getLicenseKeyFile() {
        File keyFile = new File(licenseKeyFolder, licenseKeyFileName + "_m.xml"); 
        if(debugPrintingOn){Debug.debug("*** key file location: " + keyFile.getAbsolutePath());}        
        return keyFile;
    }

    // =======================
    // utility methods
    // =======================
    
    private static boolean isToday(Date theDate) {
        Calendar other = new GregorianCalendar();
        other.setTime(theDate);
        return isToday(other);
    }
    
    private static boolean isToday(Calendar other) {
        Calendar now = new GregorianCalendar();
        int yearNow = now.get(Calendar.YEAR);
        int dayOfYearNow = now.get(Calendar.DAY_OF_YEAR);
        int yearOther = other.get(Calendar.YEAR);
        int dayOfYearOther = other.get(Calendar.DAY_OF_YEAR);
        if (yearOther == yearNow && dayOfYearOther == dayOfYearNow) {
            return true;
        }
        return false;
    }
    
    private static boolean nowIsBefore(Date theDate) {
        Calendar other = new GregorianCalendar();
        other.setTime(theDate);
        return nowIsBefore(other);
    }
    
    private static boolean nowIsBefore(Calendar other) {
        Calendar now = new GregorianCalendar();
        if (now.before(other)) {
            return true;
        }
        return false;
    }
    
    private static boolean nowIsAfter(Date theDate) {
        Calendar other = new GregorianCalendar();
        other.setTime(theDate);
        return nowIsAfter(other);
    }
    
    private static boolean nowIsAfter(Calendar other) {
        Calendar now = new GregorianCalendar();
        if (now.after(other)) {
            return true;
        }
        return false;
    }

    /**
     * loads the license key data from the given file.
     * @return
     */
    public static LicenseKeyData loadKey(File savedFile) {
        LicenseKeyData keyData = new LicenseKeyData(savedFile);
        return keyData;
    }

    // ------------------------ getters and setters 
    public static String getReasonForFailure() {
        return reasonForFailure;
    }

    public static String getReasonForKeyFailure() {
        return reasonForKeyFailure;
    }

    /**
     * don't mess with this, really
     * @param debugPrintingOn
     */
    public static void setDebugPrintingOn(boolean debugPrintingOn) {
        LicenseKeyUtils.debugPrintingOn = debugPrintingOn;
    }

    public static boolean isDebugPrintingOn() {
        return debugPrintingOn;
    }

    public static File getLicenseKeyFolder() {
        return licenseKeyFolder;
    }

    public static void setLicenseKeyFolder(File licenseKeyFolder) {
        LicenseKeyUtils.licenseKeyFolder = licenseKeyFolder;
        if (debugPrintingOn) {
            Debug.debug("set licenseKeyFolder="+licenseKeyFolder.getAbsolutePath());
        }
    }

    public static String getLicenseKeyFileName() {
        return licenseKeyFileName;
    }

    public static void setLicenseKeyFileName(String licenseKeyFileName) {
        LicenseKeyUtils.licenseKeyFileName = licenseKeyFileName;
        if (debugPrintingOn) {
            Debug.debug("set licenseKeyFileName="+licenseKeyFileName);
        }
    }
    
    // ---------------------
    
    public static int getKeyGracePeriod(){
        return kKeyGracePeriod;
    }
    
    public static void setKeyGracePeriod(int keyGracePeriod){
        kKeyGracePeriod = keyGracePeriod;           
    }

    public static int getKeyTrialGracePeriod(){
        return kKeyTrialGracePeriod;
    }
    
    public static void setKeyTrialGracePeriod(int keyTrialGracePeriod){
        kKeyTrialGracePeriod = keyTrialGracePeriod;            
    }
    
    public static String[] getUserInfo(Component parent) {
        // Initialize the message as a JPanel:
        JPanel p = JFactory.newJPanel();
        p.setLayout(new BorderLayout(5, 5));
        
        JPanel messagePanel = JFactory.newJPanel();
        messagePanel.setLayout(new GridLayout2(3,3,5,5));
        p.add(messagePanel, BorderLayout.CENTER);

        messagePanel.add(JFactory.newJLabel(Messages.getString("LicenseKeyUtils.FIRSTNAME"), SwingConstants.LEADING));
        JTextField firstName = JFactory.newJTextField("", 30);
        messagePanel.add(firstName);
        messagePanel.add(JFactory.newJLabel(Messages.getString("LicenseKeyUtils.OPTIONAL"), SwingConstants.LEADING));

        messagePanel.add(JFactory.newJLabel(Messages.getString("LicenseKeyUtils.LASTNAME"), SwingConstants.LEADING));
        JTextField lastName = JFactory.newJTextField("", 30);
        messagePanel.add(lastName);
        messagePanel.add(JFactory.newJLabel(Messages.getString("LicenseKeyUtils.OPTIONAL"), SwingConstants.LEADING));
        
        messagePanel.add(JFactory.newJLabel(Messages.getString("LicenseKeyUtils.EMAIL"), SwingConstants.LEADING));
        JTextField email = JFactory.newJTextField("", 30);
        messagePanel.add(email);
        messagePanel.add(JFactory.newJLabel(Messages.getString("LicenseKeyUtils.OPTIONAL"), SwingConstants.LEADING));

        p.add(JFactory.newJLabel(Messages.getString("LicenseKeyUtils.PRIVECYNOTICE"), SwingConstants.LEADING), BorderLayout.SOUTH);
        
        JOptionPane optionPane = new JOptionPane();
        optionPane.setMessage(p);
        optionPane.setMessageType(JOptionPane.QUESTION_MESSAGE);
        
        
        JDialog dialog = optionPane.createDialog(parent, Messages.getString("LicenseKeyUtils.USERINFO"));
        
        dialog.setVisible(true);
        
        // the dialog will be visible until the User presses a button (or until
        // the user closes the dialog).  Process whatever they did...
        String[]result = new String[3];
        result[0] = firstName.getText().substring(0, Math.min(63, firstName.getText().length())).trim();
        result[1] = lastName.getText().substring(0, Math.min(63, lastName.getText().length())).trim();
        result[2] = email.getText().substring(0, Math.min(63, email.getText().length())).trim();
        return result;
    } 
	    
    public static boolean UpdateLicenseKeyUsage(Number job_channel_id, String[] userInfo, boolean checkValidity){
    	boolean ok = true;
    	String job_id = null;
    	LicenseKeyData lkd = getRawLicenseKey();
    	if(lkd == null){
    		ok = false;
    	}else{
    		String app_name = lkd.getString("app_name");
    		if(checkValidity){
    			if(!mayRun(lkd, app_name)){
    				ok = false;
    			}
    		}
    		if(ok){
	    		String key = lkd.getString("KEY");
	    		int count = UpdateLicenseKeyUsage(job_channel_id, job_id, userInfo, key);
	    		int intCount = lkd.getInteger("usage_count");
	    		if(count < intCount && debugPrintingOn){
	    			Debug.debug("count usage online = " + count + " internal count = " + intCount);    			
	    		}
	    		lkd.put("usage_count", intCount + 1);
	    		lkd.put("last_usage_date", reparseDate(new Date()));	    		
	    		lkd.saveLicenseKeyData(getLicenseKeyFile());
    		}
    	}
    	return ok;
    }

    private static int UpdateLicenseKeyUsage(Number job_channel_id, String job_id, String[] userInfo, String key) {
    	int count = 0;
    	try{
	    	String macAddress = com.bridevik.porting.Porting.getPorting().getMacAddress();
	        String baseURL = countUsageSoftwareKeyURL;
	        String action_prefix = LicenseKeyData.countUsageName; 
	        StringPointer result_ptr = new StringPointer();
	        //---------------------------------------------
	        HTTPUtils httpUtils = new HTTPUtils();
	        String response = httpUtils.handleSoftwareKey(baseURL, job_channel_id, job_id, userInfo, key, macAddress, action_prefix, 
	        		result_ptr, debugPrintingOn);
	        //---------------------------------------------
	        // check resutls
	        if(debugPrintingOn){
	        	Debug.debug("count usage response: " + LicenseKeyData.countUsageName + "=" + response);
	        }
	        if(response.matches("[0-9]*")){
	        	count = new Integer(response);
	        }
    	}catch (Exception e){
    		Debug.debug("count usage: failed exception " + e.getMessage());
    	}
    	return count;
    }

}
