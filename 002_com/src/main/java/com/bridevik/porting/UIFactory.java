package com.bridevik.porting;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Makes the list cell renderers whose look depends on the platform.
 */
public class UIFactory {

	/**
	 * Renders the preference pages' own components (icon and title) in cells of the given size,
	 * with the selected one on a highlighted background.
	 */
	public ListCellRenderer getUserPrefsListCellRenderer(final int cellWidth, final int cellHeight) {
		return new ListCellRenderer() {
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				Component c = value instanceof Component ? (Component) value : new JLabel(String.valueOf(value));
				if (c instanceof JComponent) {
					JComponent jc = (JComponent) c;
					jc.setOpaque(isSelected);
					jc.setPreferredSize(new Dimension(cellWidth, cellHeight));
				}
				c.setBackground(isSelected ? Porting.getPortingUI().getUISettings().getLightColor() : list.getBackground());
				return c;
			}
		};
	}

	/**
	 * Renders the choices of a gallery wrap combo box: a wrap or stretcher (a map) by its "name",
	 * a label by its text, anything else as text.
	 */
	public ListCellRenderer getGalleryWrapListCellRenderer(JComboBox combo) {
		return new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				Object shown = value;
				if (value instanceof Map)
					shown = ((Map) value).get("name");
				else if (value instanceof JLabel)
					shown = ((JLabel) value).getText();
				JLabel l = (JLabel) super.getListCellRendererComponent(list, shown == null ? "" : shown.toString(), index,
						isSelected, cellHasFocus);
				if (!isSelected)
					l.setForeground(Color.black);
				return l;
			}
		};
	}
}
