package com.bridevik.swing;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Shows the messages of a running task above a moving progress bar. A message stays up at
 * least the message duration: a reporter thread that sends the next one sooner waits the rest
 * (the event thread never waits).
 */
public class ProgressReportPanel extends JPanel implements ProgressReporter {
	private static final long serialVersionUID = 1L;

	private final JLabel messageLabel = new JLabel(" ", SwingConstants.CENTER);
	private final JProgressBar bar = new JProgressBar();
	private long messageDuration = 0;
	private long lastMessageTime = 0;

	public ProgressReportPanel() {
		super(new BorderLayout(5, 5));
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		bar.setIndeterminate(true);
		add(messageLabel, BorderLayout.CENTER);
		add(bar, BorderLayout.SOUTH);
	}

	public JLabel getMessageLabel() {
		return messageLabel;
	}

	public void setMessage(final String message) {
		if (!SwingUtilities.isEventDispatchThread()) {
			long wait = lastMessageTime + messageDuration - System.currentTimeMillis();
			if (wait > 0) {
				try {
					Thread.sleep(wait);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
		lastMessageTime = System.currentTimeMillis();
		runOnEdt(new Runnable() {
			public void run() {
				messageLabel.setText(message);
				bar.setIndeterminate(true);
				bar.setVisible(true);
			}
		});
	}

	public void setMessageDuration(long time) {
		messageDuration = Math.max(0, time);
	}

	public void finish() {
		runOnEdt(new Runnable() {
			public void run() {
				bar.setIndeterminate(false);
				bar.setVisible(false);
			}
		});
	}

	public void finish(boolean status) {
		finish();
	}

	private static void runOnEdt(Runnable r) {
		if (SwingUtilities.isEventDispatchThread())
			r.run();
		else
			SwingUtilities.invokeLater(r);
	}
}
