/*
 * Builds a column or row of text-and-icon buttons, each driven by a Swing Action, for a project
 * screen. Subclasses call the protected addButton with a label, three icon file names relative to
 * the application resource folder, a text color and the action. The private overload adds the
 * button, records it in protoButton and, in vertical mode, inserts spacing. Orientation is fixed
 * at construction and decides the layout, the gaps and how the background is painted. Painting
 * turns on antialiasing before the buttons draw.
 */
package com.bridevik.mpc.ui.common;

import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.platform.ApplicationSupport;
import com.bridevik.porting.Porting;
import com.bridevik.porting.PortingUI;
import com.bridevik.porting.PortingVM;
import com.bridevik.ui.BaseButtonsPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.io.File;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public abstract class AbstractProjectButtonsPanel extends JPanel {
	
	/**
	 * Orientation codes for the constructor; any value other than kVertival gets the left-aligned
	 * flow layout with 2-pixel gaps.
	 */
	public final static int kVertival = 1;
	public final static int kHorizonthal = 2;
	/**
	 * Last button added; in vertical mode it is handed to the background painter, and it stays
	 * null until the first button is added.
	 */
	protected JButton protoButton = null;
	
	protected int orientation;
	
    Color[] colors = 
    	PrivateLabelManager.getAllInOneDesktopColor();
	
	/**
	 * Defaults to the vertical layout.
	 */
	public AbstractProjectButtonsPanel() {
		this(kVertival);
	}
	
	public AbstractProjectButtonsPanel(int type) {
		super();
		orientation = type;
		setLayout(type == kVertival ? 
				new BoxLayout(this, BoxLayout.Y_AXIS) 
				: new FlowLayout(FlowLayout.LEFT, 2, 2));
		
		// Vertical panels start with a 24-pixel gap above the first button.
		if (orientation == kVertival)
			add(Box.createVerticalStrut(24));
	}
	
	protected void addButton(String text,
			String icon, 
			String disIcon,
			String moIcon,
			Color color,
			Action action) {
		// Icon names are resolved against the resource folder, so each argument is a relative file
		// name.
		ImageIcon theIcon = new ImageIcon(new File(
				ApplicationSupport.getResourceFolder(), icon).getAbsolutePath());
		ImageIcon theDisIcon = new ImageIcon(new File(
				ApplicationSupport.getResourceFolder(), disIcon).getAbsolutePath());
		ImageIcon theMoIcon = new ImageIcon(new File(
				ApplicationSupport.getResourceFolder(), moIcon).getAbsolutePath());

		JButton button = new JButton(action);
		// Copies the action's enabled state, then setText replaces whatever label the action
		// supplied.
		button.setEnabled(action.isEnabled());
		button.setText(text);
		button.setIcon(theIcon);
		button.setDisabledIcon(theDisIcon);
		// With rollover enabled, the mouse-over icon replaces the normal one while the pointer is
		// over the button.
		button.setRolloverIcon(theMoIcon);
		button.setRolloverEnabled(true);
		button.setVerticalTextPosition(SwingConstants.CENTER);
		// Places the label to the left of the icon, vertically centred on it.
		button.setHorizontalTextPosition(SwingConstants.LEFT);
		button.setForeground(color);
		button.setAlignmentX(Component.RIGHT_ALIGNMENT);
		// Opaque off, no border and no content fill leave only the icon and text drawn over the
		// panel background.
		button.setOpaque(false);
		button.setBorderPainted(false);
		button.setContentAreaFilled(false);
		// These client properties, keyed by the porting UI settings, mark the button so its
		// background and foreground stay as set here.
		button.putClientProperty(Porting.getPortingUI().getUISettings().DO_NOT_PAINT_BUTTON_BG, new Integer(0));
		button.putClientProperty(Porting.getPortingUI().getUISettings().DO_NOT_USE_SUBSTANCE_FG, new Integer(0));
		addButton(button);
	}
	
	private void addButton(JButton button) {
		add(button);
		// Each call overwrites protoButton, so it ends up as the most recently added button.
		protoButton = button;
	    // In vertical mode every button is followed by a 12-pixel gap; two buttons give 24,
	    // button, 12, button, 12.
	    if (orientation == kVertival)
	        add(Box.createVerticalStrut(12));
	}

	@Override
	protected void paintChildren(Graphics g) {
        // Sets shape antialiasing and GASP text antialiasing on the Graphics before the children
        // paint, so the hints apply to every button; the cast assumes a Graphics2D.
        PortingVM portingVM = Porting.getPortingVM();
        portingVM.setRenderingHint((Graphics2D) g, PortingUI.RenderingHints.KEY_ANTIALIASING, 
                PortingUI.RenderingHints.VALUE_ANTIALIAS_ON);
        portingVM.setRenderingHint((Graphics2D) g, PortingUI.RenderingHints.KEY_TEXT_ANTIALIASING, 
                PortingUI.RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
        
        super.paintChildren(g);
	}

    @Override
    protected void paintComponent(Graphics g) {
    	// Vertical panels get their background from BaseButtonsPanel using protoButton; horizontal
    	// ones use the standard JPanel painting.
    	if (orientation == kVertival)
    		BaseButtonsPanel.paintButtonsPanel(g, protoButton, this);
    	else
    		super.paintComponent(g);
    }
}
