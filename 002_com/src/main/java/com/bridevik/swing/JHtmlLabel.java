package com.bridevik.swing;

import com.dordefen.shared.util.Debug;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;

import javax.swing.JLabel;

/**
 * A label that reads as a link: its text is underlined in link blue, and a click opens the
 * address in the system browser.
 */
public class JHtmlLabel extends JLabel {
	private static final long serialVersionUID = 1L;

	private final String url;

	protected JHtmlLabel(String text, String url) {
		super("<html><a href=\"" + url + "\">" + text + "</a></html>");
		this.url = url;
		setToolTipText(url);
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				openLink();
			}
		});
	}

	private void openLink() {
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
				Desktop.getDesktop().browse(new URI(url));
		} catch (Exception e) {
			Debug.debug(e);
		}
	}

	public static JHtmlLabel newJHtmlLabel(String text, String url) {
		return new JHtmlLabel(text, url);
	}
}
