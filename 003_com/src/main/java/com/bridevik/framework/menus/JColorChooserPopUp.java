package com.bridevik.framework.menus;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * A colour button: its picture with a bar of the chosen colour under it. A click opens a palette;
 * "None" (when allowed) chooses no colour, "More Colors..." (when offered) opens the full colour
 * chooser. A choice fires the property "ColorChange" with the old and new colour.
 */
public class JColorChooserPopUp extends JButton {

	private static final long serialVersionUID = 1L;

	public static final String kColorChange = "ColorChange";

	private static final Color[] kPalette = {
			Color.black, new Color(0x404040), Color.gray, new Color(0xc0c0c0), Color.white,
			new Color(0x800000), Color.red, new Color(0xff8080), new Color(0xff8000), new Color(0xffc080),
			new Color(0x808000), Color.yellow, new Color(0xffff80), new Color(0x008000), Color.green,
			new Color(0x80ff80), new Color(0x008080), Color.cyan, new Color(0x000080), Color.blue,
			new Color(0x8080ff), new Color(0x800080), Color.magenta, new Color(0xff80ff), new Color(0x804000) };

	private Color fColor = Color.black;

	private final boolean fAllowNone;

	private final boolean fShowMore;

	private final Component fOwner;

	/**
	 * @param image the button's picture
	 * @param allowNone whether "no colour" may be chosen
	 * @param owner the window the full colour chooser opens over
	 * @param showMore whether the full colour chooser is offered
	 */
	public JColorChooserPopUp(Image image, boolean allowNone, Component owner, boolean showMore) {
		fAllowNone = allowNone;
		fShowMore = showMore;
		fOwner = owner;
		if (image != null)
			setIcon(new ImageIcon(image));
		setFocusable(false);
		setMargin(new java.awt.Insets(2, 2, 6, 2));
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showPalette();
			}
		});
	}

	/** The chosen colour; null for none. */
	public Color getSelectedColor() {
		return fColor;
	}

	/** The chosen colour; white when none is chosen. */
	public Color safeGetSelectedColor() {
		return (fColor == null) ? Color.white : fColor;
	}

	/** Shows the colour without firing a change. */
	public void setSelectedColor(Color color) {
		fColor = color;
		repaint();
	}

	private void choose(Color color) {
		Color old = fColor;
		fColor = color;
		repaint();
		firePropertyChange(kColorChange, old, color);
	}

	private void showPalette() {
		final JPopupMenu popup = new JPopupMenu();
		JPanel grid = new JPanel(new GridLayout(0, 5, 2, 2));
		grid.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		for (int i = 0; i < kPalette.length; i++) {
			final Color c = kPalette[i];
			JButton swatch = new JButton();
			swatch.setBackground(c);
			swatch.setOpaque(true);
			swatch.setBorder(BorderFactory.createLineBorder(Color.darkGray));
			swatch.setPreferredSize(new Dimension(16, 16));
			swatch.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					popup.setVisible(false);
					choose(c);
				}
			});
			grid.add(swatch);
		}
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(grid, BorderLayout.CENTER);
		JPanel extra = new JPanel(new GridLayout(0, 1));
		if (fAllowNone) {
			JButton none = new JButton("None");
			none.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					popup.setVisible(false);
					choose(null);
				}
			});
			extra.add(none);
		}
		if (fShowMore) {
			JButton more = new JButton("More Colors...");
			more.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					popup.setVisible(false);
					Color c = JColorChooser.showDialog(fOwner != null ? fOwner : JColorChooserPopUp.this,
							"Choose a Color", safeGetSelectedColor());
					if (c != null)
						choose(c);
				}
			});
			extra.add(more);
		}
		panel.add(extra, BorderLayout.SOUTH);
		popup.add(panel);
		popup.show(this, 0, getHeight());
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		int h = 4;
		int y = getHeight() - h - 2;
		if (fColor != null) {
			g.setColor(fColor);
			g.fillRect(3, y, getWidth() - 6, h);
		} else {
			g.setColor(Color.gray);
			g.drawRect(3, y, getWidth() - 7, h - 1);
			g.drawLine(3, y + h - 1, getWidth() - 4, y);
		}
	}
}
