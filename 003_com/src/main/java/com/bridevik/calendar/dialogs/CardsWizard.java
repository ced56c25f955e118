/*
 * Runs a step-by-step dialog that collects the settings for a printed card into one shared
 * wizardInfo object, which is saved when the wizard closes. Each inner panel builds its page in
 * getPanel, writes the user's choices back in aboutToClose, and picks the following page in next.
 * The path goes Welcome, then optionally PrintIntention, then CardStyle. From there it goes to
 * CardType, SelectCardTemplate or FronPagePicture, then through CardText or straight to
 * FinalMessage. Panels that change the card type, style or template clear the stored crop
 * rectangle, so FronPagePicture recomputes it for the new shape.
 */
package com.bridevik.calendar.dialogs;

import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.MyGeometry2;
import com.dordefen.shared.util.MyMap;
import com.bridevik.calendar.Messages;
import com.bridevik.calendar.cards.CardInfo;
import com.bridevik.calendar.main.CardsCanvas;
import com.bridevik.calendar.misc.UIItems;
import com.bridevik.calendar.util.Environment;
import com.bridevik.calendar.util.MouseHandler;
import com.bridevik.framework.dialogs.BaseWizard;
import com.bridevik.framework.dialogs.WizardPanel;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.swing.ImageView;
import com.bridevik.swing.MyFilterJTextField;
import com.bridevik.swing.SmartImageView;
import com.bridevik.utils.BridevikConstants;
import com.bridevik.utils.BridevikUtils;
import com.bridevik.utils.imaging.ImageUtils;
import com.bridevik.porting.Porting;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

public class CardsWizard extends BaseWizard
{
	/**
	 * Closing-status codes; kFinisheWizard is the status FinalMessage reports when the wizard ends
	 * normally.
	 */
	public static final int kSendToPrint = 10;
	public static final int kFinisheWizard = 11;
	/**
	 * Self reference that the inner panels use to reach the wizard's parent component, for dialog
	 * ownership and the default image view.
	 */
	CardsWizard theCrdsWizard = this;
	
	/**
	 * Shared state every panel reads and writes; it is created or supplied in the constructor
	 * before the first panel starts.
	 */
	CardsWizardInfo wizardInfo;

	//preload the card info.
	List cardInfo = CardInfo.getSupportedCardList();

	public CardsWizard(Component parent, CardsWizardInfo info, boolean exitOnClose)
	{
		// The title comes from the message bundle; exitOnClose is passed through unchanged.
		super(parent, Messages.getString("CardsWizard.CARD_WIZARD"), exitOnClose);

		// With no supplied info, a new one is built from the parent and a flag that is true only
		// outside the store system. This must happen before start, because Welcome and later
		// panels read wizardInfo.
		wizardInfo = (info == null) ? CardsWizardInfo.factoryMethod(parent, !PrivateLabelManager.inStoreSystem()) : info;
		start(new Welcome());
	}

	//the number of steps
	protected int getNumberOfSteps()
	{
		// Matches the highest panel index, FinalMessage at 8, so every panel's index falls in
		// 1..8.
		return 8;
	}

	protected void close(int stat)
	{
		// Saves the collected settings before the base class closes the dialog, whatever status is
		// passed.
		wizardInfo.save();
		super.close(stat);
	}

	public WizardInfo getWizardInfo()
	{
		return wizardInfo;
	}

	/**
	 * Default behaviour for every page: there is always a next page, the dialog stays open, and
	 * the closing status is 1. Subclasses set index in their constructors to their step number and
	 * override next and aboutToClose as needed.
	 */
	abstract class CardsWizardPanel extends WizardPanel
	{
		int index = 0;

		public abstract JComponent getPanel();

		public int getIndex()
		{
			return index;
		}

		public boolean hasNext()
		{
			return true;
		};

		public WizardPanel next()
		{
			// Null here means no following page; each concrete panel overrides this except where
			// noted.
			return null;
		}

		public void aboutToClose()
		{
		}

		public void wizrdResized()
		{
		}

		public int getClosingStatus()
		{
			return 1;
		}

		public boolean willDialogClose()
		{
			return false;
		}
	}
	
    private void debugPanels(JComponent topView)
    {
    }

	final class Welcome extends CardsWizardPanel
	{
		public Welcome()
		{
			index = 1;
		}

		public JComponent getPanel()
		{
			JPanel topPanel = JFactory.newJPanel();
			topPanel.setLayout(new BorderLayout());
			// The pricing button appears only when a pricing URL is configured; a null URL leaves
			// the north area empty.
			String pricingURL = PrivateLabelManager.getPricingInformationURL();
			if (pricingURL != null)
			{
				JButton button = new JButton(new AbstractAction()
				{
					public void actionPerformed(ActionEvent e)
					{
						// Opens the URL captured when the panel was built, not one read at click
						// time.
						Porting.getPorting().openURL(pricingURL);
					}
				});
				button.setText(Messages.getString("PRICE_INFO"));
				button.setIcon(new ImageIcon(new File(UIItems.getResourceDir(), "help.png").getAbsolutePath()));
				button.setAlignmentX(Component.CENTER_ALIGNMENT);
				topPanel.add(SwingTools.wrapAtNaturalSize(button), BorderLayout.NORTH);
			}

			JPanel panel = JFactory.newJPanel();
			panel.setLayout(new FlowLayout(FlowLayout.LEFT));
			// Two wrapped help paragraphs separated by a blank line, shown as static text 40
			// columns wide.
			JTextArea ta = JFactory.newStaticJTextArea(Messages.getWrappedString("CardsWizard.WIZARD_INFO_1") + "\n\n"
					+ Messages.getWrappedString("CardsWizard.WIZARD_INFO_2"));
			ta.setColumns(40);
			panel.add(ta);
			topPanel.add(panel, BorderLayout.CENTER);
			debugPanels(panel);
			return topPanel;
		}

		public WizardPanel next()
		{
			WizardPanel result = null;
			// The print-location page is offered only when printing is allowed and the app is not
			// running in the store system; otherwise the flow skips to CardStyle.
			if (PrivateLabelManager.canPrint() && !PrivateLabelManager.inStoreSystem())
			{
				result = new PrintIntention();
			} else
			{
				// printing at home is not offered here, so go straight to the style choice
				wizardInfo.setPrintAtBrideVik(true);
				result = new CardStyle();
			}
			return result;
		}
	}

	/**
	 * Lists the card sizes that fit the style chosen on CardStyle and stores the chosen product id
	 * as the card type.
	 */
	final class CardType extends CardsWizardPanel
	{
		private class myJRadioButton extends JRadioButton
		{
			/**
			 * Product id that aboutToClose copies into wizardInfo when this button is the selected
			 * one.
			 */
			int productID;

			public myJRadioButton(String name, int pid)
			{
				super(name);
				productID = pid;
			}

			public int getProductID()
			{
				return productID;
			}
		}

		ButtonGroup choices = new ButtonGroup();
		/**
		 * Sized to the whole card list, but only cards that pass the style filter get a button, so
		 * trailing slots stay null and every loop skips them.
		 */
		myJRadioButton[] buttons;

		public CardType()
		{
			index = 4;
		}

		public JComponent getPanel()
		{
			JPanel topBox = JFactory.newJPanel();
			topBox.setLayout(new GridLayout2(0, 1, 0, 0));
			JTextArea label = JFactory.newStaticJTextArea(Messages.getString("CardsWizard.SELECT_SIZE"));
			label.setColumns(40);
			topBox.add(label);
			
			JPanel choicePanel = JFactory.newJPanel();
			choicePanel.setLayout(new GridLayout2(0, 1, 0, 0));
			Iterator it = cardInfo.iterator();

			if (cardInfo.size() > 0)
				buttons = new myJRadioButton[cardInfo.size()];
			// Local counter of buttons created; it shadows the panel's step-number field inside
			// this method.
			int index = 0;

			while (it.hasNext())
			{
				CardInfo card = (CardInfo) it.next();
				String name = card.getCardName();

				// For display units other than 1, a metric size is appended. Card sizes are
				// divided by 72 and multiplied by 2.54, so a 288 by 360 size shows as "(10.16 x
				// 12.70 cm)".
				if (PrivateLabelManager.getDisplayUnits() != 1)
				{
					double width_cm = card.getCardSize().width * 2.54 / 72.0;
					double height_cm = card.getCardSize().height * 2.54 / 72.0;
					NumberFormat nf = NumberFormat.getNumberInstance();
					nf.setMinimumFractionDigits(2);
					nf.setMaximumFractionDigits(2);
					name += " (" + nf.format(width_cm) + " x " + nf.format(height_cm) + " cm)";
				}

				// A folded card is listed for either folding style, and a postcard for either
				// postcard style. When the style is landscape postcard with the business-card
				// type, or portrait postcard with the playing or trader type, the card's own kind
				// is not tested, so every card in the list gets a button.
				if ((wizardInfo.getCardStyle() == CardsWizardInfo.kLandsacpeCard &&
					 card.isFolded()) || (wizardInfo.getCardStyle() == CardsWizardInfo.kPortaritCard && 
							                card.isFolded()) || (wizardInfo.getCardStyle() == CardsWizardInfo.kLandsacpePostcard &&
									        card.isPostcard()) || (wizardInfo.getCardStyle() == CardsWizardInfo.kPortaritPostcard &&
											card.isPostcard()) || (wizardInfo.getCardStyle() == CardsWizardInfo.kLandsacpePostcard &&
											        wizardInfo.getCardType() == CardsWizardInfo.kBusinesssCard) ||
										    (wizardInfo.getCardStyle() == CardsWizardInfo.kPortaritPostcard &&
									        wizardInfo.getCardType() == CardsWizardInfo.kPlayingCard) ||
											(wizardInfo.getCardStyle() == CardsWizardInfo.kPortaritPostcard &&
											wizardInfo.getCardType() == CardsWizardInfo.kTraderCard))
				{
					buttons[index] = new myJRadioButton(name, card.getProductID());
					choices.add(buttons[index]);
					choicePanel.add(buttons[index]);
					index++;
				}
			}

			// The first button is always selected, then any button whose product matches the
			// stored type. In a ButtonGroup a later true selection replaces the earlier one, so
			// the result is the last matching button, or the first button when none match.
			for (int i = 0; i < buttons.length; i++)
			{
				if (buttons[i] != null)
					buttons[i].setSelected((i == 0) || (wizardInfo.getCardType() == buttons[i].getProductID()));
			}

			choicePanel.setBorder(BorderFactory.createEmptyBorder(12, 12, 0, 0));
			topBox.add(SwingTools.wrapInFlowLayout(SwingTools.wrapAtNaturalSize(choicePanel)));
			debugPanels(topBox);
			return SwingTools.wrapAtNaturalSize(topBox);
		}

		public WizardPanel next()
		{
			return new SelectCardTemplate();
		}

		public void aboutToClose()
		{
			int oldType = wizardInfo.getCardType();

			// Takes the first selected button; if none is selected, the stored type is left as it
			// was.
			for (int i = 0; i < buttons.length; i++)
			{
				if ((buttons[i] != null) && buttons[i].isSelected())
				{
					wizardInfo.setCartType(buttons[i].getProductID());
					break;
				}
			}
			// A new product size invalidates the saved crop rectangle, so FronPagePicture centres
			// a fresh one.
			if (oldType != wizardInfo.getCardType())
				wizardInfo.setImageCropRect(null);
		}
	}
	
	/**
	 * Sentinel returned by getSingleSupportedPid when the choice cannot be narrowed to one
	 * product.
	 */
	public static final int kMultipleProducts = -1;

	/**
	 * Offers the card shapes as image radio buttons, then routes trader cards to the template
	 * page, business and playing cards to the picture page, and other styles to CardType.
	 */
	final class CardStyle extends CardsWizardPanel
	{
		/**
		 * These File fields reuse the names of style constants in CardsWizardInfo. Unqualified
		 * uses in getPanel mean these image files, while the style codes are always written as
		 * CardsWizardInfo.kLandsacpePostcard and so on.
		 */
		public final File kLandsacpePostcard = new File(BridevikUtils.getAppRootFolder(), "resource/nonfolding-card-landscape.png");
		public final File kPortaritPostcard = new File(BridevikUtils.getAppRootFolder(), "resource/nonfolding-card-portrait.png");

		public final File kLandsacpeCard = new File(BridevikUtils.getAppRootFolder(), "resource/folding-card-landscape.png");
		public final File kPortaritCard = new File(BridevikUtils.getAppRootFolder(), "resource/folding-card-portrait.png");
		
		public final File kBuisnessCard = new File(BridevikUtils.getAppRootFolder(), "resource/business-card.png");
		public final File kPlayingCard = new File(BridevikUtils.getAppRootFolder(), "resource/deck-of-card.png");
		public final File kTraderCard = new File(BridevikUtils.getAppRootFolder(), "resource/trader-cards.png");
	
		/**
		 * Every button is added to this group even when it is not shown, so at most one style can
		 * be selected.
		 */
		ButtonGroup choices = new ButtonGroup();
		
		JRadioButton foldingCardLandSacpe = JFactory.newJRadioButton();
		JRadioButton foldingCardPortarit = JFactory.newJRadioButton();
		
		JRadioButton postCardLandscape = JFactory.newJRadioButton();
		JRadioButton postCardPortrairt = JFactory.newJRadioButton();
		
		JRadioButton businessCard = JFactory.newJRadioButton();
		JRadioButton playingCard = JFactory.newJRadioButton();
		JRadioButton traderCard = JFactory.newJRadioButton();
		
		public CardStyle()
		{
			index = 3;
		}
	
		/**
		 * Builds one choice: the radio button, with its border and focus painting turned off, next
		 * to a 128 by 128 preview and a caption. If building the preview throws, only a plain
		 * caption label is added beside the button.
		 */
		private JComponent getRadioBoxOanle(JRadioButton rButton, String description, File imageFile)
		{
			JPanel p = JFactory.newJPanel();
			p.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
			p.setOpaque(true);
			p.add(rButton);
			rButton.setOpaque(false);
			rButton.setBorderPainted(false);
			rButton.setBorder(BorderFactory.createEmptyBorder());
			rButton.setFocusPainted(false);
			try
			{
				JPanel ip = JFactory.newJPanel();
				ip.setLayout(new BorderLayout(3, 3));
				ip.add(JFactory.newJLabel("   ", JLabel.CENTER), BorderLayout.NORTH);
				ImageView img = new ImageView(new Dimension(128, 128), imageFile);
				img.setOpaque(true);
				ip.add(img, BorderLayout.CENTER);
				ip.add(JFactory.newJLabel(description, JLabel.CENTER), BorderLayout.SOUTH);
				p.add(ip);
			} catch (Exception e)
			{
				p.add(JFactory.newJLabel(description));
			}
			return p;
		}

		/**
		 * Returns a card type only when exactly one product in pids can be printed. It returns
		 * kMultipleProducts when there are none, when there are two or more, or when the card is
		 * not printed at BrideVik. For example, if only the 4 x 6 postcard product is printable,
		 * the result is 50.
		 */
		private int getSingleSupportedPid()
		{
			int result = kMultipleProducts;

			if (wizardInfo.isPrintAtBrideVik())
			{
				// Parallel arrays: mappedIds[i] is the wizard type code for the product id
				// pids[i], so the two must stay in the same order and length.
				int[] mappedIds = {CardsWizardInfo.kCard400x550, CardsWizardInfo.kCard500x700, CardsWizardInfo.kCardWallet, CardsWizardInfo.kPostcard400x600, CardsWizardInfo.kPoostcard400x800, CardsWizardInfo.kPoostcard500x700};

				int[] pids = {	BridevikConstants.kProduct_Card_4_x_6_Folded_Box_of_24.product_id, BridevikConstants.kProduct_Card_5_x_7_Folded_Box_of_24.product_id, 
						    BridevikConstants.kProduct_Card_Wallet_Box_of_36.product_id, BridevikConstants.kProduct_Card_4_x_6_Postcard_Box_of_24.product_id,
							BridevikConstants.kProduct_Card_Mini_ZED_Card_4_x_8_Box_of_24.product_id, BridevikConstants.kProduct_Card_5_x_7_Postcard_Box_of_24.product_id};

				for (int i = 0; i < pids.length; i++)
					if (PrivateLabelManager.canPrintProduct(pids[i]))
					{
						// A second printable product ends the search at once with
						// kMultipleProducts; the first one only records its mapped id.
						if (result != kMultipleProducts)
							return kMultipleProducts;
						else
							result = mappedIds[i];
					}
			}

			return result;
		}

		public boolean isSingleOptions()
		{
			boolean result = false;
			// On success this also writes to wizardInfo: the type is stored, and the style becomes
			// portrait folding for the two folded sizes or landscape postcard for anything else.
			int supported = getSingleSupportedPid();

			if (supported != kMultipleProducts)
			{

				wizardInfo.setCartType(supported);
				if(supported == CardsWizardInfo.kCard400x550 || supported == CardsWizardInfo.kCard500x700)
					wizardInfo.setCardStyle(CardsWizardInfo.kPortaritCard);
				else
					wizardInfo.setCardStyle(CardsWizardInfo.kLandsacpePostcard);
				result = true;
			}
			return result;
		}

		public JComponent getPanel()
		{
			// Unused local alias of the shared card list.
			List cInfo  = cardInfo;
			choices.add(foldingCardLandSacpe);
			choices.add(foldingCardPortarit);
			choices.add(postCardLandscape);
			choices.add(postCardPortrairt);
			choices.add(businessCard);
			choices.add(playingCard);
			choices.add(traderCard);

			JPanel topBox = JFactory.newJPanel();
			topBox.setLayout(new BoxLayout(topBox, BoxLayout.PAGE_AXIS));
			JTextArea label = JFactory.newStaticJTextArea(Messages.getString("CardsWizard.CHOOSE_STYLE"));
			topBox.add(SwingTools.wrapAtNaturalSize(label));
			JPanel choicePanel = JFactory.newJPanel();
			choicePanel.setLayout(new GridLayout2(0, 3, 0, 0));
			Iterator it = cardInfo.iterator();
			// The two folding choices are added once, and only if at least one card in the list is
			// folded; the break stops after the first match.
			while (it.hasNext())
			{
				CardInfo info = (CardInfo) it.next();
				if (!info.isFolded())
					continue;
				choicePanel.add(getRadioBoxOanle(foldingCardLandSacpe, Messages.getString("CardsWizard.LANDSCAPE_GREETING"), kLandsacpeCard));
				choicePanel.add(getRadioBoxOanle(foldingCardPortarit, Messages.getString("CardsWizard.PORTRAIT_GREETING"), kPortaritCard));
				break;
			}
			it = cardInfo.iterator();
			// Same one-time check for postcards: the two postcard choices appear only if some card
			// is a postcard.
			while (it.hasNext())
			{
				CardInfo info = (CardInfo) it.next();
				if (!info.isPostcard())
					continue;
				choicePanel.add(getRadioBoxOanle(postCardLandscape, Messages.getString("CardsWizard.LANDSCAPE_POSTCARD"), kLandsacpePostcard));
				choicePanel.add(getRadioBoxOanle(postCardPortrairt, Messages.getString("CardsWizard.PORTRAIT_POSTCARD"), kPortaritPostcard));
				break;
			}
			if (PrivateLabelManager.canPrintProduct(BridevikConstants.kProduct_Card_BuisnessBox_of_36.product_id))
				choicePanel.add(getRadioBoxOanle(businessCard, Messages.getString("CardsWizard.BIZ_CARD"), kBuisnessCard));
			// Playing cards are offered only when printing at BrideVik.
			if (PrivateLabelManager.canPrintProduct(BridevikConstants.kProduct_Card_PlayingCardsBox.product_id) && wizardInfo.isPrintAtBrideVik())
			    choicePanel.add(getRadioBoxOanle(playingCard, Messages.getString("CardsWizard.DECK_OF_CARDS"), kPlayingCard));
			// Business and trader choices depend only on product permission, while the
			// playing-card choice also needs the print-location flag.
			if (PrivateLabelManager.canPrintProduct(BridevikConstants.kProduct_Card_TradingCardsBox.product_id))
				choicePanel.add(getRadioBoxOanle(traderCard, Messages.getString("CardsWizard.TRADER_CARDS"), kTraderCard));

			// Preselects from the stored style and type. Business, playing and trader cards share
			// a postcard style code, so the type is checked too. A stored business card therefore
			// also selects the landscape postcard button, and the group keeps the later
			// business-card selection.
			foldingCardLandSacpe.setSelected(wizardInfo.getCardStyle() == CardsWizardInfo.kLandsacpeCard);
			foldingCardPortarit.setSelected(wizardInfo.getCardStyle() == CardsWizardInfo.kPortaritCard);
			postCardLandscape.setSelected(wizardInfo.getCardStyle() == CardsWizardInfo.kLandsacpePostcard);
			postCardPortrairt.setSelected(wizardInfo.getCardStyle() == CardsWizardInfo.kPortaritPostcard);
			businessCard.setSelected((wizardInfo.getCardStyle() == CardsWizardInfo.kLandsacpePostcard) && (wizardInfo.getCardType() == CardsWizardInfo.kBusinesssCard));
			playingCard.setSelected((wizardInfo.getCardStyle() == CardsWizardInfo.kPortaritPostcard) && (wizardInfo.getCardType() == CardsWizardInfo.kPlayingCard));
			traderCard.setSelected((wizardInfo.getCardStyle() == CardsWizardInfo.kPortaritPostcard) && (wizardInfo.getCardType() == CardsWizardInfo.kTraderCard));

			choicePanel.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
			topBox.add(SwingTools.wrapInFlowLayout(SwingTools.wrapAtNaturalSize(choicePanel)));
			debugPanels(topBox);
			return SwingTools.wrapAtNaturalSize(topBox);
		}

		/**
		 * Decides from the radio buttons themselves rather than from wizardInfo, so the route does
		 * not depend on whether aboutToClose has run yet.
		 */
		public WizardPanel next()
		{
			if( traderCard.isSelected()  )
				return new SelectCardTemplate();
			else if((businessCard.isSelected() || playingCard.isSelected() ))
				return new FronPagePicture();
			
			return new CardType();
		}

		public void aboutToClose()
		{
			// With no button selected, none of the branches runs and the style and type stay
			// unchanged.
			int oldStyle = wizardInfo.getCardStyle();
			if( foldingCardLandSacpe.isSelected() )
				wizardInfo.setCardStyle(CardsWizardInfo.kLandsacpeCard);
			else if( foldingCardPortarit.isSelected() )
				wizardInfo.setCardStyle(CardsWizardInfo.kPortaritCard);
			else if( postCardLandscape.isSelected() )
				wizardInfo.setCardStyle(CardsWizardInfo.kLandsacpePostcard);
			else if( postCardPortrairt.isSelected() )
				wizardInfo.setCardStyle(CardsWizardInfo.kPortaritPostcard);
			else if( businessCard.isSelected() )
			{
				// The special card kinds store both a shared postcard style and a distinct type,
				// which is how CardType, CardText and FronPagePicture tell them apart.
				wizardInfo.setCardStyle(CardsWizardInfo.kLandsacpePostcard);
				wizardInfo.setCartType(CardsWizardInfo.kBusinesssCard);
			}
			else if( playingCard.isSelected() )
			{
				wizardInfo.setCardStyle(CardsWizardInfo.kPortaritPostcard);
				wizardInfo.setCartType(CardsWizardInfo.kPlayingCard);
			}
			else if( traderCard.isSelected() )
			{
				wizardInfo.setCardStyle(CardsWizardInfo.kPortaritPostcard);
				wizardInfo.setCartType(CardsWizardInfo.kTraderCard);
			}
			
			// Only a style change clears the crop rectangle here; a type change alone, such as
			// switching between playing and trader cards, does not.
			if (oldStyle != wizardInfo.getCardStyle())
				wizardInfo.setImageCropRect(null);
		}
	}

	final class PrintIntention extends CardsWizardPanel
	{
		ButtonGroup choices = new ButtonGroup();
		/**
		 * The partner name is filled into the message as its argument.
		 */
		JRadioButton sendToBrideVik = JFactory.newJRadioButton(Messages.getString("CardsWizard.PRINT_AT_BRIDEVIK", PrivateLabelManager.getPartnerName()));
		JRadioButton printAtHome = JFactory.newJRadioButton(Messages.getString("CardsWizard.PRINT_AT_HOME"));

		public PrintIntention()
		{
			index = 2;
		}

		public JComponent getPanel()
		{
			choices.add(sendToBrideVik);
			choices.add(printAtHome);
			// Exactly one of the two buttons starts selected, mirroring the stored print-location
			// flag.
			sendToBrideVik.setSelected(wizardInfo.isPrintAtBrideVik());
			printAtHome.setSelected(!wizardInfo.isPrintAtBrideVik());

			JPanel topBox = JFactory.newJPanel();
			topBox.setLayout(new GridLayout2(0, 1, 0, 0));
			JTextArea label = JFactory.newStaticJTextArea(Messages.getString("CardsWizard.PRINT_AT_MESSAGE") + "\n\n" +
					Messages.getString("CardsWizard.SIZE_MESSAGE", PrivateLabelManager.getPartnerName()));
			label.setColumns(40);
			topBox.add(label);
			JPanel choicePanel = JFactory.newJPanel();
			choicePanel.setLayout(new GridLayout2(0, 1, 0, 0));
			choicePanel.add(sendToBrideVik);
			choicePanel.add(printAtHome);
			choicePanel.setBorder(BorderFactory.createEmptyBorder(12, 12, 0, 0));
			topBox.add(SwingTools.wrapInFlowLayout(SwingTools.wrapAtNaturalSize(choicePanel)));
			debugPanels(topBox);
			return SwingTools.wrapAtNaturalSize(topBox);
		}

		public WizardPanel next()
		{
			return new CardStyle();
		}

		public void aboutToClose()
		{
			// The flag is true only when the first print option is selected; CardStyle then uses
			// it to allow playing cards and a single-product shortcut.
			wizardInfo.setPrintAtBrideVik(sendToBrideVik.isSelected());
		}
	}

	final class SelectCardTemplate extends CardsWizardPanel
	{
		JPanel topPanel;
		
		public SelectCardTemplate()
		{
			// Result is discarded; the call has no visible effect here.
			wizardInfo.getCardType();
			index = 5;
		}

		private ImageView getCardTemplateThumb()
		{
			ImageView iv = null;
			File cardTemplateFile = wizardInfo.getCardTemplateFile();
			// Shows the current template's thumbnail at up to 288 by 288, or null when fileToThumb
			// gives no thumbnail file, which makes setUpPanel show a no-template label instead.
			File thumbFile = CardTemplateChooserDialog.fileToThumb(cardTemplateFile);

			if (thumbFile != null)
			{
				iv = new ImageView(new Dimension(288, 288), thumbFile);
			}
			return iv;
		}

		private void setUpPanel()
		{
			// Clears and rebuilds the whole page, so it can be called again after a template
			// change without stacking duplicate components.
			topPanel.removeAll();
			
			JPanel topBox = JFactory.newJPanel();
			topBox.setLayout(new GridLayout2(0, 1, 5, 5));
			JLabel label = JFactory.newJLabel(Messages.getString("CardsWizard.SELECT_TEMPLATE") + "\n\n");
			topBox.add(label);
			JLabel label1 = JFactory.newJLabel(Messages.getString("CardsWizard.CURRENT_TEMPLATE"));
			topBox.add(label1);

			JPanel infoBox = JFactory.newJPanel();
			infoBox.setLayout(new GridLayout2(1, 2, 5, 5));

			JComponent jc = SwingTools.wrapAtNaturalSize(infoBox);
			jc = SwingTools.wrapWithInset(jc, 6);
			jc.setBorder(BorderFactory.createEtchedBorder());
			jc = SwingTools.wrapWithInset(jc, 5);
			topBox.add(jc);

			ImageView iv = getCardTemplateThumb();

			if (iv != null)
			{
				infoBox.add(iv);
			} else
			{
				infoBox.add(JFactory.newJLabel(Messages.getString("CardsWizard.NO_FRAME")));
			}

			JButton templateButton = JFactory.newJButton(Messages.getString("CardsWizard.ADD_FRAME"), new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					ChangeTemplate();
				}
			});

			topBox.add(SwingTools.wrapInFlowLayout(SwingTools.wrapAtNaturalSize(templateButton), FlowLayout.CENTER));
			topPanel.add(topBox);
			// Forces layout and repaint, because the components are swapped while the panel may
			// already be on screen.
			topPanel.invalidate();
			topPanel.validate();
			topPanel.revalidate();
			topPanel.repaint();
		}
		
		public JComponent getPanel()
		{
			topPanel = JFactory.newJPanel();
			topPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
			setUpPanel();
			topPanel.invalidate();
			topPanel.validate();
			topPanel.revalidate();
			topPanel.repaint();
			return topPanel;
		}

		/**
		 * Opens the template chooser for the current product and orientation, starting from the
		 * current template file.
		 */
		private void ChangeTemplate()
		{
			// The chooser gets the wizard's parent only when it is a JFrame; any other parent
			// passes null.
			JFrame frame = (theCrdsWizard.getParent() instanceof JFrame) ? (JFrame) theCrdsWizard.getParent() : null;
			CardInfo cardInfo = CardInfo.getCardInfoByProduct(wizardInfo.getCardType());

			Map tmplateMap = CardsCanvas.GetCardTemplateChooser(frame, cardInfo, wizardInfo.isLandscape(), wizardInfo.getCardTemplateFile());
			if (tmplateMap != null)
			{
				// The whole returned map is stored even if the lookups below find no file.
				wizardInfo.setCardTemplateMap(tmplateMap);

				// The template file is read from the map's "Side1" entry, then its "item1" entry,
				// then "fileName". If any level is missing, the stored file and crop rectangle are
				// left alone and the page is not rebuilt.
				Map side = (Map) tmplateMap.get("Side1");
				if (side != null)
				{
					MyMap item = (MyMap) side.get("item1");
					if (item != null)
					{
						String fileName = (String) item.get("fileName");
						wizardInfo.setCardTemplateFile(new File(fileName));
						// A new template changes the printable area, so the saved crop rectangle
						// is dropped and FronPagePicture recomputes it.
						wizardInfo.setImageCropRect(null);
						setUpPanel();
					}
				}
			}
		}

		public WizardPanel next()
		{
			return new FronPagePicture();
		}

		public void aboutToClose()
		{
		}
	}

	/**
	 * Lets the user pick the front image and drag a crop rectangle over it; the rectangle's bounds
	 * are stored in wizardInfo as the crop.
	 */
	final class FronPagePicture extends CardsWizardPanel
	{
		public FronPagePicture()
		{
			index = 6;
		}

		SmartImageView iv = null;
		MouseHandler mouseHandler = null;

		JPanel cropRect = null;

		public JComponent getPanel()
		{
			JPanel topBox = JFactory.newJPanel();
			topBox.setLayout(new GridLayout2(0, 1, 0, 0));
			JTextArea ta = JFactory.newStaticJTextArea(Messages.getString("CardsWizard.CHOOSE_IMAGE") + "\n" + 
												Messages.getString("CardsWizard.CHOOSE_IMAGE_TEXT") +
												Messages.getWrappedString("CardsWizard.CHOOSE_IMAGE_TEXT1") + "\n");
			ta.setColumns(40);
			topBox.add(SwingTools.wrapInFlowLayout(ta, FlowLayout.CENTER));

			// Reuses the image view stored by an earlier visit; if there is none, a 210 by 210
			// view with the default image is created.
			iv = wizardInfo.getCardImageFile();
			if (iv == null)
				iv = new SmartImageView(0, new Dimension(210, 210), Environment.getDefaultImage(), "",
										theCrdsWizard.getParent());

			cropRect = JFactory.newJPanel();
			cropRect.setOpaque(false);
			cropRect.setBorder(MouseHandler.getBorder());

			// With no saved crop, the rectangle takes the card's shape. That shape is the card
			// size, or the template's transparent area measured within 240 by 240 when a template
			// is set. It is then scaled down to fit the visible image and centred on it.
			if (wizardInfo.getImageCropRect() == null)
			{
				Rectangle viewableImageBounds = iv.getImageView().getViewableImageBounds();
				MyGeometry2 geom = new MyGeometry2();
				Dimension targetSize = wizardInfo.getCardSize();
				if (wizardInfo.getCardTemplateFile() != null)
					targetSize = ImageUtils.GetTranparancyBounds(wizardInfo.getCardTemplateFile(), new Dimension(240, 240)).getSize();

				Rectangle cropBounds = geom.scaleDownToFit(targetSize, viewableImageBounds);
				cropBounds = geom.centerOn(cropBounds, viewableImageBounds);
				cropRect.setBounds(cropBounds);
			} else
			{
				cropRect.setBounds(wizardInfo.getImageCropRect());
			}

			// The mouse handler is sized from the rectangle's current size and lets the user move
			// the crop outline over the image.
			mouseHandler = MouseHandler.factoryMethod(cropRect.getSize());
			mouseHandler.add(cropRect);
			iv.getImageView().add(cropRect);
			iv.getImageView().setHighlightArea(cropRect);
			topBox.add(iv);
			debugPanels(topBox);
			return SwingTools.wrapAtNaturalSize(topBox);
		}

		public WizardPanel next()
		{
			// Single-sided cards and playing cards have no text page and end the wizard; all
			// others go to CardText.
			return (wizardInfo.singleSideCard() || (wizardInfo.getCardType() == CardsWizardInfo.kPlayingCard)) ? new FinalMessage(kFinisheWizard) : new CardText();
		}

		public void aboutToClose()
		{
			// Detaches the crop outline from the image view before saving its bounds, so the
			// stored view holds no leftover overlay on a later visit.
			if (cropRect != null)
			{
				mouseHandler.remove(cropRect);
				iv.getImageView().remove(cropRect);
				iv.getImageView().setHighlightArea(null);
				wizardInfo.setImageCropRect(cropRect.getBounds());			
			}
			wizardInfo.setCardImageFile(iv);
		}
	}

	/**
	 * Collects card text: trader cards get 2 front and 6 back single-line fields. Other cards get
	 * no front text and 1 or 3 limited text areas for the back or inside.
	 */
	final class CardText extends CardsWizardPanel
	{
		JTextComponent[] frontPageText = null;
		JTextComponent[] backPageText = null;
		/**
		 * Field initializers run before the constructor body, so the trader decision uses the card
		 * type stored when this panel is created.
		 */
		boolean isTraderCard = wizardInfo.getCardType() == CardsWizardInfo.kTraderCard;
		
		public CardText()
		{
			index = 7;
			
			if(isTraderCard)
			{
				frontPageText = new JTextComponent[2];
				backPageText = new JTextComponent[6];
			}
			else
			{
				Dimension cardSize = wizardInfo.getCardSize();
				// A card height under 288 gives one back area; 288 or more gives three, for top,
				// middle and bottom.
				if( cardSize.height < 288 )
					backPageText       = new JTextComponent[1];
				else
					backPageText       = new JTextComponent[3];
			}
		}

		public JComponent getPanel()
		{
			JPanel topBox = JFactory.newJPanel();
			topBox.setLayout(new GridLayout2(0, 1, 0, 0));
			JTextArea label = JFactory.newStaticJTextArea(Messages.getWrappedString("CardsWizard.ADD_TEXT"));
			label.setColumns(40);
			topBox.add(SwingTools.wrapInFlowLayout(label, FlowLayout.CENTER));

			if( (frontPageText != null) && (frontPageText.length > 0) )
			    topBox.add(SwingTools.wrapInFlowLayout(JFactory.newJLabel(Messages.getString("CardsWizard.FRONT_TEXT")), FlowLayout.CENTER));
			
			for(int i = 0; (frontPageText != null) && (i < frontPageText.length); i++ )
			{
				if(isTraderCard)
				{
					frontPageText[i] = JFactory.newJTextField(wizardInfo.getCardText(i, true), 20);
					// For the trader card's two front fields, the first is labelled as the bottom
					// and the second as the side.
					topBox.add(JFactory.newJLabel( (i==0) ? Messages.getString("CardsWizard.BOTTOM") : Messages.getString("CardsWizard.SIDE"), JLabel.LEFT));
				}
				else
				{
					JTextArea arae =JFactory.newJTextArea(wizardInfo.getCardText(i, true));
					arae.setColumns(30);
					arae.setRows(9);
					frontPageText[i] = arae;
				}
				topBox.add(SwingTools.wrapInFlowLayout(frontPageText[i], FlowLayout.CENTER));
			}
			if((backPageText != null) && (backPageText.length > 0) )
			{
				String txt = isTraderCard ? Messages.getString("CardsWizard.STATS") : (wizardInfo.isFoldingCard() ? Messages.getString("CardsWizard.INSIDE") : Messages.getString("CardsWizard.BACK"));
				topBox.add(SwingTools.wrapInFlowLayout(JFactory.newJLabel(txt), FlowLayout.CENTER));
			}
			for(int i = 0; (backPageText != null) && (i < backPageText.length); i++ )
			{
				int rows,colums;
				// Only the three-area layout gets position labels above and example captions below
				// each area.
				if(backPageText.length == 3)
				{
					if( i == 0)
						topBox.add(JFactory.newJLabel(Messages.getString("CardsWizard.TOP_POSITION"), JLabel.LEFT));
					else if( i == 1)
						topBox.add(JFactory.newJLabel(Messages.getString("CardsWizard.MIDDLE_POSITION"), JLabel.LEFT));
					else
						topBox.add(JFactory.newJLabel(Messages.getString("CardsWizard.BOTTOM_POSITION"), JLabel.LEFT));
				}
				if(isTraderCard)
				{
					backPageText[i] = JFactory.newJTextField(wizardInfo.getCardText(i, false), 20);
				}
				else
				{
					 // In the three-area layout the top and bottom areas get 2 rows and the middle
					 // 4. With a single area the rows are 12 divided by 1, so 12 rows. The width
					 // is 36 columns for landscape and 26 for portrait.
					 rows = (backPageText.length == 3) ? ( (i != 1) ? 2 : 4) : Math.max(1, 12 / backPageText.length);
					 colums = (wizardInfo.isLandscape()) ? 36 : 26;
					//this is the max line colums
					 JTextArea arae = MyFilterJTextField.getLimitedLineTextArea(rows,colums);
					 arae.setText(wizardInfo.getCardText(i,false));
					 arae.setOpaque(true);
					 arae.setBorder(BorderFactory.createLoweredBevelBorder());
					 backPageText[i]=arae; 
				}
				topBox.add(SwingTools.wrapInFlowLayout(backPageText[i], FlowLayout.CENTER));
				if(backPageText.length == 3)
				{
					if( i == 0)
						topBox.add(JFactory.newJLabel(Messages.getString("CardsWizard.EXPAMLE_1"), JLabel.RIGHT));
					else if( i == 1)
						topBox.add(JFactory.newJLabel(Messages.getString("CardsWizard.EXPAMLE_2"), JLabel.RIGHT));
					else
						topBox.add(JFactory.newJLabel(Messages.getString("CardsWizard.EXPAMLE_3"), JLabel.RIGHT));
				}
			}
			debugPanels(topBox);
			return SwingTools.wrapAtNaturalSize(topBox);
		}

		public WizardPanel next()
		{
			return new FinalMessage(kFinisheWizard);
		}
		
		public void aboutToClose()
		{
			// An array that is null or empty is passed on as null, so non-trader cards always
			// store null front text.
			String[] frontText = ((frontPageText == null) || (frontPageText.length <= 0)) ? null : new String[frontPageText.length];
			String[] backText  = ((backPageText == null)  || (backPageText.length <= 0))? null : new String[backPageText.length];
			
			for(int i = 0; (frontText != null) && (i < frontText.length); i++ )
			{
				frontText[i] = frontPageText[i].getText();
			}
			for(int i = 0; (backText != null) && (i < backText.length); i++ )
				backText[i]=backPageText[i].getText();
			wizardInfo.setCardText(frontText, backText);
		}
	}

	/**
	 * Last page: it has no next page, tells the base wizard to close the dialog, and reports the
	 * status given to its constructor.
	 */
	final class FinalMessage extends CardsWizardPanel
	{
		int status;

		public FinalMessage(int val)
		{
			index = 8;
			status = val;
		}

		public JComponent getPanel()
		{
			JPanel panel = JFactory.newJPanel();
			panel.setLayout(new FlowLayout(FlowLayout.LEFT));
			
			String msg = Messages.getWrappedString("CardsWizard.WIZARD_MESSAGE_1") + "\n\n"
					+ Messages.getWrappedString("CardsWizard.WIZARD_MESSAGE_2") + "\n\n"
					+ Messages.getWrappedString("CardsWizard.WIZARD_MESSAGE_4") + "\n\n";

			JTextArea ta = JFactory.newStaticJTextArea(msg);
			ta.setColumns(40);
			panel.add(ta);

			return panel;
		}

		public boolean hasNext()
		{
			return false;
		}

		public WizardPanel next()
		{
			return null;
		}

		public int getClosingStatus()
		{
			// Both callers in this wizard pass kFinisheWizard.
			return status;
		}

		public boolean willDialogClose()
		{
			return true;
		}
	}
}
