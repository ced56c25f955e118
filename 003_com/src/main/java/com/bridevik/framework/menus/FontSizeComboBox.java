package com.bridevik.framework.menus;

import javax.swing.JComboBox;

/**
 * Chooses a font size in points from the usual sizes; another size can be typed in.
 */
public class FontSizeComboBox extends JComboBox {

	private static final long serialVersionUID = 1L;

	public static final Integer[] kSizes = { 6, 7, 8, 9, 10, 11, 12, 14, 16, 18, 20, 24, 28, 32, 36, 42, 48, 60, 72, 96 };

	public FontSizeComboBox() {
		super(kSizes);
		setEditable(true);
		setSelectedItem(Integer.valueOf(12));
	}

	/** The size chosen or typed; 12 when what was typed is not a size. */
	public int getSelectedFontSize() {
		Object o = getSelectedItem();
		if (o instanceof Number)
			return ((Number) o).intValue();
		try {
			int size = Integer.parseInt(String.valueOf(o).trim());
			return (size > 0) ? size : 12;
		} catch (NumberFormatException e) {
			return 12;
		}
	}

	public void setSelectedFontSize(int size) {
		setSelectedItem(Integer.valueOf(size));
	}
}
