/*
 * Builds a panel of flat, transparent buttons laid out either as a vertical column or as a
 * left-aligned row, chosen once at construction. Subclasses create buttons with getButton and pass
 * them as a list to add, which inserts spacing in the vertical form. In the vertical form
 * paintComponent fills the background with a horizontal gradient plus a light strip at the right
 * edge, while the horizontal form keeps the default painting; in both forms the children are drawn
 * with antialiasing on.
 */
package com.bridevik.ui;

import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.porting.Porting;
import com.bridevik.porting.PortingUI;
import com.bridevik.porting.PortingVM;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.io.File;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public abstract class BaseButtonsPanel extends JPanel {
	public static final int kVertival = 1;
	public static final int kHorizonthal = 2;

	protected JButton someButton;
	protected int orientation;
	
	 Color[] colros = PrivateLabelManager.getAllInOneDesktopColor();

	public BaseButtonsPanel() {
		this(kVertival);
	}

	/**
	 * Only kVertival gives a top-to-bottom BoxLayout; any other value gives a FlowLayout aligned
	 * left with 2-pixel gaps.
	 */
	public BaseButtonsPanel(int type) {
		this.orientation = type;
		setLayout(type == kVertival ? new BoxLayout(this, BoxLayout.Y_AXIS)
				: new FlowLayout(FlowLayout.LEFT, 2, 2));
	}

	/**
	 * All three icon files must be non-null because their paths are read directly. The text sits
	 * left of the icon, and no border, focus ring or background is painted. The button starts
	 * disabled, so callers must enable it themselves; a null listener just leaves it without one.
	 */
	protected JButton getButton(String text, File icon, File disIcon, File moIcon, Color color, ActionListener listner) {
		ImageIcon theIcon = new ImageIcon(icon.getPath());
		ImageIcon theDisIcon = new ImageIcon(disIcon.getPath());
		ImageIcon theMoIcon = new ImageIcon(moIcon.getPath());
				
		JButton button = new JButton(text, theIcon);
		button.setDisabledIcon(theDisIcon);
		button.setRolloverIcon(theMoIcon);
		button.setRolloverEnabled(true);
		button.setVerticalTextPosition(SwingConstants.CENTER);
		button.setHorizontalTextPosition(SwingConstants.LEFT);

		if (listner != null) {
			button.addActionListener(listner);
		}
		button.setForeground(color);
		button.setAlignmentX(JButton.RIGHT_ALIGNMENT);
		button.setOpaque(false);
		button.setBorderPainted(false);
		button.setContentAreaFilled(false);
		button.setFocusPainted(false);
		button.setEnabled(false);
		
		button.putClientProperty(Porting.getPortingUI().getUISettings().DO_NOT_PAINT_BUTTON_BG, new Integer(0));
		button.putClientProperty(Porting.getPortingUI().getUISettings().DO_NOT_USE_SUBSTANCE_FG, new Integer(0));
		return button;
	}

	/**
	 * The vertical form puts a 24-pixel strut first and a 12-pixel strut after every component, so
	 * three buttons get 24 + 3 × 12 = 60 pixels of spacing.
	 */
	protected void add(List<JComponent> buttons) {
		Iterator<JComponent> it = buttons.iterator();
		if (orientation == kHorizonthal) {
			while (it.hasNext()) {
				this.add(it.next());
			}
		} else {
			add(Box.createVerticalStrut(24));
			while (it.hasNext()) {
				this.add(it.next());
				add(Box.createVerticalStrut(12));
			}
		}
	}

	/**
	 * The hints are set on the shared Graphics before the children draw, so every button's icon
	 * and text come out antialiased; g must be a Graphics2D.
	 */
	public void paintChildren(Graphics g) {
		PortingVM portingVM = Porting.getPortingVM(); 
		portingVM.setRenderingHint((Graphics2D)g, PortingUI.RenderingHints.KEY_ANTIALIASING, PortingUI.RenderingHints.VALUE_ANTIALIAS_ON);
		portingVM.setRenderingHint((Graphics2D)g, PortingUI.RenderingHints.KEY_TEXT_ANTIALIASING, PortingUI.RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);

		super.paintChildren(g);
	}
	
	public static void paintButtonsPanel(Graphics g, JButton someButton, JPanel theButtonsPanel) {
 		Dimension size = theButtonsPanel.getSize();
 		Graphics2D g2 = (Graphics2D)g;
 		PortingUI.ProjectPanelSettings pps = Porting.getPortingUI().getProjectPanelSettings();
 		int w = (int)size.getWidth();
 		int h = (int)size.getHeight();
 		// Both points lie at mid-height on the left and right edges, so the gradient runs
 		// horizontally; at width 200 it spans x 0 to 200, with stops and colors from the project
 		// panel settings.
 		Point2D start = new Point2D.Float(w * 0.0f,h * 0.5f);
 		Point2D end = new Point2D.Float(w * 1.0f, h * 0.5f);
 		float[] dist = pps.getButtonAreaBackgroundGradientDistribution();
 		Color[] ca = pps.getButtonAreaBackgroundGradientColors();
 		Paint p = Porting.getPortingVM().getGradientPaint(start, end, dist, ca);
 		
 		g2.setPaint(p);
		g2.fillRect(0, 0, w, h);

		PortingUI ui = Porting.getPortingUI();
		// The gray strip begins 3 pixels from the right edge and is painted over the gradient; at
		// width 200 it starts at x 197.
		g2.setPaint(ui.getUISettings().getLightestGrayColor());
		g2.fillRect(w-3, 0, w, h);
	}
	
	protected void paintComponent(Graphics g) {
		if (orientation == kVertival) {
			paintButtonsPanel(g, someButton, this);
		} else {
			super.paintComponent(g);
		}
	}

	public JButton getSomeButton() {
		return someButton;
	}

	public void setSomeButton(JButton someButton) {
		this.someButton = someButton;
	}

	
}
