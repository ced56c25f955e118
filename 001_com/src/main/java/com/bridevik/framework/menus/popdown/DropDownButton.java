/*
 * Joins a button with a drop-down arrow and opens a popup holding a given component next to it.
 * openDropDown places a MyPopup at the button's screen location and adds a glass panel over the
 * owner frame's modal layer; closeDropDown hides the popup, removes that panel and re-enables the
 * button. The class is a ChangeListener, and any change event closes the drop-down. When the arrow
 * is left out, the wrapped button itself opens the popup and stays disabled until closeDropDown
 * runs.
 */
package com.bridevik.framework.menus.popdown;

import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.swing.safe.SafeJPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

@SuppressWarnings("serial")
public class DropDownButton extends SafeJPanel implements ChangeListener{

	/**
	 * Used only when the constructor gets a null arrow image; the path is loaded through the
	 * Toolkit.
	 */
	public static final String kDropIcon = "resource/downArrow.png";

	/**
	 * Any direction other than kDropUp places the popup below the button.
	 */
	public static final int kDropDown = 1;
	public static final int kDropUp = 2;

	/**
	 * borderOff is an empty border with the bevel's insets, so switching between the two on hover
	 * does not resize the arrow button.
	 */
	private Border borderOn;
	private Border borderOff;
	
	JFrame owner;
	Component contents;
	
	MyPopup popup = null;
	Visible visible = null;
	
	/**
	 * A new panel is made on each open and must be removed from the owner's layered pane on close.
	 */
	JGlassListnetPanle glassPanel;
	
	JButton dropButton;
	DropDownButton dropDownButton;
	AbstractButton itsButton;
	
	int dropDirection = kDropDown;
	
	public DropDownButton(JComponent comp, Image arrow, JFrame owner, Component contents, Visible vis, int direction)
	{
		this(comp, arrow, owner, contents, vis, direction, true);
	}

	// If showDropDown, an extra button is added after the comp to activate the dropdown;
	// otherwise the component itself is used as the drop down button
	@SuppressWarnings("serial")
	public DropDownButton(JComponent comp, Image arrow, JFrame owner, Component contents, Visible vis, int direction,
			boolean showDropDown)
	{
		this.setOpaque(false);
		this.owner = owner;
		this.contents = contents;
		dropDownButton = this;
		dropDirection = direction;
		visible = vis;
		// comp must be an AbstractButton, and a JButton when there is no arrow, or a
		// ClassCastException is thrown.
		itsButton = (AbstractButton) comp;
		
		this.setLayout(new FlowLayout(FlowLayout.CENTER, 0,0));
		
		Image drop = (arrow == null ? getToolkit().getImage(kDropIcon) : arrow);

		this.add(SwingTools.wrapAtNaturalSize(comp));

		if (showDropDown)
		{
			dropButton = JFactory.newJButton();
			dropButton.setMargin(new Insets(2, 0, 2, 2));
			dropButton.setIcon(new ImageIcon(drop));
			dropButton.setBorderPainted(true);
			dropButton.setContentAreaFilled(false);
			dropButton.setFocusPainted(false);
			dropButton.setEnabled(true);
			dropButton.setRolloverEnabled(true);
	
			dropButton.addMouseListener(new MouseAdapter()
			{
				public void mouseEntered(MouseEvent e)
				{
					// This tests the enabled state of the whole panel, while the press handler
					// tests the wrapped button.
					if(dropDownButton.isEnabled())
					{
						((JComponent)e.getComponent()).setBorder(borderOn);
					}
				}
				
				public void mouseExited(MouseEvent e)
				{
					((JComponent)e.getComponent()).setBorder(borderOff);
				}

				// Opens on press rather than on a full click, so the popup shows as soon as the
				// mouse goes down.
				public void mousePressed(MouseEvent e)
				{
					if (itsButton.isEnabled())
						openDropDown();
				}
				
				public void mouseClicked(MouseEvent e)
				{
				}
			});
			
			borderOn = BorderFactory.createRaisedBevelBorder();
			
	        Insets borderInsets = borderOn.getBorderInsets(dropButton);
	        
			borderOff = BorderFactory.createEmptyBorder(
					borderInsets.top, borderInsets.left, borderInsets.bottom, borderInsets.right);
			
			dropButton.setBorder(borderOff);
	
			this.add(SwingTools.wrapAtNaturalSize(dropButton));
		} else
		{
			itsButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					openDropDown();
					// Disabling the button stops further clicks from opening a second popup until
					// closeDropDown re-enables it.
					itsButton.setEnabled(false);
				}
			});
			dropButton = (JButton) itsButton;
		}
	}
	
	public void stateChanged(ChangeEvent e)
	{
		closeDropDown();
	}

	public void closeDropDown()
	{
		// Before the first open popup is null, so a close does nothing.
		if (popup != null)
		{
			itsButton.setEnabled(true);
			popup.hide();
			owner.getRootPane().getLayeredPane().remove(glassPanel);
		}
	}
	
	public void openDropDown()
	{
		if(this.isEnabled())
		{
			// getLocationOnScreen throws IllegalComponentStateException if the button is not
			// showing.
			Point loc = dropButton.getLocationOnScreen();
			loc.y+=dropButton.getSize().height;
	
			
			JPanel panel = JFactory.newJPanel();
			panel.setLayout(new FlowLayout(FlowLayout.CENTER, 2,2));
			panel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
			panel.add(contents);
			popup = new MyPopup(owner, panel, visible, loc.x, loc.y);
	
			// The glass panel is sized to the whole owner frame.
			glassPanel = new JGlassListnetPanle(this, new Rectangle(owner.getSize()));
			owner.getRootPane().getLayeredPane().add(glassPanel, JLayeredPane.MODAL_LAYER);
		
			if (dropDirection == kDropUp)
			{
				Dimension d = popup.getSize();
				// loc.y holds the button's lower edge, so the button's height is taken off too and
				// the popup's bottom lands at the button's top edge. For example, loc.y=124, button
				// height 24 and popup height 80 give y=20.
				popup.setLocation(loc.x, loc.y - dropButton.getSize().height - d.height);
			}
	
			popup.show();
		}
	}
}
