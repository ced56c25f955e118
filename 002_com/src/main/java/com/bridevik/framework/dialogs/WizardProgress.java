/*
 * Header strip for a wizard that shows a title on the left and a row of numbered step boxes on the
 * right, all on the theme's dark colour. setCurrent takes a 1-based step, removes the highlight
 * from the previously marked box, and gives the new box inverted colours and a bold font. It also
 * sets the title to the step number followed by the given text.
 */
package com.bridevik.framework.dialogs;

import com.bridevik.platform.ApplicationEnvironment;
import com.bridevik.porting.Porting;
import com.bridevik.porting.PortingUI;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.MatteBorder;
import javax.swing.plaf.FontUIResource;

import org.jdesktop.swingx.JXLabel;

public class WizardProgress extends JPanel {
	int steps;
	JLabel[] labels;
	/**
	 * Zero-based index of the box whose highlight setCurrent clears next; it starts at 0, although
	 * no box is highlighted until setCurrent is first called.
	 */
	int curentMark = 0;
	Font activeFont;
	Font nonAtiveFont;
	JXLabel header;
	PortingUI.UISettings us = Porting.getPortingUI().getUISettings();
	protected String _bgFontName = "Angleterre Book";

	public WizardProgress(int totalSteps) {
		steps = totalSteps;
		labels = new JLabel[totalSteps];

		header = new JXLabel("");
		header.setForeground(us.getLightestBgColor());

		// The painter draws no background and only turns on text antialiasing on the graphics it
		// receives.
		header.setBackgroundPainter(new org.jdesktop.swingx.painter.Painter() {
			public void paint(Graphics2D g, Object object, int w, int h) {
				g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
								RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			}
		});

		Font labelFont = UIManager.getDefaults().getFont("Label.font");
		// Uses the named font when the user language is "en", and otherwise the look-and-feel
		// label font, or "SanSerif" if there is none, always plain at size 15.
		Font headerFont = new FontUIResource(ApplicationEnvironment.getUserPreferences()
						.getUserLang().equalsIgnoreCase("en") ? _bgFontName
						: (labelFont != null ? labelFont.getName() : "SanSerif"), Font.PLAIN, 15);

		header.setFont(headerFont);
		
		JPanel main = new JPanel();
		main.setBackground(us.getDarkColor());
		main.setLayout(new BorderLayout());
		JPanel labelsPanel = new JPanel();
		labelsPanel.setBackground(us.getDarkColor());
		labelsPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

		this.setLayout(new BorderLayout());
		Border out = BorderFactory.createMatteBorder(0, 0, 1, 0, us
						.getMidColor());
		Border in = BorderFactory.createEmptyBorder(0, 0, 5, 0);
		setBorder(BorderFactory.createCompoundBorder(out, in));

		for(int i = 0; i < totalSteps; i++) {
			// Boxes read "  1 ", "  2 " and so on, padded inside a one-pixel border, and are added
			// left to right.
			labels[i] = new JLabel("  " + (i + 1) + " ");
			labels[i].setBorder(BorderFactory.createLineBorder(
							us.getLightestBgColor(), 1));
			labels[i].setForeground(us.getLightestBgColor());
			labelsPanel.add(labels[i]);
		}
		main.setBorder(new MatteBorder(5, 10, 5, 5, us.getDarkColor()));
		main.add(header, BorderLayout.CENTER);
		main.add(labelsPanel, BorderLayout.EAST);
		// The constructor needs at least one step, since labels[0] supplies the family and size
		// for both the normal and the bold font.
		Font font = labels[0].getFont();
		nonAtiveFont = new Font(font.getName(), font.getStyle(), font
						.getSize());
		activeFont = new Font(font.getName(), Font.BOLD, font.getSize());
		this.setBackground(us.getDarkColor());
		this.add(main);
	}

	public void setCurrent(int current, String headerInp) {
		PortingUI.UISettings us = Porting.getPortingUI().getUISettings();
		// Example: with 4 steps, setCurrent(3, "Review") un-highlights the old box, highlights
		// labels[2] and shows "3. Review", while setCurrent(5, "X") keeps the highlight where it
		// was but still shows "5. X".
		if(current > 0 && current <= labels.length) {
			labels[curentMark].setOpaque(false);
			labels[curentMark].setForeground(us.getLightestBgColor());
			labels[curentMark].setFont(nonAtiveFont);
			curentMark = current - 1;
			labels[curentMark].setForeground(us.getDarkColor());
			labels[curentMark].setOpaque(true);
			labels[curentMark].setBackground(us.getLightestBgColor());
			labels[curentMark].setFont(activeFont);
		}
		header.setLineWrap(true);
		// A null or empty headerInp clears the whole title, including the step number.
		header.setText(((headerInp != null && headerInp.length() != 0) ? current + ". " + headerInp
						: ""));
	}
}
