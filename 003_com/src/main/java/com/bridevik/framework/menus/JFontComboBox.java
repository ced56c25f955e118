/*
 * Lists the font family names installed on this machine and draws each list entry in its own
 * family, at the list's font size. The selection is read and set as a plain family name string.
 */
package com.bridevik.framework.menus;

import java.awt.Component;
import java.awt.Font;
import java.awt.GraphicsEnvironment;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * Chooses a font family among those installed; each name is shown in its own font.
 */
public class JFontComboBox extends JComboBox {

	private static final long serialVersionUID = 1L;

	public JFontComboBox() {
		super(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
		setMaximumRowCount(16);
		setRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			public Component getListCellRendererComponent(JList list, Object value, int index,
					boolean isSelected, boolean cellHasFocus) {
				Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				// Index -1 is the closed box's own display cell, so it keeps the default font;
				// only the open list's rows take their own family.
				if (value != null && index >= 0)
					c.setFont(new Font(value.toString(), Font.PLAIN, list.getFont().getSize()));
				return c;
			}
		});
	}

	public String getSelectedFontName() {
		Object o = getSelectedItem();
		// Null when nothing is selected.
		return (o == null) ? null : o.toString();
	}

	public void setSelectedFontName(String name) {
		// The box is not editable, so a name that is not in the list leaves the current selection
		// unchanged.
		setSelectedItem(name);
	}
}
