package com.bridevik.framework.menus;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * Text controls: font family, size, bold and italic, justification (1 left, 2 centre, 3 right)
 * and colour. A change by the user fires a property whose name tells what changed; getChnageType
 * turns it into the change type the text commands use: 1 font name, 2 size, 3 style,
 * 4 justification, 5 colour (0 for any other property). setup and setColor change the controls
 * without firing.
 */
public class TextAttributesPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	public static final String kFontNameChange = "TextFontName";
	public static final String kFontSizeChange = "TextFontSize";
	public static final String kFontStyleChange = "TextFontStyle";
	public static final String kJustChange = "TextJust";
	public static final String kColorChange = "TextColor";

	private final JFontComboBox fFontName = new JFontComboBox();
	private final FontSizeComboBox fFontSize = new FontSizeComboBox();
	private final JToggleButton fBold = new JToggleButton("B");
	private final JToggleButton fItalic = new JToggleButton("I");
	private final JToggleButton fLeft = new JToggleButton("L");
	private final JToggleButton fCenter = new JToggleButton("C");
	private final JToggleButton fRight = new JToggleButton("R");
	private final JColorChooserPopUp fColor;
	private boolean fUpdating = false;

	public TextAttributesPanel(int rows, boolean showColor, Component owner) {
		this(rows, showColor, owner, true);
	}

	/**
	 * @param rows 1 puts all controls in one row, 2 puts the font in the first and the rest in a
	 *        second row
	 * @param showColor whether the colour button is shown
	 * @param owner the window colour choosers open over
	 * @param showJust whether the justification buttons are shown
	 */
	public TextAttributesPanel(int rows, boolean showColor, Component owner, boolean showJust) {
		setOpaque(false);
		fColor = new JColorChooserPopUp(null, false, owner, true);
		fColor.setText("A");
		fColor.setToolTipText("Text Color");

		JPanel fontRow = row();
		fontRow.add(fFontName);
		fontRow.add(fFontSize);
		JPanel styleRow = (rows >= 2) ? row() : fontRow;
		styleRow.add(fBold);
		styleRow.add(fItalic);
		fBold.setFont(fBold.getFont().deriveFont(Font.BOLD));
		fItalic.setFont(fItalic.getFont().deriveFont(Font.ITALIC));
		ButtonGroup just = new ButtonGroup();
		JToggleButton[] justButtons = { fLeft, fCenter, fRight };
		for (int i = 0; i < justButtons.length; i++) {
			just.add(justButtons[i]);
			justButtons[i].setFocusable(false);
			if (showJust)
				styleRow.add(justButtons[i]);
		}
		fBold.setFocusable(false);
		fItalic.setFocusable(false);
		if (showColor)
			styleRow.add(fColor);

		if (rows >= 2) {
			setLayout(new GridLayout(2, 1, 0, 2));
			add(fontRow);
			add(styleRow);
		} else {
			setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
			add(fontRow);
		}

		fFontName.addActionListener(fire(kFontNameChange));
		fFontSize.addActionListener(fire(kFontSizeChange));
		fBold.addActionListener(fire(kFontStyleChange));
		fItalic.addActionListener(fire(kFontStyleChange));
		fLeft.addActionListener(fire(kJustChange));
		fCenter.addActionListener(fire(kJustChange));
		fRight.addActionListener(fire(kJustChange));
		fColor.addPropertyChangeListener(JColorChooserPopUp.kColorChange, new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				if (!fUpdating)
					TextAttributesPanel.this.firePropertyChange(kColorChange, e.getOldValue(), e.getNewValue());
			}
		});

		setup(new Font("SansSerif", Font.PLAIN, 12), 2, Color.black);
	}

	private static JPanel row() {
		JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
		p.setOpaque(false);
		return p;
	}

	private ActionListener fire(final String property) {
		return new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!fUpdating)
					firePropertyChange(property, null, getTextFont());
			}
		};
	}

	/** The change type of a property event fired by this panel; 0 for any other property. */
	public static int getChnageType(PropertyChangeEvent e) {
		String name = e.getPropertyName();
		if (kFontNameChange.equals(name))
			return 1;
		if (kFontSizeChange.equals(name))
			return 2;
		if (kFontStyleChange.equals(name))
			return 3;
		if (kJustChange.equals(name))
			return 4;
		if (kColorChange.equals(name))
			return 5;
		return 0;
	}

	/** Shows the font, justification and colour without firing. */
	public void setup(Font font, int just, Color color) {
		fUpdating = true;
		try {
			if (font != null) {
				fFontName.setSelectedFontName(font.getFamily());
				fFontSize.setSelectedFontSize(font.getSize());
				fBold.setSelected(font.isBold());
				fItalic.setSelected(font.isItalic());
			}
			fLeft.setSelected(just == 1);
			fCenter.setSelected(just == 2);
			fRight.setSelected(just == 3);
			fColor.setSelectedColor(color);
		} finally {
			fUpdating = false;
		}
	}

	/**
	 * Enables the controls by the change types they make, in order: font name, size, style
	 * (bold and italic), justification and colour.
	 */
	public void enable(boolean fontName, boolean fontSize, boolean fontStyle, boolean just, boolean color) {
		fFontName.setEnabled(fontName);
		fFontSize.setEnabled(fontSize);
		fBold.setEnabled(fontStyle);
		fItalic.setEnabled(fontStyle);
		fLeft.setEnabled(just);
		fCenter.setEnabled(just);
		fRight.setEnabled(just);
		fColor.setEnabled(color);
	}

	/** Shows the colour without firing. */
	public void setColor(Color color) {
		fColor.setSelectedColor(color);
	}

	public Font getTextFont() {
		int style = (fBold.isSelected() ? Font.BOLD : 0) | (fItalic.isSelected() ? Font.ITALIC : 0);
		String name = fFontName.getSelectedFontName();
		return new Font(name == null ? "SansSerif" : name, style, fFontSize.getSelectedFontSize());
	}

	public int getTextJust() {
		return fLeft.isSelected() ? 1 : fRight.isSelected() ? 3 : 2;
	}

	public Color getTextColor() {
		Color c = fColor.getSelectedColor();
		return (c == null) ? Color.black : c;
	}
}
