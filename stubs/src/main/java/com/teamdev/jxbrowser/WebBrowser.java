/*
 * Stand-in for JxBrowser's WebBrowser (com.teamdev.jxbrowser), the commercial web browser engine
 * that no package registry serves. No renderer is rebuilt: the component shows the page it is
 * given in the JDK's JEditorPane and reports the state of each load to its request listeners.
 */
package com.teamdev.jxbrowser;

import java.awt.Component;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.teamdev.jxbrowser.event.RequestListener;
import com.teamdev.jxbrowser.event.StateEvent;

/**
 * A web browser whose request listeners hear a state change when a load starts (a document
 * loading, request pending) and when it ends (network event, nothing loading or pending).
 */
public class WebBrowser {

	private final List<RequestListener> requestListeners = new CopyOnWriteArrayList<RequestListener>();
	private final PagePane pane;
	private volatile boolean active = true;

	WebBrowser() {
		pane = new PagePane(new PagePane.Owner() {
			public void loadStarted(String url) {
				fire(new StateEvent(WebBrowser.this, true, true, true));
			}

			public void loadFinished(String url) {
				fire(new StateEvent(WebBrowser.this, false, true, false));
			}

			public boolean newWindowRequested(String url) {
				return false;
			}
		});
	}

	private void fire(StateEvent event) {
		for (RequestListener listener : requestListeners) {
			listener.stateChanged(event);
		}
	}

	public Component getComponent() {
		return pane.getComponent();
	}

	public void addRequestListener(RequestListener listener) {
		requestListeners.add(listener);
	}

	/**
	 * Opens the page at the URL, as a new history entry. A deactivated browser opens nothing.
	 */
	public void navigate(String url) {
		if (active) {
			pane.navigate(url);
		}
	}

	public void refresh() {
		pane.refresh();
	}

	public void goBack() {
		pane.goBack();
	}

	public void stop() {
		pane.stop();
	}

	/**
	 * Stops the browser opening pages, as before it is disposed of.
	 */
	public void deactivate() {
		active = false;
	}

	/**
	 * Ends the browser: it opens no more pages and its listeners are dropped.
	 */
	public void dispose() {
		active = false;
		requestListeners.clear();
	}
}
