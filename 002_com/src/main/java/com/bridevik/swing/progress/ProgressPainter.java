package com.bridevik.swing.progress;

import java.awt.Graphics2D;

/**
 * Paints one frame of a busy animation over an area. The frame is the step; getNextStep gives
 * the step that follows.
 */
public interface ProgressPainter {
	void setStep(int step);

	int getNextStep(int step);

	/**
	 * When the busy time started, in milliseconds; 0 shows the animation at once, -1 starts the
	 * time at the first paint (the animation then shows only after a short wait).
	 */
	void setStartTime(long time);

	void paintProgressr(Graphics2D g, int x, int y, int width, int height);
}
