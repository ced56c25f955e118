package com.bridevik.plugins.webgalleries.autouploder.create;

/**
 * Sends a plain-text mail; the gallery uploader mails its notices through it.
 */
public interface EmailSender {
	/**
	 * @param cc may be null
	 * @param bcc may be null
	 * @return whether the mail was sent
	 */
	public boolean sendMail(String from, String to, String cc, String bcc, String emailSubject, String emailBody);
}
