/*
 * Builds the main toolbar panel from a vertical gradient background painter and three fixed-size
 * toolbars holding the cursor, navigation and zoom controls taken from the shared CommonUIContext.
 * The constructor queries the controllers, so the context must already supply them. BoxLayout
 * places the toolbars along the line with horizontal glue between them. As a result, the cursor
 * group sits at the left, navigation in the middle and zoom at the right.
 */
package com.bridevik.ui;

import com.bridevik.framework.main.TransparentBackground;
import com.bridevik.laf.TransparencyLevel;
import com.bridevik.porting.Porting;
import com.bridevik.porting.PortingUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JToolBar;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.Painter;

public class MainToolbar extends JXPanel {
	private static final long serialVersionUID = 1746042703358686107L;
	
	private CommonUIContext commonUIContext;
	public MainToolbar(CommonUIContext commonUIContext) {
		this.commonUIContext = commonUIContext;
		init();
	}
	
	
	/**
	 * Field initializers run before the constructor body, so this is set before init installs the
	 * painter that reads it.
	 */
	protected PortingUI.UISettings us = Porting.getPortingUI().getUISettings();
	 private void init() {

			//specify the painter
			setBackgroundPainter(new Painter() {
				// The gradient runs from (0,0) to (0,h), top to bottom, from the lightest
				// background color to the light color; with h = 24 it spans all 24 rows.
				public void paint(Graphics2D g, Object object, int w, int h) {
					Rectangle r = null;
					// paint the whole background
					r = new Rectangle(0, 0, w, h);
					// create points relative to the passed rectangle
					Point2D start = new Point2D.Float(w*0F, h*0F);
					Point2D end = new Point2D.Float(w*0F, h*1F);
					float[] dist = new float[]{0.0f, 1F};
					Color[] gradientColors = new Color[]{us.getLightestBgColor(), us.getLightColor()};
					Paint p = Porting.getPortingVM().getGradientPaint(start,end,dist,gradientColors);
					g.setPaint(p);
					g.fill(r);
				}
			});
			
			setOpaque(true);
			// This local copy shadows the field for the background color below; the painter above
			// still reads the field.
			PortingUI.UISettings us = Porting.getPortingUI().getUISettings();
			setBackground(us.getColorWithTransparency(us.getLightestBgColor(), TransparencyLevel.NO_TRANSPARENCY));
			
	        layoutComponents();
			
		}

	private void layoutComponents() {
		// The glue between groups absorbs any extra width, because each toolbar's maximum size
		// equals its preferred size.
		setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
		
		add(makeCursorPanel());
		add(Box.createHorizontalGlue());
		add(makeNavigationPanel());
		add(Box.createHorizontalGlue());
		add(makeZoomPanel());
	}
	
	/**
	 * Setting size, preferred, minimum and maximum to the same 120 by 24 keeps BoxLayout from
	 * stretching or shrinking this toolbar. The navigation and zoom panels do the same with widths
	 * of 220 and 120.
	 */
	private JComponent makeCursorPanel() {
		TransparentBackground tb = new TransparentBackground();
		JToolBar result = new JToolBar();
		result.setFloatable(false);
		result.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 0));
		result.setOpaque(true);
		
		PortingUI.UISettings us = Porting.getPortingUI().getUISettings();
		result.setBackground(us.getColorWithTransparency(us.getLightestBgColor(), TransparencyLevel.FULL_TRANSPARENCY));
		for(JComponent c : commonUIContext.getCursorController().getControls()) {
			result.add(c);
		}
		Dimension d = new Dimension(120, 24);
		result.setSize(d);
		result.setPreferredSize(d);
		result.setMinimumSize(d);
		result.setMaximumSize(d);
		result.setRollover(true);
		tb.add(result);
		return tb;
	}
	
	private JComponent makeNavigationPanel() {
		TransparentBackground tb = new TransparentBackground();
		JToolBar result = new JToolBar();
		result.setFloatable(false);
		
		// A centered flow with 3 pixel gaps between the navigation controls, whereas the other two
		// groups use left and right alignment with 1 pixel gaps.
		result.setLayout(new FlowLayout(FlowLayout.CENTER, 3, 0));
		
		result.setOpaque(true);
		
		PortingUI.UISettings us = Porting.getPortingUI().getUISettings();
		result.setBackground(us.getColorWithTransparency(us.getLightestBgColor(), TransparencyLevel.FULL_TRANSPARENCY));
		for(JComponent c : commonUIContext.getNavigationController().getControls()) {
			result.add(c);
		}
		Dimension d = new Dimension(220, 24);
		result.setSize(d);
		result.setPreferredSize(d);
		result.setMinimumSize(d);
		result.setMaximumSize(d);
		result.setRollover(true);
		tb.add(result);
		return tb;
	}
	
	private JComponent makeZoomPanel() {
		TransparentBackground tb = new TransparentBackground();
		JToolBar result = new JToolBar();
		result.setFloatable(false);
		result.setLayout(new FlowLayout(FlowLayout.RIGHT, 1, 0));
		
		result.setOpaque(true);
		
		PortingUI.UISettings us = Porting.getPortingUI().getUISettings();
		result.setBackground(us.getColorWithTransparency(us.getLightestBgColor(), TransparencyLevel.FULL_TRANSPARENCY));
		for(JComponent c : commonUIContext.getPageZoomController().getControls()) {
			result.add(c);
		}
		Dimension d = new Dimension(120, 24);
		result.setSize(d);
		result.setPreferredSize(d);
		result.setMinimumSize(d);
		result.setMaximumSize(d);
		result.setRollover(true);
		tb.add(result);
		return tb;
	}
}
