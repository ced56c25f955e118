package com.bridevik.amazonS3.services.amazonS3;

import com.bridevik.plugins.webgalleries.autouploder.AutoGaleryCreation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Reads objects from a bucket in the Amazon S3 manner: a GET of endpoint/bucket/key. The endpoint
 * is the one passed, or when that is null the one the preferences name ("s3endpoint").
 */
public class AmazonS3Downloader {

	/**
	 * The object's URL; each part of the key is encoded on its own, so its slashes stay.
	 */
	static URL getObjectURL(String endpoint, String bucket, String key) throws Exception {
		if (endpoint == null)
			endpoint = AutoGaleryCreation.getprefrences().getString("s3endpoint");
		StringBuilder url = new StringBuilder(endpoint);
		if (!endpoint.endsWith("/"))
			url.append('/');
		url.append(URLEncoder.encode(bucket, "UTF-8"));
		for (String part : key.split("/"))
			url.append('/').append(URLEncoder.encode(part, "UTF-8").replace("+", "%20"));
		return new URL(url.toString());
	}

	/**
	 * Saves the object in the folder under the last part of its key.
	 * @return the saved file
	 */
	public File downloadFileToFolder(String endpoint, String bucket, String key, File folder) throws Exception {
		File file = new File(folder, key.substring(key.lastIndexOf('/') + 1));
		HttpURLConnection conn = (HttpURLConnection) getObjectURL(endpoint, bucket, key).openConnection();
		conn.setConnectTimeout(30000);
		conn.setReadTimeout(60000);
		try {
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK)
				throw new Exception("Can't get " + bucket + "/" + key + ": HTTP " + code + " " + conn.getResponseMessage());
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				in.transferTo(out);
			} finally {
				out.close();
				in.close();
			}
		} finally {
			conn.disconnect();
		}
		return file;
	}
}
