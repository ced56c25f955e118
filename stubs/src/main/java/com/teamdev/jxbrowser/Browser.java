/*
 * Stand-in for JxBrowser's Browser (com.teamdev.jxbrowser), the commercial web browser engine that
 * no package registry serves. No renderer is rebuilt: the component shows the page it is given in
 * the JDK's JEditorPane and reports navigation to its listeners.
 */
package com.teamdev.jxbrowser;

import java.awt.Component;
import java.awt.print.PrinterException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.teamdev.jxbrowser.events.DisposeEvent;
import com.teamdev.jxbrowser.events.DisposeListener;
import com.teamdev.jxbrowser.events.NavigationEvent;
import com.teamdev.jxbrowser.events.NavigationFinishedEvent;
import com.teamdev.jxbrowser.events.NavigationListener;
import com.teamdev.jxbrowser.print.PrintSettings;

/**
 * A web browser: a component that shows pages, with history, printing and listeners for
 * navigation and disposal. A link that targets a new window goes to the new-window manager of
 * getServices(), when one is set.
 */
public class Browser {

	private final List<NavigationListener> navigationListeners = new CopyOnWriteArrayList<NavigationListener>();
	private final List<DisposeListener> disposeListeners = new CopyOnWriteArrayList<DisposeListener>();
	private final BrowserServices services = new BrowserServices();
	private final PagePane pane;
	private volatile boolean disposed;

	Browser() {
		pane = new PagePane(new PagePane.Owner() {
			public void loadStarted(String url) {
				NavigationEvent event = new NavigationEvent(Browser.this);
				for (NavigationListener listener : navigationListeners) {
					listener.navigationStarted(event);
				}
			}

			public void loadFinished(String url) {
				NavigationFinishedEvent event = new NavigationFinishedEvent(Browser.this);
				for (NavigationListener listener : navigationListeners) {
					listener.navigationFinished(event);
				}
			}

			public boolean newWindowRequested(String url) {
				NewWindowManager manager = services.getNewWindowManager();
				NewWindowContainer container = manager == null ? null : manager.evaluateWindow(new NewWindowParams());
				if (container == null) {
					return false;
				}
				Browser newBrowser = new Browser();
				container.insertBrowser(newBrowser);
				newBrowser.navigate(url);
				return true;
			}
		});
	}

	public Component getComponent() {
		return pane.getComponent();
	}

	public BrowserServices getServices() {
		return services;
	}

	public void addNavigationListener(NavigationListener listener) {
		navigationListeners.add(listener);
	}

	public void addDisposeListener(DisposeListener listener) {
		disposeListeners.add(listener);
	}

	/**
	 * Opens the page at the URL, as a new history entry.
	 */
	public void navigate(String url) {
		if (!disposed) {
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
	 * The URL of the page shown, or null before the first navigation.
	 */
	public String getCurrentLocation() {
		return pane.getCurrentLocation();
	}

	/**
	 * Prints the page shown, the user choosing the printer; then runs whenPrinted, if not null.
	 */
	public void print(PrintSettings settings, Runnable whenPrinted) throws PrinterException {
		pane.print();
		if (whenPrinted != null) {
			whenPrinted.run();
		}
	}

	/**
	 * Ends the browser: it opens no more pages, and its dispose listeners are told, once.
	 */
	public void dispose() {
		if (disposed) {
			return;
		}
		disposed = true;
		navigationListeners.clear();
		DisposeEvent event = new DisposeEvent(this);
		for (DisposeListener listener : disposeListeners) {
			listener.browserDisposed(event);
		}
		disposeListeners.clear();
	}
}
