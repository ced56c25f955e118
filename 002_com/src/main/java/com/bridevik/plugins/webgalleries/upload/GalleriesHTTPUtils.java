/*
 * Wraps the server's gallery transactions: each public method builds a script query, sends it
 * through the inherited doTransaction or doHTTP, and turns the reply into a String, a boolean or
 * null for failure. Gallery creation first asks the server for a host and then calls that host
 * directly, and reserverEventID adds character checks and error dialogs on top of createGallery. A
 * successful activation or coupon check writes the accepted email or coupon into the persisted
 * settings, where getLastSuccessfulCoupon reads it back. updateGalleryInfo and activateGallery
 * share one helper for the privacy, project, cover and description parameters.
 */
package com.bridevik.plugins.webgalleries.upload;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.Debug;
import com.bridevik.swing.MyFilterJTextField;
import com.bridevik.utils.BridevikUtils;
import com.bridevik.utils.HTTPUtils;
import com.bridevik.utils.StringPointer;

import java.awt.Component;
import java.net.URL;

import javax.swing.JOptionPane;

/**
 * Every request here is a script name plus a query string sent through the inherited doTransaction
 * or doHTTP. Most parameters are concatenated raw; the account ID, the photographer email, the
 * gallery information and the upload ID are URL-encoded.
 */
public class GalleriesHTTPUtils extends HTTPUtils
{
	/**
	 * Uses the prefix "RESULT=" and the caller's pointer, and returns doTransaction's result
	 * unchanged.
	 */
	public String deactivateEventID(String folder, StringPointer result_ptr)
	{
		String		required_reply_prefix=	"RESULT=";

		System.out.println("DeactivateEventID: "+folder);

		String script="DeactivateEventID.asp"+
					  "?FOLDER="+folder;
									

		return doTransaction(script,required_reply_prefix,result_ptr);
	}

	/**
	 * Asks the server which host should hold new galleries, with no required prefix. The reply is
	 * trimmed so it can be placed straight into a URL, and null means the transaction failed.
	 */
	private String getNewGalleryHost()
	{
		String		script="GetNewGalleryHost.asp";
		String		result;

		result=doTransaction(script,null,null);
		if (result==null) return null;

		result=result.trim();
					
		return result;
	}

	/**
	 * Checks both IDs, picks a host, then sends CreateGallery straight to that host with doHTTP
	 * instead of doTransaction. The early-failure branches write a readable reason into
	 * result_ptr, so the pointer must not be null. reserverEventID shows that reason to the user.
	 */
	public boolean createGallery(String event_id, String account_id,
								 Integer period_days,
								 String projectid,
								 String projectfile,
								 StringPointer result_ptr)
	{
		if (event_id==null || event_id.length()<1) 
		{
			result_ptr.value="Missing Event ID";
			return false;
		}
		if (account_id==null || account_id.length()<1)
		{
			result_ptr.value="Missing Account ID";
			return false;
		}

		String		host=getNewGalleryHost();
		String		base;
		String		script;
		String		url_string;
		
		if (host==null)
		{
			result_ptr.value="Couldn't locate host";
			return false;
		}

		base="http://"+host+"/transaction/";
		String		required_reply_prefix=	"OKAY";

		Debug.debug("createGallery event_id",event_id);
		Debug.debug("createGallery account_id",account_id);
		Debug.debug("createGallery period_days",period_days);

		script=	"CreateGallery.asp?";
		script=	script+
				"event_id="+event_id+"&"+
				"account_id="+urlEncodeString(account_id)+"&";

		// Optional parameters are added only when non-null, so a null period_days leaves the
		// parameter out instead of sending "null".
		if (period_days!=null)
			script= script+
				"period_days="+period_days+"&";

		// version is always 2 and always sent, and each appended parameter ends in "&", so the
		// finished query always ends with an ampersand.
		script=	script+ "version="+2+"&";

		if (projectid!=null)
			script= script+
				"projectid="+urlEncodeString(projectid)+"&";
		
		if (projectfile!=null)
			script= script+
				"projectfile="+urlEncodeString(projectfile)+"&";

		url_string=base+script;

		Debug.debug("url_string",url_string);

		String					result;


		result=doHTTP(url_string,required_reply_prefix,result_ptr);

		Debug.debug("createGallery result",result);

		// Only whether the result is null decides the boolean; its content is not inspected.
		if (result==null) 
			return false;
		else 
			return true;

	}

	public boolean galleryDBEntryExists(String folder)
	{
		// Passes no pointer, so any server message is not captured.
		String	result=galleryDBEntryExists(folder,null);

		// Any reply other than "DOES NOT EXIST", compared case-insensitively, counts as existing.
		// A null reply also counts as existing.
		return !("DOES NOT EXIST".equalsIgnoreCase(result));
	}


	/**
	 * Returns the raw doTransaction result for the folder; the boolean overload above interprets
	 * it.
	 */
	public String galleryDBEntryExists(String folder, StringPointer result_ptr)
	{
		String		required_reply_prefix=	"RESULT=";

		System.out.println("galleryDBEntryExists: "+folder);

		String script="GalleryDBEntryExists.asp"+
					  "?FOLDER="+folder;
									

		return doTransaction(script,required_reply_prefix,result_ptr);
	}


	/**
	 * Returns true only when the reply matches the forcing token, ignoring case.
	 */
	public boolean mustUseBrideVikShoppingCart(String userId)
	{
		String		required_reply_prefix=	"RESULT=";

		System.out.println("UserCanPayPal: "+userId);

		String script="MustUseDLShoppingCart.asp"+
					  "?USERID="+userId;
									
		String		reply=doTransaction(script,required_reply_prefix,null);
		
		// A null reply returns false.
		return "FORCEDIGILABSCART".equalsIgnoreCase(reply);
	}


	/**
	 * True only when the server reports the cut-mark style as "DEFAULT" in any case; a failed
	 * transaction (null) gives false.
	 */
	public boolean cardCutMarksStyleIsDefault()
	{
		String		required_reply_prefix=	"RESULT=";

		String script="GetCardCutMarksStyle.asp";
									
		String		reply=doTransaction(script,required_reply_prefix,null);
		
		return "DEFAULT".equalsIgnoreCase(reply);
	}

	/**
	 * Looks up the host that serves an existing event folder and trims the reply; null means
	 * failure. GalleryUploader.uploadGalery uses this as its FTP host and abandons the upload when
	 * it is null.
	 */
	public String resolveEventToHost(String folder)
	{
		String		required_reply_prefix="RESULT=";

		String		script=	"ResolveEventToHost.asp?"+
							"FOLDER="+folder;
		String		result;

		result=doTransaction(script,required_reply_prefix,null);

		if (result==null) return null;

		result=result.trim();
					
		return result;
	}

	/**
	 * Builds the UpdateGalleryInfo query from the gallery code, image count and version 2, then
	 * the shared gallery parameters. Retries only when doTransaction throws, and returns the first
	 * reply that does not throw, null included. For example, three throws followed by a normal
	 * call means three 5-second pauses and then the fourth reply.
	 */
	public String updateGalleryInfo(String fGalleryCode, int fImageCount,
			boolean private_gallery, String fGalleryDescription, String projectid, 
			String projectfile, String cover_image) 
			throws Exception
	{
		String required_reply_prefix = "YES";
		String script= "UpdateGalleryInfo.asp?GalleryCode=" + fGalleryCode + "&ImageCount=";
		script+= fImageCount + "&version=";
		script+= 2;

		script = appendGalleryInfoToScript(script, private_gallery, 
							fGalleryDescription, projectid, projectfile,
							cover_image);

		// up to five attempts, pausing between failures
		for (int i = 0; ++i < 6; )
		{
			try
			{
				return doTransaction(script, required_reply_prefix, null);
			}
			catch (Exception e)
			{
				// Failures 1 to 4 pause 5 seconds and retry; the fifth failure is rethrown to the
				// caller.
				if (i < 5)
				{
					Debug.brief_pause(5000L);
					continue;
				}
				
				throw e;
			}
		}
		
		return "";
	}

	
	/**
	 * Asks the event's server to unzip a named archive and returns doTransaction's reply for the
	 * prefix "YES".
	 */
	public String requestGalleryUnzip(String fGalleryCode, String zip_file_name)
	{
		String required_reply_prefix = "YES";
		String script= "GalleryUnzip.asp?eventid=" + fGalleryCode+"&zipfile="+zip_file_name;
		
		System.out.println("requestGalleryUnzip request: "+script);

		return doTransaction(script, required_reply_prefix, null);
	}

	/**
	 * Checks on an earlier unzip request. requestid is trimmed before use, so a null requestid
	 * throws NullPointerException before anything is sent.
	 */
	public String requestGalleryUnzipped(String fGalleryCode, String requestid)
	{
		String required_reply_prefix = "YES";
		String script= "GalleryUnzipped.asp?eventid=" + fGalleryCode+
											"&requestid="+requestid.trim();

		System.out.println("requestGalleryUnzip request: "+script);

		return doTransaction(script, required_reply_prefix, null);
	}
		

	/**
	 * Appends makeprivate TRUE or FALSE, the URL-encoded project ID and file, an optional cover
	 * image and then a description, in that order.
	 */
	private	String appendGalleryInfoToScript(String request, boolean private_gallery,
			String fGalleryDescription, String projectid, String projectfile,
			String cover_image)
	{
		if (private_gallery)
		{
			request+= "&makeprivate=TRUE";
		}
		else
		{
			request+= "&makeprivate=FALSE";
		}

		request+= "&projectid="+urlEncodeString(projectid);
		request+= "&projectfile="+urlEncodeString(projectfile);
			
		// Both null and "" leave cover_image out.
		if (cover_image!=null && cover_image.length()>0)
		{
			request+= "&cover_image="+urlEncodeString(cover_image);
		}
		
		String description=fGalleryDescription;
		if (description != null)
		{
			// The editor's prompt text counts as no description and is dropped.
			if (description.equals("Double-click to type Name here..."))
			{
				description=null;
			}
		}
		
		// prepStringForScript runs even when the description is null. The parameter is added only
		// when its output is non-null and non-empty.
		description=prepStringForScript(description);
		
		if (description != null && description.length() > 0)
		{
			request+= "&Description="+description;
		}
		return request;
	}

	/**
	 * Sends FastWebsiteActivation with the folder, encoded email, validity days, version 2 and the
	 * shared gallery parameters, and requires no reply prefix. Any reply that contains "YES" after
	 * trimming and upper-casing counts as success, so "yes" and "OK YES" both pass. On success the
	 * email is saved as the last successful coupon.
	 */
	public boolean activateGallery(String fEventCode, String fPhotographerEmail,
			int fGalleryValidFor, boolean private_gallery,
			String fGalleryDescription, String projectid,
			String projectfile, String cover_image)
	{
		String		request="FastWebsiteActivation.asp?folder="+fEventCode;
		String		response;
		boolean		result;

		request+="&email="+urlEncodeString(fPhotographerEmail);
		request+="&validfor="+fGalleryValidFor;

		request+="&version="+2;
		
		request=appendGalleryInfoToScript(request, private_gallery, 
						fGalleryDescription, projectid, projectfile,
						cover_image);

		System.out.println("tryToAutoActivate request: "+request);

		response=doTransaction(request, null, null);

		if (response==null) return false;

		response=response.trim().toUpperCase();
		System.out.println("tryToAutoActivate result: "+response);
		
		result= (response.indexOf("YES")>=0);

		if (result)
		{
			setLastSuccessfulCoupon(fPhotographerEmail);
		}
		
		return result;

	}

	/**
	 * Settings key under which the last accepted coupon, or activation email, is stored.
	 */
	public final String kLastSuccessfulCouponKey="LastSuccessfulCoupon";

	/**
	 * Does nothing for null. Otherwise it writes the key and saves the settings at once, so the
	 * value survives a restart.
	 */
	private void setLastSuccessfulCoupon(String fCoupon)
	{
		if (fCoupon==null) return;

                MySettings        settings=BridevikUtils.GetSettings();

		settings.put(kLastSuccessfulCouponKey,fCoupon);

		BridevikUtils.SaveSettings();
	}

	/**
	 * Reads back what setLastSuccessfulCoupon stored; the cast assumes the stored value is a
	 * String.
	 */
	public String getLastSuccessfulCoupon()
	{
                MySettings        settings=BridevikUtils.GetSettings();
		String		result;

		result=(String)settings.get(kLastSuccessfulCouponKey);

		return result;
	}


	/**
	 * Settings key for the web admin password, stored and read the same way as the coupon key.
	 */
	public final String kWebAdminPasswordKey="WebAdminPassword";

	public void setLastWebAdminPassword(String password)
	{
		if (password==null) return;

                MySettings        settings=BridevikUtils.GetSettings();

		settings.put(kWebAdminPasswordKey,password);

		BridevikUtils.SaveSettings();
	}

	public String getLastWebAdminPassword()
	{
                MySettings        settings=BridevikUtils.GetSettings();
		String		result;

		result=(String)settings.get(kWebAdminPasswordKey);

		return result;
	}

    /**
     * True only when the trimmed, upper-cased reply contains "YES"; a failed transaction gives
     * false.
     */
    public boolean verifyWebsiteUpload(String fEventCode)
    {
		String		request="IsWebsitePaymentComplete.asp?webid="+fEventCode;
		String		response;
		boolean		result;

		response=doTransaction(request, null, null);

		if (response==null) return false;

		response=response.trim().toUpperCase();
		
		result= (response.indexOf("YES")>=0);

		return result;
    }

	// Coupon Related
	public boolean checkAccountID(String coupon)
	{
		// Any non-null reply for the prefix "YES" counts as valid, and a valid coupon is saved as
		// the last successful one.
		String		required_reply_prefix=	"YES";

		System.out.println("CouponValidation: "+coupon);

		String script="CouponValidation.asp"+
					  "?Coupon="+coupon;
									
		String		reply=doTransaction(script,required_reply_prefix,null);


		boolean		result=(reply!=null);

		if (result)
		{
			setLastSuccessfulCoupon(coupon);
		}

		return result;
	}

	/**
	 * Sends the URL-encoded upload ID and returns the trimmed reply. Both a failed transaction and
	 * a blank reply come back as null.
	 */
	public String doUploadNotification(String uploadId)
	{
		String		encodedUploadId=urlEncodeString(uploadId);

		String		script="UploadNotification.asp"+
					  "?UPLOAD_ID="+encodedUploadId;

		String		result=doTransaction(script,null,null);

		System.out.println("doUploadNotification url: "+script);
		System.out.println("doUploadNotification result: "+result);

		if (result==null) return null;

		result=result.trim();
		if (result.length()<1) return null;
					
		return result;
	}

	/**
	 * Fetches the URL through doHTTP with a timeout argument of 5000.
	 */
	public String getURLAsStringFastTimeout(URL url)
	{
		return doHTTP(url.toString(),5000);
	}


	/**
	 * Accepts the characters in MyFilterJTextField.kLetterNumbers plus underscore and hyphen.
	 * isValidEventID and the text-field filter share this one instance, so typed IDs and submitted
	 * IDs follow the same rule.
	 */
	private final static MyFilterJTextField.CharacterFilter kEventCodeFilter = 
		new MyFilterJTextField.CharacterFilter()
		{
			public boolean isValidChar(char ch)
			{
				return (MyFilterJTextField.kLetterNumbers.indexOf(ch)>=0 ||
						ch=='_' || ch=='-');
			}
		};

	public MyFilterJTextField.CharacterFilter getEcentCodeFilter()
	{
		return kEventCodeFilter;
	}

	/**
	 * Checks every character against kEventCodeFilter. An empty string passes, and a null string
	 * throws NullPointerException.
	 */
	public boolean isValidEventID(String eventId)
	{
		char[]	chars=eventId.toCharArray();

		for (int i=0;i<chars.length;++i)
			if (!kEventCodeFilter.isValidChar(chars[i])) return false;

		return true;
	}

	/**
	 * Trims requestedID, which must not be null, checks its characters, then reserves it through
	 * createGallery. Returns the trimmed ID on success, or null after an error dialog. For
	 * example, " my-event " becomes "my-event", while "my event" fails the character check.
	 */
	public String reserverEventID(Component parent,
								  String requestedID, String accountID,
								  int period_days,
								  String projectID, String projectFile)
	{
		String new_eventid=requestedID;

		new_eventid=new_eventid.trim();

		// first, check for valid ID
		if (!isValidEventID(new_eventid))
		{
			new_eventid=null;
			JOptionPane.showMessageDialog(parent,
								"Illegal Character.\n\n"+
								"You may use any combination of letters, numbers, dashes (-) and underscores (_).",
								"Illegal Character",
								JOptionPane.ERROR_MESSAGE);
		}
		else
		{
			StringPointer	result_ptr=new StringPointer();

			if (!createGallery(new_eventid,accountID,period_days,projectID,projectFile,result_ptr))
			{
				String		message="Could not reserve Event ID.\n\n";


				if (result_ptr.value==null)
				{
					// null means web-server out to lunch
					message+="Could not connect to Server.\n\n";
				}
				else
				{
					// A non-null value is either the server's reply or one of createGallery's own
					// messages, such as "Missing Account ID".
					message+="(Server response: "+result_ptr.value+")\n\n";
					message+="Please select a different Event ID.\n\n";
				}
						
				JOptionPane.showMessageDialog(parent,
									message,
									"Error",
									JOptionPane.ERROR_MESSAGE);

				new_eventid=null;
			}
		}

		return new_eventid;
	}

}
