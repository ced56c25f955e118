package com.dordefen.shared.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

/**
 * A flow layout that keeps the gaps between components apart from the margin around them, and whose
 * preferred size counts the lines the components wrap onto at the container's current width, so a
 * wrapping tool bar or panel grows in height instead of hiding components.
 */
public class MyFlowLayout extends FlowLayout {

	private static final long serialVersionUID = 1L;

	/** Space left free around all the components, inside the container's insets. */
	private final int margin;

	/**
	 * @param align  one of the {@link FlowLayout} alignments
	 * @param hgap   space between components on a line
	 * @param vgap   space between lines
	 * @param margin space around all the components
	 */
	public MyFlowLayout(int align, int hgap, int vgap, int margin) {
		super(align, hgap, vgap);
		this.margin = margin;
	}

	@Override
	public Dimension preferredLayoutSize(Container target) {
		return layoutSize(target, true);
	}

	@Override
	public Dimension minimumLayoutSize(Container target) {
		return layoutSize(target, false);
	}

	private Dimension layoutSize(Container target, boolean preferred) {
		synchronized (target.getTreeLock()) {
			Insets insets = target.getInsets();
			int maxWidth = target.getWidth() - insets.left - insets.right - 2 * margin;
			if (maxWidth <= 0) {
				maxWidth = Integer.MAX_VALUE;
			}
			int width = 0;
			int height = 0;
			int lineWidth = 0;
			int lineHeight = 0;
			int n = target.getComponentCount();
			for (int i = 0; i < n; i++) {
				Component c = target.getComponent(i);
				if (!c.isVisible()) {
					continue;
				}
				Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
				if (lineWidth > 0 && lineWidth + getHgap() + d.width > maxWidth) {
					width = Math.max(width, lineWidth);
					height += lineHeight + getVgap();
					lineWidth = 0;
					lineHeight = 0;
				}
				lineWidth += (lineWidth > 0 ? getHgap() : 0) + d.width;
				lineHeight = Math.max(lineHeight, d.height);
			}
			width = Math.max(width, lineWidth);
			height += lineHeight;
			return new Dimension(width + insets.left + insets.right + 2 * margin,
					height + insets.top + insets.bottom + 2 * margin);
		}
	}

	@Override
	public void layoutContainer(Container target) {
		synchronized (target.getTreeLock()) {
			Insets insets = target.getInsets();
			int left = insets.left + margin;
			int maxWidth = target.getWidth() - left - insets.right - margin;
			boolean ltr = target.getComponentOrientation().isLeftToRight();
			int n = target.getComponentCount();
			int y = insets.top + margin;
			int lineStart = 0;
			int lineWidth = 0;
			int lineHeight = 0;
			for (int i = 0; i < n; i++) {
				Component c = target.getComponent(i);
				if (!c.isVisible()) {
					continue;
				}
				Dimension d = c.getPreferredSize();
				c.setSize(d.width, d.height);
				if (lineWidth > 0 && lineWidth + getHgap() + d.width > maxWidth) {
					placeLine(target, lineStart, i, left, y, maxWidth - lineWidth, lineHeight, ltr);
					y += lineHeight + getVgap();
					lineStart = i;
					lineWidth = 0;
					lineHeight = 0;
				}
				lineWidth += (lineWidth > 0 ? getHgap() : 0) + d.width;
				lineHeight = Math.max(lineHeight, d.height);
			}
			placeLine(target, lineStart, n, left, y, maxWidth - lineWidth, lineHeight, ltr);
		}
	}

	/** Places components start..end-1 on one line, shifted by the alignment, each centered vertically. */
	private void placeLine(Container target, int start, int end, int left, int y, int free, int lineHeight,
			boolean ltr) {
		int x = left;
		switch (getAlignment()) {
		case CENTER:
			x += Math.max(0, free) / 2;
			break;
		case RIGHT:
			x += Math.max(0, free);
			break;
		case LEADING:
			x += ltr ? 0 : Math.max(0, free);
			break;
		case TRAILING:
			x += ltr ? Math.max(0, free) : 0;
			break;
		default:
			break;
		}
		for (int i = start; i < end; i++) {
			Component c = target.getComponent(i);
			if (!c.isVisible()) {
				continue;
			}
			c.setLocation(x, y + (lineHeight - c.getHeight()) / 2);
			x += c.getWidth() + getHgap();
		}
	}
}
