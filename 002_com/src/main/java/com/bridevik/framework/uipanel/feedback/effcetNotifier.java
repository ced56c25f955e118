package com.bridevik.framework.uipanel.feedback;

/**
 * Told when a visual feedback animation has finished.
 */
public interface effcetNotifier {

	public void visualeFeedbackCompleted();
}
