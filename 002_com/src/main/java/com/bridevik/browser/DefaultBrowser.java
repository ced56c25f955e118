/*
 * Embeds a JxBrowser engine in a Swing component. The engine is either handed in for popup windows
 * or created lazily on the first paint (or in the constructor when Mac-style menus are on);
 * creation checks connectivity and falls back to a local default page, and any failure replaces
 * the view with a splash image and a notice. Once the engine exists, init wires shutdown cleanup,
 * a loading glass pane driven by navigation events, the popup policy and a dispose notification,
 * then navigates. Each popup a page opens gets its own DefaultBrowser in a standalone frame.
 */
package com.bridevik.browser;

import com.dordefen.shared.swing.SwingRunnable;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.Shutdown;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.imaging.Imaging;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.porting.Porting;
import com.bridevik.swing.ImageView;
import com.bridevik.swing.glassPanes.GlassPaneManager;
import com.bridevik.swing.glassPanes.LoadingGlassPane;
import com.bridevik.utils.BridevikUtils;
import com.bridevik.utils.HTTPUtils;
import com.teamdev.jxbrowser.BrowserFactory;
import com.teamdev.jxbrowser.BrowserType;
import com.teamdev.jxbrowser.NewWindowContainer;
import com.teamdev.jxbrowser.NewWindowManager;
import com.teamdev.jxbrowser.NewWindowParams;
import com.teamdev.jxbrowser.events.DisposeEvent;
import com.teamdev.jxbrowser.events.DisposeListener;
import com.teamdev.jxbrowser.events.NavigationEvent;
import com.teamdev.jxbrowser.events.NavigationFinishedEvent;
import com.teamdev.jxbrowser.events.NavigationListener;
import com.teamdev.jxbrowser.print.PrintSettings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class DefaultBrowser extends Browser
{
	/**
	 * Null until creation succeeds and again after dispose; paintComponent uses it together with
	 * initAttempted to decide whether to create the engine.
	 */
	com.teamdev.jxbrowser.Browser browser = null;
	Component  browserComponent = null;
	String initialURL="";
	/**
	 * Set at the start of creation and by dispose, so a failed or disposed browser is not rebuilt
	 * by a later paint.
	 */
	boolean initAttempted = false;
	
    public DefaultBrowser(com.teamdev.jxbrowser.Browser browser)
    {
    	this.browser = browser;
    	// A null URL makes navigateWebBrowser do nothing, so the wrapped engine is not sent to any
    	// page here.
    	this.init(null);
    }
    public DefaultBrowser(String initialURL)
    {
    	this.initialURL = initialURL;
    	// On other platforms creation waits for the first paintComponent call.
    	if(Porting.getPorting().isMacStyleMenus())
    	{
    			this.firstTimeInitilization();
    	}
    }
    
    public void dispose()
	{
		
		if(browser != null)
		{
			
			browser.stop();
			browser.dispose();
			browser = null;
		}
		initAttempted = true;
		Browser.setHasBrowser(true);
	}
    
	
	
    private void firstTimeInitilization()
	{
		// Set before anything can fail, so a failure is not retried on every repaint.
		initAttempted = true;
		try
		{
			boolean hasConnection = false;
			
			try
			{
		    	// Local file URLs count as reachable with no network check.
		    	if(this.initialURL != null && this.initialURL.toLowerCase().startsWith("file"))
		    		hasConnection = true;
				else
				{
					String trBase = PrivateLabelManager.getTransactionBaseURL();
					
			    	// With a transaction base URL configured, reachability is judged by HTTPUtils
			    	// rather than by opening the initial URL.
			    	if(trBase != null && trBase.length() > 0)
			    	{
						HTTPUtils http = new HTTPUtils();
			        	hasConnection = http.CheckConnection();
			    	}
					else
					{
			        	hasConnection = checkConnection(this.initialURL);
					}
				}
			}
			catch(Throwable ex)
			{
				// treated as having no connection
				hasConnection = false;
			}
			// Look and feel is switched off while the engine is built and switched back on in the
			// finally block whatever happens.
			Porting.getPortingUI().disableLookAndFeel();
			
			// The Mac gets Safari; every other platform gets Mozilla.
			BrowserType preferedBrowser = Porting.getPorting().getPlatform() == Porting.kPlatformMac ? BrowserType.Safari : BrowserType.Mozilla;
			this.browser = BrowserFactory.createBrowser(preferedBrowser);
	    	String useURL = hasConnection ? this.initialURL : "file:///" + new File(new File(BridevikUtils.getDataFolder(),"pl"),"defaultpage.html").getPath();
			
	    	this.init(useURL);
	    	Browser.setHasBrowser(true);
		}
		catch(Throwable ex)
		{
			// Any failure in creating or wiring the engine lands here: the flag is cleared and the
			// component is rebuilt as a splash panel with a notice.
			Debug.debug(ex);
			
	    	Browser.setHasBrowser(false);
	    	this.setLayout(new BorderLayout());
	        JPanel panel = JFactory.newJPanel();
	        panel.setLayout(new BorderLayout(16,16));
	        
	        try
	        {
		        // A missing or unreadable splash image is only logged; the notice label is still
		        // added below it.
		        File spalsh = new File(new File(BridevikUtils.getDataFolder(),"pl"),"splash.jpg");
		        Dimension sizeD = Imaging.getImageSize(spalsh);
		        ImageView view = new ImageView(sizeD,spalsh);
		        panel.add(view, BorderLayout.CENTER);

	        }
	        catch(Exception ex2)
	        {
	        	Debug.debug(ex2);
	        }
	        
	        panel.add(new JLabel("Failed to open internal browser. Will use default browser."), BorderLayout.SOUTH);

	        this.removeAll();
	        this.add(panel, BorderLayout.CENTER);
	    	this.invalidate();
	    	this.validate();
	    	this.revalidate();
	    	this.repaint();

		}
		finally
		{
			Porting.getPortingUI().enableLookAndFeel();
		}
		
		
	}
	@Override
	protected void paintComponent(Graphics g)
	{
		// Creation is attempted only once, and never after dispose.
		if( this.browser == null && !this.initAttempted)
			firstTimeInitilization();
		super.paintComponent(g);
	}
	
	/**
	 * Returns true without any I/O for a null URL or one starting with file:; otherwise true only
	 * if a stream to the URL opens, which is closed at once. Malformed URLs and I/O errors are
	 * logged and give false.
	 */
	private boolean checkConnection(String url)
	{
		boolean result = false;
		try
		{
			if( url != null && !new String(url).toLowerCase().startsWith("file:"))
			{
				URL address = new URL(url);
				InputStream is = address.openStream();
				is.close();
			}
			
			result = true;
			
		}
		catch (MalformedURLException e)
		{
			Debug.debug("No Conection to " + url);
			Debug.debug(e);
		}
		catch (IOException e)
		{
			Debug.debug("No Conection to " + url);
			Debug.debug(e);
		}
		
		return result;
		
	}
	
	private void init(String initialURL)
    {
		
		// Registered on every init, so each engine, popups included, is stopped twice with pauses
		// and then disposed at shutdown; the null check skips an engine already released by
		// dispose.
		Shutdown.add(new Shutdown.Listener()
		{
			public void shutdownEvent()
			{
				if(browser != null)
				{
					
					browser.stop();
					Debug.brief_pause();
					browser.stop();
					Debug.brief_pause(100);
					browser.dispose();
					
					
				}
			}
		});		
		this.setLayout(new BorderLayout());
		
		// Navigation start shows a loading glass pane on the root frame; finish hides it and
		// queues a repaint on the event thread.
		this.browser.addNavigationListener(
				new NavigationListener()
				{
					public void navigationFinished(NavigationFinishedEvent event)
					{
						showProgressIndicator(false);
						
							SwingTools.safeInvokeLater(new Runnable(){
								public void run()
								{
									repaint();
								}
							});
					}
					public void navigationStarted(NavigationEvent event)
					{
						showProgressIndicator(true);
					}
					
				});
		
		// Installs the handling for windows that pages open before the first navigation is issued.
		setPopupPolicy(this.browser);

		this.browserComponent = this.browser.getComponent();
		this.add(this.browserComponent, BorderLayout.CENTER);
		Debug.brief_pause(50);
		// Goes through the reachability check, so an unreachable start page is swapped for the
		// local default page.
		this.navigateWebBrowser(this.browser, initialURL);
    	
    	this.invalidate();
    	this.validate();
    	this.revalidate();
    	
		// Tells property listeners the engine is gone by firing kBrowserDisposed from false to
		// true.
		browser.addDisposeListener(new DisposeListener(){
			public void browserDisposed(DisposeEvent event)
			{
				firePropertyChange(Browser.kBrowserDisposed,false,true);
			}
		});
    }
	
	

	
	/**
	 * Replaces the engine's new-window handling: each popup engine is wrapped in a new
	 * DefaultBrowser inside a ShoppingCartPanel in a standalone frame.
	 */
	private void setPopupPolicy(com.teamdev.jxbrowser.Browser theBrowser)
    {
		NewWindowManager newWindowManager = new NewWindowManager()
		{
			public NewWindowContainer evaluateWindow(NewWindowParams params)
			{
				// define popup window behavior
				return new NewWindowContainer()
				{
					// insert browser into popup window
					public void insertBrowser( final com.teamdev.jxbrowser.Browser newBrowser)
					{
						Rectangle r = ApplicationHost.getInstance().getFirstWindow().getBounds();
						// Popup bounds are the first window's bounds inset by 16 pixels on each
						// side, e.g. 0,0,1000x800 becomes 16,16,968x768.
						r.grow(-16, -16);

						// The wrapping constructor calls init(null), which wires the listeners but
						// navigates nowhere.
						final Browser b = new DefaultBrowser(newBrowser);
						SwingRunnable runnable = new SwingRunnable()
						{
							public void run()
							{
								JFrame frame = ApplicationHost.getInstance().allocateStandAloneWindow();
								this.setResult(frame);
								
							}	
						};
						
						// The frame is allocated on the event thread and waited for, so its result
						// can be read on the next line.
						SwingTools.safeInvokeAndWait(runnable);

						final JFrame popupFrame = (JFrame)runnable.getResult();
						
						Porting.getPortingUI().disableLookAndFeel();
						ShoppingCartPanel panel = new ShoppingCartPanel(b);
						panel.setParent(popupFrame);
						
						popupFrame.getContentPane().add(panel,BorderLayout.CENTER);
						popupFrame.setBounds(r);
						
						popupFrame.addWindowListener(new WindowAdapter()
						{
							public void windowClosing(WindowEvent e)
							{
							}
						});

						// When the popup's engine is disposed its frame is disposed too.
						newBrowser.addDisposeListener(new DisposeListener(){
							public void browserDisposed(DisposeEvent event)
							{
								popupFrame.dispose();
							}
						});

						Porting.getPortingUI().enableLookAndFeel();

						// Bounds are applied again after pack, since pack resizes the frame to its
						// preferred size.
						SwingTools.safeInvokeLater(new Runnable()
						{
							public void run()
							{
								popupFrame.pack();								
								popupFrame.setBounds(r);
								popupFrame.setVisible(true);
							}
						});

						

					}
				};
			}
		};
		theBrowser.getServices().setNewWindowManager(newWindowManager);		
	}
	
	/**
	 * Does nothing until the component sits in a window; the glass-pane change is queued on the
	 * event thread, and each show installs a fresh LoadingGlassPane.
	 */
	public void showProgressIndicator(boolean show)
	{
		final JFrame window = (JFrame) SwingUtilities.getRoot(this);
		if(window != null)
		{
			SwingTools.safeInvokeLater(new Runnable() {
				public void run()
				{
					if (show)
					{
						LoadingGlassPane gp = new LoadingGlassPane(window);
						GlassPaneManager.showGlassPane(window, gp);
						window.repaint();
					} 
					else
					{
						GlassPaneManager.hideGlassPane(window);
						window.repaint();
					}
					window.repaint();
				}

			});
		}
	}
	
	/**
	 * A null URL is ignored; an unreachable one is replaced by the local default page, and any
	 * error while navigating hands the URL to ShoppingCartPanel.openURL instead.
	 */
	private void navigateWebBrowser(final com.teamdev.jxbrowser.Browser webBrowser, final String url)
	{
		try
		{
			if(url != null)
			{
				boolean hasConnection = checkConnection(url);
				String useURL = hasConnection ? url : "file:///" + new File(new File(BridevikUtils.getDataFolder(),"pl"),"defaultpage.html").getPath();
				
				this.browser.navigate(useURL);
			}

		}
		catch(Throwable t)
		{
			ShoppingCartPanel.openURL(url);
		}
	}
	/**
	 * If printing throws, the current page is opened through Porting.openURL instead.
	 */
	@Override
	public void handlePrint()
	{
		try 
		{
			browser.print(new PrintSettings(), null);
		} 
		catch (Exception e) 
		{
			Debug.debug("error printing from browser: " + e.getMessage());
			Porting.getPorting().openURL(this.browser.getCurrentLocation());

		} 
	}
	@Override
	public void refresh()
	{
		this.browser.refresh();
	}
	@Override
	public void back()
	{
		this.browser.goBack();					
	}
	/**
	 * Takes the same path as the initial load, including the reachability check and fallback.
	 */
	@Override
	public void load(String url)
	{
		this.navigateWebBrowser(this.browser, url);
		
	}
	
}
