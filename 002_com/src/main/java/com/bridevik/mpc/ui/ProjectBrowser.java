/*
 * Builds the left-hand navigation panel of the main window: a logo strip on top and a vertical
 * column of product buttons whose colours step from the top button colour to the bottom button
 * colour. buildButtons fills the ordered buttons list, which starts with a Home button, continues
 * with one button per product plugin that reports supported projects, and ends with an
 * open-project button. Clicking a button swaps the main window's project UI through
 * MainWindow.setProjectUI. Hovering over the panel expands it to full display after a delay, and
 * leaving it restores the remembered display type, with MainWindow told the opposite state.
 */
package com.bridevik.mpc.ui;

import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.Messages;
import com.bridevik.browser.NewsPanel;
import com.bridevik.calendar.AbstractMPCPlugin;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.mpc.main.MPCApp;
import com.bridevik.mpc.main.ScreenTracker;
import com.bridevik.mpc.ui.actions.NewProjectAction;
import com.bridevik.mpc.ui.common.StandardProjectEntryScreen;
import com.bridevik.mpc.utils.misc.Projects;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.platform.ApplicationSupport;
import com.bridevik.plugins.galleryWrap.GalleryWrapApplicationDescriptor;
import com.bridevik.plugins.labprints.main.LabPrintsApplicationDescriptor;
import com.bridevik.plugins.labprints.main.LabProofsApplicationDescriptor;
import com.bridevik.plugins.webgalleries.GalleryApplicationDescriptor;
import com.bridevik.porting.Porting;
import com.bridevik.porting.PortingUI;
import com.bridevik.spi.ProjectProviderSPI;
import com.bridevik.swing.AbstractMinimizingButton;
import com.bridevik.swing.JMinimizingButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Point2D;
import java.io.File;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

import org.jdesktop.swingx.JXPanel;

public class ProjectBrowser extends JXPanel implements MouseListener {
	
	/**
	 * Display-type flags passed to adjustDisplay and getLogo; true selects the full logo and full
	 * button view, false the minimized one.
	 */
	public static final boolean FULL_DISPLAY = true; 
	public static final boolean MINIMIZED_DISPLAY = false;
	
	/**
	 * Display type that mouseExited returns to; the hover timer expands the panel but then puts
	 * this value back so the expansion stays temporary.
	 */
	private boolean currentDispalyType = FULL_DISPLAY; 
	
	private static final int kNonProductButtons=1;
	/**
	 * Ordered as built by buildButtons: index 0 is always Home and the last entry is always the
	 * open-project button, so the list holds at least two buttons after init.
	 */
	ArrayList<AbstractMinimizingButton> buttons = new ArrayList<AbstractMinimizingButton>();
	protected static PortingUI pui = Porting.getPortingUI();
	protected static PortingUI.UISettings us = pui.getUISettings();
	ButtonGroup buttonGroup = new ButtonGroup();
	JLabel logo;
	Color[] colors = PrivateLabelManager.getAllInOneDesktopColor();
	Color buttonsStartColor = pui.getProjectPanelSettings().getTopButtonColor();
	Color buttonsEndColor = pui.getProjectPanelSettings().getBottomButtonColor();
	/**
	 * Ends up holding the last button's colour after init, and paintComponent uses it as the
	 * dominant gradient colour.
	 */
	Color finalColor = buttonsEndColor;
	/**
	 * Created lazily by openBrowser and reused on later calls.
	 */
	NewsPanel browserScreen = null;
	
	// for calendar: topBannerCalendar, calendarsS.png, calendars.png
	// topBannerCalendarTextPL, topBannerCalendarTextProduct, MENU_NEW_CALENDAR
	
	public ProjectBrowser () {
		super();
		setOpaque(true);
		setLayout(new BorderLayout ());
		// init runs after the BorderLayout is installed because it adds the logo strip to NORTH
		// and the button column to CENTER.
		init();
	}
	
	private void init () {
		
		// The logo is built at full size because the panel starts in FULL_DISPLAY.
		final Icon logoIcon = getLogo(true);
		
		logo = JFactory.newJLabel(logoIcon);
		logo.setBorder(BorderFactory.createEmptyBorder());
		logo.setBackground(buttonsStartColor);
		logo.setOpaque(false);
		logo.setHorizontalAlignment(JLabel.LEFT);
		// The logo label is not opaque, so this component paints the solid top colour behind it.
		final JComponent panel = new SolidJComponent (buttonsStartColor);
		panel.setLayout(new BorderLayout ());
		panel.add (logo,BorderLayout.CENTER);
		add (panel, BorderLayout.NORTH);
		
		final JPanel buttonsPanel = JFactory.newJPanel();
		buttonsPanel.setLayout(new BoxLayout(buttonsPanel,BoxLayout.Y_AXIS));
		// Buttons must exist before the colour steps are computed, because steps depends on how
		// many buttons were built.
		buildButtons();
	
		// Stepping over size minus one makes the first button the start colour and the last one
		// the end colour; the guard keeps the divisor at least 1.
		final int steps = buttons.size() > 1 ? buttons.size()-1: 1;
		int i;
		int j = 0;
		final Color[] buttonColors = new Color[buttons.size()];
		// Colours are computed up front so each button can also receive the middle entry of the
		// array as its last setLook argument.
		for(i=0; i<buttons.size(); i++ ) buttonColors[i] = getButtonColor(i,steps); 
		for(i=0; i<buttons.size(); i++ ){
			finalColor = buttonColors[i];
			buttons.get(i).setLook(false,finalColor, us.getLightestGrayColor(), i==0, buttonColors[buttonColors.length/2]);
			// Glue goes in just before the last button, pushing the open-project button to the
			// bottom of the column while the others stay packed at the top.
			if(i==buttons.size()-1) {
				buttonsPanel.add(Box.createVerticalGlue());
			}
			buttonsPanel.add(buttons.get(i));
			j = i;
		} 
		// After the loop, the last button's look is set again, replacing the loop's call: it gets
		// the colour of the button above it, true as the fourth argument, and the third-from-last
		// colour (or the first when there are fewer than three) as the last. Since the list always
		// holds at least two buttons, j is at least 1 here.
		buttons.get(j).setLook(false,getButtonColor(j-1,steps),us.getLightestGrayColor(),true, buttonColors[buttonColors.length>2 ? buttonColors.length-3 : 0]);
		
		addMouseListener(this);
		add (buttonsPanel, BorderLayout.CENTER);
		
	}
	@Override
	protected void paintComponent (final Graphics g) {
		// Fill the background
		final Dimension size = getSize();
		final Graphics2D g2 = (Graphics2D) g;
		
		Porting.getPortingUI().getProjectPanelSettings();
		// The gradient runs diagonally from the top-left to the bottom-right corner; finalColor
		// holds until 66% of the way, then it blends to the top button colour at the far corner.
		int w = (int) size.getWidth();
		int h = (int) size.getHeight();
		final Point2D start = new Point2D.Float(0*w, 0*h);
		final Point2D end = new Point2D.Float(1*w, 1*h);
		final float[] dist = { .66f, 1f };
		final Color[] ca = { finalColor,buttonsStartColor };
		final Paint p = Porting.getPortingVM().getGradientPaint(start, end, dist, ca);
		g2.setPaint(p);
		g2.fillRect(0, 0, w, h);
	} // paintComponent
	public void mouseClicked(MouseEvent e) {
		
	}
	
	Timer timer = null;
	
	/**
	 * Only one expansion is scheduled at a time. The delay is 0 ms when the first button is
	 * already in full view and 1000 ms otherwise, so a quick pass over a minimized panel does not
	 * expand it.
	 */
	public void mouseEntered (MouseEvent e) {
		if (timer == null) { 
			timer = new Timer ((buttons != null && buttons.size() > 0 && buttons.get(0).isFullView()) ? 0 : 1000, new ActionListener () {
				public void actionPerformed(ActionEvent evt) {
					// The saved type is written back after adjustDisplay overwrote it, so a later
					// mouseExited restores the mode in force before the hover rather than full
					// display.
					boolean svCurrentDispalyType = currentDispalyType;
					  ProjectBrowser.this.adjustDisplay (ProjectBrowser.FULL_DISPLAY);
					  MainWindow.adjustDisplay(false);
					  currentDispalyType = svCurrentDispalyType;
					  revalidate ();
					  repaint ();
					  // Clearing the reference lets the next mouseEntered schedule a new
					  // expansion.
					  timer = null;
					
				}
			});
			timer.setRepeats (false);
			timer.start ();
		}
	}
	public void mouseExited (MouseEvent e) {
		// we want to know if the mouse has just moved from inside to one of the buttons
		if ((e == null) || ! new Rectangle (getSize ()).contains (e.getPoint ())) {		
			// Stopping the pending timer keeps a delayed expansion from firing after the pointer
			// has already left.
			if (timer != null) timer.stop ();
			timer = null;
			adjustDisplay(currentDispalyType);
			// MainWindow is given the inverse of the panel's type, matching the false it receives
			// when the panel expands.
			MainWindow.adjustDisplay(!currentDispalyType);		
		}
	}
	public void mousePressed(MouseEvent e) {
	}
	public void mouseReleased(MouseEvent e) {
	}
	/**
	 * Integer arithmetic on each channel: with start red 200, end red 100 and steps 4, the
	 * per-step delta is -100/4 = -25, so button 2 gets 200 + 2 * -25 = 150. The delta truncates
	 * toward zero, so a difference of -101 still gives -25 per step.
	 */
	private Color getButtonColor (final int buttonNumber, final int steps) {
		// interpolate between button colors
		return new Color (
				buttonsStartColor.getRed ()+ ((buttonNumber) * ((buttonsEndColor.getRed()-buttonsStartColor.getRed ())/steps)),
				buttonsStartColor.getGreen () + ((buttonNumber) * ((buttonsEndColor.getGreen()-buttonsStartColor.getGreen ())/steps)),
				buttonsStartColor.getBlue () + ((buttonNumber) * ((buttonsEndColor.getBlue()-buttonsStartColor.getBlue ())/steps))
		);
	}
	
	/**
	 * Minimized mode always uses blank.png. Full mode uses homeLogoTop.png from either
	 * private-label folder and falls back to blank.png when that file is absent.
	 */
	private Icon getLogo (final boolean fullSize) {
            File file;
            if (fullSize == false) {
		file = new File (ApplicationSupport.getResourceFolder (), "blank.png");
            } else {
		file = ApplicationSupport.getFileFromEitherPLFolder ("homeLogoTop.png");
		if (file.exists () == false) {
		    file = new File (ApplicationSupport.getResourceFolder (), 
					     "blank.png");
		}
            }
            return new ImageIcon (file.getPath ());
	}
	
	public void openDefault () {
            // Index 0 is always the Home button, so this opens the news browser screen.
            final AbstractMinimizingButton button = buttons.get (0);
            button.performButtonSelected ();
	}
	
	public AbstractMinimizingButton getSelectedButton () {
            // If several buttons report selected, the last one in list order wins; the result is
            // null when none is selected.
            AbstractMinimizingButton result = null;
            for(AbstractMinimizingButton button : buttons) {
                if (button.isSelected ()) {
		    result = button;
                }
            }
            return result;
	}
	
	private void buildButton(String pluginID, String bannerName,
                                 String bannerTextPLName, String bannerTextProductName,
                                 String buttonIcon, String buttonSicon,
                                 String newMenuName) {
            // The plugin found under pluginID is cast to ProjectProviderSPI. Products whose
            // provider reports no supported projects get no button, entry screen or New menu
            // entry.
            final ProjectProviderSPI provider = (ProjectProviderSPI) ApplicationHost.getInstance().getPlugin(pluginID);
            if (provider.hasSupportedProjects()) {
		// build project entry screen for this product
		final StandardProjectEntryScreen projectEntryScreen = new StandardProjectEntryScreen(provider,
                                                                                                     bannerName, bannerTextPLName, bannerTextProductName, provider.getProjectTypeName());
		// The entry screen is built and initialised once here, then reused on every click of its
		// button.
		projectEntryScreen.init();
		// add to button panel
                final JMinimizingButton button = addButton(provider.getProjectTypeName(),
                        new File (ApplicationSupport.getResourceFolder (), buttonIcon),
                        new File (ApplicationSupport.getResourceFolder (), buttonSicon == null ? buttonIcon : buttonSicon), new ActionListener () {
                    public void actionPerformed(final ActionEvent e) {
                        // Order matters for the tracker: it is told the screen is about to show,
                        // the project list is reloaded, the screen is installed, the progress
                        // indicator is hidden, and only then is the screen reported shown under
                        // the product's type name.
                        ScreenTracker.getInstance().entryScreenAboutToShow();
                        projectEntryScreen.loadProjectItemList ();
                        MainWindow.setProjectUI (projectEntryScreen);
                        ScreenTracker.getInstance().showProgressIndicator(false);
                        ScreenTracker.getInstance().entryScreenShown(provider.getProjectTypeName());
                    }
                });
                // The New menu entry shares the entry screen's item list and is tied to this
                // button.
                MPCApp.getMenus().addToNewMenu (new NewProjectAction (provider, 
                        projectEntryScreen.getProjectItemList ()), newMenuName, button);
            }
	}
	
	public void openBrowser(String url) {
            // The url is only used when the panel is first created; later calls reuse the existing
            // NewsPanel and ignore the argument. Home passes null.
            if (browserScreen == null) {
		browserScreen = new NewsPanel(url, Projects.buildDefaultSubjectPanel());
            }
            ScreenTracker.getInstance().entryScreenAboutToShow();
            MainWindow.setProjectUI(browserScreen);
            ScreenTracker.getInstance().entryScreenShown();
	}
	
	private void closeBrowser() {
            if (browserScreen != null) {
                browserScreen.closeBrowser();
                browserScreen = null;
            }
	}
	
        private void buildButtons () {
            File  genericHomeFile = new File (ApplicationSupport.getResourceFolder (), "productHome.png");
            File  genericHomeFileMO = new File (ApplicationSupport.getResourceFolder (), "productHomeS.png");
            File  homeMPCFile = ApplicationSupport.getFileFromEitherPLFolder("homeLogoBottom.png");
            // The rollover is taken from homeLogoBottom.png before that path is replaced, so if
            // the file is missing both checks below fire and the rollover falls back to
            // productHomeS.png.
            File      homeMPCFileMO = homeMPCFile;
            File  homeMPCFileMinimized = ApplicationSupport.getFileFromEitherPLFolder("homeLogoMinimized.png");

            if (homeMPCFile.exists() == false) {
		homeMPCFile = genericHomeFile;
            }
            if (homeMPCFileMO.exists() == false) {
		homeMPCFileMO = genericHomeFileMO;
            }
            if (homeMPCFileMinimized.exists() == false) {
		homeMPCFileMinimized = genericHomeFileMO;
	    }
            
            // Home is added first so it sits at index 0, gets the start colour and is the button
            // openDefault clicks.
            addButton(Messages.getString("BUTTON_HOME"), homeMPCFile, homeMPCFileMO, homeMPCFileMinimized, new ActionListener() {
		public void actionPerformed(final ActionEvent e) {
		    openBrowser(null);
		}
            });
            
            // The call order below fixes the top-to-bottom order of product buttons and so their
            // colour steps. Each call adds a button only when its plugin has supported projects.
            buildButton("PhotoBook", "topBannerPhotoBook",
                "topBannerPhotoBookTextPL", "topBannerPhotoBookTextProduct",
                "photobooks.png","photobooksS.png", 
                Messages.getString("MENU_NEW_PHOTOBOOK"));
            
            buildButton("PhotoAlbum", "topBannerPhotoAlbum",
                "topBannerPhotoAlbumTextPL", "topBannerPhotoAlbumTextProduct",
                "albums.png","albumsS.png",
                Messages.getString("MENU_NEW_PHOTOALBUM"));

            buildButton("ProofBook", "topBannerProofBook",
                "topBannerProofBookTextPL", "topBannerProofBookTextProduct",
                "proofbooks.png","proofbooksS.png",
                Messages.getString("MENU_NEW_PROOFBOOK"));
            
            buildButton(AbstractMPCPlugin.getPlaginID(AbstractMPCPlugin.kCalendar), "topBannerCalendar",
                    "topBannerCalendarTextPL", "topBannerCalendarTextProduct",
                    "calendars.png","calendarsS.png",
                    Messages.getString("MENU_NEW_CALENDAR"));

            buildButton(AbstractMPCPlugin.getPlaginID(AbstractMPCPlugin.kCard), "topBannerGreetingCards",
                    "topBannerGreetingCardsTextPL", "topBannerGreetingCardsTextProduct",
                    "greetingcards.png","greetingcardsS.png",
                    Messages.getString("MENU_NEW_GREETINGCARD"));

            buildButton(new GalleryApplicationDescriptor().getID(), "topBannerWebGallery",
                    "topBannerWebGalleryTextPL", "topBannerWebGalleryTextProduct",
                    "webgalleries.png","webgalleriesS.png",
                    Messages.getString("MENU_NEW_WEBGALLERIE"));

            buildButton(new LabPrintsApplicationDescriptor().getID(), "topBannerPrint",
                    "topBannerPrintTextPL", "topBannerPrintTextProduct",
                    "prints.png","printsS.png",
                    Messages.getString("MENU_NEW_PRINT"));

            buildButton(new LabProofsApplicationDescriptor().getID(), "topBannerPrintProofs",
                    "topBannerPrintProofsTextPL", "topBannerPrintProofsTextProduct",
                    "proofPrints.png","proofPrintsS.png",
                    Messages.getString("MENU_NEW_PROOF"));

            buildButton(new GalleryWrapApplicationDescriptor().getID(), "topBannerGalleryWrap",
                    "topBannerGalleryWrapTextPL", "topBannerGalleryWrapTextProduct",
                    "wraps.png","wrapsS.png",
                    Messages.getString("MENU_NEW_GALLERyWRAP"));

            buildButton(AbstractMPCPlugin.getPlaginID(AbstractMPCPlugin.kPlayingCard), "topBannerPlayingCards",
                    "topBannerPlayingCardsTextPL", "topBannerPlayingCardsTextProduct",
                    "playingcards.png","playingcardsS.png",
                    Messages.getString("MENU_NEW_PLAYINGCARD"));

            buildButton(AbstractMPCPlugin.getPlaginID(AbstractMPCPlugin.kBuinessCard), "topBannerBusinessCards",
                    "topBannerBusinessCardsTextPL", "topBannerBusinessCardsTextProduct",
                    "businesscards.png","businesscardsS.png",
                    Messages.getString("MENU_NEW_BUSINESSCARD"));

            buildButton(AbstractMPCPlugin.getPlaginID(AbstractMPCPlugin.kTradingCard), "topBannerTraderCards",
                    "topBannerTraderCardsTextPL", "topBannerTraderCardsTextProduct",
                    "tradercards.png","tradercardsS.png",
                    Messages.getString("MENU_NEW_TRADERCARD"));

            buildButton(AbstractMPCPlugin.getPlaginID(AbstractMPCPlugin.kPoster), "topBannerPoster",
                    "topBannerPosterTextPL", "topBannerPosterTextProduct",
                    "posters.png","postersS.png",
                    Messages.getString("MENU_NEW_POSTER"));

            // this should be last button
            JMinimizingOpenProjectButton projectButton = new JMinimizingOpenProjectButton();
            // This button goes into buttons only, not buttonGroup, so its selection is not made
            // exclusive with the product buttons.
            projectButton.setOpaque(false);
            buttons.add(projectButton);
	}
	
	public void adjustDisplay (boolean type) {
		currentDispalyType = type;
		// getLogo treats true as full size, so FULL_DISPLAY shows the logo image and
		// MINIMIZED_DISPLAY shows blank.png.
		logo.setIcon(getLogo(type));
		for (AbstractMinimizingButton button : buttons) {
			button.setDisplayType(type);
		}
		revalidate();
		repaint();
	}
	
	public void deselectAll(){
		for (AbstractMinimizingButton button : buttons) {
			button.setSelected(false);
		}

	}
	
	/**
	 * Shorthand overloads: a null rollover or minimized file falls back to the full image in the
	 * five-argument form.
	 */
	private JMinimizingButton addButton (String text, File full, ActionListener listener) {
		return addButton (text, full, null, listener);
	}
	
	private JMinimizingButton addButton (String text, File full, File rolloverFile , ActionListener listener) {
		return addButton (text, full, rolloverFile, null, listener);
	}
	
	private JMinimizingButton addButton (String text, File full, File rolloverFile, File minimizedFile, ActionListener listener) {
		JMinimizingButton button = new JMinimizingButton (text, new ImageIcon (full.getPath ()), 
				new ImageIcon (rolloverFile == null ? full.getPath() : rolloverFile.getPath() ),
				new ImageIcon (minimizedFile == null ? full.getPath() : minimizedFile.getPath() ),
				listener);
		button.setOpaque (false);
		// Each button built here is both appended to the ordered list used for colouring and
		// registered in buttonGroup, which keeps only one of them selected at a time.
		buttons.add (button);
		buttonGroup.add (button);
		return button;
	}
	
	/**
	 * Paints its whole area in one fixed colour so the transparent logo label above it shows a
	 * solid background.
	 */
	class SolidJComponent extends JComponent {
		
		Color bgColor;
		public SolidJComponent (Color bg) {
			bgColor = bg;
		}
		@Override
		protected void paintComponent( Graphics g) {
			g.setColor(bgColor);
			final Dimension d = getSize();
			g.fillRect(0, 0,  d.width,  d.height);
		}

	};
}
