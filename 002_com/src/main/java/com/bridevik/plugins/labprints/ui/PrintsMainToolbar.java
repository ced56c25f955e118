/*
 * Builds a 24-pixel-high toolbar in a BorderLayout. The west side holds the add-pictures button
 * between 5-pixel spacers, the center holds the page navigation controls, and the east side holds
 * a label with the per-screen grid buttons from DisplayGrids. Those grid buttons share one
 * ButtonGroup, so only one can be selected at a time. The constructor lays everything out first,
 * because the setters later use the fields created there. When the toolbar is not transparent, it
 * then paints a vertical gradient behind the controls.
 */
package com.bridevik.plugins.labprints.ui;

import com.bridevik.Messages;
import com.bridevik.porting.Porting;
import com.bridevik.porting.PortingUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.Painter;

public class PrintsMainToolbar extends JXPanel {

	JButton addPictures = null;
	JPanel west = null;
	PrintsNavigationController navigation = null;
	ButtonGroup perPageControls = null;
	
	private static final PortingUI.UISettings us = Porting.getPortingUI().getUISettings();
	/**
	 * The preferred width handed to layoutComponents; the no-argument constructor passes 0.
	 */
	int _width = 0;
	
	public PrintsMainToolbar()
	{
		this(true, 0);
	}
	
	public PrintsMainToolbar(boolean bTransparent, int width)
	{
	    _width = width;
		// Must run before any other method, since it creates addPictures, west, navigation and
		// perPageControls.
		layoutComponents();
		
	    if(!bTransparent) {
	    	// Fills the whole area from the lightest background color at the top (stop 0.0) to the
	    	// light color at the bottom (stop 1.0).
	    	this.setBackgroundPainter(new Painter() { 
	    		public void paint(Graphics2D g, Object object, int w, int h) {
	    			Rectangle drawrect = new Rectangle(0, 0, w, h);
	    			Point2D start = new Point2D.Float(w * 0.0f, h * 0.0f);
	    			Point2D end = new Point2D.Float(w * 0.0f, h * 1.0f);
	    			float[] dist = {0.0f, 1.0f};
	    			Color ca1[] = { us.getLightestBgColor(), us.getLightColor() };
	    			Paint p = Porting.getPortingVM().getGradientPaint(start, end, dist, ca1);
	    			g.setPaint(p);
	    			g.fill(drawrect);
	    		}
	    	});
	    }
	}
	
	/**
	 * Hands the navigation its display list first, then replaces the default step set in
	 * makeNavigationPanel.
	 */
	public void initNavigation(OrderDisplayList list, int step)
	{
	    navigation.setList(list);
	    navigation.setStep(step);
	}
	
	public void setNavigationStep(int step)
	{
	    navigation.setStep(step);
	}
	
	public void setAddPicturesAction(Action action)
	{
		if(addPictures != null)
		{
			addPictures.setAction(action);
			// The tooltip comes from the action's LONG_DESCRIPTION value, replacing whatever
			// tooltip setAction installed.
			addPictures.setToolTipText((String)action.getValue(Action.LONG_DESCRIPTION));
		}
	}
	
    public void setPerPageListener(PropertyChangeListener listener)
    {
        for (Enumeration<AbstractButton> e = perPageControls.getElements(); e.hasMoreElements();) 
        {
            // The listener is attached to each button's Action rather than the button, so every
            // grid button must carry an Action.
            e.nextElement().getAction().addPropertyChangeListener(listener);
        }
    }
    
	protected void removeAddPicturesButton()
	{
		if(addPictures != null)
		{
			// The button is hidden rather than removed, so the spacers stay in place; revalidate
			// lets the BoxLayout close the gap.
			addPictures.setVisible(false);
			west.revalidate();
			west.repaint();
		}
	}
	
	private class HorizontalSeperator extends JPanel
	{
		public HorizontalSeperator(int width)
		{
			// All four sizes are pinned to width x 1 so BoxLayout can neither stretch nor shrink
			// the spacer.
			setPreferredSize( new Dimension(width, 1) );
			setMinimumSize( new Dimension(width, 1) );
			setMaximumSize( new Dimension(width, 1) );
			setSize( new Dimension(width, 1) );
			setOpaque(false);
		}
	}
	
	private void layoutComponents()
	{
		setPreferredSize(new Dimension(_width, 24));
		setLayout( new BorderLayout() );

		west = new JPanel();
		west.setOpaque(false);
		
		west.setLayout(new BoxLayout(west, BoxLayout.LINE_AXIS));
		
		west.setAlignmentX(Component.LEFT_ALIGNMENT);
		
		addPictures = new JButton("");
		
		west.add( new HorizontalSeperator(5) );
		west.add(addPictures);
		west.add( new HorizontalSeperator(5) );
		JPanel top = makeNavigationPanel();
		
		JPanel east = new JPanel();
		east.setOpaque(false);
		east.setLayout(new BoxLayout(east, BoxLayout.LINE_AXIS));
		east.setAlignmentX(Component.RIGHT_ALIGNMENT);
		east.add(new JLabel(Messages.getString("LABPRINTS_SHOW_PER_SCREEN") + " "));
		
		perPageControls = new ButtonGroup();
		// Each button joins the group, which keeps selection exclusive, and is also placed in the
		// east panel for display.
		for(AbstractButton b : DisplayGrids.getControls())
		{
		    perPageControls.add(b);
		    east.add(b);
		}
		east.add(new HorizontalSeperator(10));
		
		add(east, BorderLayout.EAST);
		
		// The negative top inset pulls the navigation controls up by 5 pixels inside the 24-pixel
		// bar.
		top.setBorder( new EmptyBorder(-5, 0, 0, 0));
		add(top, BorderLayout.CENTER);
		
		add(west, BorderLayout.WEST);
	}
	
	private JPanel makeNavigationPanel()
	{
		// The step is the number of prints per view; for example, a default grid 3 wide and 2 high
		// gives a step of 6.
		navigation = new PrintsNavigationController();
		// set nuber of pages per view default
		navigation.setStep(DisplayGrids.getDefaultGrid().width * DisplayGrids.getDefaultGrid().height);
		
		JPanel navigationPanel = new JPanel();
		navigationPanel.setOpaque(false);
		navigationPanel.setLayout( new FlowLayout(FlowLayout.CENTER) );
		
		for(JComponent c : navigation.getControls())
			navigationPanel.add(c);
		
		return navigationPanel;
	}
	
	public ButtonGroup getPerPageControls() {
		return perPageControls;
	}
}
