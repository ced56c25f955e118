/*
 * Takes one gallery record that is ready for upload, builds a gallery from its categorized images
 * in the database, uploads it, and writes the outcome back as a status code on the users row. run
 * drives the steps in order: loadGallery creates the working folder, orgenizeGallery fills
 * categories from a joined query, and UploadGallery hands the gallery to AutoGalleryUploader. The
 * finally block then tries to record the status even when an earlier step throws. The shared
 * connection and the galleryInfo map, with keys UserID, ID and Description, feed every step.
 * sendMail builds an SMTP session from the settings and sends a single text part.
 */
package com.bridevik.plugins.webgalleries.autouploder.create;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyFileSystem;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.plugins.webgalleries.autouploder.AutoGaleryCreation;
import com.bridevik.plugins.webgalleries.autouploder.AutoUploderFrame;
import com.bridevik.plugins.webgalleries.galleryInfo.Gallery;
import com.bridevik.plugins.webgalleries.upload.WebUploadInfo;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class AutoUploader implements Runnable, EmailSender{
	
	private static AutoCreateGalleriesHTTPUtils http = new AutoCreateGalleriesHTTPUtils();
	/**
	 * Resolved once, when the class loads, from the "tempfolder" preference; each gallery gets a
	 * subfolder named after its UserID.
	 */
	public static File tempGaleriesFolder = new File (AutoGaleryCreation.getprefrences().getFile("tempfolder"), "temp");
	MySettings prefs;
	Connection connection;
	Map<String, String> galleryInfo;
	public AutoUploader (MySettings prefs, Connection connection, Map<String, String> galleryInfo ) {
		 this.prefs = prefs;
		 this.connection = connection;
		 this.galleryInfo = galleryInfo;
	}

	@Override
	public void run() {
		// Stays 0 if loadGallery returns null, becomes 1 once the upload returns, and becomes
		// kErrorLoading (99) on any Throwable; the finally block writes whichever value is
		// current.
		int uploadStatus = 0;
		long start = new Date().getTime();
	    try{
	    	AutoUploderFrame.report("Autoupload: " + galleryInfo.get("UserID"));
	    	AutoGaleryCreation.setGalleryUploadTime(galleryInfo.get("UserID"));
	     	Gallery gallery = loadGallery(galleryInfo.get("UserID"));
	     	if (gallery != null) {
	     		gallery = orgenizeGallery(gallery);	     		
	     		WebUploadInfo info = WebUploadInfo.facotryMethod(gallery);
	     		info.setEventID(galleryInfo.get("UserID"));
	     		info.setCoverText(galleryInfo.get("Description"));
	     		report ("Create & Upload");
	     		UploadGallery(gallery, info);
	     		uploadStatus = 1;
				report ("Send email notification");
				finalNotofication(true, null);
                // Only the AWS build deletes the local gallery folder, and only after a successful
                // upload; on failure the folder stays.
                if (AutoGaleryCreation.isAwsVersion()) {
    	        	MyFileSystem.delete(gallery.getBaseFolder());
                }
	     		
	     	}
	     	
		}catch (Throwable t) {
	        // Catching Throwable also covers Errors, so the status update in finally still records
	        // 99 for them.
	        uploadStatus = CreateWorker.kErrorLoading;
	        report ("Err is CreateWorker (AutoUploader.run())");
			report(t.getMessage());
	        Debug.debug(t);
	        // Wrapped separately so that a failing notification cannot skip the status update.
	        try {
				finalNotofication(false, t.getMessage());
			} catch (Exception e1) {
				report ("Failed to send email notification");
				Debug.debug(e1);
			}
		} finally {
			try {
				report ("Change staus (" + uploadStatus + ")");
				setUploadStarus(uploadStatus);
			} catch (Exception ee) {
				report ("failed to chamge upload status: " + uploadStatus);
				Debug.debug(ee);
			}
			// The cast applies to the millisecond difference and the division truncates, so 61500
			// ms reports 61 sec.
			int time = (int)(new Date().getTime() - start)/ 1000;
			AutoUploderFrame.report("Uploded: " + galleryInfo.get("UserID") + " (" + time + " sec.)");

	    }
		
	}
	protected void report(String s) {
		 AutoUploderFrame.report(s);
	 }
	 
	/**
	 * Creates tempGaleriesFolder/<name> if needed and wraps it in a ServerBasedGallery tied to the
	 * database ID.
	 */
	private Gallery loadGallery(String name) throws Exception {
		report("Galley loading started: " + name);
		File galleryFolder = new File (tempGaleriesFolder, name);
		galleryFolder.mkdirs();	
		return new ServerBasedGallery(name, galleryFolder, galleryInfo.get("ID"));
	}
   /**
    * CreateWorker polls only rows with status 2 or 200, so writing 0, 1 or 99 here keeps the row
    * out of the next poll.
    */
   private void setUploadStarus(int status) throws Exception{
	try (Statement  stmt = connection.createStatement()) {

	String sql = "UPDATE users SET create_status = " + status  + " WHERE ID = " + galleryInfo.get("ID");
	stmt.executeUpdate(sql);
	}
	}
	/**
	 * Image files are resolved in dropfolder/<ID> by server_file_name and grouped by category
	 * title. Rows must arrive ordered by category, because consecutive rows with the same title
	 * form one category; adjacent categories that share a title therefore end up merged.
	 */
	private Gallery orgenizeGallery(Gallery gallery ) throws Exception{
		String id = galleryInfo.get("ID");
		File galleryFolder = new File (prefs.getFile("dropfolder"), id );
		
		Statement  stmt = connection.createStatement();
		try {
		
		String sql = "SELECT create_online_category.users_id, title, server_file_name, original_file_name,is_cover, user_rotation FROM create_online_category " + 
		"left join (create_online_image)  on " + 
		"(create_online_category.users_id = create_online_image.users_id and create_online_image.category_id = create_online_category.id)" +
		"where create_online_category.users_id = "  + id + " and create_online_category.is_deleted = 0 " +
		"and create_online_image.is_deleted = 0 " + 
		"order by category_id, sort_index, create_online_image.id";
		ResultSet info = stmt.executeQuery(sql);
		
		
		// Removes the gallery's category at index 0 before the query's categories are appended.
		gallery.deleteCategory(0);
		String prevCatgoryName = "";
		ArrayList<File> fileList = new ArrayList<File>();
		while (info.next()) {
			String title = info.getString("title");
			title =title == null ? "": title; 
			// A category is flushed when the title changes and files are pending; titles A, A, B
			// give category A with two files when the B row is read.
			if (!title.equals(prevCatgoryName) && fileList.size() > 0) {
				// new category found. save data to gallery
				gallery.addCategory(prevCatgoryName);
				// The category just added is the last one, so its index is size() - 1.
				gallery.addToCategroy(gallery.getCategories().size() - 1, fileList);
				fileList = new ArrayList<File>();
			}
			File fs = new File (galleryFolder, info.getString("server_file_name"));
			// Adding 3600 before % 360 keeps the angle non-negative for stored rotations down to
			// -3600; -90 gives 3510 % 360 = 270.
			int userRotation = (info.getInt("user_rotation") + 3600) % 360;
			RotatedFile file = new RotatedFile(fs.getPath(),userRotation);
			fileList.add(file);
			// If several rows are marked as cover, the last one read wins.
			if (info.getInt("is_cover") != 0 ) 
				gallery.setCoverImageFile(file  );
			prevCatgoryName = title;
		}
		// create the last category (if any)
		if (fileList.size() > 0 ) {
			gallery.addCategory(prevCatgoryName);
			gallery.addToCategroy(gallery.getCategories().size() - 1, fileList);

		}
		info.close();
		} finally {
			stmt.close();
		}
		return gallery;		
	}
	/**
	 * The uploader gets this object as its EmailSender, so it can send mail through sendMail.
	 */
	private void UploadGallery(Gallery gallery,WebUploadInfo info) throws Exception {
		report("Galley upload started: ");
		info.setGallery(gallery);
		AutoGalleryUploader uploader =  new AutoGalleryUploader(info);
		uploader.setEmailSender(this);
		uploader.upload();
		
	}
	/**
	 * type is a users_bride_link column spliced into the subquery, while the event id is bound as
	 * a parameter. Returns the first matching contact's names and email, or null when there is no
	 * match or any exception occurs.
	 */
	private Map<String, String> getContactInfo (String type) {
		HashMap<String, String> contactInfo = null;
	    try{
	    	Debug.debug("getContactInfo");
	    	String sql = "SELECT * FROM contact WHERE id in  (select contact_id from customers where customers.id in (select " + type + " from users_bride_link where gallery_eventid = ?))"; 
	    	Debug.debug(sql);
	    	PreparedStatement  stmt = connection.prepareStatement(sql);
	    	stmt.setString(1, galleryInfo.get("UserID"));
			ResultSet contact = stmt.executeQuery();
			if (contact.next() ){
				contactInfo = new HashMap<String, String>();
				contactInfo.put("first_name", contact.getString("first_name"));
				contactInfo.put("last_name", contact.getString("last_name"));
				contactInfo.put("email",contact.getString("email"));
			}
		} catch (Exception e) {
			Debug.debug(e);
		}
		return contactInfo;
	}

	/**
	 * Keys are "photographer" and "bride"; a missing contact leaves its key absent, so the map can
	 * be empty.
	 */
	private Map<String, Map<String, String>> getContactInfo () {
		HashMap<String, Map<String, String>> result = new HashMap<String, Map<String, String>>();
		Map<String, String> photographerInfo =  getContactInfo("photographer_customers_id");
		if (photographerInfo != null)
			result.put("photographer", photographerInfo);
		Map<String, String> brideInfo =  getContactInfo("bride_customers_id");
		if (brideInfo != null) 
			result.put("bride", brideInfo);	
		
		return result;
	}
	private void finalNotofication(boolean succses, String msg) {
		
	}
	
	/**
	 * Returns false and reports the error on any exception, true otherwise.
	 */
	public boolean sendMail( String from, String to, String cc, String bcc,String emailSubject,String emailBody ){
		 boolean success = true;
		   String mailHost = null;
		   Properties props = null;
		   try{
			    // mail session properties
				props = new Properties();
		 
			    // setup mail server
				mailHost = prefs.getString("gmailmailhost");
				// Credentials are chosen before the fallback below overwrites mailHost; the gmail
				// pair is used only when "gmailmailhost" is set, otherwise mailuser and mailpwd
				// with "mailhost".
				String mailUser = mailHost != null ? prefs.getString("gmailauth") : prefs.getString("mailuser");
				String mailPassord = mailHost != null ? prefs.getString("gmailpass") : prefs.getString("mailpwd") ;
				
				if (mailHost == null) 
					mailHost = prefs.getString("mailhost");
				
					props.put("mail.smtp.host", mailHost);
	
					props.put("mail.smtp.auth", "true");
					props.put("mail.smtp.user", "mailUser");
					props.put("mail.smtp.port","25");
					props.put("mail.debug", "true");
				
				    props.put("mail.smtp.auth", "true");
					props.put("mail.smtp.starttls.enable", "true");
				    props.put("mail.smtp.EnableSSL.enable", "true");
			
					props.setProperty("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
					props.setProperty("mail.smtp.socketFactory.fallback", "false");
					// Replaces the port 25 set above. The connection goes through the SSL socket
					// factory on 465 (or the "mailport" setting), with no plain-socket fallback.
					props.setProperty("mail.smtp.port", prefs.getString("mailport", "465"));
					props.setProperty("mail.smtp.socketFactory.port", prefs.getString("mailport", "465"));
					// The mail library offers only TLSv1 unless told, which Java 17 no longer allows.
					props.setProperty("mail.smtp.ssl.protocols", "TLSv1.2 TLSv1.3");
			 
				    Session session = Session.getInstance(props,
			                new Authenticator() {
				                @Override
				                protected PasswordAuthentication getPasswordAuthentication() {
				                    // Returns the credentials chosen above whenever the session
				                    // needs to authenticate.
				                    return new PasswordAuthentication(mailUser, mailPassord);
			                }}
			        );
			        session.setDebug(false); 
			        Message msg = new MimeMessage(session);
			        msg.setFrom(new InternetAddress(from));
			        msg.setRecipients(Message.RecipientType.TO,InternetAddress.parse(to,false));
			        // cc and bcc are optional and skipped when null; to is always parsed.
			        if (cc != null ) 
			        	msg.setRecipients(Message.RecipientType.CC,InternetAddress.parse(cc,false));
			        if (bcc != null ) 
			        	msg.setRecipients(Message.RecipientType.BCC,InternetAddress.parse(bcc,false));
			        msg.setSubject(emailSubject);
			 
			        // create and fill the first message part
			        MimeBodyPart mbp1 = new MimeBodyPart();
			        StringBuffer sb = new StringBuffer();
			        sb.append(emailBody);
			        mbp1.setText(sb.toString());
			 
			        // create the Multipart and add its parts to it
			        Multipart mp = new MimeMultipart();
		        
			        mp.addBodyPart(mbp1);
			        msg.setContent(mp);
			        msg.setHeader("X-Mailer","ReportMailer");
			        msg.setSentDate(new Date());
			        Transport.send(msg);
			        report ("Email notifcation sent to " + to);
			    }catch (Exception  e) {
		    	success = false;
		    	report("Feedback report failed to be sent: " + e.getMessage());
		    	Debug.debug(e);
		    }	   
				    		 
		   return success;
	}	

}
