/*
 * Editing window for card projects: it wraps a CardsCanvas that does the drawing and keeps the
 * side buttons, the page-thumbnail list, the frames tab and the menus in step with it. The
 * constructor adds the card menu items and toolbar, initialises the canvas for the card type, then
 * builds the image panels and the frames tab. BuildSideButtons rebuilds the side buttons and then
 * the thumbnail list, because the side count may change with the template. A side change comes
 * either from a side button (SwitchCardSide) or from the thumbnail list
 * (PageListPanelPropertyChange), and both use fBlockStateChangedCommands so that one path's
 * updates do not re-trigger the other. The class also builds the print-job XML and metadata, and
 * runs the card wizard to open new frames.
 */
package com.bridevik.calendar.main;

import Calendar.Alert;

import com.dordefen.shared.storage.MyFileFilter;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.bridevik.calendar.BaseApplication;
import com.bridevik.calendar.Messages;
import com.bridevik.calendar.cards.CardsTemplate;
import com.bridevik.calendar.cards.JCardFramePanel;
import com.bridevik.calendar.dialogs.CardsWizard;
import com.bridevik.calendar.dialogs.CardsWizardInfo;
import com.bridevik.calendar.util.Environment;
import com.bridevik.calendar.util.Utils;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.utils.BridevikConstants;
import com.bridevik.porting.Porting;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

public class CardsFrame extends WindowFrame implements BaseWindow {
  
  // Icons for locking and unlocking grid assets
  ImageIcon unlockIcon = new ImageIcon(this.getToolkit().getImage("resource/grid_unlock.png"));
  ImageIcon lockIcon = new ImageIcon(this.getToolkit().getImage("resource/grid_lock.png"));

  /**
   * Holds up to three side buttons indexed by side number (0 front, 1 inside or back, 2 back);
   * unused slots stay null and updateSideButtons skips them.
   */
  private final AbstractButton[] sideButton ;
  /**
   * Checkbox whose selection means the backgrounds are unlocked: BackgroundLockedActionPerformed
   * takes the locked state as the negation of the selection.
   */
  JCheckBox fUnlockBackgrounds = JFactory.newJCheckBox(Messages.getString("CardsFrame.UNLOCK_BACKGROUNDS"));

  JButton fRotateCardButton;
  JButton fDeleteTemplateButton;

  JMenuItem jMenuPersonalRotate;
  JMenuItem jMenuPersonalCardSizeType;

  /**
   * Frames tab panel; it stays null for business and playing cards (see addImagePanels), so every
   * use of it is null-checked.
   */
  JCardFramePanel cardsFrames;
  private final CardsCanvas fCardsView = new CardsCanvas();
  /**
   * Kept so that BuildPageListPanel registers the listener only once, although the list is rebuilt
   * many times.
   */
  private PropertyChangeListener fPageListListener;
  public String getType_2(){
    return "cld";
  }
  
  public CardsFrame(Environment env, BaseApplication theApplication, int cType) {
   
    super(env, theApplication);
    // File suffix used by GetFileFilter, getFilePostfix and accept.
    fFilePosix = "cld";
    jMenuFile.add(JFactory.newJSeparator());

    // Any throwable from the handler goes to Debug.debug instead of propagating out of the
    // listener.
    jMenuPersonalCardSizeType = JFactory.newJMenuItem(Messages.getString("CardsFrame.CHANGE_CARD"), Messages.getString("CardsFrame.CHANGE_CARD_TEXT"), new ActionListener() { public void actionPerformed(ActionEvent e) { try { jMenuPersonalCardSizeTypeActionPerformed(e); } catch (Throwable t) { Debug.debug(t); }   }});
    // Inserted at indexes 1 and 2 with a separator at 3, so the card items follow the menu's
    // existing first entry.
    jMenuPersonal.add(jMenuPersonalCardSizeType, 1);
    
    jMenuPersonalRotate = JFactory.newJMenuItem(Messages.getString("CardsFrame.ROTATE_CARD"), Messages.getString("CardsFrame.ROTATE_CARD_TEXT"), new ActionListener() { public void actionPerformed(ActionEvent e) { try { jMenuPersonalRotateActionPerformed(e); } catch (Throwable t) { Debug.debug(t); }   }});
    jMenuPersonal.add(jMenuPersonalRotate, 2);
    
    jMenuPersonal.add(JFactory.newJSeparator(), 3);

    sideButton = new AbstractButton[3];
    for(int i=0; i<3; i++) sideButton[i] = null;    
    
    // The canvas gets its template here; the page list value and addImagePanels further down read
    // that template and its current page.
    fCardsView.initCards(this, cType);
    fCardsView.setVisible(true);
    fCardsView.setLocation(new Point(0, 0));
    
 
    final JToolBar toolBar = JFactory.newJToolBar();
    toolBar.setOrientation(SwingConstants.HORIZONTAL);
    toolBar.setRollover(true);
    toolBar.setOpaque(false);
    toolBar.setBorder(javax.swing.BorderFactory.createEmptyBorder());
    toolBar.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
    toolBar.setFloatable(false);
    toolBar.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
    Porting.getPorting().setToolbarButtonsRollOver(fUnlockBackgrounds);
    fUnlockBackgrounds.setSelected(false);
    // Initial state is an unselected box with the lock icon, so backgrounds start locked.
    fUnlockBackgrounds.setIcon(lockIcon);
    // The event is not passed on; the handler reads the checkbox's new selection instead.
    fUnlockBackgrounds.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(java.awt.event.ActionEvent e) {  BackgroundLockedActionPerformed(null);   }});
    
    fUnlockBackgrounds.setAlignmentY(CENTER_ALIGNMENT);
    toolBar.add(fUnlockBackgrounds);
   
    fDeleteTemplateButton = WindowFrame.createTextButton(Messages.getString("CardsFrame.REMOVE_TEMPLATE"), new ActionListener() { public void actionPerformed(final java.awt.event.ActionEvent e) {  fDeleteTemplateButtonActionPerformed(null);   }});
    fDeleteTemplateButton.setAlignmentY(CENTER_ALIGNMENT);
    toolBar.add(fDeleteTemplateButton);

    fRotateCardButton = WindowFrame.createTextButton(Messages.getString("CardsFrame.ROTATE_CARD"), new ActionListener() { public void actionPerformed(final java.awt.event.ActionEvent e) {  jMenuPersonalRotateActionPerformed(null);   }});
    fRotateCardButton.setAlignmentY(CENTER_ALIGNMENT);
    toolBar.add(fRotateCardButton);
 
    fControlsPanel.setDefault(SwingTools.wrapAtNaturalSize(toolBar));

    initComponentsCompleted();
    SetupImagePanel();
    // Selects the list entry one below the current page's index, the same offset SwitchCardSide
    // uses when it sets the list from a side.
    this.fPageListPanel.setValue(this.GetCurrentPage().GetPageIndex()-1);

    // Runs after the canvas has its template, because addImagePanels casts that template to
    // CardsTemplate to get the card type.
    addImagePanels(tpLeft);
    SwingTools.maximizeWindow(GetFrame(), 25);
    
  }
  
  
  
  /**
   * Null when no frames tab was created for this card type.
   */
  public File getCurentCardFrameBase(){
    return cardsFrames != null ? cardsFrames.getBaseFolder() : null;
  }
  
  
  
  protected void  addImagePanels(JTabbedPane tab){
    int cardType = ((CardsTemplate)getDrawingPane().GetTemplate()).getCardType();
    // Trading card boxes use the trader template folder, and 5x7 and 4x6 postcard boxes also get
    // the postcard back folder. Every other type except business and playing cards uses the plain
    // cards folder. Business and playing cards get no Frames tab and leave cardsFrames null.
    if(cardType == BridevikConstants.kProduct_Card_TradingCardsBox.product_id){
      cardsFrames = new JCardFramePanel(Environment.getTraderCardsTemplateFolder(), 1,2,((CardsTemplate)fCardsView.GetTemplate()).isLandscape());
      tab.addTab(Messages.getString("CardsFrame.FRAMES"), cardsFrames);
    }else if((cardType == BridevikConstants.kProduct_Card_5_x_7_Postcard_Box_of_24.product_id) 
        || (cardType == BridevikConstants.kProduct_Card_4_x_6_Postcard_Box_of_24.product_id)){
      cardsFrames = new JCardFramePanel(Environment.getCardsTemplateFolder(),Environment.getPostcardBackFolder(), 1, 2, ((CardsTemplate)fCardsView.GetTemplate()).isLandscape());
      tab.addTab(Messages.getString("CardsFrame.FRAMES"), cardsFrames);
    }else if(!((cardType == BridevikConstants.kProduct_Card_BuisnessBox_of_36.product_id) 
        || (cardType == BridevikConstants.kProduct_Card_PlayingCardsBox.product_id))){
      cardsFrames = new JCardFramePanel(Environment.getCardsTemplateFolder(), 1, 2, ((CardsTemplate)fCardsView.GetTemplate()).isLandscape());
      tab.addTab(Messages.getString("CardsFrame.FRAMES"), cardsFrames);
    }
  }
  
  public void updateMenus(){
    super.updateMenus();
    // JPEG export is always disabled for cards.
    jMenuFileExportasJPEG.setEnabled(false);
    int cardType = ((CardsTemplate)getDrawingPane().GetTemplate()).getCardType();
    // Rotation and card-size change are disabled for playing and trader cards, and the rotate menu
    // item copies the button's state. Global font change is disabled only for trader cards.
    fRotateCardButton.setEnabled(!((cardType == CardsWizardInfo.kPlayingCard) || (cardType == CardsWizardInfo.kTraderCard)));
    jMenuPersonalRotate.setEnabled(fRotateCardButton.isEnabled());
    jMenuPersonalCardSizeType.setEnabled(!((cardType == CardsWizardInfo.kPlayingCard) || (cardType == CardsWizardInfo.kTraderCard)));
    jMenuEditGlobalFontChange.setEnabled(cardType != CardsWizardInfo.kTraderCard);
  }
  
  public void  BackgroundLockedActionPerformed(ActionEvent ae){
    // The click has already toggled the checkbox, so selected means unlocked. From the initial
    // unselected state, a click gives selected true and locked false, which sets the unlock icon
    // and the lock label for the next click.
    boolean locked = !this.getCardBackgroundLocked();
    fCardsView.backgroundLocked(locked);
    fUnlockBackgrounds.setText(locked ? Messages.getString("CardsFrame.UNLOCK_BACKGROUNDS") : Messages.getString("CardsFrame.LOCK_BACKGROUNDS"));
      
    fUnlockBackgrounds.setIcon(!locked ? unlockIcon : lockIcon);
        
  }
  
  public boolean getCardBackgroundLocked(){
    // Returns the raw selection; BackgroundLockedActionPerformed negates this value to get its
    // locked flag.
    return fUnlockBackgrounds.isSelected();
  }
  
  public void setAddiotnalButtons(JPanel toolBar){

    super.setAddiotnalButtons(toolBar);
    
  }

  public void preFill(CardsWizardInfo wizardInfo){
    // Re-initialises the canvas from the wizard choices, rebuilds the image panel and reloads the
    // frames for the orientation that may now differ, then marks the project for save and
    // refreshes.
    fCardsView.initCards(this, wizardInfo);
    SetupImagePanel();
    if(cardsFrames != null) cardsFrames.reload(((CardsTemplate)fCardsView.GetTemplate()).isLandscape());
    this.markForSave(true);
    fCardsView.GetWindow().ThingsChanged();
    fCardsView.DoUpdate();
    
  }
  
  public void preFill(){
  
    // Goes through the template-change action, which does nothing while BlockAllActions is true;
    // the steps after it run in either case.
    jMenuPersonalCardTemplateActionPerformed(null);
    SetupImagePanel();
    this.markForSave(true);
    fCardsView.GetWindow().ThingsChanged();
    fCardsView.DoUpdate();
    
  }  
  
  
  public Desktop CreateDesktop() {
    return new CardsDesktop(this, getDrawingPane());
  }
  
  /**
   * Delegates, so a month-menu rebuild produces the card side buttons instead.
   */
  public void BuildMonthMenu() {
    BuildSideButtons();
  }

  
  public void BuildSideButtons() {
    // Clears the toolbar and the button slots first, because the side count may differ from the
    // previous build.
    mytoolbar.removeAll();
    for(int i=0; i<3; i++) sideButton[i] = null;
    
    // The absolute value of the template doc type is the side count. A value of 1 is a single card
    // and 2 is front and back; any other value is handled as three sides (front, inside, back).
    int sides = getDrawingPane().GetTemplate().GetTemplateDocType();
    sides = Math.abs(sides);
    int pageIndex = 0;
    
    
    final JToolBar navBar = JFactory.newJToolBar();
    navBar.setOrientation(SwingConstants.HORIZONTAL);
    navBar.setOpaque(false);
    navBar.setBorder(javax.swing.BorderFactory.createEmptyBorder());
    navBar.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
    navBar.setFloatable(false);
    
    
    mytoolbar.add(navBar);
    
    if (sides == 1) {
      sideButton[0]=null;
      sideButton[1]=null;
      sideButton[2]=null;
      pageIndex=0;
    }
    
    else if (sides == 2) {
      sideButton[0]= WindowFrame.createTextButton(Messages.getString("CardsFrame.FRONT"), Messages.getString("CardsFrame.FRONT_TEXT"), new ActionListener() { public void actionPerformed(ActionEvent ae) { SwitchCardSide(  0); } });
      navBar.add(sideButton[0]);
      
      sideButton[1]=WindowFrame.createTextButton(Messages.getString("CardsFrame.BACK"), Messages.getString("CardsFrame.BACK_TEXT"), new ActionListener() { public void actionPerformed(ActionEvent ae) { SwitchCardSide(  1); } });
      sideButton[1].setRolloverEnabled(false);
      sideButton[1].setBorderPainted(true);
      navBar.add(sideButton[1]);
      
      sideButton[2]=null;
      // Clamps the current page index minus one into 0..1: for example, page index 2 gives 1
      // (Back), and 0 gives 0 (Front).
      pageIndex=Math.max(0, Math.min(this.GetCurrentPage().GetPageIndex()-1,1));  
    }
    
    else {
      // With three sides, the buttons are added directly to mytoolbar after the empty navBar, not
      // into it.
      sideButton[0]= WindowFrame.createTextButton(Messages.getString("CardsFrame.FRONT"), Messages.getString("CardsFrame.FRONT_TEXT"), new ActionListener() { public void actionPerformed(ActionEvent ae) { SwitchCardSide(  0); } });
      mytoolbar.add(sideButton[0]);
      
      sideButton[1]= WindowFrame.createTextButton(Messages.getString("CardsFrame.INSIDE"), Messages.getString("CardsFrame.INSIDE_TEXT"), new ActionListener() { public void actionPerformed(ActionEvent ae) { SwitchCardSide(  1); } });
      mytoolbar.add(sideButton[1]);
      
      sideButton[2]=  WindowFrame.createTextButton(Messages.getString("CardsFrame.BACK"), Messages.getString("CardsFrame.BACK_TEXT"), new ActionListener() { public void actionPerformed(ActionEvent ae) { SwitchCardSide(  2); } });
      mytoolbar.add(sideButton[2]);
      
      // No offset here: page index 1 highlights Inside, and any value above 2 clamps to Back.
      pageIndex = Math.max(0, Math.min(this.GetCurrentPage().GetPageIndex(),2));
    }
    

    
    // Highlights the chosen side before the layout pass; the thumbnail list is then rebuilt to
    // match the new buttons.
    updateSideButtons(pageIndex); 
    
    mytoolbar.invalidate();
    mytoolbar.validate();
    mytoolbar.revalidate();
    mytoolbar.repaint();
    
    this.BuildPageListPanel();
    
  }
  
  public void BuildPageListPanel(){
     
    int sides = Math.abs(getDrawingPane().GetTemplate().GetTemplateDocType());
    // Both arrays are sized to the side count; the last branch fills three entries.
    JLabel[] labels = new JLabel[sides];
    int[] values = new int[sides];
    int pageIndex = 0;
    
    ImageIcon calImage = new ImageIcon(this.getToolkit().getImage("resource/loading.jpg"));
    if (sides == 1) {
      labels[0] = JFactory.newJLabel(Messages.getString("CardsFrame.CARD"), calImage, JLabel.CENTER);
      values[0] = 0;
      // A single card passes -1 to the list instead of a side index.
      pageIndex=-1;
   
    }else if (sides == 2) {
      labels[0] = JFactory.newJLabel(Messages.getString("CardsFrame.FRONT"), calImage, JLabel.CENTER);
      values[0] = 0;
      labels[1] = JFactory.newJLabel(Messages.getString("CardsFrame.BACK"), calImage, JLabel.CENTER);
      values[1] = 1;
      // Uses the same clamps as BuildSideButtons, so the button highlight and the list selection
      // agree.
      pageIndex=Math.max(0, Math.min(this.GetCurrentPage().GetPageIndex()-1, 1)); 
    }else {
      labels[0] = JFactory.newJLabel(Messages.getString("CardsFrame.FRONT"), calImage, JLabel.CENTER);
      values[0] = 0;
      labels[1] = JFactory.newJLabel(Messages.getString("CardsFrame.INSIDE"), calImage, JLabel.CENTER);
      values[1] = 1;
      labels[2] = JFactory.newJLabel(Messages.getString("CardsFrame.BACK"), calImage, JLabel.CENTER);
      values[2] = 2;

      pageIndex = Math.max(0, Math.min(this.GetCurrentPage().GetPageIndex(),2));
    }
    
    for(int i=0; i<sides; i++){
      labels[i].setOpaque(false);
      labels[i].setVerticalTextPosition(SwingConstants.BOTTOM);
      labels[i].setHorizontalTextPosition(SwingConstants.CENTER );
    }
    
    
    // Thumbnails still queued are positions in the list replaced here; the new list queues its own.
    fUpdateList.clear();
    fPageListPanel.insertPages(labels, values);
    // Added once; the list is rebuilt on every side-button rebuild.
    if (fPageListListener == null) {
      fPageListListener = new PropertyChangeListener(){ public void propertyChange(PropertyChangeEvent evt) {  PageListPanelPropertyChange(evt);  }};
      fPageListPanel.addPropertyChangeListener(fPageListListener);
    }
    
    fPageListPanel.setValue(pageIndex);
    
    UpdatePageThumbnail();
    
  }
  
  public void PageListPanelPropertyChange(java.beans.PropertyChangeEvent evt) {
	  // Ignores events raised while SwitchCardSide or this handler is updating state, which breaks
	  // the loop between the list and the buttons.
	  if (fBlockStateChangedCommands) return;
	  if (evt.getPropertyName().equalsIgnoreCase("PageListPanelSelectionChanged")) {
	    int side=fPageListPanel.getValue();
      // Read before GoToPage, so that aboutToChnagePages(oldSide) refreshes the thumbnail of the
      // page being left.
      int oldSide=fCardsView.GetYear().GetVisibalePage();
      fCardsView.GoToPage(side);
      // The flag covers only the button and thumbnail updates, not ThingsChanged.
      fBlockStateChangedCommands = true;
      updateSideButtons(side);
      aboutToChnagePages(oldSide);
      fBlockStateChangedCommands = false;
      ThingsChanged();
	  }
  }


  
  
  
  private void updateSideButtons(int index) {
    for(int i=0; i<3; i++) {
      if(sideButton[i] != null) {
        // The selected side gets gray 220 and the other sides get 240.
        Color color = i==index ? new Color(220,220,220) : new Color(240,240,240);
        Porting.getPorting().setButtonBackground(sideButton[i], color);
        // Called once per existing button with the same index. A single-sided card has no buttons,
        // so the frames panel is not switched at all.
        if (cardsFrames != null) cardsFrames.switchFrames(index);
      }
    }
  
  }
  
  public void dispose() {
    // The canvas is cleaned up before the base frame disposes.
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
    return kCardsFrame;
  }
  
  public void PrevButtonMouseReleased(MouseEvent e) {
    if (BlockAllActions()) return;
  }
  public void NextButtonMouseReleased(MouseEvent e) {
    if (BlockAllActions()) return;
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
  
  
  public int getAppType() { return 1; }
  
  public void UpdateMenus() {
    updateMenus();
  }
  
  public void updateCurrentPageThumbnail(){
    // Refreshes the thumbnail for the canvas's current page index.
    SafeUpdatePageThumbnail(getDrawingPane().GetCurrentPage().GetPageIndex());
  }
  public void ThingsChanged() {
    // Refreshes the base frame and then the canvas, repaints, and requests keyboard focus.
    super.ThingsChanged();
    fCardsView.ThingsChanged();
    repaint();
    requestFocus();
  }
  
  public boolean accept(File dir,String name) {
    // A plain suffix test: "a.cld" matches, and so does any name ending in those letters without a
    // dot.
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
  
  public boolean drawMarksInProof() {
    return true;
  }
  
  
  
  public Number getProductID() {
    return fCardsView.GetTemplate().getProductID();
  }
  
  public boolean isLandscape() {
    return	((CardsTemplate)fCardsView.GetTemplate()).isLandscape();
  }
  
  
  
  public String getXML() {
     // Sets the shape of the XML. Without this flag the result is only the declaration plus the
     // Preferences element. With it, that element and a vendorJobInfo block are wrapped in a
     // PDF_xmlFile root.
     boolean useKodakXmlTags =   PrivateLabelManager.useKodakXMLTags();
    String result = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
    if (useKodakXmlTags) {
      result += "<PDF_xmlFile xmlns=\"\\JobInfo\\\" xmlns:kodak=\"\\JobInfo\\kodak\\\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">";
    }
    
    result += "<Preferences use_content_not_value=\"true\">";
    
    result +=  "<Price Type=\"String\">0</Price>";
    // PagesInJob is fixed at 24 here, while the vendor counter below uses the drawing pane's
    // PagesInJob() and getMetaData uses 1.
    result += "<PagesInJob Type=\"Integer\">24</PagesInJob>";
    result += "<AppID Type=\"Integer\">1</AppID>";
    result += "<PageType Type=\"String\">" + fCardsView.GetTemplate().GetPageTypeCode() + "</PageType>";
    result += "<CouponID Type=\"String\">" + fApplication.getPartnerID() + "</CouponID>";
    result += "<ChannelID Type=\"Integer\">" + PrivateLabelManager.getJobChannelID().intValue() + "</ChannelID>";
    result += "<PrintType Type=\"String\">Cards</PrintType>";
    result += "<AppVersion Type=\"Integer\">" + Environment.kVersion + "</AppVersion>";
    result += "<ProductName Type=\"String\">" + fCardsView.GetTemplate().GetProductName() + " </ProductName>";
    result += "<Orientation Type=\"String\">" + (isLandscape() ? "Landscape" : "Portrait") + "</Orientation>";
    // Order date as milliseconds since the epoch at the moment the XML is built.
    result += "<OrderDate Type=\"Long\">" + System.currentTimeMillis() + "</OrderDate>";
    result += "<ProductID Type=\"String\">" + fCardsView.GetTemplate().getProductID().intValue() + "</ProductID>";
    
    result += "</Preferences>";
    
    if (useKodakXmlTags) {
      result +=  "<vendorJobInfo>";
      result +=    "<kodak:ApplicationID>1</kodak:ApplicationID>";
      result +=   "<kodak:ApplicationVersion>" + Environment.kVersion + "</kodak:ApplicationVersion>";
      // The same moment as readable text in the default time zone, formatted as year-month-day and
      // hours:minutes:seconds followed by the zone name.
      result +=   "<kodak:ApplicationTimestamp>" + new SimpleDateFormat("yyyy'-'MM'-'dd HH:mm:ss zzz").format(new Date()) + "</kodak:ApplicationTimestamp>";
      result +=   "<kodak:ChannelID>" + PrivateLabelManager.getJobChannelID().intValue() + "</kodak:ChannelID>";
      result +=   "<kodak:Language> " + Locale.getDefault().toString() + "</kodak:Language>";
      result +=   "<kodak:PrintType>Cards</kodak:PrintType>";
      result +=    "<kodak:ProductID>" + fCardsView.GetTemplate().getProductID().intValue() + "</kodak:ProductID>";
      result +=    "<kodak:ProductName>" + fCardsView.GetTemplate().GetProductName() + "</kodak:ProductName>";
      result +=    "<kodak:ProductOrientation>" + (isLandscape() ? "Landscape" : "Portrait") + "</kodak:ProductOrientation>";
      result +=   "<kodak:Counters counterType=\"pagesInJob\">" + Utils.Num2String(getDrawingPane().PagesInJob()) + "</kodak:Counters>";
      
      // Project info from the base class goes inside vendorJobInfo, before the root element is
      // closed.
      result += this.getProjectInfoData();
      
      result += "</vendorJobInfo>";
      result += "</PDF_xmlFile>";
    }
    return result;
  }
  
  public Map getMetaData() {
    // Starts from the base metadata and overwrites these keys with card values.
    Map metadata = super.getMetaData();
    metadata.put("PagesInJob", new Integer(1));
    metadata.put("PageType", fCardsView.GetTemplate().GetPageTypeCode());
    metadata.put("PrintType", "Cards");
    metadata.put("ProductName", fCardsView.GetTemplate().GetProductName());
    metadata.put("product_id", fCardsView.GetTemplate().getProductID());
    
    return metadata;
  }
  
  public void explainAboutCard() {
    
    // Only playing-card products show the explanation; every other type returns without a dialog.
    if(((CardsTemplate)getDrawingPane().GetTemplate()).getCardInfo().getProductID() == BridevikConstants.kProduct_Card_PlayingCardsBox.product_id) {
      
      String msg =  Messages.getWrappedString("CardsFrame.PLAYING_CARD_TEXT_1") + "\n\n" + Messages.getWrappedString("CardsFrame.PLAYING_CARD_TEXT_2") + "\n\n";
      SwingTools.showMessageDialog(this, msg);
    }
    
  }
  
  public void SwitchCardSide(int side) {
    // Both guards return early; the flag check drops side changes raised while the list handler is
    // running.
    if (BlockAllActions()) return;      
    if (fBlockStateChangedCommands) return;
    
    // Any exception is swallowed, and finally always clears the flag so that later side changes
    // and list events are not blocked.
    try { 
      fBlockStateChangedCommands=true;
      // Refreshes the thumbnail of the side being left before the view moves.
      aboutToChnagePages();
      updateSideButtons(side);
      // The list is set to one below the side number, the same offset the constructor uses. If
      // this raises a list event, the flag makes the handler ignore it.
      fPageListPanel.setValue(side-1);
      fCardsView.GoToPage(side);
      ThingsChanged();
    } catch(Exception e) {}
    finally {fBlockStateChangedCommands = false; }
  }

  
  public String getProductName() {
    return  Messages.getString("CardsFrame.67");
  }
  protected void notSupportedSizeMessage() {
    String partnerName = PrivateLabelManager.getPartnerName();
    String msg = Messages.getString("CardsFrame.PRINTING_WARNING", partnerName);
    boolean canBuy = PrivateLabelManager.canBuy();
    // sel is the index of the chosen option. Option 1 changes the card size and option 2, offered
    // only when buying is allowed, prints at home; any other result does nothing.
    int sel = 0;
    if(canBuy) {
      String [] options = new String[] {Messages.getString("CAL_CANCEL"), Messages.getString("CardsFrame.CHANGE_CARD"), Messages.getString("CardsFrame.PRINT_AT_HOME")};
      sel  = SwingTools.showOptionDialog(this, msg, Messages.getString("CardsFrame.PRINT_AT", partnerName), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, options, options[1]);
    } else {
      String [] options = new String[] {Messages.getString("CAL_CANCEL"),  Messages.getString("CardsFrame.CHANGE_CARD")};
      sel = SwingTools.showOptionDialog(this, msg, Messages.getString("CardsFrame.PRINT_AT", partnerName), JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE, null, options, options[1]);
    }
    if(sel == 1) {
      jMenuPersonalCardSizeTypeActionPerformed(null);
    } else if(sel == 2) {
      jMenuFilePrintActionPerformed(null);
    }
  }
  
  public boolean canPrint() {
    // When the template cannot be printed by the partner, an alert explains this and false is
    // returned; the caller decides what follows.
    boolean result = getDrawingPane().GetTemplate().CanPrintAtBrideVik();
    if(!result) {
        new Alert(this,Messages.getWrappedString("CardsFrame.SIZE_WARINING_1", PrivateLabelManager.getPartnerName()) + "\n\n" + Messages.getWrappedString("CardsFrame.SIZE_WARINING_2"));
    }
    return result;
  }
  
  
      public void fDeleteTemplateButtonActionPerformed(ActionEvent e) {
        fCardsView.removeTemplate();
    }
          
  public void fAddPostcardBackButtonActionPerformed(ActionEvent e) {
    fCardsView.AddPostcardBack();
  }
  

    public void jMenuPersonalRotateActionPerformed(ActionEvent e) {
        getDrawingPane().GetTemplate().RotatePage();

        // Rotation changes the orientation, so the frames are reloaded to match.
        if(cardsFrames != null) cardsFrames.reload(((CardsTemplate)fCardsView.GetTemplate()).isLandscape());
        ThingsChanged();
    }
    
    public void jMenuEditShowHideHelpEdgeActionPerformed(ActionEvent e) {
        String message =  Messages.getWrappedString("CardsFrame.BLEED_WARNING_1") + "\n\n" +
                          Messages.getWrappedString("CardsFrame.BLEED_WARNING_2") + "\n\n" +
                          Messages.getWrappedString("CardsFrame.BLEED_WARNING_6") + "\n\n";
       SwingTools.showMessageDialog(this, message);
    }

    public void jMenuPersonalCardTemplateActionPerformed(ActionEvent e) {
      if (BlockAllActions()) return;
      fCardsView.TemplateChanged();
    }

    public void jMenuPersonalCardSizeTypeActionPerformed(ActionEvent e) {
      if (BlockAllActions()) return;
      fCardsView.PrefChanged();
    }
  
  public int getVisibalePageIndex() {
    return this.GetCurrentPage().GetPageIndex();
  };
  public void aboutToChnagePages() {
    // Uses the current page index as the side whose thumbnail is refreshed.
    aboutToChnagePages(getVisibalePageIndex());
  };
  public void aboutToChnagePages(int side){
    // Maps the side to its list position and refreshes that thumbnail.
    UpdatePageThumbnail(fPageListPanel.getIndex(side));
  }

  public void FastTrackButtonActionPerformed(ActionEvent e) {
    FastTrackButtonActionPerformed(GetFrame(), fApplication, false);
  }
  
  /**
   * Being static, it needs only a parent frame and the application, not a CardsFrame instance.
   */
  public static final boolean FastTrackButtonActionPerformed(final JFrame f, BaseApplication app, boolean exitOnClose) {
    boolean result = false;
    CardsWizard wizard = new CardsWizard(f, null, exitOnClose);
    wizard.show();
    // The status is read after show returns.
    int status = wizard.getStatus();
    // 10: open and send to print, 11: open only
    if(status == CardsWizard.kSendToPrint || status == CardsWizard.kFinisheWizard){
      // The opened frame is cast to CardsFrame, and sending to print happens only if a frame came
      // back.
      CardsFrame frame = (CardsFrame)app.openFrame(wizard.getWizardInfo());
      if (frame != null && status == CardsWizard.kSendToPrint) {
        frame.jMenuFileSendToPrintActionPerformed(null);
      }
      // True whenever the wizard ended with finish or print, even if no frame was opened.
      result = true;
    }
    return result;
  }
 
}
