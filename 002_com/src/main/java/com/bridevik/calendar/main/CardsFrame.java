/*
 * Provides the card-editing window. It adds card menu items and a toolbar, wraps a CardsCanvas
 * that holds the template and its pages, and keeps a page list of card, front/back or
 * front/inside/back in step with that canvas. A page chosen in the list goes through
 * PageListPanelPropertyChange to the canvas and then to the frames panel. The shared flag
 * fBlockStateChangedCommands makes list events that arrive mid-change return early. ThingsChanged
 * passes each change on to the canvas and reloads the frames panel for the current orientation.
 * The window also builds print-job XML and metadata from the template, and its static wizard entry
 * points open a new card window from the wizard's result.
 */
package com.bridevik.calendar.main;

import com.dordefen.shared.storage.MyFileFilter;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.bridevik.Messages;
import com.bridevik.calendar.BaseApplication;
import com.bridevik.calendar.calendar.Alert;
import com.bridevik.calendar.cards.CardsTemplate;
import com.bridevik.calendar.cards.JCardFramePanel;
import com.bridevik.calendar.dialogs.CardsWizard;
import com.bridevik.calendar.dialogs.CardsWizardInfo;
import com.bridevik.calendar.util.Environment;
import com.bridevik.calendar.util.Utils;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.framework.utils.UserPrefs;
import com.bridevik.imaging.ImageUtils2;
import com.bridevik.laf.TransparencyLevel;
import com.bridevik.platform.ApplicationEnvironment;
import com.bridevik.porting.Porting;
import com.bridevik.ui.ContentTabs;
import com.bridevik.utils.BridevikConstants;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;

public class CardsFrame extends WindowFrame implements BaseWindow {

    /**
     * Loaded through the AWT toolkit from a relative resource path;
     * BackgroundLockedActionPerformed swaps the checkbox between this icon and lockIcon.
     */
    ImageIcon unlockIcon = new ImageIcon(this.getToolkit().getImage("resource/grid_unlock.png"));
    ImageIcon lockIcon = new ImageIcon(this.getToolkit().getImage("resource/grid_lock.png"));

    /**
     * Its selection state is the only store of the background lock; getCardBackgroundLocked reads
     * it directly.
     */
    JCheckBox fUnlockBackgrounds;
    JButton fRotateCardButton;
    JButton fDeleteTemplateButton;

    JMenuItem jMenuPersonalRotate;

    JMenuItem jMenuPersonalCardSizeType;


    /**
     * Stays null for business-card and playing-card products, because buildResourcesPanel creates
     * no panel for them, so every use is null-checked.
     */
    JCardFramePanel cardsFrames;

    /**
     * Created when the field is initialised, before the constructor body runs. The same object
     * serves as drawing pane, print pane and page source.
     */
    private CardsCanvas fCardsView = new CardsCanvas();

    /**
     * Kept in a field so BuildPageListPanel can remove and re-add the same instance on each
     * rebuild instead of stacking listeners.
     */
    private PropertyChangeListener fPageListListener;


    public String getType() {
        return "cld";
    }


    public CardsFrame(BaseApplication theApplication, int cType) {
        super(theApplication, cType);
        // Same postfix that getType returns; getFilePostfix, accept and GetFileFilter all read it.
        fFilePosix = "cld";


        jMenuPersonalCardSizeType = JFactory.newJMenuItem(Messages.getString("CardsFrame.CHANGE_CARD"),
                Messages.getString("CardsFrame.CHANGE_CARD_TEXT"), new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        try {
                            jMenuPersonalCardSizeTypeActionPerformed(e);
                        } catch (Throwable t) {
                            Debug.debug(t);
                        }
                    }
                });
        // Inserted at fixed menu positions, so this item at 1, rotate at 2 and the separator at 3
        // must be added in this order.
        jMenuPersonal.add(jMenuPersonalCardSizeType, 1);

        jMenuPersonalRotate = JFactory.newJMenuItem(Messages.getString("CardsFrame.ROTATE_CARD"),
                Messages.getString("CardsFrame.ROTATE_CARD_TEXT"), new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        try {
                            jMenuPersonalRotateActionPerformed(e);
                        } catch (Throwable t) {
                            Debug.debug(t);
                        }
                    }
                });
        jMenuPersonal.add(jMenuPersonalRotate, 2);


        jMenuPersonal.add(JFactory.newJSeparator(), 3);



        // Must run before BuildPageListPanel and the reload below, since both read the template
        // that initCards sets up.
        fCardsView.initCards(this, cType);
        fCardsView.setVisible(true);
        fCardsView.setLocation(new Point(0, 0));


        JToolBar nonePanel = getNoneToolBar();
        fControlsPanel.setDefault(SwingTools.wrapAtNaturalSize(nonePanel));

        initComponentsCompleted();
        BuildPageListPanel();
        SetupImagePanel();
        // Page indexes here are one-based and list values zero-based, so page 1 selects item 0.
        // This runs after BuildPageListPanel has reset the value to -1.
        fPageListPanel.setValue(this.GetCurrentPage().GetPageIndex() - 1);

        if (cardsFrames != null) {
            // Frames follow the template's orientation, so the panel is loaded with isLandscape
            // once the canvas holds a template.
            cardsFrames.reload(((CardsTemplate) fCardsView.GetTemplate()).isLandscape());
            cardsFrames.validate();
        }
    }

    private JToolBar getNoneToolBar() {
        JToolBar nonePanel = getJToolBar();


        fUnlockBackgrounds = JFactory.newJCheckBox(Messages.getString("CardsFrame.UNLOCK_BACKGROUNDS"));
        fUnlockBackgrounds.setOpaque(false);

        fUnlockBackgrounds.setSelected(false);
        fUnlockBackgrounds.setIcon(lockIcon);
        fUnlockBackgrounds.setForeground(Porting.getPortingUI().getUISettings().getDarkColor());
        // Gives the checkbox the UI settings' client property with true, alongside the dark
        // foreground set above.
        fUnlockBackgrounds.putClientProperty(Porting.getPortingUI().getUISettings().DO_NOT_USE_SUBSTANCE_FG, new Boolean(true));
        fUnlockBackgrounds.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Passes null; the handler ignores its event and works only from the checkbox
                // state.
                BackgroundLockedActionPerformed(null);
            }
        });

        nonePanel.add(SwingTools.wrapAtNaturalSize(fUnlockBackgrounds));

        // A 2 by 24 pixel separator splits the toolbar into the lock, remove-template and rotate
        // groups.
        nonePanel.addSeparator(new Dimension(2, 24));

        fDeleteTemplateButton = createTextButton(Messages.getString("CardsFrame.REMOVE_TEMPLATE"), new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                fDeleteTemplateButtonActionPerformed(null);
            }
        });
        nonePanel.add(SwingTools.wrapAtNaturalSize(fDeleteTemplateButton));

        nonePanel.addSeparator(new Dimension(2, 24));
        fRotateCardButton = createTextButton(Messages.getString("CardsFrame.ROTATE_CARD"), new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // The toolbar button and the menu item share one rotate handler, so both behave
                // the same.
                jMenuPersonalRotateActionPerformed(null);
            }
        });
        nonePanel.add(SwingTools.wrapAtNaturalSize(fRotateCardButton));

        return nonePanel;
    }

    public File getCurentCardFrameBase() {
        // Returns null when this product has no frames panel.
        return cardsFrames != null ? cardsFrames.getBaseFolder() : null;
    }

    protected ContentTabs buildResourcesPanel() {

        ContentTabs tab = super.buildResourcesPanel();

        // Picks a frames panel by product. For example, the trading-card box uses the trader
        // template folder with false, the two postcard boxes add the postcard back folder with
        // true, and business and playing cards get none.
        int cardType = this.cType;

        if (cardType == BridevikConstants.kProduct_Card_TradingCardsBox.getProductID()) {
            cardsFrames = new JCardFramePanel(Environment.getTraderCardsTemplateFolder(), 1, 2, false);
            // Every product that gets frames puts them on tab 8.
            tab.addTab(8, cardsFrames);
        } else {
            if (cardType == BridevikConstants.kProduct_Card_5_x_7_Postcard_Box_of_24.getProductID() ||
                    cardType == BridevikConstants.kProduct_Card_4_x_6_Postcard_Box_of_24.getProductID()) {
                cardsFrames =
                        new JCardFramePanel(Environment.getCardsTemplateFolder(),
                                Environment.getPostcardBackFolder(), 1, 2, true);
                tab.addTab(8, cardsFrames);
            } else if (cardType == BridevikConstants.kProduct_Card_BuisnessBox_of_36.getProductID() ||
                    cardType == BridevikConstants.kProduct_Card_PlayingCardsBox.getProductID()) {
                // business and playing cards get no frames tab
            } else {
                cardsFrames = new JCardFramePanel(Environment.getCardsTemplateFolder(), 1, 2, false);
                tab.addTab(8, cardsFrames);
            }

        }

        return tab;
    }


    public void updateMenus() {
        super.updateMenus();
        // Runs after the superclass update, so JPEG export stays off for card windows whatever the
        // superclass set.
        jMenuFileExportasJPEG.setEnabled(false);
        int cardType = ((CardsTemplate)getDrawingPane().GetTemplate()).getCardType();
        // Card types 68 and 69 turn off rotation and size change, and type 69 also turns off
        // global font change.
        fRotateCardButton.setEnabled( (cardType!=68 &&
                       cardType!=69));
        // Copies the button state so the menu item and the toolbar agree.
        jMenuPersonalRotate.setEnabled( fRotateCardButton.isEnabled() );
        jMenuPersonalCardSizeType.setEnabled((cardType!=68 &&
                cardType!=69));
        jMenuEditGlobalFontChange.setEnabled((cardType!=69));
    }

    public void BackgroundLockedActionPerformed(java.awt.event.ActionEvent actionEvent) {

        // The checkbox has already toggled when this runs, so ticking it gives selected true and
        // locked false. The canvas is then unlocked, the label becomes LOCK_BACKGROUNDS and the
        // icon becomes unlockIcon.
        boolean locked = !getCardBackgroundLocked();
        fCardsView.backgroundLocked(locked);

        fUnlockBackgrounds.setText(locked ?
                Messages.getString("CardsFrame.UNLOCK_BACKGROUNDS") : Messages.getString("CardsFrame.LOCK_BACKGROUNDS"));
        fUnlockBackgrounds.setIcon(!locked ? unlockIcon : lockIcon);
    }

    public boolean getCardBackgroundLocked() {
        // Returns true while the box is ticked, the state that BackgroundLockedActionPerformed
        // turns into an unlocked canvas.
        return fUnlockBackgrounds.isSelected();
    }

    public void preFill(CardsWizardInfo wizardInfo) {
        // Rebuilds the canvas from the wizard data, then refreshes the image panel and frames for
        // the new template's orientation.
        fCardsView.initCards(this, wizardInfo);
        SetupImagePanel();
        if (cardsFrames != null) {
            cardsFrames.reload(((CardsTemplate) fCardsView.GetTemplate()).isLandscape());
        }
        // Marks the window for saving, then pushes the change through the window and redraws the
        // canvas.
        markForSave(true);
        fCardsView.GetWindow().ThingsChanged();
        fCardsView.DoUpdate();
    }

    public void preFill() {
        // Goes through the template-change handler, which does nothing while BlockAllActions is
        // true; the image panel is still set up afterwards.
        jMenuPersonalCardTemplateActionPerformed(null);

        SetupImagePanel();
        markForSave(true);
        fCardsView.GetWindow().ThingsChanged();
        fCardsView.DoUpdate();
    }

    public Desktop CreateDesktop() {
        return new CardsDesktop(this, this.getDrawingPane());
    }

    public void refreshForFileOpened() {
        BuildPageListPanel();
    }

    public void BuildPageListPanel() {
        // The doc type may be negative, so its absolute value gives the page count. For example,
        // -2 yields 2 pages labelled front and back, and any count other than 1 or 2 gets front,
        // inside and back.
        final int nPages = Math.abs(this.getDrawingPane().GetTemplate().GetTemplateDocType());
        final JPageListPanel.PageItem labels[] = new JPageListPanel.PageItem[nPages];
        int pageIndex = 0;
        // One placeholder image is shared by all items until UpdatePageThumbnail at the end fills
        // in real thumbnails.
        BufferedImage image = ImageUtils2.createBufferedImage( getToolkit().getImage("resource/loading.jpg"));
        if (nPages == 1) {
            labels[0] = new JPageListPanel.PageItem(Messages.getString("CardsFrame.CARD"), image, 0);
            pageIndex = -1;
        } else if (nPages == 2) {
            labels[0] = new JPageListPanel.PageItem(Messages.getString("CardsFrame.FRONT"), image, 0);
            labels[1] = new JPageListPanel.PageItem(Messages.getString("CardsFrame.BACK"), image, 1);
            pageIndex = Math.max(0, Math.min(this.GetCurrentPage().GetPageIndex() - 1, 1));
        } else {
            labels[0] = new JPageListPanel.PageItem(Messages.getString("CardsFrame.FRONT"), image, 0);
            labels[1] = new JPageListPanel.PageItem(Messages.getString("CardsFrame.INSIDE"), image, 1);
            labels[2] = new JPageListPanel.PageItem(Messages.getString("CardsFrame.BACK"), image, 2);
            pageIndex = Math.max(0, Math.min(this.GetCurrentPage().GetPageIndex(), 2));
        }


        try {
            // Inserts the pages on the Swing event thread and waits. If that call throws, the
            // catch below does the same insertion on the current thread.
            SwingTools.safeInvokeAndWait(new Runnable() {

                public void run() {
                    try {

                        fPageListPanel.insertPages(labels, TransparencyLevel.MEDIUM_TRANSPARENCY);
                        setNavigationControlerInfo();
                    } catch (Exception e) { }
                }
            });
        } catch (Exception e) {
            Debug.debug(e);
            fPageListPanel.insertPages(labels, TransparencyLevel.MEDIUM_TRANSPARENCY);
            setNavigationControlerInfo();
        }


        if (fPageListListener == null) {
            fPageListListener = new java.beans.PropertyChangeListener() {

                public void propertyChange(java.beans.PropertyChangeEvent evt) {
                    PageListPanelPropertyChange(evt);
                }
            };
        }
        // Removing first keeps a single registration when refreshForFileOpened rebuilds the list.
        fPageListPanel.removePropertyChangeListener(fPageListListener);
        fPageListPanel.addPropertyChangeListener(fPageListListener);
        // Clears the selection; callers such as the constructor then set the page they want.
        fPageListPanel.setValue(-1);
        this.UpdatePageThumbnail();
    }

    protected JPageListPanel newPageListPanel() {
        return new JPageListPanel(false);
    }

    public void PageListPanelPropertyChange(java.beans.PropertyChangeEvent evt) {
        // True while a page change is in progress here or in SwitchCardSide, so list events fired
        // during it are dropped.
        if (fBlockStateChangedCommands)
            return;
        if (evt.getPropertyName().equalsIgnoreCase("PageListPanelSelectionChanged")) {
            int oldSide, side;
            side = fPageListPanel.getValue();
            // Reads the old visible page before GoToPage, so aboutToChnagePages can refresh that
            // page's thumbnail.
            oldSide = fCardsView.GetYear().GetVisibalePage();
            int visible = fCardsView.GoToPage(side);
            // Raised around the thumbnail refresh and frame switch so events they trigger are
            // ignored; ThingsChanged runs only after it is lowered.
            fBlockStateChangedCommands = true;
            this.aboutToChnagePages(oldSide);
            if (cardsFrames != null) {
                // Switches to the page that GoToPage reports as visible, which is not always the
                // raw list value.
                cardsFrames.switchFrames(visible);
            }
            fBlockStateChangedCommands = false;
            this.ThingsChanged();

        }
    }


    public void dispose() {
        // Releases the canvas before the superclass disposes the window.
        fCardsView.CleanUp();
        super.dispose();
    }

    public DrawingPane getDrawingPane() {
        return fCardsView;
    }


    public PrintingView getPrintHandlerPane() {
        return fCardsView;
    }

    public Page GetCurrentPage() {
        return fCardsView.GetCurrentPage();
    }

    public int getFrameType() {
        return 2;
    }


    public void PrevButtonMouseReleased(java.awt.event.MouseEvent mouseEvent) {
        if (!BlockAllActions()) {
        }

    }

    public void NextButtonMouseReleased(java.awt.event.MouseEvent mouseEvent) {
        if (!BlockAllActions()) {
        }
    }

    public static MyFileFilter GetFileFilter() {
        return new MyFileFilter(fFilePosix, Messages.getString("CardsFrame.CARD_FILE"));
    }

    public MyFileFilter GetMyFileFilter() {
        return GetFileFilter();
    }

    public String getFilePostfix() {
        return fFilePosix;
    }


    public void UpdateMenus() {
        this.updateMenus();
    }


    public void updateCurrentPageThumbnail() {
        // Refreshes only the current page's thumbnail, found through its page index.
        SafeUpdatePageThumbnail(this.getDrawingPane().GetCurrentPage().GetPageIndex());
    }


    public void ThingsChanged() {
        super.ThingsChanged();
        fCardsView.ThingsChanged();
        if (cardsFrames != null) {
            // Reloads frames for the current orientation on every change, so a rotation shows up
            // in the frames panel.
            cardsFrames.reload(this.isLandscape());

        }
        repaint();
        requestFocus();
    }


    public boolean accept(File dir, String name) {
        // Plain suffix match on the name, case-sensitive; for example, "party.cld" is accepted.
        return name.endsWith(getFilePostfix());
    }

    public void jMenuFilePageSetupActionPerformed(ActionEvent e) {
        super.jMenuFilePageSetupActionPerformed(e);
    }


    public String getJobPrefix() {
        return "Cards";
    }

    public Number getJobTypeID() {
        return new Integer(7);
    }

    public int getProductFamily() {
        // Starts at 9. Family type 5 gives 15 and type 3 gives 14, and any other type keeps 9.
        // getXML writes PrintType "Poster" only for 15.
        int result = 9;
        int catdFamilyType = ((CardsTemplate) this.getDrawingPane().GetTemplate()).getCardInfo().getFamilyType();
        if (catdFamilyType == 5) {
            result = 15;
        } else if (catdFamilyType == 3) {
            result = 14;
        }
        return result;
    }


    public boolean drawMarksInProof() {
        return true;
    }


    public Number getProductID() {
        return this.fCardsView.GetTemplate().getProductID();

    }

    public boolean isLandscape() {
        return ((CardsTemplate) fCardsView.GetTemplate()).isLandscape();
    }

    public String getXML() {

        boolean useKodakXmlTags = PrivateLabelManager.useKodakXMLTags();
        // Chooses between two layouts: with these tags the Preferences element is wrapped in a
        // namespaced root plus a vendor block, and without them the output is just the declaration
        // and Preferences.
        String result = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

        // A single-sided card counts as 1 page in the job, and any other card as 2.
        int pagesInJob = ((CardsTemplate) this.getDrawingPane().GetTemplate()).getCardInfo().isSingleSide() ? 1 : 2;
        if (useKodakXmlTags) {

            result = result +
                    "<jobinfo:PDF_xmlFile" + " xmlns:jobinfo=\"http://namespace.kdfs.kodak.com/schema/v1/JobInfo\"" + " xmlns:kodak=\"http://namespace.kdfs.kodak.com/schema/v1/KodakJobInfoExtension\"" + " xmlns=\"http://namespace.kdfs.kodak.com/schema/v1/JobInfo\"" + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">";
        }


        UserPrefs prefs = ApplicationEnvironment.getUserPreferences();
        String referedID = prefs.getUserRefrenceID();
        // Trimmed first; the RefID and TransparencyPages elements appear only when their values
        // are non-empty.
        String transparencyPages = this.fCardsView.GetTemplate().getTransparencyPagesList().trim();

        // OrderDate takes the current time in milliseconds, so two calls never give identical XML.
        result = result + "<Preferences use_content_not_value=\"true\">" + "<Price Type=\"String\">0</Price>" + "<PagesInJob Type=\"Integer\">" + pagesInJob + "</PagesInJob>" + "<AppID Type=\"Integer\">1</AppID>" + "<PageType Type=\"String\">" + this.fCardsView.GetTemplate().GetPageTypeCode() + "</PageType>" + "<CouponID Type=\"String\">" + this.fApplication.getPartnerID() + "</CouponID>" + "<ChannelID Type=\"Integer\">" + PrivateLabelManager.getJobChannelID().intValue() + "</ChannelID>" + "<PrintType Type=\"String\">" + (this.getProductFamily() == 15 ? "Poster" : "Cards") + "</PrintType>" + "<AppVersion Type=\"String\">" + Environment.kVersion + "</AppVersion>" +
                "<ProductName Type=\"String\">" + this.fCardsView.GetTemplate().GetProductName() + " </ProductName>"
                + "<Orientation Type=\"String\">" + (this.isLandscape() ? "Landscape" : "Portrait") + "</Orientation>" + "<OrderDate Type=\"Long\">" + System.currentTimeMillis() + "</OrderDate>" + "<ProductID Type=\"String\">" + this.fCardsView.GetTemplate().getProductID().intValue() + "</ProductID>" +
                (referedID != null && referedID.length() > 0 ? "<RefID Type=\"String\">" + referedID + " </RefID>" : "") +
                (transparencyPages != null && transparencyPages.length() > 0 ? "<TransparencyPages Type=\"String\">" + transparencyPages + " </TransparencyPages>" : "")
                + "</Preferences>";


        if (useKodakXmlTags) {

            // Repeats the application, channel, product and orientation values in vendor form, and
            // adds the locale and the page count. PrintType here is always Cards, even when
            // Preferences says Poster.
            result = result + "<vendorJobInfo>" + "<kodak:ApplicationID>1</kodak:ApplicationID>" + "<kodak:ApplicationVersion>" + Environment.kVersion + "</kodak:ApplicationVersion>" + "<kodak:ChannelID>" + PrivateLabelManager.getJobChannelID().intValue() + "</kodak:ChannelID>" + "<kodak:Language>" + ApplicationEnvironment.getLocale().toString() + "</kodak:Language>" + "<kodak:PrintType>Cards</kodak:PrintType>" + "<kodak:ProductID>" + this.fCardsView.GetTemplate().getProductID().intValue() + "</kodak:ProductID>" + "<kodak:ProductName>" + this.fCardsView.GetTemplate().GetProductName() + "</kodak:ProductName>" + "<kodak:ProductOrientation>" + (this.isLandscape() ? "Landscape" : "Portrait") + "</kodak:ProductOrientation>" + "<kodak:Counters counterType=\"pagesInJob\">" + Utils.Num2String(pagesInJob) + "</kodak:Counters>";
            // Project info is appended inside the vendor block, before it is closed.
            result = result + this.getProjectInfoData();
            result = result + "</vendorJobInfo>";

            result = result + "</jobinfo:PDF_xmlFile>";
        }

        return result;
    }

    public Map getMetaData() {
        Map metadata = super.getMetaData();
        // Puts PagesInJob as 1 for every card, while getXML works out 1 or 2 from the sides.
        metadata.put("PagesInJob", new Integer(1));
        metadata.put("PageType", this.fCardsView.GetTemplate().GetPageTypeCode());
        metadata.put("PrintType", "Cards");
        metadata.put("ProductName", this.fCardsView.GetTemplate().GetProductName());
        metadata.put("product_id", this.fCardsView.GetTemplate().getProductID());
        return metadata;

    }

    public void explainAboutCard() {
        // Only the playing-card product shows this dialog; every other card returns without one.
        if (((CardsTemplate) this.getDrawingPane().GetTemplate()).getCardInfo().getProductID() == BridevikConstants.kProduct_Card_PlayingCardsBox.getProductID()) {
            String msg = Messages.getWrappedString("CardsFrame.PLAYING_CARD_TEXT_1") + "\n\n" +
                    Messages.getWrappedString("CardsFrame.PLAYING_CARD_TEXT_2") + "\n\n";


            SwingTools.showMessageDialog(this, msg);
        }
    }

    public void SwitchCardSide(int side) {
        // Does nothing while actions are blocked or another page change is in progress.
        if (!BlockAllActions() && !fBlockStateChangedCommands) {
            try {
                // Raised before setting the list value, so the list's change event is ignored and
                // the page switch happens here instead.
                fBlockStateChangedCommands = true;
                aboutToChnagePages();
                // Sides are one-based, so side 1 selects list item 0.
                this.fPageListPanel.setValue(side - 1);
                fCardsView.GoToPage(side);
                ThingsChanged();
            } catch (Exception e) { } finally {
                // Always cleared, even when the switch throws.
                fBlockStateChangedCommands = false;
            }


        }
    }

    public String getProductName() {
        return Messages.getString("CardsFrame.67");
    }

    protected void notSupportedSizeMessage() {

        String partnerName = PrivateLabelManager.getPartnerName();
        String msg = Messages.getString("CardsFrame.PRINTING_WARNING", partnerName);


        boolean canBuy = PrivateLabelManager.canBuy();

        // The dialog returns the chosen option's index: 0 is cancel, 1 is change card, and 2 is
        // print at home, offered only when buying is allowed.
        int sel = 0;
        if (canBuy) {
            String[] options =
                    {Messages.getString("CAL_CANCEL"), Messages.getString("CardsFrame.CHANGE_CARD"), Messages.getString("CardsFrame.PRINT_AT_HOME")};


            sel = SwingTools.showOptionDialog(this, msg, Messages.getString("CardsFrame.PRINT_AT", partnerName), 1, -1, null, options, options[1]);

        } else {
            String[] options = {Messages.getString("CAL_CANCEL"), Messages.getString("CardsFrame.CHANGE_CARD")};


            sel = SwingTools.showOptionDialog(this, msg, Messages.getString("CardsFrame.PRINT_AT", partnerName), 0, -1, null, options, options[1]);


        }

        if (sel == 1) {
            // Index 1 opens the card size change and 2 prints; cancel or a closed dialog does
            // nothing.
            jMenuPersonalCardSizeTypeActionPerformed(null);
        } else if (sel == 2) {
            jMenuFilePrintActionPerformed(null);

        }
    }

    public boolean canPrint() {
        // When the template cannot be printed through the partner, the user gets an alert; the
        // result is returned either way.
        boolean result = this.getDrawingPane().GetTemplate().CanPrintAtBrideVik();
        if (!result) {


            new Alert(this, Messages.getWrappedString("CardsFrame.SIZE_WARINING_1", PrivateLabelManager.getPartnerName())
                    + "\n\n" +
                    Messages.getWrappedString("CardsFrame.SIZE_WARINING_2"));

        }
        return result;
    }


    public void fDeleteTemplateButtonActionPerformed(java.awt.event.ActionEvent actionEvent) {
        fCardsView.removeTemplate();
    }

    public void fAddPostcardBackButtonActionPerformed(java.awt.event.ActionEvent actionEvent) {
        fCardsView.AddPostcardBack();
    }

    public void jMenuPersonalRotateActionPerformed(java.awt.event.ActionEvent actionEvent) {
        // Rotates the template first, so the frames reload with the new orientation before
        // ThingsChanged runs.
        this.getDrawingPane().GetTemplate().RotatePage();
        if (cardsFrames != null) {
            cardsFrames.reload(((CardsTemplate) fCardsView.GetTemplate()).isLandscape());
        }
        ThingsChanged();

    }

    public void jMenuEditShowHideHelpEdgeActionPerformed(java.awt.event.ActionEvent actionEvent) {
        String message =
                Messages.getWrappedString("CardsFrame.BLEED_WARNING_1") +
                        "\n\n" + Messages.getWrappedString("CardsFrame.BLEED_WARNING_2") +
                        "\n\n" + Messages.getWrappedString("CardsFrame.BLEED_WARNING_6") + "\n\n";


        SwingTools.showMessageDialog(this, message);


    }

    public void jMenuPersonalCardTemplateActionPerformed(java.awt.event.ActionEvent actionEvent) {

        // The template-change request is skipped entirely while all actions are blocked.
        if (!BlockAllActions()) {
            fCardsView.TemplateChanged();
        }


    }

    public void jMenuPersonalCardSizeTypeActionPerformed(java.awt.event.ActionEvent actionEvent) {

        if (!BlockAllActions()) {
            fCardsView.PrefChanged();
        }


    }

    public int getVisibalePageIndex() {
        return this.GetCurrentPage().GetPageIndex();
    }

    public void aboutToChnagePages() {
        // Uses the current page's index as the side whose thumbnail needs refreshing.
        aboutToChnagePages(this.getVisibalePageIndex());
    }

    public void aboutToChnagePages(int side) {
        // Maps the page index to its list position before refreshing that thumbnail.
        UpdatePageThumbnail(fPageListPanel.getIndex(side));
    }

    public void FastTrackButtonActionPerformed(java.awt.event.ActionEvent actionEvent) {
        FastTrackButtonActionPerformed(this.GetFrame(), fApplication, false);
    }

    public static final boolean FastTrackButtonActionPerformed(final JFrame f, BaseApplication app, boolean exitOnClose) {
        // Passes -1 as the family to the wizard.
        return FastTrackButtonActionPerformed(f, app, exitOnClose, -1);
    }
    public static final boolean FastTrackButtonActionPerformed(final JFrame f, BaseApplication app, boolean exitOnClose, int family) {
        boolean result = false;
        final CardsWizard wizard = new CardsWizard(f, null, exitOnClose, family);

        wizard.show();
        // Read after show returns; only statuses 10 and 11 open a frame, and any other status
        // returns false.
        int status = wizard.getStatus();
        // status 10 opens the card and sends it to print, 11 only opens it
        if (status == 10 ||
                status == 11) {
            // If no frame is opened nothing is sent to print, but the method still returns true.
            CardsFrame frame = (CardsFrame) app.openFrame(wizard.getWizardInfo());
            if (frame != null) {
                if (status == 10) {
                    frame.jMenuFileSendToPrintActionPerformed(null);
                }
            }
            result = true;
        }
        return result;
    }

}
