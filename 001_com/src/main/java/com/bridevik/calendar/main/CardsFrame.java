/*
 * Provides the editing window for card documents. The constructor adds card menu items and a
 * control strip, gives the card type to the CardsCanvas view, and selects the current side in the
 * page list. Sides can be switched from toolbar buttons built by BuildSideButtons or from the
 * thumbnail list built by BuildPageListPanel. Both paths end in fCardsView.GoToPage and
 * updateSideButtons, with fBlockStateChangedCommands set during the switch so neither path
 * re-enters the other. updateMenus enables or hides controls from the template's card type and
 * orientation, and the print overrides turn template product data into job XML and metadata.
 */
package com.bridevik.calendar.main;

import Calendar.Alert;

import com.dordefen.shared.storage.MyFileFilter;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.bridevik.calendar.BaseApplication;
import com.bridevik.calendar.cards.CardsTemplate;
import com.bridevik.calendar.dialogs.CardsWizard;
import com.bridevik.calendar.dialogs.CardsWizardInfo;
import com.bridevik.calendar.util.Environment;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.utils.BridevikConstants;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class CardsFrame extends WindowFrame implements BaseWindow {


  /**
   * Icons for the background checkbox: the lock icon shows while backgrounds are locked, and the
   * unlock icon shows once the box is ticked.
   */
  ImageIcon unlockIcon = new ImageIcon(this.getToolkit().getImage("resource/grid_unlock.png"));
  ImageIcon lockIcon = new ImageIcon(this.getToolkit().getImage("resource/grid_lock.png"));

  /**
   * One slot per possible side (front, inside, back). Slots for sides the current template lacks
   * stay null, so every loop over this array checks for null.
   */
  private final JButton sideButton[];
  /**
   * Its selection state is the value getCardBackgroundLocked returns.
   */
  JCheckBox fUnlockBackgrounds = JFactory.newJCheckBox("Unlock Backgrounds");
  JButton fRotateCardButton;
  JButton fDeleteTemplateButton;
  JButton fAddPostcardBackButton;
  /**
   * Assigned only in setAddiotnalButtons. updateMenus reads it without a check, so it must exist
   * before menus are updated.
   */
  JButton SetTemplateButton;

  JMenuItem jMenuPersonalRotate;
  JMenuItem jMenuPersonalCardSizeType;
  JMenuItem jMenuPersonalCardTemplate;
  private final CardsCanvas fCardsView = new CardsCanvas();


  @Override
  public String getType_2() {
    return "cld";
  }


  public CardsFrame(Environment env, BaseApplication theApplication, int cType) {
    super(env, theApplication);
    // fFilePosix is also read by the static GetFileFilter, so this assignment is shared by every
    // caller of that method.
    fFilePosix = "cld";

    jMenuFile.add(JFactory.newJSeparator());
    // The three items go in at fixed positions 0, 1 and 2 at the top of the Personal menu,
    // followed by a separator at 3.
    jMenuPersonalCardTemplate =
        JFactory.newJMenuItem("Set Card Template", "Set a template for the card",
            new ActionListener() {
              public void actionPerformed(ActionEvent e) {
                // Any Throwable from the handler is logged through Debug.debug and does not
                // propagate out of the listener.
                try {
                  jMenuPersonalCardTemplateActionPerformed(e);
                } catch (Throwable t) {
                  Debug.debug(t);
                }
              }
            });
    jMenuPersonal.add(jMenuPersonalCardTemplate, 0);

    jMenuPersonalCardSizeType =
        JFactory.newJMenuItem("Change Card", "Chane the card size and typed", new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            try {
              jMenuPersonalCardSizeTypeActionPerformed(e);
            } catch (Throwable t) {
              Debug.debug(t);
            }
          }
        });
    jMenuPersonal.add(jMenuPersonalCardSizeType, 1);

    jMenuPersonalRotate =
        JFactory.newJMenuItem("Rotate Card", "Rotate the card", new ActionListener() {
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

    // All slots start empty; BuildSideButtons fills them according to the template's side count.
    sideButton = new JButton[3];
    for (int i = 0; i < sideButton.length; i++) {
      sideButton[i] = null;
    }

    // The canvas must be initialized with the card type before SetupImagePanel and GetCurrentPage
    // below, which read its state.
    fCardsView.initCards(this, cType);
    fCardsView.setVisible(true);
    fCardsView.setLocation(new Point(0, 0));


    JPanel nonePanel = JFactory.newJPanel();
    nonePanel.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));

    // Starts unselected with the lock icon, which matches the locked state the toggle handler
    // derives from an unselected box.
    fUnlockBackgrounds.setSelected(false);
    fUnlockBackgrounds.setIcon(this.lockIcon);
    fUnlockBackgrounds.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The handler ignores its event argument. By the time it runs, the checkbox selection has
        // already toggled.
        BackgroundLockedActionPerformed(null);
      }
    });
    fUnlockBackgrounds.setAlignmentY((float) .5);
    nonePanel.add(fUnlockBackgrounds);

    fDeleteTemplateButton = createTextButton("Remove Template", new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        fDeleteTemplateButtonActionPerformed(null);
      }
    });

    fDeleteTemplateButton.setAlignmentY((float) .5);
    nonePanel.add(fDeleteTemplateButton);

    fAddPostcardBackButton = createTextButton("Make Postcard", new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        fAddPostcardBackButtonActionPerformed(null);
      }
    });

    fAddPostcardBackButton.setAlignmentY((float) .5);
    nonePanel.add(fAddPostcardBackButton);

    fRotateCardButton = createTextButton("Rotate Card", new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuPersonalRotateActionPerformed(null);
      }
    });

    fRotateCardButton.setAlignmentY((float) .5);
    nonePanel.add(fRotateCardButton);
    fControlsPanel.setDefault(SwingTools.wrapAtNaturalSize(nonePanel));


    initComponentsCompleted();

    SetupImagePanel();

    // Selects list entry GetPageIndex() - 1; for example, a page index of 1 selects entry 0.
    fPageListPanel.setValue(GetCurrentPage().GetPageIndex() - 1);
    SwingTools.maximizeWindow(this, 25);
  }


  @Override
  public void updateMenus() {
    super.updateMenus();
    jMenuFileExportasJPEG.setEnabled(false);
    
    // The cast to CardsTemplate fails if the drawing pane holds any other template class.
    int cardType = ((CardsTemplate) getDrawingPane().GetTemplate()).getCardType();

    // Set Template is disabled for card types 67 and 68. The matching menu item copies the
    // button's enabled state.
    SetTemplateButton.setEnabled(cardType != 67
        && cardType != 68);

    jMenuPersonalCardTemplate.setEnabled(SetTemplateButton.isEnabled());
    // Rotation is disabled for card types 68 and 69. Only type 68 loses both controls.
    fRotateCardButton.setEnabled(cardType != 68
        && cardType != 69);

    jMenuPersonalRotate.setEnabled(fRotateCardButton.isEnabled());


    // The postcard-back button shows only for non-vertical templates of type 50, 55, 7 or 11. For
    // example, a vertical type 50 card hides it.
    boolean shouldVisibale =
        !((CardsTemplate) getDrawingPane().GetTemplate()).isVertical()
            && (cardType == 50
                || cardType == 55
                || cardType == 7
                || cardType == 11);
    // Visibility is changed, and the controls panel repainted, only when the state actually
    // differs.
    if (fAddPostcardBackButton.isVisible() != shouldVisibale) {
      fAddPostcardBackButton.setVisible(shouldVisibale);
      fControlsPanel.repaint();
    }

    jMenuEditGlobalFontChange.setEnabled(cardType != 69);
  }


  /**
   * Derives the new state from the checkbox: unselected means locked. Ticking the box gives locked
   * = false, so the canvas unlocks, the text becomes "Lock Backgrounds" and the unlock icon shows.
   */
  public void BackgroundLockedActionPerformed(ActionEvent ae) {
    boolean locked = !getCardBackgroundLocked();
    fCardsView.backgroundLocked(locked);
    fUnlockBackgrounds.setText(locked ? "Unlock Backgrounds" : "Lock Backgrounds");
    fUnlockBackgrounds.setIcon(!locked ? unlockIcon : lockIcon);

  }


  /**
   * Returns the raw checkbox selection; BackgroundLockedActionPerformed treats a selected box as
   * unlocked.
   */
  public boolean getCardBackgroundLocked() {
    return fUnlockBackgrounds.isSelected();
  }

  @Override
  public void setAddiotnalButtons(JPanel toolBar) {
    // Set Template is added after the inherited toolbar buttons and runs the same action as the
    // Set Card Template menu item.
    super.setAddiotnalButtons(toolBar);
    SetTemplateButton =
        createTextButton("Set Template", "Use an exisiting card template", new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            try {
              jMenuPersonalCardTemplateActionPerformed(e);
            } catch (Throwable t) {
              Debug.debug(t);
            }
          }
        });
    toolBar.add(SetTemplateButton);
  }

  public void preFill(CardsWizardInfo wizardInfo) {
    // Re-initializes the canvas from the wizard's choices instead of a card type, then marks the
    // document for saving and refreshes the window and canvas.
    fCardsView.initCards(this, wizardInfo);
    SetupImagePanel();
    markForSave(true);
    fCardsView.GetWindow().ThingsChanged();
    fCardsView.DoUpdate();
  }


  @Override
  public void preFill() {
    // First opens template selection, which is skipped while BlockAllActions is true, then
    // performs the same refresh as the wizard overload.
    jMenuPersonalCardTemplateActionPerformed(null);
    SetupImagePanel();
    markForSave(true);
    fCardsView.GetWindow().ThingsChanged();
    fCardsView.DoUpdate();
  }



  @Override
  public Desktop CreateDesktop() {
    return new CardsDesktop(this, getDrawingPane());
  }


  @Override
  public void BuildMonthMenu() {
    // The inherited month-menu hook is used here to rebuild the card side buttons.
    BuildSideButtons();
  }


  /**
   * The absolute template doc type is the side count. A count of 1 gives one information button, 2
   * gives Front and Back, and any other value gives Front, Card Inside and Back. The method then
   * marks the current side, refreshes the toolbar layout and rebuilds the page list.
   */
  public void BuildSideButtons() {
    // Clearing both the toolbar and the slots ensures a template with fewer sides keeps no buttons
    // from the previous one.
    mytoolbar.removeAll();
    for (int i = 0; i < sideButton.length; i++) {
      sideButton[i] = null;
    }

    int sides = getDrawingPane().GetTemplate().GetTemplateDocType();
    // The sign is dropped, so a doc type of -2 is handled as two sides.
    sides = Math.abs(sides);
    int pageIndex = 0;
    new Insets(3, 10, 3, 10);



    if (sides == 1) {
      Image cimg = this.getToolkit().getImage("resource/playingcards.jpg");
      sideButton[0] =
          JFactory.newJButton(new ImageIcon(cimg), new ImageIcon(cimg), "Card Information",
              new Dimension(96, 96), new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                  // Only shows text for the playing-cards-box product; see explainAboutCard.
                  explainAboutCard();
                }
              });
      sideButton[0].setBorderPainted(false);
      sideButton[0].setMargin(new Insets(0, 0, 0, 0));
      sideButton[0].setBorder(null);
      sideButton[0].setFocusPainted(false);
      mytoolbar.add(sideButton[0]);
      sideButton[1] = null;
      sideButton[2] = null;
      pageIndex = 0;
    } else if (sides == 2) {
      sideButton[0] = createTextButton("Front", "Display the front of the card", new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
          SwitchCardSide(0);
        }
      });


      mytoolbar.add(sideButton[0]);
      sideButton[1] =
          createTextButton("Back", "Display the back of the card", new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
              SwitchCardSide(1);
            }
          });


      mytoolbar.add(sideButton[1]);
      sideButton[2] = null;
      // Shifts the page index down by one and clamps it to 0..1. For example, index 3 gives min(2,
      // 1) = 1, and index 0 gives max(0, -1) = 0.
      pageIndex = Math.max(0, Math.min(GetCurrentPage().GetPageIndex() - 1, 1));
    } else {

      sideButton[0] = createTextButton("Front", "Display the front of the card", new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
          SwitchCardSide(0);
        }
      });


      mytoolbar.add(sideButton[0]);
      sideButton[1] =
          createTextButton("Card Inside", "Display the inside of the card", new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
              SwitchCardSide(1);
            }
          });


      mytoolbar.add(sideButton[1]);

      sideButton[2] =
          createTextButton("Back", "Display the back of the card", new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
              SwitchCardSide(2);
            }
          });

      mytoolbar.add(sideButton[2]);
      // For three sides the page index is used unshifted and clamped to 0..2; for example, 5 gives
      // 2.
      pageIndex = Math.max(0, Math.min(GetCurrentPage().GetPageIndex(), 2));

    }
    for (int i = 0; i < sideButton.length; i++) {
      if (sideButton[i] != null) {
        sideButton[i].setMargin(new Insets(2, 2, 2, 2));
      }
    }

    // Marks the clamped side as pressed before the toolbar is laid out again.
    updateSideButtons(pageIndex);
    mytoolbar.invalidate();
    mytoolbar.validate();
    mytoolbar.revalidate();
    mytoolbar.repaint();
    BuildPageListPanel();

  }


  /**
   * Creates one thumbnail label per side, using the same side count, naming and clamping as
   * BuildSideButtons, and passes labels with values 0 to sides-1 to the page list.
   */
  public void BuildPageListPanel() {
    int sides = Math.abs(getDrawingPane().GetTemplate().GetTemplateDocType());
    JLabel[] labels = new JLabel[sides];
    int[] values = new int[sides];
    int pageIndex = 0;

    ImageIcon calImage = new ImageIcon(this.getToolkit().getImage("resource/loading.jpg"));

    if (sides == 1) {
      labels[0] = JFactory.newJLabel("Card", calImage, SwingConstants.CENTER);
      values[0] = 0;
      // A single-sided card sets the list selection to -1 instead of 0.
      pageIndex = -1;
    } else if (sides == 2) {
      labels[0] = JFactory.newJLabel("Front", calImage, SwingConstants.CENTER);
      values[0] = 0;
      labels[1] = JFactory.newJLabel("Back", calImage, SwingConstants.CENTER);
      values[1] = 1;
      pageIndex = Math.max(0, Math.min(GetCurrentPage().GetPageIndex() - 1, 1));
    } else {
      labels[0] = JFactory.newJLabel("Front", calImage, SwingConstants.CENTER);
      values[0] = 0;
      labels[1] = JFactory.newJLabel("Card Inside", calImage, SwingConstants.CENTER);
      values[1] = 1;
      labels[2] = JFactory.newJLabel("Back", calImage, SwingConstants.CENTER);
      values[2] = 2;
      pageIndex = Math.max(0, Math.min(GetCurrentPage().GetPageIndex(), 2));
    }
    for (int i = 0; i < labels.length; i++) {
      labels[i].setOpaque(false);
      labels[i].setVerticalTextPosition(SwingConstants.BOTTOM);
      labels[i].setHorizontalTextPosition(SwingConstants.CENTER);
    }

    fPageListPanel.insertPages(labels, values);
    fPageListPanel.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        PageListPanelPropertyChange(evt);
      }
    });

    // The selection is set after the listener is attached, and UpdatePageThumbnail then loads the
    // thumbnails.
    fPageListPanel.setValue(pageIndex);
    UpdatePageThumbnail();

  }


  /**
   * Acts only on PageListPanelSelectionChanged events, and only while no switch is in progress.
   */
  public void PageListPanelPropertyChange(PropertyChangeEvent evt) {
    if (!fBlockStateChangedCommands) {
      if (evt.getPropertyName().equalsIgnoreCase("PageListPanelSelectionChanged")) {
        int side = fPageListPanel.getValue();
        // The old side is read before GoToPage, so aboutToChnagePages can still refresh the
        // thumbnail of the side being left.
        int oldSide = fCardsView.GetYear().GetVisibalePage();
        fCardsView.GoToPage(side);
        // The flag is set around the button and thumbnail updates, so any state-change events they
        // fire are ignored.
        fBlockStateChangedCommands = true;
        updateSideButtons(side);
        aboutToChnagePages(oldSide);
        fBlockStateChangedCommands = false;
        ThingsChanged();
      }
    }
  }


  /**
   * Gives the button at index a lowered bevel and every other button a raised one. An index with
   * no button, such as -1, leaves all buttons raised.
   */
  private void updateSideButtons(int index) {
    for (int i = 0; i < sideButton.length; i++) {
      if (sideButton[i] != null) {
        Border border = (i == index) ? BorderFactory.createBevelBorder(BevelBorder.LOWERED)
            : BorderFactory.createBevelBorder(BevelBorder.RAISED);
        sideButton[i].setBorder(border);

        sideButton[i].setOpaque(false);
      }
    }
  }



  @Override
  public void dispose() {
    // The canvas releases its resources before the frame itself is disposed.
    fCardsView.CleanUp();
    super.dispose();
  }


  @Override
  public DrawingPane getDrawingPane() {
    return fCardsView;
  }

  @Override
  public PrintingView getPrintHandlerPane() {
    return fCardsView;
  }


  public Page GetCurrentPage() {
    return fCardsView.GetCurrentPage();
  }


  @Override
  public int getFrameType() {
    return 2;
  }


  public void PrevButtonMouseReleased(MouseEvent e) {
    if (!BlockAllActions()) {
    }
  }


  public void NextButtonMouseReleased(MouseEvent e) {
    if (!BlockAllActions()) {
    }
  }


  public static MyFileFilter GetFileFilter() {
    return new MyFileFilter(fFilePosix, "Card File");
  }

  @Override
  public MyFileFilter GetMyFileFilter() {
    return CardsFrame.GetFileFilter();
  }

  @Override
  public String getFilePostfix() {
    return CardsFrame.fFilePosix;
  }


  @Override
  public int getAppType() {
    return 1;
  }


  public void UpdateMenus() {
    updateMenus();
  }


  @Override
  public void updateCurrentPageThumbnail() {
    SafeUpdatePageThumbnail(getDrawingPane().GetCurrentPage().GetPageIndex());
  }


  @Override
  public void ThingsChanged() {
    super.ThingsChanged();
    fCardsView.ThingsChanged();

    this.repaint();
    this.requestFocus();
  }


  @Override
  public boolean accept(File dir, String name) {
    // Matches by suffix only, so any name ending in the extension, such as "x.cld", is accepted.
    return name.endsWith(getFilePostfix());
  }


  @Override
  public void jMenuFilePageSetupActionPerformed(ActionEvent e) {
    super.jMenuFilePageSetupActionPerformed(e);
  }


  @Override
  public String getJobPrefix() {
    return "Cards";
  }


  @Override
  public Number getJobTypeID() {
    return new Integer(7);
  }


  @Override
  public boolean drawMarksInProof() {
    return true;
  }


  @Override
  public Number getProductID() {
    return fCardsView.GetTemplate().getProductID();
  }


  @Override
  public boolean isLandscape() {
    return ((CardsTemplate) fCardsView.GetTemplate()).isLandscape();
  }


  @Override
  public String getXML() {
    StringBuilder desc = new StringBuilder();

    // The preferences are built as one XML string. It holds fixed values (Price 0, PagesInJob 24,
    // AppID 1), the template page type code, the partner ID as CouponID, the version, the product
    // name followed by a space, the orientation, the current time in milliseconds and the integer
    // product ID.
    desc.append(
        "<Preferences use_content_not_value=\"true\"><Price Type=\"String\">0</Price><PagesInJob Type=\"Integer\">24</PagesInJob><AppID Type=\"Integer\">1</AppID><PageType Type=\"String\">")
        .append(fCardsView.GetTemplate().GetPageTypeCode()).append("</PageType>")
        .append("<CouponID Type=\"String\">").append(fApplication.GetPartnerID())
        .append("</CouponID>").append("<PrintType Type=\"String\">Cards").append("</PrintType>")
        .append("<AppVersion Type=\"Integer\">").append(Environment.kVersion).append("</AppVersion>")
        .append("<ProductName Type=\"String\">")
        .append(fCardsView.GetTemplate().GetProductName()).append(" </ProductName>")
        .append("<Orientation Type=\"String\">")
        .append(isLandscape() ? "Landscape" : "Portrait").append("</Orientation>")
        .append("<OrderDate Type=\"Long\">").append(System.currentTimeMillis()).append("</OrderDate>")
        .append("<ProductID Type=\"String\">")
        .append(fCardsView.GetTemplate().getProductID().intValue()).append("</ProductID>")
        .append("</Preferences>");
    return desc.toString();
  }

  @Override
  public Map getMetaData() {
    // Card fields are put into the inherited map, replacing any entries with the same keys.
    Map metadata = super.getMetaData();
    metadata.put("PagesInJob", new Integer(1));
    metadata.put("PageType", fCardsView.GetTemplate().GetPageTypeCode());
    metadata.put("PrintType", "Cards");
    metadata.put("ProductName", fCardsView.GetTemplate().GetProductName());
    metadata.put("product_id", fCardsView.GetTemplate().getProductID());
    return metadata;
  }

  public void explainAboutCard() {
    // Shows the description only when the card info's product ID equals the playing-cards-box
    // product; any other card shows nothing.
    if (((CardsTemplate) getDrawingPane().GetTemplate()).getCardInfo().getProductID()
        == BridevikConstants.kProduct_Card_PlayingCardsBox.product_id) {
      String msg =
          "Playing cards, as used in games and magic.\n\nYour custom design, using any combination of photos, text & graphic\nelements, will appear on the back of each top-quality playing card. \nThese cards make wonderful personalized gifts for familiy & friends. They\ncan also serve as highly effective advertising promotions.\n\n";
      JOptionPane.showMessageDialog(this, msg);
    }
  }


  public void SwitchCardSide(int side) {
    // Ignored while actions are blocked or another switch is running.
    if (!BlockAllActions() && !fBlockStateChangedCommands) {
      try {
        fBlockStateChangedCommands = true;
        // The thumbnail of the side being left is refreshed first. Then the button, the list
        // selection (side - 1) and the canvas page follow; side 1 selects list entry 0.
        aboutToChnagePages();
        this.updateSideButtons(side);
        fPageListPanel.setValue(side - 1);
        fCardsView.GoToPage(side);
        ThingsChanged();
      } catch (Exception e) {
      } finally {
        // Exceptions are swallowed, but the flag is always cleared so later switches still work.
        fBlockStateChangedCommands = false;
      }
    }
  }


  @Override
  public String getProductName() {
    return "Cards";
  }


  @Override
  protected void notSupportedSizeMessage() {
    String partnerName = PrivateLabelManager.getPartnerName();
    String msg =
        "To use "
        + partnerName
        + "'s printing service to print this card, you will need to switch to a supported template size.";
    boolean canBuy = PrivateLabelManager.canBuy();
    int sel = 0;

    if (canBuy) {
      // Option order matters: index 1 is always Change Card and index 2 is Print At Home, so sel
      // maps straight to the actions below. Cancel (0) and closing the dialog (-1) do nothing.
      String[] options = new String[]{"Cancel", "Change Card", "Print At Home"};
      sel =
          JOptionPane.showOptionDialog(this, msg, "Print at " + partnerName,
              JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, options,
              options[1]);
    } else {
      String[] options = new String[]{"Cancel", "Change Card"};
      sel =
          JOptionPane.showOptionDialog(this, msg, "Print at " + partnerName,
              JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE, null, options, options[1]);
    }
    if (sel == 1) {
      jMenuPersonalCardSizeTypeActionPerformed(null);
    } else if (sel == 2) {
      jMenuFilePrintActionPerformed(null);
    }
  }

  @Override
  public boolean canPrint() {
    // If the template reports that partner printing cannot handle it, an Alert lists the supported
    // sizes. The result is returned either way.
    boolean result = getDrawingPane().GetTemplate().CanPrintAtBrideVik();
    if (!result) {

      new Alert(this, PrivateLabelManager.getPartnerName()
          + " print services can print 4\" x 5.5\", 5\" x 7\", \n"
          + "and 4\" x 8\" cards.\n\n"
          + "Please convert to one of the supported formats and try again");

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

    // Rotates the template's page; ThingsChanged then refreshes the frame and the canvas.
    getDrawingPane().GetTemplate().RotatePage();
    ThingsChanged();
  }

  public void jMenuEditShowHideHelpEdgeActionPerformed(ActionEvent e) {
    String message =
        "Card cutting is not a precise process.\nFor better results, avoid having text near\nthe card edges. Visual elements, such as\ntext, graphics, or images, should be at least\n1/4\"-1/3\" from the card edge.\n\nWhen you want an image or background to fill\nthe card area completely, make it at least 1/8\"\nbigger on all sides from the card area, \nthe image will \"bleed\" over the card edge.\n\n";
    JOptionPane.showMessageDialog(this, message);
  }


  public void jMenuPersonalCardTemplateActionPerformed(ActionEvent e) {
    // Opens template selection through the canvas unless all actions are blocked; preFill also
    // calls this.
    if (!BlockAllActions()) {
      fCardsView.TemplateChanged();
    }
  }

  public void jMenuPersonalCardSizeTypeActionPerformed(ActionEvent e) {
    if (!BlockAllActions()) {
      // Lets the user change card size and type through the canvas unless actions are blocked;
      // notSupportedSizeMessage calls this for Change Card.
      fCardsView.PrefChanged();
    }
  }

  @Override
  public int getVisibalePageIndex() {
    return this.GetCurrentPage().GetPageIndex();
  }

  @Override
  public void aboutToChnagePages() {
    // Refreshes the thumbnail of the side currently shown, converted to a list position through
    // fPageListPanel.getIndex.
    aboutToChnagePages(getVisibalePageIndex());
  }

  public void aboutToChnagePages(int side) {
    UpdatePageThumbnail(fPageListPanel.getIndex(side));
  }


  @Override
  public void FastTrackButtonActionPerformed(ActionEvent e) {
    FastTrackButtonActionPerformed(this, fApplication, false);
  }

  public static final boolean FastTrackButtonActionPerformed (JFrame f,
      BaseApplication app,
      boolean exitOnClose) {
    boolean result = false;
    CardsWizard wizard = new CardsWizard(f,null,exitOnClose);
    wizard.show();
    // The status is read after show returns. Status 10 or 11 opens a frame from the wizard info,
    // and only 10 also sends that frame to print when one opened. Both statuses return true even
    // if OpenFrame returned null.
    int status = wizard.getStatus();
    if(status == 10||status == 11) {
      CardsFrame frame;
      frame = (CardsFrame)app.OpenFrame(wizard.getWizardInfo());
      if(frame!=null && status==10) {
        frame.jMenuFileSendToPrintActionPerformed(null);
      }
      result = true;
    }
    return result;
  }

}
