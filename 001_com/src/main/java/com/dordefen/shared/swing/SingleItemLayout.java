/*
 * Sizes and centers only the container's first visible component, at its preferred size cut down
 * to the room inside the insets and the gaps on each side; later components are left untouched.
 * Preferred and minimum sizes add the insets and twice each gap to that component's own.
 */
package com.dordefen.shared.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays out one component: the first visible one of the container, at its preferred size (no larger
 * than the room there is), centered in the container. The gaps are kept free around it.
 */
public class SingleItemLayout implements LayoutManager {

	private final int hgap;
	private final int vgap;

	public SingleItemLayout(int hgap, int vgap) {
		this.hgap = hgap;
		this.vgap = vgap;
	}

	/**
	 * Returns null when no child is visible, which both sizing and layout treat as an empty
	 * container.
	 */
	private static Component item(Container parent) {
		for (int i = 0; i < parent.getComponentCount(); i++) {
			Component c = parent.getComponent(i);
			if (c.isVisible()) {
				return c;
			}
		}
		return null;
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
	}

	private Dimension layoutSize(Container parent, boolean preferred) {
		synchronized (parent.getTreeLock()) {
			Insets insets = parent.getInsets();
			Component c = item(parent);
			// With no visible child the size is just the insets and the gaps.
			Dimension d = c == null ? new Dimension() : preferred ? c.getPreferredSize() : c.getMinimumSize();
			return new Dimension(d.width + insets.left + insets.right + 2 * hgap,
					d.height + insets.top + insets.bottom + 2 * vgap);
		}
	}

	public Dimension preferredLayoutSize(Container parent) {
		return layoutSize(parent, true);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return layoutSize(parent, false);
	}

	public void layoutContainer(Container parent) {
		synchronized (parent.getTreeLock()) {
			Component c = item(parent);
			if (c == null) {
				return;
			}
			Insets insets = parent.getInsets();
			int room_w = parent.getWidth() - insets.left - insets.right - 2 * hgap;
			int room_h = parent.getHeight() - insets.top - insets.bottom - 2 * vgap;
			Dimension d = c.getPreferredSize();
			int w = Math.max(0, Math.min(d.width, room_w));
			int h = Math.max(0, Math.min(d.height, room_h));
			// Half the unused room goes on each side; e.g. room 100 wide and a child 60 wide puts
			// it at insets.left + hgap + 20.
			c.setBounds(insets.left + hgap + (room_w - w) / 2, insets.top + vgap + (room_h - h) / 2, w, h);
		}
	}
}
