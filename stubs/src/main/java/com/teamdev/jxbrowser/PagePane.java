/*
 * Part of the stand-in for the commercial JxBrowser web browser engine (com.teamdev.jxbrowser),
 * which no package registry serves. No page renderer is rebuilt: the JDK's JEditorPane shows the
 * page, and this class keeps the history and reports each load to its owner.
 */
package com.teamdev.jxbrowser;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

/**
 * Shows web pages in a JEditorPane. Navigation runs on the Swing thread; the owner hears of the
 * start and the end of each load, and of links that ask for a new window.
 */
class PagePane {

	/** What the owner of a pane is told. Calls come on the Swing thread. */
	interface Owner {
		void loadStarted(String url);

		void loadFinished(String url);

		/** A link asked for a new window; returns true if the owner opened it. */
		boolean newWindowRequested(String url);
	}

	private final Owner owner;
	private final JEditorPane editor = new JEditorPane();
	private final JScrollPane component = new JScrollPane(editor);
	private final List<String> history = new ArrayList<String>();
	private int current = -1;
	private String loading;
	private volatile String location;

	PagePane(Owner owner) {
		this.owner = owner;
		editor.setEditable(false);
		editor.setContentType("text/html");
		editor.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent e) {
				if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED) {
					return;
				}
				String url = e.getURL() != null ? e.getURL().toString() : e.getDescription();
				if (e instanceof HTMLFrameHyperlinkEvent && "_blank".equals(((HTMLFrameHyperlinkEvent) e).getTarget())
						&& PagePane.this.owner.newWindowRequested(url)) {
					return;
				}
				navigate(url);
			}
		});
		// JEditorPane reports "page" once a page has been read in.
		editor.addPropertyChangeListener("page", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				finish();
			}
		});
	}

	Component getComponent() {
		return component;
	}

	/**
	 * Opens the URL as a new history entry; entries after the current one are dropped.
	 */
	void navigate(final String url) {
		onSwingThread(new Runnable() {
			public void run() {
				while (history.size() > current + 1) {
					history.remove(history.size() - 1);
				}
				history.add(url);
				current = history.size() - 1;
				load(url);
			}
		});
	}

	/** Loads the current entry again. */
	void refresh() {
		onSwingThread(new Runnable() {
			public void run() {
				if (current >= 0) {
					load(history.get(current));
				}
			}
		});
	}

	/** Goes to the previous history entry, if there is one. */
	void goBack() {
		onSwingThread(new Runnable() {
			public void run() {
				if (current > 0) {
					current--;
					load(history.get(current));
				}
			}
		});
	}

	/** Ends the load under way, if any: the page stays as far as it got. */
	void stop() {
		onSwingThread(new Runnable() {
			public void run() {
				finish();
			}
		});
	}

	/** The URL of the current history entry, or null before the first navigation. */
	String getCurrentLocation() {
		return location;
	}

	/** Prints the page shown, asking the user for a printer first. */
	void print() throws java.awt.print.PrinterException {
		editor.print();
	}

	private void load(String url) {
		location = url;
		loading = url;
		owner.loadStarted(url);
		if (url == null || url.length() == 0 || url.startsWith("about:")) {
			editor.setContentType("text/html");
			editor.setText("<html><body></body></html>");
			finish();
			return;
		}
		try {
			// Forget the stream of the page shown, so the same URL is read again.
			editor.getDocument().putProperty(Document.StreamDescriptionProperty, null);
			editor.setPage(new URL(url));
			if (!(editor.getDocument() instanceof javax.swing.text.html.HTMLDocument)) {
				// Plain text and other kinds are read at once and send no "page" change.
				finish();
			}
		} catch (IOException e) {
			editor.setContentType("text/html");
			editor.setText("<html><body><p>The page " + escape(url) + " could not be opened: "
					+ escape(String.valueOf(e.getMessage())) + "</p></body></html>");
			finish();
		}
	}

	private void finish() {
		if (loading != null) {
			String url = loading;
			loading = null;
			owner.loadFinished(url);
		}
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void onSwingThread(Runnable runnable) {
		if (SwingUtilities.isEventDispatchThread()) {
			runnable.run();
		} else {
			SwingUtilities.invokeLater(runnable);
		}
	}
}
