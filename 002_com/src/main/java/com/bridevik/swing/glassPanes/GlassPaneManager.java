package com.bridevik.swing.glassPanes;

import java.awt.Component;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

/**
 * Puts a glass pane over a window and takes it away again, giving the window back the glass
 * pane it had before.
 */
public class GlassPaneManager {

	/** Per window, the glass pane it had before the first one shown by this manager. */
	private static final Map<RootPaneContainer, Component> saved = new WeakHashMap<RootPaneContainer, Component>();

	private GlassPaneManager() {
	}

	private static RootPaneContainer containerOf(Component window) {
		if (window instanceof RootPaneContainer)
			return (RootPaneContainer) window;
		Component root = window == null ? null : SwingUtilities.getRoot(window);
		return root instanceof RootPaneContainer ? (RootPaneContainer) root : null;
	}

	/** Shows the glass pane over the window (a window or any component in one). */
	public static synchronized void showGlassPane(Component window, Component glassPane) {
		RootPaneContainer rpc = containerOf(window);
		if (rpc == null || glassPane == null)
			return;
		if (!saved.containsKey(rpc))
			saved.put(rpc, rpc.getGlassPane());
		rpc.setGlassPane(glassPane);
		glassPane.setVisible(true);
		glassPane.repaint();
	}

	/** Takes the shown glass pane away and gives back the window's own. */
	public static synchronized void hideGlassPane(Component window) {
		RootPaneContainer rpc = containerOf(window);
		if (rpc == null)
			return;
		Component current = rpc.getGlassPane();
		if (current != null)
			current.setVisible(false);
		Component old = saved.remove(rpc);
		if (old != null) {
			rpc.setGlassPane(old);
			old.setVisible(false);
		}
		if (rpc instanceof Component)
			((Component) rpc).repaint();
	}
}
