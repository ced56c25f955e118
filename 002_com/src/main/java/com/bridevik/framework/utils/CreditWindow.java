/*
 * Shows the credits text in an undecorated window, preferring the language-specific file and
 * falling back to the general file, then to the application name when reading fails. The window is
 * packed and centred at construction. updateSplashScreen shows it on the event thread, and a click
 * disposes it.
 */
package com.bridevik.framework.utils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * The credits box of the Help menu: the text of resource/credits.txt (or
 * resource/credits_&lt;lang&gt;.txt when present) in a window that closes on a click.
 */
public class CreditWindow extends JWindow {

	private static final long serialVersionUID = 1L;

	protected CreditWindow(Window owner, String lang) {
		super(owner);
		JTextArea text = new JTextArea(readCredits(lang), 16, 40);
		text.setEditable(false);
		text.setLineWrap(true);
		text.setWrapStyleWord(true);
		text.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		MouseAdapter close = new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				dispose();
			}
		};
		// The text area fills the window and takes its own clicks, so the same listener goes on
		// both.
		text.addMouseListener(close);
		addMouseListener(close);
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createLineBorder(Color.darkGray));
		panel.add(new JScrollPane(text), BorderLayout.CENTER);
		getContentPane().add(panel);
		// Packing first gives getWidth and getHeight their real values for centring; for example,
		// a 1920-wide screen and a 480-wide window give x = 720.
		pack();
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation((screen.width - getWidth()) / 2, (screen.height - getHeight()) / 2);
	}

	public static CreditWindow factoryMethod(Window owner, String lang) {
		return new CreditWindow(owner, lang);
	}

	/** Shows the window on the event thread. */
	public void updateSplashScreen() {
		Runnable r = new Runnable() {
			public void run() {
				setVisible(true);
				toFront();
			}
		};
		if (SwingUtilities.isEventDispatchThread())
			r.run();
		else
			SwingUtilities.invokeLater(r);
	}

	private static String readCredits(String lang) {
		// With lang "de" this tries resource/credits_de.txt, relative to the working directory; a
		// null lang goes straight to credits.txt.
		File f = (lang != null) ? new File("resource", "credits_" + lang + ".txt") : null;
		if (f == null || !f.isFile())
			f = new File("resource", "credits.txt");
		try {
			return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			// Any read failure, including a missing credits.txt, shows only the application name.
			return PrivateLabelManager.getAppName();
		}
	}
}
