package com.bridevik.swing;

import javax.swing.JComponent;

/**
 * Lets a plain panel stand in for a frame's content: the panel shows one component at a time,
 * set through FrameAdaptorPanel.
 */
public class FrameAdaptor {
	/**
	 * A panel that shows the given component in place of whatever it showed before.
	 */
	public interface FrameAdaptorPanel {
		void setPanel(JComponent comp);
	}
}
