/*
 * Animates a picture moving and resizing from a start rectangle to an end rectangle over a frame,
 * in kSteps repaints 25 ms apart. factoryMethod builds the pane and hands it to
 * GlassPaneManager.showGlassPane. A Swing timer then increments step, and paintComponent
 * interpolates the drawn rectangle from it. When step reaches kSteps the timer stops,
 * hideGlassPane is called, and the notifier, if given, gets visualeFeedbackCompleted.
 */
package com.bridevik.swing.glassPanes;

import com.bridevik.framework.uipanel.feedback.effcetNotifier;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.Timer;

/**
 * Shows a picture flying from one rectangle of a window to another (for a page opened from
 * the page list), then tells the notifier the animation is over.
 */
public class TransitionHelpGlassPane extends JComponent {
	private static final long serialVersionUID = 1L;

	private static final int kSteps = 12;
	private static final int kStepMillis = 25;

	private final Rectangle start;
	private final Rectangle end;
	private final BufferedImage image;
	private int step = 0;

	protected TransitionHelpGlassPane(Rectangle start, Rectangle end, BufferedImage image) {
		// Copying keeps later changes to the caller's rectangles from altering the animation.
		this.start = new Rectangle(start);
		this.end = new Rectangle(end);
		this.image = image;
		setOpaque(false);
	}

	/**
	 * Runs the animation over the frame. The rectangles are in the frame's coordinates.
	 */
	public static TransitionHelpGlassPane factoryMethod(final JFrame frame, Rectangle start, Rectangle end, BufferedImage image,
			final effcetNotifier notifier) {
		final TransitionHelpGlassPane pane = new TransitionHelpGlassPane(start, end, image);
		GlassPaneManager.showGlassPane(frame, pane);
		// The timer is made without a listener so the listener added next can name the final timer
		// variable and stop it.
		final Timer timer = new Timer(kStepMillis, null);
		timer.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				pane.step++;
				pane.repaint();
				// The timer stops and hideGlassPane runs before the notifier is called, so no
				// further ticks follow the completion call.
				if (pane.step >= kSteps) {
					timer.stop();
					GlassPaneManager.hideGlassPane(frame);
					if (notifier != null)
						notifier.visualeFeedbackCompleted();
				}
			}
		});
		timer.start();
		return pane;
	}

	@Override
	protected void paintComponent(Graphics g) {
		if (image == null)
			return;
		// t runs from 0 to 1, and the min caps a step past kSteps. For example, step 6 of 12 gives
		// 0.5, so a start x of 0 and an end x of 200 draw at 100.
		double t = Math.min(1.0, step / (double) kSteps);
		int x = (int) Math.round(start.x + (end.x - start.x) * t);
		int y = (int) Math.round(start.y + (end.y - start.y) * t);
		int w = (int) Math.round(start.width + (end.width - start.width) * t);
		int h = (int) Math.round(start.height + (end.height - start.height) * t);
		Graphics2D g2 = (Graphics2D) g.create();
		// Bilinear interpolation smooths the picture as it is scaled to w by h.
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g2.drawImage(image, x, y, w, h, null);
		g2.dispose();
	}
}
