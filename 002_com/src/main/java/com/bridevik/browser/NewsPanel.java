/*
 * Lays out a web view with an optional header holding a loading indicator at the top, a scrollable
 * column of buttons on the left and the browser in the center. The browser is either passed in or
 * obtained from Porting for the given URL or the buttons panel's default URL. kLoading property
 * changes from the browser drive the indicator's busy state, and closeBrowser tears both down.
 */
package com.bridevik.browser;

import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.porting.Porting;
import com.bridevik.swing.progress.LoadingProgress;
import com.bridevik.ui.BaseButtonsPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

public class NewsPanel extends JPanel 
{
	public static final int kRightOnScreen = 1;
	public static final int kCenterOnScreen = 2;
	
	Browser browser = null;
	LoadingProgress progressLayer = null;
	
	public NewsPanel(Browser aBrowser)
	{
		// Wraps an existing browser with no header, so no loading indicator is built.
		this(null,null,aBrowser);
	}
	
    public NewsPanel(String url, JComponent headerPanel)
    {
    	this(url, headerPanel,null);
    }
    
    private NewsPanel(String url, JComponent headerPanel, Browser aBrowser)
    {
        super();
        this.setLayout(new BorderLayout(0,0));
        init(url,headerPanel,aBrowser);
    }
	
    /**
     * Visibility is forwarded to the browser before it is applied to the panel itself.
     */
    public void setVisible(boolean aFlag)
    {
    	if(browser!= null)
    	{
    		browser.setVisible(aFlag);
    	}
  	
    	super.setVisible(aFlag);
    }

	/**
	 * Stops the indicator and disposes the browser; afterwards both references are null.
	 */
	public void closeBrowser()
	{
		if(progressLayer != null)
		{
			progressLayer.setBusy(false);
		}
		progressLayer = null;
		
		
		if(browser != null)
			this.browser.dispose();
		
		this.browser = null;
	}


	protected Map getButtonsDefintions()
	{
		return PrivateLabelManager.getWebSettings();
	}
	
	
	protected void handleClose()
	{
		
	}
	
	protected void handlePrint()
	{
		this.browser.handlePrint();
	}
	
	
	protected void init(final String url, JComponent headerPanel, Browser aBrowser)
	{

		JComponent subject = null;
		if(headerPanel != null)
		{
			subject = this.buildSubjectPanel(headerPanel);
		}
		this.browser = aBrowser;
		// When no browser was given, buildMainListPanel creates one and stores it in the browser
		// field, so the listener and buttons below get it.
		JComponent main = this.browser;
		if(main == null)
			main = this.buildMainListPanel(url);
		// Built after the browser is set, since the buttons panel receives it.
		final BaseButtonsPanel buttons = this.buildButtonsPanel();
		
        this.browser.addPropertyChangeListener( new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
            	// Acts only when a header was given, since only then is there a progress layer.
            	if(evt.getPropertyName().equalsIgnoreCase(Browser.kLoading) && progressLayer != null)
            	{
            		progressLayer.setBusy((Boolean)evt.getNewValue());
            	}
            }});

		if (subject != null) this.add(subject, BorderLayout.NORTH);
		
		JScrollPane scrollButtons = new JScrollPane(buttons) {
			private boolean bExtended = false;
			public void paint(Graphics g)
			{
				// widen once so the vertical scroll bar does not cover the buttons
				if(!bExtended){
					int scrollBarWidth = this.getVerticalScrollBar().getWidth();
					if(scrollBarWidth > 0)
						this.setPreferredSize(new Dimension(this.getPreferredSize().width + scrollBarWidth, this.getPreferredSize().height));
					bExtended = true;
				}
				super.paint(g);
			}
		};
		
		scrollButtons.setOpaque(false);
		scrollButtons.setBorder(new EmptyBorder(0,0,0,0));
		scrollButtons.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollButtons.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		// Preferred width starts at the buttons' width; e.g. buttons 200 wide with a 15-pixel
		// scroll bar become 215 on the first paint.
		scrollButtons.setPreferredSize(new Dimension((int)buttons.getPreferredSize().getWidth(), (int)scrollButtons.getPreferredSize().getHeight()));
		this.add(scrollButtons, BorderLayout.WEST);
		this.add(main, BorderLayout.CENTER);
		this.invalidate();
		this.validate();
		this.revalidate();
		this.repaint();
		
	}
	
    protected JComponent buildSubjectPanel(JComponent headerPanel)
    {
    	// Also stores the progress layer that the loading listener and closeBrowser use.
    	this.progressLayer = LoadingProgress.factoryMethod(headerPanel);
    	
    	
        return progressLayer.getProgressLayer();
    }
    
    
    protected BaseButtonsPanel buildButtonsPanel()
    {
        return new WebButtonsPanel(this,this.browser,this.getButtonsDefintions());
    }
    
    JScrollPane scrollingList = null;
    
    protected  JComponent buildMainListPanel(String url)
	{
    	// A null URL falls back to WebButtonsPanel's default URL.
    	this.browser = Porting.getPorting().getBrowser(url != null ? url :  WebButtonsPanel.getDefaulrURL());
    	
        return this.browser;
    }
    
}
