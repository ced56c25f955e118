package com.bridevik.swing.progress;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;

/**
 * The loading wheel: twelve spokes round the middle of the area, the one of the current step
 * darkest and the ones behind it fading. With a start time of -1 nothing shows in the first
 * half second, so short waits do not flicker.
 */
public class LoadingProgressPainter implements ProgressPainter {
	private static final int kSpokes = 12;
	private static final long kShowDelay = 500;

	private int step = 0;
	private long startTime = 0;

	public void setStep(int step) {
		this.step = ((step % kSpokes) + kSpokes) % kSpokes;
	}

	public int getNextStep(int step) {
		return (step + 1) % kSpokes;
	}

	public void setStartTime(long time) {
		startTime = time;
	}

	public void paintProgressr(Graphics2D g, int x, int y, int width, int height) {
		if (startTime < 0)
			startTime = System.currentTimeMillis();
		if (startTime > 0 && System.currentTimeMillis() - startTime < kShowDelay)
			return;
		int size = Math.min(width, height);
		if (size <= 4)
			return;
		int r = Math.max(4, Math.min(24, size / 4));
		int cx = x + width / 2;
		int cy = y + height / 2;
		Composite svComposite = g.getComposite();
		Stroke svStroke = g.getStroke();
		Object svAA = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setStroke(new BasicStroke(Math.max(1.5F, r / 5F), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		g.setColor(Color.darkGray);
		for (int i = 0; i < kSpokes; i++) {
			int age = (step - i + kSpokes) % kSpokes;
			float alpha = Math.max(0.15F, 1F - age / (float) kSpokes);
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
			double a = 2 * Math.PI * i / kSpokes - Math.PI / 2;
			g.drawLine(cx + (int) (Math.cos(a) * r / 2), cy + (int) (Math.sin(a) * r / 2), cx + (int) (Math.cos(a) * r),
					cy + (int) (Math.sin(a) * r));
		}
		g.setComposite(svComposite);
		g.setStroke(svStroke);
		if (svAA != null)
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, svAA);
	}
}
