/*
 * Builds a row of buttons from a map of button definitions and wires each one to a browser action,
 * a help page or a new cart window. Definitions are read under the keys e0, e1, e2 and so on, each
 * a map holding a name, url, icons, color and an optional target and guide flag. Special url
 * values select built-in actions on the owning panel or the browser; any other url is loaded in
 * the browser or opened through ShoppingCartPanel.openCart. The guide entry's url is kept in a
 * static field shared by all panels, which openOnlineHelp reads.
 */
package com.bridevik.browser;

import com.dordefen.shared.swing.SwingTools;
import com.bridevik.Messages;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.platform.LocalizationSupport;
import com.bridevik.porting.Porting;
import com.bridevik.ui.BaseButtonsPanel;
import com.bridevik.utils.BridevikUtils;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;

public class WebButtonsPanel extends BaseButtonsPanel
{
	Browser browser;
	NewsPanel ownerPanel;
	/**
	 * Set by buildButtons whenever an entry is flagged as the guide; it stays null until then, and
	 * a panel built later overwrites it.
	 */
	static String userGuide = null;
	
	public WebButtonsPanel(Browser browser, Map defintions)
	{
		this(null, browser, defintions);
	}

	public WebButtonsPanel(NewsPanel owner, Browser browser, Map defintions)
	{
		super();
		this.browser = browser;
		this.ownerPanel = owner;
		buildButtons(defintions);
	}
	
	public static String getDefaulrURL()
	{
		Map webInfo = PrivateLabelManager.getWebSettings();
		
		String url = null;
		// A missing settings map gives a fixed address, while settings with no e0 entry, or an e0
		// entry with no url, give null.
		if (webInfo != null)
		{
			Map item = (Map)webInfo.get("e" + 0);
			
			if (item != null)
			{
				url = (String)item.get("url");
			}
		}
		else
		{
			url = "http://www.photoapp.example";
		}
		
		return url;
	}

	private void buildButtons(Map webInfo)
	{
		ArrayList<JComponent> items = new ArrayList<JComponent>();
		if (webInfo != null)
		{
			int index = 0;
			// Keys are read in order from e0 up to the first missing one, so entries after a gap
			// in the numbering are never reached.
			Map item = (Map)webInfo.get("e" + index++);

			while (item != null)
			{
				String name = (String)item.get("name");
				String locName = name;
				
				// Spaces are dropped only for the lookup: a name 'User Guide' is looked up as
				// WebButton.UserGuide, then as UserGuide, and if neither key exists the label
				// stays 'User Guide'.
				name = name.replaceAll(" ", "");
				if (LocalizationSupport.hasString("WebButton." + name))
				{
					locName = Messages.getString("WebButton." + name, PrivateLabelManager.getPartnerName());
				}
				else if (LocalizationSupport.hasString(name))
				{
					locName = Messages.getString(name, PrivateLabelManager.getPartnerName());
				}
				
				final String url = (String)item.get("url");
				String icon = (String)item.get("icon");
				String disicon = (String)item.get("disicon");
				String moicon = (String)item.get("moicon");
				Color color = (Color)item.get("color");
				final String target = (String)item.get("target");

				// An entry with no url, or an empty one, produces no button, but the key index
				// still advances past it.
				if (url != null && url.length() > 0)
				{
					// The guide flag counts only when it is stored as an Integer equal to 1.
					boolean isguide = item.get("isguide") != null ? ((Integer)item.get("isguide")).intValue() == 1 : false;
					if (isguide)
					{
						userGuide = (url != null ? url : PrivateLabelManager.getUserGuideURL());
					}
					
					// A _cart entry gets a button only when the partner has a multi-item cart;
					// every other entry with a url gets one.
					if (!url.equalsIgnoreCase("_cart") || (url.equalsIgnoreCase("_cart") && PrivateLabelManager.hasMultiItemCart()))	
					{
						JButton button = getButton(locName, new File(BridevikUtils.getResourceDir(), icon), 
											new File(BridevikUtils.getResourceDir(), disicon), 
											new File(BridevikUtils.getResourceDir(), moicon), color, null);
	
						// The guide flag is tested before the url keywords, so a guide entry opens
						// help even when its url is one of them; the keywords are compared without
						// regard to case.
						if (isguide)
						{
							button.addMouseListener(new MouseAdapter()
							{
								public void mouseClicked(MouseEvent e)
								{
									openOnlineHelp();
								}
							});
						}
						else if (url.equalsIgnoreCase("_close"))
						{
							button.addMouseListener(new MouseAdapter()
							{
								public void mouseClicked(MouseEvent e)
								{
									if (ownerPanel != null)
									{
										ownerPanel.handleClose();
									}
								}
							});
						}
						else if (url.equalsIgnoreCase("_cart"))
						{
							button.addMouseListener(new MouseAdapter()
							{
								public void mouseClicked(MouseEvent e)
								{
									ShoppingCartPanel.openCart(PrivateLabelManager.getMultiItemShoppingCartURL());
								}
							});
						}
						else if (url.equalsIgnoreCase("_print"))
						{
							button.addMouseListener(new MouseAdapter()
							{
								public void mouseClicked(MouseEvent e)
								{
									if (ownerPanel != null)
									{
										ownerPanel.handlePrint();
									}
								}
							});
						}						
						else if (url.equalsIgnoreCase("_back"))
						{
							button.addMouseListener(new MouseAdapter()
							{
								public void mouseClicked(MouseEvent e)
								{
									browser.back();
								}
							});
						}
						else if (url.equalsIgnoreCase("_refresh"))
						{
							button.addMouseListener(new MouseAdapter()
							{
								public void mouseClicked(MouseEvent e)
								{
									browser.refresh();
								}
							});
						}
						else
						{
							// Only a target of newwindow, ignoring case, opens the url as a cart
							// in its own frame; any other target loads it in this panel's browser.
							if (target != null && target.equalsIgnoreCase("newwindow"))
							{
								button.addMouseListener(new MouseAdapter()
								{
									public void mouseClicked(MouseEvent e)
									{
										openInnewWindow(url, false);
									}
								});
							}
							else
							{
								button.addMouseListener(new MouseAdapter()
								{
									public void mouseClicked(MouseEvent e)
									{
										browser.load(url);
									}
								});
							}
						}
	
						button.setEnabled(true);
						button.setFocusable(true);
						// After the loop this holds the last button built.
						someButton = button;
						items.add(button);
					}
				}

				item = (Map)webInfo.get("e" + index++);
			}

		}

		add(items);
	}

	public static void openOnlineHelp()
	{
	    if (userGuide != null)
	    {
	        Porting.getPorting().openURL(userGuide);
	    }
	}

	/**
	 * The url goes through openCart, so it gains the job channel and language parameters that
	 * method appends before the window opens.
	 */
	public static void openInnewWindow(final String url, boolean center)
	{
		SwingTools.safeInvokeAndWait(new Runnable()
		{
			public void run()
			{
				ShoppingCartPanel.openCart(url);
			}
		});
	}
}
