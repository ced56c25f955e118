/*
 * Part of the stand-in for the commercial JxBrowser web browser engine (com.teamdev.jxbrowser),
 * which no package registry serves. No page renderer is rebuilt: the JDK's JEditorPane shows the
 * page, and this class keeps the history and reports each load to its owner.
 */
package com.teamdev.jxbrowser;

import java.awt.Component;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

/**
 * Shows web pages in a JEditorPane. Navigation runs on the Swing thread and pages are read on a
 * thread of their own; the owner hears of the start and the end of each load (also of a load that
 * fails, which shows a message instead), and of links that ask for a new window.
 */
class PagePane {

	/** What the owner of a pane is told. Calls come on the Swing thread. */
	interface Owner {
		void loadStarted(String url);

		void loadFinished(String url);

		/** A link asked for a new window; returns true if the owner opened it. */
		boolean newWindowRequested(String url);
	}

	/** Time allowed to connect and between reads, in milliseconds. */
	private static final int TIMEOUT = 30000;

	private final Owner owner;
	private final JEditorPane editor = new JEditorPane();
	private final JScrollPane component = new JScrollPane(editor);
	private final List<String> history = new ArrayList<String>();
	private int current = -1;
	private String loading;
	/** Counts loads started, so that a load overtaken by a later one or by stop() is dropped. */
	private int loads;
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
				if ("_blank".equals(target(e)) && PagePane.this.owner.newWindowRequested(url)) {
					return;
				}
				navigate(url);
			}
		});
	}

	/** The target window named by the link, or null. */
	private static String target(HyperlinkEvent e) {
		if (e instanceof HTMLFrameHyperlinkEvent) {
			return ((HTMLFrameHyperlinkEvent) e).getTarget();
		}
		Element source = e.getSourceElement();
		Object anchor = source == null ? null : source.getAttributes().getAttribute(HTML.Tag.A);
		return anchor instanceof AttributeSet ? (String) ((AttributeSet) anchor).getAttribute(HTML.Attribute.TARGET) : null;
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

	/** Ends the load under way, if any: the page shown before stays. */
	void stop() {
		onSwingThread(new Runnable() {
			public void run() {
				loads++;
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

	/**
	 * Reads the page on a thread of its own and shows it on the Swing thread. A load that a later
	 * load or stop() has overtaken is dropped when it ends.
	 */
	private void load(final String url) {
		location = url;
		loading = url;
		final int load = ++loads;
		owner.loadStarted(url);
		if (url == null || url.length() == 0 || url.startsWith("about:")) {
			editor.setContentType("text/html");
			editor.setText("<html><body></body></html>");
			finish();
			return;
		}
		Thread reader = new Thread(new Runnable() {
			public void run() {
				String type = null;
				byte[] data = null;
				URL page = null;
				IOException failure = null;
				try {
					page = new URL(url);
					URLConnection connection = page.openConnection();
					connection.setConnectTimeout(TIMEOUT);
					connection.setReadTimeout(TIMEOUT);
					InputStream in = connection.getInputStream();
					try {
						data = in.readAllBytes();
					} finally {
						in.close();
					}
					type = connection.getContentType();
					if (type == null || type.startsWith("content/unknown")) {
						type = URLConnection.guessContentTypeFromName(page.getPath());
					}
				} catch (IOException e) {
					failure = e;
				}
				final String pageType = type;
				final byte[] pageData = data;
				final URL pageUrl = page;
				final IOException pageFailure = failure;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						if (load != loads) {
							return;
						}
						if (pageFailure != null) {
							showMessage("The page " + url + " could not be opened: " + pageFailure.getMessage());
						} else {
							show(pageType, pageData, pageUrl);
						}
						finish();
					}
				});
			}
		}, "Page reader");
		reader.setDaemon(true);
		reader.start();
	}

	/**
	 * Shows the page read: HTML with links and pictures taken from its URL, other text as it is.
	 */
	private void show(String type, byte[] data, URL page) {
		String mime = type == null ? "text/html" : type.split(";")[0].trim().toLowerCase();
		Charset charset = StandardCharsets.UTF_8;
		int at = type == null ? -1 : type.toLowerCase().indexOf("charset=");
		if (at >= 0) {
			try {
				charset = Charset.forName(type.substring(at + 8).split(";")[0].trim().replace("\"", ""));
			} catch (RuntimeException e) {
				// unknown charset: keep UTF-8
			}
		}
		if (mime.equals("text/html")) {
			editor.setContentType("text/html");
			HTMLDocument document = (HTMLDocument) editor.getEditorKit().createDefaultDocument();
			document.setBase(page);
			document.putProperty("IgnoreCharsetDirective", Boolean.TRUE);
			try {
				editor.getEditorKit().read(new InputStreamReader(new ByteArrayInputStream(data), charset), document, 0);
			} catch (IOException | BadLocationException e) {
				showMessage("The page " + page + " could not be read: " + e.getMessage());
				return;
			}
			editor.setDocument(document);
		} else if (mime.startsWith("text/")) {
			editor.setContentType("text/plain");
			editor.setText(new String(data, charset));
		} else {
			showMessage("The page " + page + " is of a kind that cannot be shown here (" + mime + ").");
		}
		editor.setCaretPosition(0);
	}

	private void showMessage(String message) {
		editor.setContentType("text/html");
		editor.setText("<html><body><p>" + escape(message) + "</p></body></html>");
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
