package com.bridevik.swing.multifilechooser;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

/**
 * A slide lying on a stack of others: the slide in front, the edges of the slides below it
 * showing to its lower right. Shows a group of pictures (a category) as one thing.
 */
public class JStackedSlidePanel extends JPanel {
	private static final long serialVersionUID = 1L;

	/** How far each slide below sticks out. */
	private static final int kStep = 4;
	private static final int kArc = 12;

	private final JSlidePanel slide;
	private final int depth;

	protected JStackedSlidePanel(JSlidePanel slide, int count) {
		super(null);
		this.slide = slide;
		depth = Math.max(0, count - 1);
		setOpaque(false);
		add(slide);
	}

	/**
	 * @param count how many slides the stack shows, the given one included
	 */
	public static JStackedSlidePanel createSlideStack(JSlidePanel slide, int count) {
		return new JStackedSlidePanel(slide, count);
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension d = slide.getPreferredSize();
		return new Dimension(d.width + depth * kStep, d.height + depth * kStep);
	}

	@Override
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	@Override
	public void doLayout() {
		Dimension d = slide.getPreferredSize();
		slide.setBounds(0, 0, d.width, d.height);
	}

	@Override
	protected void paintComponent(Graphics g) {
		Dimension d = slide.getPreferredSize();
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		for (int i = depth; i > 0; i--) {
			int off = i * kStep;
			g2.setColor(Color.white);
			g2.fillRoundRect(off, off, d.width - 1, d.height - 1, kArc, kArc);
			g2.setColor(Color.gray);
			g2.drawRoundRect(off, off, d.width - 1, d.height - 1, kArc, kArc);
		}
		g2.dispose();
	}
}
