package com.bridevik.mpc.utils.misc;

import com.bridevik.platform.ApplicationSupport;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Builds the banners ("subject panels") shown at the top of the suite's screens: a background
 * picture across the width with the private label's text picture and the product's text picture
 * on it. All pictures are PNG files named after their base name; the private-label text comes
 * from the private-label folders, the others from the resource folder.
 */
public class Projects {

	private static final int kDefaultBannerHeight = 60;

	private Projects() {
	}

	/** The banner of the home screen. */
	public static JComponent buildDefaultSubjectPanel() {
		return buildSubjectPanel("topBannerHome", "topBannerHomeTextPL", "topBannerHomeTextProduct", null);
	}

	/**
	 * A banner from the given pictures (base names, any may be null). When productText is not
	 * null it is written in place of the product's text picture, which carries English text.
	 */
	public static JComponent buildSubjectPanel(String bannerFile, String bannerTextPLFile,
			String bannerTextProductFile, String productText) {
		Image background = null;
		if (bannerFile != null) {
			File f = new File(ApplicationSupport.getResourceFolder(), bannerFile + ".png");
			if (f.exists()) {
				background = new ImageIcon(f.getPath()).getImage();
			}
		}
		BannerPanel banner = new BannerPanel(background);

		if (bannerTextPLFile != null) {
			File f = ApplicationSupport.getFileFromEitherPLFolder(bannerTextPLFile + ".png");
			if (f.exists()) {
				banner.add(new JLabel(new ImageIcon(f.getPath())));
			}
		}
		if (productText != null) {
			JLabel text = new JLabel(productText);
			text.setFont(text.getFont().deriveFont(Font.BOLD, 24f));
			text.setForeground(Color.white);
			banner.add(text);
		} else if (bannerTextProductFile != null) {
			File f = new File(ApplicationSupport.getResourceFolder(), bannerTextProductFile + ".png");
			if (f.exists()) {
				banner.add(new JLabel(new ImageIcon(f.getPath())));
			}
		}
		JPanel result = new JPanel(new BorderLayout());
		result.setOpaque(false);
		result.add(banner, BorderLayout.CENTER);
		return result;
	}

	/**
	 * Paints its picture stretched over its whole area; as high as the picture.
	 */
	static class BannerPanel extends JPanel {
		private static final long serialVersionUID = 1L;
		private final Image background;

		BannerPanel(Image background) {
			super(new FlowLayout(FlowLayout.LEFT, 8, 0));
			this.background = background;
			setOpaque(background == null);
			setBorder(BorderFactory.createEmptyBorder());
		}

		public Dimension getPreferredSize() {
			Dimension d = super.getPreferredSize();
			int h = (background != null && background.getHeight(null) > 0) ? background.getHeight(null) : kDefaultBannerHeight;
			return new Dimension(d.width, Math.max(d.height, h));
		}

		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			if (background != null) {
				g.drawImage(background, 0, 0, getWidth(), getHeight(), this);
			}
		}
	}

}
