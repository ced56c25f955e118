package com.bridevik.framework.uipanel;

import com.bridevik.framework.uipanel.feedback.ImagEffect;

import java.awt.image.BufferedImage;

/**
 * A picture view that can show a visual transition (ImagEffect) while its image changes.
 */
public interface SupportsImageEffects {

	/** Sets the running effect; null ends it. */
	public void setEffect(ImagEffect theEffect);

	/** The image as shown on screen now. */
	public BufferedImage getScreenImage();

	/** Repaints the view and what contains it. */
	public void repaintFromTop();
}
