/*
 * Builds a dialog where the user picks a card type with radio buttons. Store or partner cards go
 * in one column, and home-printing cards get a second column only when home printing is allowed.
 * Every radio button shares one ButtonGroup, so only one can be selected across both columns. Each
 * button's listener writes last_card_type, and getCardType returns it after the dialog closes. The
 * Open button closes the dialog with status 4 instead of going through the base OK/Cancel
 * handlers.
 */
package Calendar;

import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.calendar.cards.CardInfo;
import com.bridevik.calendar.util.Utils;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.porting.Porting;
import com.bridevik.utils.BridevikConstants;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

public class SelectCardsDialog extends BaseDialog {
	/**
	 * Set only in the constructor: true when there is no home column and exactly one store card
	 * passed the filter.
	 */
	boolean onlyOneOption = false;
	/**
	 * Starts as the requested cardType, changes on each radio click, and is forced to the single
	 * card when onlyOneOption holds.
	 */
	private int last_card_type;

	public SelectCardsDialog(JFrame frame, boolean appStarting) {
		// Uses card type 54 in a store system and 52 otherwise, and always shows the Open button.
		this(frame, (PrivateLabelManager.inStoreSystem() ? 54 : 52), true, appStarting);
	}

	public SelectCardsDialog(JFrame frame) {
		this(frame, false);
	}

	public SelectCardsDialog(JFrame frame, int cardType, boolean showOpen,
			boolean appStarting) {
		super(frame);

		last_card_type = cardType;

		final ButtonGroup group = new ButtonGroup();

		// Decides both whether the home-printing column is built and whether the grid has two
		// columns or one.
		final boolean canPrintatHome = PrivateLabelManager.canPrint()
				&& !PrivateLabelManager.inStoreSystem();

		setTitle("Calendar.CardsWizard");

		Container container = getContentPane();
		container.setLayout(new BorderLayout(5, 5));

		JPanel panel = JFactory.newJPanel();
		panel.setOpaque(false);
		panel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		container.add("South", panel);

		JButton OkButton = JFactory.newJButton("Continue");
		JButton CancelButton = JFactory.newJButton("Cancel");
		JButton OpenButton = JFactory.newJButton("Open Saved Card...");
		panel.add(OpenButton);

		// Platform 1 places Cancel before Continue; every other platform places Continue first.
		if (Porting.getPorting().getPlatform() == 1) {
			panel.add(CancelButton);
			panel.add(OkButton);
		} else {
			panel.add(OkButton);
			panel.add(CancelButton);
		}

		OkButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				OkButtonActionPerformed(e);
			}
		});
		CancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				CancelButtonActionPerformed(e);
			}
		});
		OpenButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				OpenButtonActionPerformed(e);
			}
		});

		OpenButton.setEnabled(showOpen); // Don't make it an option, if it can't
											// be acted on!
		OpenButton.setVisible(showOpen);

		JPanel top_panel = JFactory.newJPanel();
		top_panel.setOpaque(false);

		top_panel.setLayout(new GridLayout2(0, canPrintatHome ? 2 : 1, 5, 5));
		top_panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		container.add("Center", top_panel);

		JLabel jLabel1 = JFactory.newJLabel();
		jLabel1.setText("For Printing at "
				+ (PrivateLabelManager.inStoreSystem() ? "store"
						: PrivateLabelManager.getPartnerName()));
		jLabel1.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		top_panel.add(jLabel1);

		if (canPrintatHome) {
			JLabel jLabel2 = JFactory.newJLabel("For Home Printing");
			jLabel2.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			top_panel.add(jLabel2);
		}

		JPanel panel1 = JFactory.newJPanel();
		panel1.setOpaque(false);
		panel1.setLayout(new GridLayout2(0, 1, 5, 5));
		top_panel.add(SwingTools.wrapWithTripleBorder(panel1, 3));

		Vector cards = CardInfo.getAll();
		
		int itemCounter = 0;
		int onlyItem = 0;
		for (int i = 0; i < cards.size(); i++) {
			CardInfo card = (CardInfo) cards.get(i);
			// A non-home card is listed only if the label allows its product and either the app is
			// starting or the card is not a playing-card or trading-card box. For example, a
			// trading-card box appears only when appStarting is true.
			if ((appStarting || 
					(card.getProductID() != BridevikConstants.kProduct_Card_PlayingCardsBox.product_id) && 
					(card.getProductID() != BridevikConstants.kProduct_Card_TradingCardsBox.product_id)) && 
					(!card.isHomePrinting()) && 
					(PrivateLabelManager.shouldShowProduct(card.getProductID()))) {
				itemCounter++;
				// Keeps the last matching card, which matters only when itemCounter ends at 1.
				onlyItem = card.getCardTypeID();
				panel1.add(newJRadioButton(card, group, cardType));
			}
		}

		// For example, a single eligible card gives true, but two cards, or any home column at
		// all, gives false.
		onlyOneOption = (!canPrintatHome) && (1 == itemCounter);
		if (onlyOneOption)
			last_card_type = onlyItem;

		if (canPrintatHome) {
			JPanel panel2 = JFactory.newJPanel();
			panel2.setOpaque(false);
			panel2.setLayout(new GridLayout2(0, 1, 5, 5));
			top_panel.add(SwingTools.wrapWithTripleBorder(panel2, 3));

			// Home cards are filtered only by isHomePrinting and do not count toward itemCounter.
			Vector cards2 = CardInfo.getAll();
			for (int i = 0; i < cards2.size(); i++) {
				CardInfo card = (CardInfo) cards2.get(i);
				if (card.isHomePrinting()) {
					panel2.add(newJRadioButton(card, group, cardType));
				}
			}
		}

		SetDialogInfo("Select Card", true);

		pack();

		SwingTools.centerOnScreen(this, 10);
	}

	private JRadioButton newJRadioButton(final CardInfo info,
			ButtonGroup group, int card_type) {
		final CardInfo card = info;

		String name = card.getCardName();

		if (PrivateLabelManager.getDisplayUnits() != 1) {
			// Treats the size as 72 units per inch, so a width of 360 becomes 360 × 2.54 / 72 =
			// 12.70 cm.
			double width_cm = (card.getCardSize().width * 2.54) / 72.0;
			double height_cm = (card.getCardSize().height * 2.54) / 72.0;
			NumberFormat nf = NumberFormat.getNumberInstance();
			nf.setMinimumFractionDigits(2);
			nf.setMaximumFractionDigits(2);
			name += " (" + nf.format(width_cm) + " x " + nf.format(height_cm)
					+ " cm)";
		}

		final JRadioButton radio = JFactory.newJRadioButton(name);
		// If no card matches card_type, nothing is preselected and last_card_type keeps the
		// requested value.
		boolean selected = (card.getCardTypeID() == card_type);
		radio.setSelected(selected);

		if (selected) {
			// The focus request is deferred until pending events run, after the button has been
			// added to the dialog.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					radio.requestFocus();
					radio.requestFocusInWindow();
				}
			});
		}

		group.add(radio);
		radio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The dialog never reads button state; this listener is the only path from a click
				// to getCardType.
				SelectCardsDialog.this.last_card_type = card.getCardTypeID();
			}
		});
		return radio;
	}

	public void OkButtonActionPerformed(ActionEvent e) {
		super.OkButtonActionPerformed(null);
	}

	public void CancelButtonActionPerformed(ActionEvent e) {
		super.CancelButtonActionPerformed(null);
	}

	public void OpenButtonActionPerformed(ActionEvent e) {
		// Status 4 marks the Open path for the caller, since the base class's OK and Cancel
		// handlers are skipped.
		fStatus = 4;
		setVisible(false);
		dispose();
		Utils.brief_pause();
	}

	public boolean hasMoreThanOneOption() {
		return (!onlyOneOption);
	}

	/**
	 * Returns the last chosen type however the dialog was closed, including Cancel.
	 */
	public int getCardType() {
		return last_card_type;
	}

}
