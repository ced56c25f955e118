/*
 * Embeds an older JxBrowser WebBrowser engine for a Mac build. A static block first makes sure the
 * bundled engine runtime is unpacked at the GRE_HOME location; the engine itself is created on the
 * first paint, loaded with about:blank and then with the initial URL. Every navigation is queued
 * to the event thread and goes to ShoppingCartPanel.openURL instead when the shared hasBrowser
 * flag is false, which is the case on PowerPC machines. A request listener turns engine state into
 * kLoading property changes.
 */
package com.bridevik.browser;

import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyZip;
import com.dordefen.shared.util.Shutdown;
import com.bridevik.Messages;
import com.bridevik.imaging.Imaging;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.porting.Porting;
import com.bridevik.swing.ImageView;
import com.bridevik.utils.BridevikUtils;
import com.teamdev.jxbrowser.WebBrowser;
import com.teamdev.jxbrowser.WebBrowserFactory;
import com.teamdev.jxbrowser.event.RequestAdapter;
import com.teamdev.jxbrowser.event.RequestListener;
import com.teamdev.jxbrowser.event.StateEvent;
import com.teamdev.xpcom.Xpcom;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class Mac_10_4_Browser extends Browser
{
	WebBrowser browser;
	Component  browserComponent = null;
	String initialURL="";
	private static Logger _logger = Logger.getLogger(Mac_10_4_Browser.class);
	/**
	 * Holds whether the last state event counted as loaded; it is notified on each change, so a
	 * thread can wait on it.
	 */
	final AtomicBoolean loaded = new AtomicBoolean(false);
	
	/**
	 * Runs once when the class loads: the runtime is unpacked from the original location into the
	 * parent of GRE_HOME (or DL_GRE_HOME when GRE_HOME is unset) only if that folder does not
	 * exist yet, and GRE_HOME is then set to it. Any exception, including new File(null) when
	 * neither property is set, is only logged.
	 */
	static 
	{
		try
		{
			String origGreHomeVal = Porting.getPorting().getOsx10_4OrigGreHome();
			String greHomeVal = System.getProperty("GRE_HOME");
			
			if (greHomeVal == null) 
			{
				greHomeVal = System.getProperty("DL_GRE_HOME");
			}
			
			File appBrowserZippedFolder = new File(origGreHomeVal);
			File userBrowserFolder = new File(greHomeVal);
			File userBrowserDestFolder = new File(greHomeVal).getParentFile();
			logInfo("Mac Tiger: Unzipping from " + userBrowserFolder.getAbsolutePath()
					+ " to " + userBrowserDestFolder.getAbsolutePath()
					+ " .");
			
			if (!userBrowserFolder.exists())
			{
				MyZip zippo = new MyZip();
				zippo.unzip(appBrowserZippedFolder, userBrowserDestFolder);
			}
			
			System.setProperty("GRE_HOME", greHomeVal);
			
			logInfo("Mac Tiger: Unzip completed. GRE_HOME is now " + greHomeVal);
			
		}
		catch(Exception e)
		{
			_logger.error(e);
		}
		
	}
	
    public Mac_10_4_Browser(String initialURL)
    {
    	this.initialURL = initialURL;
    	// On PowerPC the flag is cleared up front, so every navigation goes to
    	// ShoppingCartPanel.openURL.
    	if(Porting.getPorting().getArchitecture() == Porting.kArchitecturePPC)
    	{
    		Browser.setHasBrowser(false);
    	}
    }

    public void dispose()
	{
		if (browser == null) return;
		browser.stop();
		browser.dispose();
		browser = null;
	}
	
	/**
	 * Maps engine state to the loaded flag and a kLoading event; the event fires only when no
	 * request is pending.
	 */
	RequestListener requestListener = new RequestAdapter()
	{
		private void notifyStateChange(StateEvent e, boolean isLoaded)
		{
			synchronized (loaded)
			{
				loaded.set(isLoaded);
				loaded.notifyAll();
				// The old value is isLoaded and the new value its negation, so a finished load
				// fires true to false, which NewsPanel reads as not busy.
				if (! e.isRequestPending()) firePropertyChange(Browser.kLoading, isLoaded, ! isLoaded);
			}
		}

		public void stateChanged(StateEvent e)
		{
			// Loaded means not loading a document and a network event; any other state counts as
			// not loaded.
			if (! e.isLoadingDocument() && e.isNetwork()) notifyStateChange(e, true);
			else notifyStateChange(e, false);
		}
	};
	
	
    /**
     * On failure the fallback is drawn straight onto the paint Graphics instead of being added as
     * components.
     */
    private void firstTimeInitilization(Graphics g)
	{
		try
		{
			this.init(this.initialURL);
			
			// At shutdown the engine is stopped, deactivated and then disposed, with pauses
			// between; the null check skips an engine already released by dispose.
			Shutdown.add(new Shutdown.Listener()
			{
				public void shutdownEvent()
				{
					if(browser != null)
					{
						
						browser.stop();
						Debug.brief_pause();
						browser.deactivate();
						Debug.brief_pause(100);
						
						
						browser.dispose();
						
						
					}
				}
			});		
			
	    	// Left false on PowerPC even when creation succeeded.
	    	Browser.setHasBrowser(Porting.getPorting().getArchitecture() != Porting.kArchitecturePPC);
		}
		catch(Throwable t)
		{
			
			Browser.setHasBrowser(false);
	    	this.setLayout(new BorderLayout());
	        JPanel panel = JFactory.newJPanel();
	        panel.setLayout(new BorderLayout(16,16));
	        
	        try
	        {
		        File spalsh = new File(new File(BridevikUtils.getDataFolder(),"pl"),"splash.jpg");
		        Dimension sizeD = Imaging.getImageSize(spalsh);
		        ImageView view = new ImageView(sizeD,spalsh);
		        g.drawImage(view.getImage(), 0, 0, this);
		        g.drawString("Failed to open internal browser. Will use default browser.", 0, view.getHeight()+20);

	        }
	        catch(Exception ex2)
	        {
	        	Debug.debug(ex2);
	        }
		}
		
		
	}
	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		// There is no attempt flag here, so while creation keeps failing each paint tries again
		// and redraws the fallback.
		if( this.browser == null)
			firstTimeInitilization(g);
	}
	
	
	private void init(String initialURL)
    {
		
		this.setLayout(new BorderLayout());
		/*
		 * this is needed to initialize AWT
		 */
		Xpcom.initialize(Xpcom.AWT);
		this.browser = WebBrowserFactory.getInstance().createBrowser();
		
		this.browser.addRequestListener(this.requestListener);
		
		// The engine first gets about:blank, then the real URL once its component is added and a
		// 500 ms pause has passed.
		this.navigateWebBrowser(this.browser,"about:blank");

		this.browserComponent = this.browser.getComponent();
		this.add(this.browserComponent, BorderLayout.CENTER);
		Debug.brief_pause(500);
		this.navigateWebBrowser(this.browser, initialURL);
    	
    	this.invalidate();
    	this.validate();
    	this.revalidate();
    	
    }
	
	/**
	 * The flag is read when the queued task runs, not when it is queued; navigations queued during
	 * paint therefore run after firstTimeInitilization has set the flag.
	 */
	private void navigateWebBrowser(final WebBrowser webBrowser, final String url)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				if(Browser.isHasBrowser())
				{
					webBrowser.navigate(url);
				}
				else
				{
					ShoppingCartPanel.openURL(url);
				}

			}
		});
	}
	@Override
	public void handlePrint()
	{
		// Printing is not offered by this engine; a localized error dialog is shown instead.
		SwingTools.showMessageDialog(this, Messages.getString("BROWSER_MAC_10_4_PRINT_ERR"), Messages.getString("BROWSER_PRINT"), JOptionPane.ERROR_MESSAGE);
	}
	@Override
	public void refresh()
	{
		// Queued on the event thread, like navigation.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				Mac_10_4_Browser.this.browser.refresh();
			}
		});
	}
	@Override
	public void back()
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				Mac_10_4_Browser.this.browser.goBack();
			}
		});
	}
	@Override
	public void load(String url)
	{
		this.navigateWebBrowser(this.browser, url);
		
	}

	/**
	 * Sends to the host application's logger when it has one, otherwise to Debug.
	 */
	public static void logInfo(String s)
	{
		if(ApplicationHost.getInstance().getLogger() != null)
			ApplicationHost.getInstance().getLogger().info(s);
		else
			Debug.debug(s);
	}


}
