package com.bridevik.utils;

/**
 * Told when a wizard has been finished by the user.
 */
public interface WizardCallback {
	public void wizardFinished();
}
