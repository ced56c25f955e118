package com.bridevik.framework.utils;

import com.bridevik.swing.ProgressReporter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeListenerProxy;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * The splash screen: the product picture (resource/splash.jpg, else the product name) with the
 * version and a progress line. At start-up (kStartup) it reports the progress of the content
 * update and, when the task finishes, tells every listener registered under a property name by
 * firing that name; as the About box (kAbout) it closes on a click (setClosingAllowed).
 */
public class SplashWindow extends JWindow implements ProgressReporter {

	private static final long serialVersionUID = 1L;

	public static final int kStartup = 1;

	public static final int kAbout = 2;

	protected final JLabel fMessage = new JLabel(" ");

	protected final int fType;

	private long fMessageDuration = 0;

	private long fLastMessageTime = 0;

	private boolean fClosingAllowed;

	protected SplashWindow(Window owner, String version, int type, String lang) {
		super(owner);
		fType = type;
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBackground(Color.white);
		panel.setBorder(BorderFactory.createLineBorder(Color.darkGray));
		File picture = new File("resource", "splash.jpg");
		JLabel image;
		if (picture.isFile()) {
			image = new JLabel(new ImageIcon(picture.getPath()));
		} else {
			image = new JLabel(PrivateLabelManager.getAppName(), JLabel.CENTER);
			image.setFont(new Font("SansSerif", Font.BOLD, 28));
			image.setPreferredSize(new Dimension(420, 220));
		}
		panel.add(image, BorderLayout.CENTER);
		JPanel bottom = new JPanel(new BorderLayout());
		bottom.setOpaque(false);
		bottom.setBorder(BorderFactory.createEmptyBorder(4, 8, 4, 8));
		// Room for the longest progress message, whatever the size of the picture.
		fMessage.setPreferredSize(new Dimension(300, fMessage.getPreferredSize().height));
		bottom.add(fMessage, BorderLayout.CENTER);
		bottom.add(new JLabel(version == null ? "" : "Version " + version), BorderLayout.EAST);
		panel.add(bottom, BorderLayout.SOUTH);
		getContentPane().add(panel);
		pack();
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation((screen.width - getWidth()) / 2, (screen.height - getHeight()) / 2);
		fClosingAllowed = (type == kAbout);
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (fClosingAllowed)
					hideSplashScreen();
			}
		});
	}

	/**
	 * A splash screen of the given type (kStartup or kAbout) over the owner, which may be null.
	 */
	public static SplashWindow factoryMethod(Window owner, String version, int type, String lang) {
		return new SplashWindow(owner, version, type, lang);
	}

	/** Shows the window (on the event thread) and brings it to the front. */
	public void updateSplashScreen() {
		runOnEventThread(new Runnable() {
			public void run() {
				setVisible(true);
				toFront();
			}
		});
	}

	/** Whether a click closes the window (the About box); the start-up screen waits for its task. */
	public void setClosingAllowed(boolean allowed) {
		fClosingAllowed = allowed;
	}

	public void hideSplashScreen() {
		runOnEventThread(new Runnable() {
			public void run() {
				setVisible(false);
				dispose();
			}
		});
	}

	public void setMessage(final String message) {
		long wait = fLastMessageTime + fMessageDuration - System.currentTimeMillis();
		if (wait > 0 && !SwingUtilities.isEventDispatchThread()) {
			try {
				Thread.sleep(wait);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		fLastMessageTime = System.currentTimeMillis();
		runOnEventThread(new Runnable() {
			public void run() {
				fMessage.setText(message == null ? " " : message);
			}
		});
	}

	public void setMessageDuration(long time) {
		fMessageDuration = time;
	}

	public void finish() {
		finish(true);
	}

	/**
	 * The task is over: each listener registered under a property name is told through an event
	 * carrying that name, with the status as new value.
	 */
	public void finish(boolean status) {
		PropertyChangeListener[] listeners = getPropertyChangeListeners();
		for (int i = 0; i < listeners.length; i++) {
			if (listeners[i] instanceof PropertyChangeListenerProxy) {
				PropertyChangeListenerProxy proxy = (PropertyChangeListenerProxy) listeners[i];
				proxy.getListener().propertyChange(new PropertyChangeEvent(this, proxy.getPropertyName(),
						Boolean.FALSE, Boolean.valueOf(status)));
			}
		}
	}

	private static void runOnEventThread(Runnable r) {
		if (SwingUtilities.isEventDispatchThread())
			r.run();
		else
			SwingUtilities.invokeLater(r);
	}
}
