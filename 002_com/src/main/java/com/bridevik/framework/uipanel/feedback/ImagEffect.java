package com.bridevik.framework.uipanel.feedback;

import com.bridevik.framework.uipanel.SupportsImageEffects;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.Timer;

/**
 * A cross-fade shown when a picture changes: the picture as it was (the base image) stays under
 * the new one, which is drawn with a transparency that rises from nearly 0 to 1 in a short
 * animation. The view draws the base image opaque, then its own image with getTransparency().
 */
public class ImagEffect {

	private static final int kSteps = 10;

	private static final int kDelay = 40;

	private static final Map<SupportsImageEffects, ImagEffect> sActive = new WeakHashMap<SupportsImageEffects, ImagEffect>();

	private final SupportsImageEffects fTarget;

	private BufferedImage fBaseImage;

	private BufferedImage fNewImage = null;

	private float fTransparency = 0f;

	private int fStep = 0;

	private Timer fTimer;

	protected ImagEffect(SupportsImageEffects target, BufferedImage baseImage) {
		fTarget = target;
		fBaseImage = baseImage;
	}

	/**
	 * Starts a cross-fade on the view from the given picture (the one shown before the change).
	 * Nothing happens without a picture.
	 */
	public static ImagEffect registerImageEffect(SupportsImageEffects target, BufferedImage oldImage) {
		if (target == null || oldImage == null)
			return null;
		ImagEffect effect = new ImagEffect(target, oldImage);
		ImagEffect previous = sActive.put(target, effect);
		if (previous != null && previous.fTimer != null)
			previous.fTimer.stop();
		target.setEffect(effect);
		effect.start();
		return effect;
	}

	private void start() {
		fTimer = new Timer(kDelay, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				fStep++;
				fTransparency = Math.min(1f, (float) fStep / kSteps);
				if (fStep >= kSteps) {
					fTimer.stop();
					if (sActive.remove(fTarget, ImagEffect.this))
						fTarget.setEffect(null);
				}
				fTarget.repaintFromTop();
			}
		});
		fTimer.setRepeats(true);
		fTimer.start();
	}

	/** The picture under the fade. Only the first image given is kept. */
	public void setBaseImage(BufferedImage image) {
		if (fBaseImage == null)
			fBaseImage = image;
	}

	public BufferedImage getBaseImage() {
		return fBaseImage;
	}

	/** The picture fading in, when the effect was given one; null means the view's own image. */
	public BufferedImage getNewImage() {
		return fNewImage;
	}

	public void setNewImage(BufferedImage image) {
		fNewImage = image;
	}

	/** Opacity of the new picture over the base picture, 0..1. */
	public float getTransparency() {
		return fTransparency;
	}
}
