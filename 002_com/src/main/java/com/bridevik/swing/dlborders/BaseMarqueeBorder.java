/*
 * Draws a two-pixel border as a white line under a black dashed line. While a Swing timer runs, it
 * moves the dash phase one unit every 100 ms and repaints each component the border was drawn on,
 * so the dashes march. startMarquee and stopMarquee bracket the animation, and paintBorder records
 * components in a weak set.
 */
package com.bridevik.swing.dlborders;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.Timer;
import javax.swing.border.AbstractBorder;

/**
 * The "marching ants" border that marks a drop target: a black and white dashed line whose
 * dashes move round the component while the marquee runs.
 */
public class BaseMarqueeBorder extends AbstractBorder {
	private static final long serialVersionUID = 1L;

	private static final int kThickness = 2;
	private static final float kDash = 6F;
	private static final int kStepMillis = 100;

	private float phase = 0F;
	private Timer timer = null;
	/** The components the border was drawn on, repainted at each step. */
	private final Set<Component> painted = Collections.newSetFromMap(new WeakHashMap<Component, Boolean>());

	public BaseMarqueeBorder() {
	}

	public void startMarquee() {
		// A second start is ignored while a timer exists, so only one timer ever advances the
		// phase.
		if (timer != null)
			return;
		timer = new Timer(kStepMillis, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The phase wraps at one dash-plus-gap period of 12, so it cycles 0 to 11; at 11
				// the next step gives 12 % 12 = 0.
				phase = (phase + 1F) % (2 * kDash);
				// Iterating an array copy keeps the loop unaffected if the weak set gains or loses
				// entries meanwhile.
				for (Component c : painted.toArray(new Component[0]))
					c.repaint();
			}
		});
		timer.start();
	}

	public void stopMarquee() {
		if (timer != null) {
			timer.stop();
			timer = null;
		}
		// Stopping repaints each component once more and then forgets it; paintBorder adds it back
		// if it is drawn again.
		for (Component c : painted.toArray(new Component[0]))
			c.repaint();
		painted.clear();
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		if (c != null)
			painted.add(c);
		Graphics2D g2 = (Graphics2D) g.create();
		// Insetting by half the stroke keeps the centred two-pixel line within x to x + width.
		Rectangle2D r = new Rectangle2D.Float(x + kThickness / 2F, y + kThickness / 2F, width - kThickness, height - kThickness);
		g2.setStroke(new BasicStroke(kThickness));
		g2.setColor(Color.white);
		g2.draw(r);
		g2.setColor(Color.black);
		g2.setStroke(new BasicStroke(kThickness, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10F, new float[] { kDash, kDash },
				phase));
		g2.draw(r);
		g2.dispose();
	}

	@Override
	public Insets getBorderInsets(Component c) {
		return new Insets(kThickness, kThickness, kThickness, kThickness);
	}

	@Override
	public Insets getBorderInsets(Component c, Insets insets) {
		insets.set(kThickness, kThickness, kThickness, kThickness);
		return insets;
	}
}
