package com.bridevik.amazonS3.services;

import com.dordefen.shared.util.Debug;
import com.bridevik.plugins.webgalleries.autouploder.AutoGaleryCreation;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Message queues in the Amazon SQS manner: a request is a form of Action and its parameters posted
 * to the queue, the reply is XML. A queue is named by its URL; only the URL's path (account and
 * queue name) is used, sent to the queue service the preferences name ("sqsendpoint").
 * <p>
 * A message body holds name=value lines; "type" says what the message asks for.
 */
public class AmazonSQS {

	/**
	 * Posts the form to the queue and returns the reply.
	 */
	static Document post(String queueUrl, String form) throws Exception {
		String endpoint = AutoGaleryCreation.getprefrences().getString("sqsendpoint");
		String path = new URL(queueUrl).getPath();
		if (!endpoint.endsWith("/"))
			endpoint += "/";
		HttpURLConnection conn = (HttpURLConnection) new URL(endpoint + path.replaceFirst("^/+", "")).openConnection();
		conn.setConnectTimeout(30000);
		conn.setReadTimeout(30000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try {
			OutputStream out = conn.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK)
				throw new Exception("Queue " + queueUrl + ": HTTP " + code + " " + conn.getResponseMessage());
			InputStream in = conn.getInputStream();
			byte[] bytes = in.readAllBytes();
			in.close();
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(bytes));
		} finally {
			conn.disconnect();
		}
	}

	static String encode(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	static String text(Element parent, String tag) {
		NodeList list = parent.getElementsByTagName(tag);
		return list.getLength() == 0 ? null : list.item(0).getTextContent();
	}

	/**
	 * One queue, named by its URL.
	 */
	public static class AmazonQueue {
		String url;

		public AmazonQueue(String url) {
			this.url = url;
		}

		/**
		 * Takes up to max messages; they stay hidden from other readers until consumed or the
		 * queue's visibility time passes. An unreachable queue gives an empty list.
		 */
		public ArrayList<SQSMessage> getMessage(int max) {
			ArrayList<SQSMessage> result = new ArrayList<SQSMessage>();
			try {
				Document reply = post(url, "Action=ReceiveMessage&MaxNumberOfMessages=" + max
						+ "&AttributeName.1=SentTimestamp");
				NodeList messages = reply.getElementsByTagName("Message");
				for (int i = 0; i < messages.getLength(); i++) {
					Element message = (Element) messages.item(i);
					long sent = 0;
					NodeList attributes = message.getElementsByTagName("Attribute");
					for (int j = 0; j < attributes.getLength(); j++) {
						Element attribute = (Element) attributes.item(j);
						if ("SentTimestamp".equals(text(attribute, "Name")))
							sent = Long.parseLong(text(attribute, "Value").trim());
					}
					result.add(new SQSMessage(this, text(message, "ReceiptHandle"), text(message, "Body"), sent));
				}
			} catch (Exception e) {
				Debug.debug("getMessage: " + e.getMessage());
			}
			return result;
		}
	}

	/**
	 * A message taken from a queue.
	 */
	public static class SQSMessage {
		AmazonQueue queue;
		String receiptHandle;
		Properties values = new Properties();
		long timeSent;

		SQSMessage(AmazonQueue queue, String receiptHandle, String body, long timeSent) throws Exception {
			this.queue = queue;
			this.receiptHandle = receiptHandle;
			this.timeSent = timeSent;
			if (body != null)
				values.load(new StringReader(body));
		}

		/**
		 * @return the message's "type" value, "" if it has none
		 */
		public String getType() {
			return values.getProperty("type", "");
		}

		public String get(String name) {
			return values.getProperty(name);
		}

		/**
		 * @return when the message was sent, in milliseconds
		 */
		public long getTimeSent() {
			return timeSent;
		}

		/**
		 * Deletes the message from its queue.
		 */
		public void consume() throws Exception {
			post(queue.url, "Action=DeleteMessage&ReceiptHandle=" + encode(receiptHandle));
		}
	}
}
