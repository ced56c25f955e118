/*
 * Wraps one image component in a SildeBorder and, when selected, paints a gradient from
 * selectedColors behind it. The selection flag comes from the constructor, setSelected or
 * setImage, and paintComponent reads it only at paint time, so callers repaint after changing it.
 * The UI and gradient settings are read once, when the class loads.
 */
package com.bridevik.swing.multifilechooser;

import com.dordefen.shared.swing.safe.SafeJPanel;
import com.bridevik.framework.main.GradientBackground;
import com.bridevik.porting.Porting;
import com.bridevik.porting.PortingUI;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Shape;

import javax.swing.JComponent;

public class JSlidePanel extends SafeJPanel{
	
	/**
	 * Shared by every instance because they are static, so later changes to the porting settings
	 * do not reach panels or colours built earlier.
	 */
	static final PortingUI.UISettings us = Porting.getPortingUI().getUISettings();
	static final PortingUI.GradientBackgroundSettings gbs = Porting.getPortingUI().getGradientBackgroundSettings();
	
        public final Color klBorderColor = us.getDarkColor();
        public static final Color[] colors = new Color[] {
        	gbs.getLighterColor(),
        	gbs.getdarkerColor()};
        public final Color[] selectedColors =new Color[] {
        		us.getDarkColor(),
            gbs.getdarkerColor()};
        SildeBorder border;
        boolean isSelected = false;
        
        public JSlidePanel(JComponent image, boolean isSelected) {
            if (image != null) add(image);
            setOpaque(false);
            border = new SildeBorder();
            this.isSelected = isSelected;
            setBorder(border);
        }
        public void setSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }
        public boolean isSelected() {
            return isSelected;
        }
        /**
         * Removes the previous child first, so the panel keeps a single image.
         */
        public void setImage(JComponent image, boolean isSelected) {
            removeAll();
            add(image);
            setSelected(isSelected);
        }
        public void paintComponent(Graphics g) {
            // Saves the clip because the border may change it; restoring it afterwards keeps later
            // painting from being limited to that clip.
            Shape clip = g.getClip();
            this.border.setClip(g, 0, 0, getSize().width, getSize().height);
            if( isSelected)
                GradientBackground.paintComponent( g, this.selectedColors, getSize());
            g.setClip(clip);
        }
}
