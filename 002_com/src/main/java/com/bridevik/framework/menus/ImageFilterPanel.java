package com.bridevik.framework.menus;

import com.bridevik.utils.imaging.ImageOps.FilterOp;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * Buttons for the picture colour filter: colour (no filter), black and white, sepia. A click
 * fires the property "ColorFilter" with the filter (FilterOp.kNoFilter, kBlackAndWhite, kSepia)
 * as an Integer; setFilter shows a filter without firing.
 */
public class ImageFilterPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	public static final String kColorFilter = "ColorFilter";

	private static final int[] kFilters = { FilterOp.kNoFilter, FilterOp.kBlackAndWhite, FilterOp.kSepia };

	private static final String[] kNames = { "Color", "B&W", "Sepia" };

	private final JToggleButton[] fButtons = new JToggleButton[kFilters.length];

	private int fFilter = FilterOp.kNoFilter;

	public ImageFilterPanel() {
		super(new FlowLayout(FlowLayout.LEFT, 2, 0));
		setOpaque(false);
		ButtonGroup group = new ButtonGroup();
		for (int i = 0; i < kFilters.length; i++) {
			final int filter = kFilters[i];
			JToggleButton b = new JToggleButton(kNames[i]);
			b.setFocusable(false);
			b.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					int old = fFilter;
					fFilter = filter;
					firePropertyChange(kColorFilter, Integer.valueOf(old), Integer.valueOf(filter));
				}
			});
			group.add(b);
			fButtons[i] = b;
			add(b);
		}
		fButtons[0].setSelected(true);
	}

	/** Shows the filter as chosen, without firing. */
	public void setFilter(int filter) {
		fFilter = filter;
		for (int i = 0; i < kFilters.length; i++)
			fButtons[i].setSelected(kFilters[i] == filter);
	}
}
