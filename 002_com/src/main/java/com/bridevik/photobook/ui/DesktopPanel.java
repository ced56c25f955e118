/*
 * Lays out the book-editor area: an EditObjectToolbar strip across the top and a DesktopScroller
 * in the center of a BorderLayout. init builds the strip and one reusable, centered holder panel.
 * setToolbar(JComponent) gives the passed component a translucent background, puts it in that
 * holder and installs the holder on the strip. addScroller places the scroller in the center.
 * getViewBounds reads the scroller field, so addScroller or setScroller must be called first.
 */
package com.bridevik.photobook.ui;

import com.bridevik.framework.main.TransparentBackground;
import com.bridevik.laf.TransparencyLevel;
import com.bridevik.porting.Porting;
import com.bridevik.porting.PortingUI;
import com.bridevik.ui.EditObjectToolbar;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JToolBar;

/**
 * 
 * Desktop Panel which houses the Book Editor content
 * 
 * Top: toolbar holder
 * 
 * Center: Desktop scroller
 * 
 */
public class DesktopPanel extends TransparentBackground
{
	private EditObjectToolbar toolbarHolder;

	private DesktopScroller scroller;

	private TransparentBackground jgb;

	/**
	 * Becomes true on either setToolbar call; resetToolbar does not set it back to false.
	 */
	private boolean toolbarSet = false;

	public DesktopPanel()
	{
		init();
	}

	public void setToolbar( String id )
	{
		toolbarHolder.revalidate();
		toolbarHolder.repaint();
		toolbarSet = true;
	}

	public void setToolbar( JComponent c )
	{
		c.setOpaque( true );
		
		PortingUI.UISettings us = Porting.getPortingUI().getUISettings();
		// The background is the lightest UI color at the most transparent level, so the toolbar
		// blends with the panel behind it.
		c.setBackground( us.getColorWithTransparency( us.getLightestBgColor(), TransparencyLevel.MOST_TRANSPARENT ) );
		
		// jgb is one holder created in init, and every call replaces its contents.
		jgb.removeAll();
		jgb.add( c );
		toolbarHolder.setToolbar( jgb );
		toolbarHolder.revalidate();
		toolbarHolder.repaint();
		toolbarSet = true;
	}

	public void resetToolbar()
	{
		// Removes everything from the strip, including the holder panel, so a later setToolbar has
		// to install the holder again.
		toolbarHolder.removeAll();
		toolbarHolder.revalidate();
		toolbarHolder.repaint();
	}

	public void addToolbar( JToolBar t, String id )
	{
		toolbarHolder.add( t, id );
	}

	public void addScroller( DesktopScroller scroller )
	{
		this.scroller = scroller;
		add( scroller, BorderLayout.CENTER );
		revalidate();
	}

	public Rectangle getViewBounds()
	{
		// The rectangle keeps only the size of the scroller's viewport border area; its origin is
		// always 0,0.
		return new Rectangle( scroller.getViewportBorderBounds().getSize() );
	}

	private void init()
	{
		setLayout( new BorderLayout() );
		setOpaque( false );
		setBorder( BorderFactory.createMatteBorder( 1, 0, 0, 0, Porting.getPortingUI().getUISettings().getMediumGrayColor() ) );

		toolbarHolder = new EditObjectToolbar();
		// In the NORTH slot of a BorderLayout only the height of 28 px counts, and the width
		// follows the panel.
		toolbarHolder.setPreferredSize( new Dimension( Short.MAX_VALUE, 28 ) );

		add( toolbarHolder, BorderLayout.NORTH );

		jgb = new TransparentBackground();
		// Zero gaps with CENTER alignment keep whatever toolbar is placed inside centered and
		// tight against the strip.
		jgb.setLayout( new FlowLayout( FlowLayout.CENTER, 0, 0 ) );
	}

	/**
	 * @return Returns the toolbarSet.
	 */
	public boolean isToolbarSet()
	{
		return toolbarSet;
	}

	public DesktopScroller getScroller()
	{
		return scroller;
	}

	public void setScroller( DesktopScroller scroller )
	{
		this.scroller = scroller;
	}
}
