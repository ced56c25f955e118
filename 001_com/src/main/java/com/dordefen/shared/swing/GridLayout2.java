package com.dordefen.shared.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;

/**
 * A grid layout whose columns and rows are not all of one size: each column is as wide as its widest
 * component and each row as tall as its tallest one. Space beyond the preferred size is shared out
 * among the columns and rows in proportion to their preferred sizes; less space shrinks them the
 * same way.
 */
public class GridLayout2 extends GridLayout {

	private static final long serialVersionUID = 1L;

	public GridLayout2() {
		this(1, 0, 0, 0);
	}

	public GridLayout2(int rows, int cols) {
		this(rows, cols, 0, 0);
	}

	public GridLayout2(int rows, int cols, int hgap, int vgap) {
		super(rows, cols, hgap, vgap);
	}

	/** Rows and columns the grid has for its current number of components. */
	private Dimension gridSize(Container parent) {
		int ncomponents = parent.getComponentCount();
		int nrows = getRows();
		int ncols = getColumns();
		if (nrows > 0) {
			ncols = (ncomponents + nrows - 1) / nrows;
		} else {
			nrows = (ncomponents + ncols - 1) / ncols;
		}
		return new Dimension(Math.max(ncols, 0), Math.max(nrows, 0));
	}

	private Dimension layoutSize(Container parent, boolean preferred) {
		synchronized (parent.getTreeLock()) {
			Dimension grid = gridSize(parent);
			int[] w = new int[grid.width];
			int[] h = new int[grid.height];
			measure(parent, grid, w, h, preferred);
			Insets insets = parent.getInsets();
			int width = sum(w) + insets.left + insets.right + Math.max(0, grid.width - 1) * getHgap();
			int height = sum(h) + insets.top + insets.bottom + Math.max(0, grid.height - 1) * getVgap();
			return new Dimension(width, height);
		}
	}

	private static void measure(Container parent, Dimension grid, int[] w, int[] h, boolean preferred) {
		int ncomponents = parent.getComponentCount();
		for (int i = 0; i < ncomponents; i++) {
			Component comp = parent.getComponent(i);
			int r = i / grid.width;
			int c = i % grid.width;
			Dimension d = preferred ? comp.getPreferredSize() : comp.getMinimumSize();
			if (w[c] < d.width) {
				w[c] = d.width;
			}
			if (h[r] < d.height) {
				h[r] = d.height;
			}
		}
	}

	private static int sum(int[] values) {
		int total = 0;
		for (int v : values) {
			total += v;
		}
		return total;
	}

	/** Spreads the given total over the sizes, keeping their proportions. */
	private static void scale(int[] sizes, int total) {
		int sum = sum(sizes);
		if (sizes.length == 0 || total < 0) {
			return;
		}
		int given = 0;
		for (int i = 0; i < sizes.length; i++) {
			int s = sum == 0 ? total / sizes.length : (int) ((long) sizes[i] * total / sum);
			sizes[i] = s;
			given += s;
		}
		// The rounding remainder goes to the last column or row.
		sizes[sizes.length - 1] += total - given;
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		return layoutSize(parent, true);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return layoutSize(parent, false);
	}

	@Override
	public void layoutContainer(Container parent) {
		synchronized (parent.getTreeLock()) {
			int ncomponents = parent.getComponentCount();
			if (ncomponents == 0) {
				return;
			}
			Dimension grid = gridSize(parent);
			int[] w = new int[grid.width];
			int[] h = new int[grid.height];
			measure(parent, grid, w, h, true);

			Insets insets = parent.getInsets();
			Dimension size = parent.getSize();
			scale(w, size.width - insets.left - insets.right - (grid.width - 1) * getHgap());
			scale(h, size.height - insets.top - insets.bottom - (grid.height - 1) * getVgap());

			boolean ltr = parent.getComponentOrientation().isLeftToRight();
			int y = insets.top;
			for (int r = 0; r < grid.height; r++) {
				int x = ltr ? insets.left : size.width - insets.right;
				for (int c = 0; c < grid.width; c++) {
					int i = r * grid.width + c;
					if (i < ncomponents) {
						Component comp = parent.getComponent(i);
						if (ltr) {
							comp.setBounds(x, y, w[c], h[r]);
						} else {
							comp.setBounds(x - w[c], y, w[c], h[r]);
						}
					}
					x += ltr ? w[c] + getHgap() : -(w[c] + getHgap());
				}
				y += h[r] + getVgap();
			}
		}
	}
}
