/*
 * Draws a 30% white veil over a window with a twelve-spoke spinner at its centre. A Swing timer
 * turns the spinner, and it runs only while the pane is visible. The empty mouse, motion and key
 * listeners make this pane the target of those events. setVisible(true) starts the timer and asks
 * for focus; setVisible(false) stops it. Each tick advances step and repaints, and paintComponent
 * reads step to decide which spoke is brightest and how the spokes behind it fade.
 */
package com.bridevik.swing.glassPanes;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;

import javax.swing.JComponent;
import javax.swing.Timer;

/**
 * Covers a window while something loads: a light veil that takes the mouse and the keys, with a
 * turning wheel in its middle. The wheel turns while the pane is visible.
 */
public class LoadingGlassPane extends JComponent {
	private static final long serialVersionUID = 1L;

	private static final int kSpokes = 12;
	private static final int kStepMillis = 80;

	private int step = 0;
	private final Timer timer;

	public LoadingGlassPane(Component window) {
		setOpaque(false);
		// Listeners make the pane take the events so the window below gets none.
		addMouseListener(new MouseAdapter() {
		});
		addMouseMotionListener(new MouseAdapter() {
		});
		addKeyListener(new KeyAdapter() {
		});
		// Disabling focus traversal keeps Tab and Shift+Tab as plain key events on this pane
		// instead of letting them move focus.
		setFocusTraversalKeysEnabled(false);
		timer = new Timer(kStepMillis, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Wraps step into 0..11, so the bright spoke goes round once every 12 ticks, which
				// is 960 ms at 80 ms a tick.
				step = (step + 1) % kSpokes;
				repaint();
			}
		});
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			timer.start();
			requestFocusInWindow();
		} else {
			timer.stop();
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3F));
		g2.setColor(Color.white);
		g2.fillRect(0, 0, getWidth(), getHeight());
		int cx = getWidth() / 2;
		int cy = getHeight() / 2;
		// The outer spoke radius is a twentieth of the shorter side, at least 8 px: a 400x300 pane
		// gives 15.
		int r = Math.max(8, Math.min(getWidth(), getHeight()) / 20);
		g2.setStroke(new BasicStroke(Math.max(2F, r / 4F), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		for (int i = 0; i < kSpokes; i++) {
			// age counts how many ticks ago spoke i led; adding kSpokes keeps the modulo
			// non-negative, e.g. step 2 and i 5 give 9.
			int age = (step - i + kSpokes) % kSpokes;
			float alpha = 1F - age / (float) kSpokes;
			// Age 0 draws fully opaque; age 11 gives about 0.08, which is raised to the 0.1 floor
			// so every spoke stays visible.
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.max(0.1F, alpha)));
			g2.setColor(Color.darkGray);
			double a = 2 * Math.PI * i / kSpokes;
			// Each spoke runs from half the radius out to the full radius along angle a.
			int x1 = cx + (int) (Math.cos(a) * r / 2);
			int y1 = cy + (int) (Math.sin(a) * r / 2);
			int x2 = cx + (int) (Math.cos(a) * r);
			int y2 = cy + (int) (Math.sin(a) * r);
			g2.drawLine(x1, y1, x2, y2);
		}
		g2.dispose();
	}
}
