package com.bridevik.plugins.webgalleries.autouploder.create;

import com.bridevik.plugins.webgalleries.autouploder.AutoGaleryCreation;
import com.bridevik.plugins.webgalleries.upload.GalleriesHTTPUtils;

/**
 * The gallery server's transactions as the auto-uploader sends them: the same requests, to the
 * transaction URL its own preferences name ("transactionurl").
 */
public class AutoCreateGalleriesHTTPUtils extends GalleriesHTTPUtils {

	@Override
	protected String getTransactionBaseURL() {
		String base = AutoGaleryCreation.getprefrences().getString("transactionurl");
		if (base == null)
			return super.getTransactionBaseURL();
		return base.endsWith("/") ? base : base + "/";
	}
}
