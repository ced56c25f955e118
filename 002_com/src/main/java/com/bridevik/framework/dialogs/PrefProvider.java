/*
 * Abstract Swing panel base for one page of a preferences dialog. Subclasses give a browser entry
 * through getPrefUI(), the page's settings panel through getPrefPanel(), and write their values
 * back through updatePrefs(). The protected helper builds a browser entry as an icon centred above
 * a bold title, and falls back to a plain label when the icon file does not exist.
 */
package com.bridevik.framework.dialogs;

import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.framework.utils.UserPrefs;
import com.bridevik.porting.Porting;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.TextAttribute;
import java.io.File;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;

public abstract class PrefProvider extends JPanel {
	abstract public Component getPrefUI();
	abstract public Component getPrefPanel();
	abstract public void updatePrefs(UserPrefs prefs);

	/**
	 * Builds a panel 76 pixels high, the same as the browser's cell height, and as wide as the
	 * wider of the title text and the icon, so that neither gets clipped.
	 */
	protected Component getPrefUI(File iconFile, String title, final Logger aLogger) {
		final ImageIcon ii = new ImageIcon(iconFile.getAbsolutePath());
		if(iconFile.exists()) {
			JLabel l = JFactory.newJLabel(title);
			Font f = l.getFont();

			// The title is bold and drawn in the theme's dark colour, set through text attributes
			// on a derived font.
			Map<TextAttribute, Object> map = new Hashtable<TextAttribute, Object>();
			map.put(TextAttribute.FOREGROUND, Porting
				.getPortingUI().getUISettings().getDarkColor());
			map.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
			f = f.deriveFont(map);
			l.setFont(f);

			FontMetrics fm = l.getFontMetrics(f);
			// Example: a title 90 pixels wide with a 64-pixel icon gives imageWidth 90, and
			// paintComponent draws the icon at x = (90 - 64) / 2 = 13.
			final int imageWidth = fm.stringWidth(title) > ii.getIconWidth() ? fm.stringWidth(title) : ii
							.getIconWidth();

			JPanel p = new JPanel() {
				protected void paintComponent(Graphics g) {
					try {
						Graphics2D g2d = (Graphics2D) g;
						g.drawImage(ii.getImage(), (imageWidth - ii.getIconWidth()) / 2, 0, ii
										.getIconWidth(), ii.getIconHeight(), this);
					} catch (Exception ex) {
						aLogger.error(ex.getMessage());
					}
				}
			};
			p.setPreferredSize(new Dimension(imageWidth, 76));
			p.setMaximumSize(new Dimension(imageWidth, 76));
			p.setSize(new Dimension(imageWidth, 76));
			p.setLayout(new BorderLayout());

			p.setBorder(new EmptyBorder(0, 0, 5, 0));
			// The title sits at the bottom of the panel, and the empty border leaves 5 pixels
			// below it.
			p.add(l, BorderLayout.SOUTH);
			return p;
		} else {
			// With no icon file there is only the title, in the label's default font.
			return JFactory.newJLabel(title);
		}
	}
}
