package com.bridevik.amazonS3.services.amazonS3;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Stores objects in a bucket in the Amazon S3 manner: a PUT of the file to endpoint/bucket/key. The
 * endpoint is the one passed, or when that is null the one the preferences name ("s3endpoint").
 */
public class AmazonS3Uploader {

	public void uploadFile(String endpoint, String bucket, String key, File file) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) AmazonS3Downloader.getObjectURL(endpoint, bucket, key).openConnection();
		conn.setConnectTimeout(30000);
		conn.setReadTimeout(60000);
		conn.setRequestMethod("PUT");
		conn.setDoOutput(true);
		conn.setFixedLengthStreamingMode(file.length());
		conn.setRequestProperty("Content-Type", file.getName().toLowerCase().endsWith(".jpg") ? "image/jpeg" : "application/octet-stream");
		try {
			OutputStream out = conn.getOutputStream();
			InputStream in = new FileInputStream(file);
			try {
				in.transferTo(out);
			} finally {
				in.close();
				out.close();
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK)
				throw new Exception("Can't store " + bucket + "/" + key + ": HTTP " + code + " " + conn.getResponseMessage());
		} finally {
			conn.disconnect();
		}
	}
}
