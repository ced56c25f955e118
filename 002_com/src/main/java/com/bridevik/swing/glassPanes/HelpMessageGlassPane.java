/*
 * Shows a help message as a glass pane over a frame. showHelpMessage converts a screen point to
 * root pane coordinates, installs the pane through GlassPaneManager and starts a one-shot Swing
 * timer that removes it. paintComponent sizes a pale box to the message lines and keeps the box
 * inside the pane.
 */
package com.bridevik.swing.glassPanes;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * A short help message shown in a pale yellow box over a window for a while, then taken away.
 */
public class HelpMessageGlassPane extends JComponent {
	private static final long serialVersionUID = 1L;

	private static final int kPad = 6;

	private final String message;
	private final Point location;

	protected HelpMessageGlassPane(String message, Point location) {
		this.message = message;
		this.location = location;
		setOpaque(false);
	}

	/**
	 * Shows the message with its top left corner at the screen point, for the given
	 * milliseconds.
	 */
	public static void showHelpMessage(final JFrame frame, Point screenPoint, String msg, int millis) {
		if (frame == null || msg == null)
			return;
		Point p = new Point(screenPoint);
		SwingUtilities.convertPointFromScreen(p, frame.getRootPane());
		final HelpMessageGlassPane pane = new HelpMessageGlassPane(msg, p);
		GlassPaneManager.showGlassPane(frame, pane);
		// A negative duration is treated as zero, so the message is hidden at the timer's first
		// event.
		Timer t = new Timer(Math.max(0, millis), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Only removes the pane if it is still the frame's glass pane, so an older timer
				// doesn't take down a pane shown later.
				if (frame.getGlassPane() == pane)
					GlassPaneManager.hideGlassPane(frame);
			}
		});
		t.setRepeats(false);
		t.start();
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		FontMetrics fm = g2.getFontMetrics();
		// Each "\n" starts a new line; the box is as wide as the widest line and as tall as lines
		// × font height.
		String[] lines = message.split("\n");
		int w = 0;
		for (String l : lines)
			w = Math.max(w, fm.stringWidth(l));
		int h = lines.length * fm.getHeight();
		// Clamps the box, padded 6 on each side, inside the pane: for width 400 and text 150 the
		// largest x is 400 − 150 − 12 − 1 = 237, so x 300 becomes 237; x never drops below 0.
		int x = Math.max(0, Math.min(location.x, getWidth() - w - 2 * kPad - 1));
		int y = Math.max(0, Math.min(location.y, getHeight() - h - 2 * kPad - 1));
		g2.setColor(new Color(255, 255, 225));
		g2.fillRoundRect(x, y, w + 2 * kPad, h + 2 * kPad, 8, 8);
		g2.setColor(Color.gray);
		g2.drawRoundRect(x, y, w + 2 * kPad, h + 2 * kPad, 8, 8);
		g2.setColor(Color.black);
		for (int i = 0; i < lines.length; i++)
			g2.drawString(lines[i], x + kPad, y + kPad + fm.getAscent() + i * fm.getHeight());
		g2.dispose();
	}
}
