/*
 * Stand-in for JxBrowser's StateEvent (com.teamdev.jxbrowser.event), the commercial web browser
 * engine that no package registry serves.
 */
package com.teamdev.jxbrowser.event;

import java.util.EventObject;

/**
 * A change in the loading state of a browser; the source is the browser.
 */
public class StateEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final boolean loadingDocument;
	private final boolean network;
	private final boolean requestPending;

	public StateEvent(Object browser, boolean loadingDocument, boolean network, boolean requestPending) {
		super(browser);
		this.loadingDocument = loadingDocument;
		this.network = network;
		this.requestPending = requestPending;
	}

	/** Whether a document is still loading. */
	public boolean isLoadingDocument() {
		return loadingDocument;
	}

	/** Whether the change comes from the network side of the load. */
	public boolean isNetwork() {
		return network;
	}

	/** Whether a request is still waiting for its answer. */
	public boolean isRequestPending() {
		return requestPending;
	}
}
