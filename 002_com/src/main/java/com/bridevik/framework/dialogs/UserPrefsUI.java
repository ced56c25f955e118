/*
 * Preferences dialog that shows one entry per PrefProvider in a single horizontal list, with the
 * selected entry's settings panel below it. The constructor builds the list, the display area and
 * the OK/Cancel row, fills the list from the providers, and then selects the first entry, which
 * fires valueChanged to load that entry's panel. On OK every provider writes into the shared
 * UserPrefs, the preferences are saved once, and the base dialog closes.
 */
package com.bridevik.framework.dialogs;

import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.Messages;
import com.bridevik.framework.utils.UserPrefs;
import com.bridevik.platform.ApplicationEnvironment;
import com.bridevik.porting.Porting;
import com.bridevik.porting.PortingUI;
import com.bridevik.swing.LanguageSelectionPanel;
import com.bridevik.utils.imaging.ImageOps.perfectlyclear.EnhancmentPrefrencesPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.swingx.JXPanel;

public class UserPrefsUI extends MyBaseDialog implements ListSelectionListener {

	/**
	 * Size of the settings area, and also the minimum width of the browser row.
	 */
	public static final Dimension wSize = new Dimension(480, 320);
	/**
	 * Each browser cell is 128 by 76 pixels, and 76 matches the icon panel height in PrefProvider.
	 */
	public static final int cellWidth = 128;
	public static final int cellHeight = 76;

	JButton cancelButton = JFactory.newJButton();
	JButton okButton = JFactory.newJButton();
	JPanel display;
	JList browser;
	/**
	 * Kept in step with the browser's list model, so list entry i came from provider i, and
	 * valueChanged relies on this to map a selection to its panel.
	 */
	PrefProvider[] prefInfoProviders;
	UserPrefs userPrefs;

	public UserPrefsUI(Component parent, String name, PrefProvider[] prefProviders, UserPrefs prefs) {
		prefInfoProviders = prefProviders;
		userPrefs = prefs;

		JXPanel mainPanel = new JXPanel();
		final PortingUI.UISettings us = Porting.getPortingUI().getUISettings();
		mainPanel.setOpaque(true);

		// Fills the whole panel with a diagonal gradient, from the lightest background colour at
		// the top left to the light colour at the bottom right.
		mainPanel.setBackgroundPainter(new org.jdesktop.swingx.painter.Painter() {
			public void paint(Graphics2D g, Object object, int w, int h) {
				Rectangle drawrect = new Rectangle(0, 0, w, h);
				Point2D start = new Point2D.Float(w * 0f, h * 0f);
				Point2D end = new Point2D.Float(w * 1f, h * 1f);
				float[] dist = {0.0f, 1.0f};
				Color[] ca1 = {us.getLightestBgColor() , us.getLightColor()};
				Paint p = Porting
					.getPortingVM().getGradientPaint(start, end, dist, ca1);
				g.setPaint(p);
				g.fill(drawrect);
			}
		});
		// Add this JPanel
		mainPanel.setLayout(new BorderLayout(3, 3));
		getContentPane().add(mainPanel);

		// makeBrowser must run before initPrefs and setSelectedIndex, because it creates the
		// browser that both of them use.
		mainPanel.add(makeBrowser(), BorderLayout.NORTH);
		display = JFactory.newJPanel();
		display.setOpaque(false);
		display.setLayout(new BorderLayout());
		display.setSize(wSize);
		display.setPreferredSize(wSize);
		display.setMinimumSize(wSize);

		mainPanel.add(display, BorderLayout.CENTER);

		mainPanel.add(makeButtons(), BorderLayout.SOUTH);
		initPrefs(prefInfoProviders);
		// Selecting index 0 fires valueChanged, so the first provider's panel is already showing
		// when the dialog opens; with no providers the index is out of range and nothing gets
		// selected.
		browser.setSelectedIndex(0);
		setDialogInfo(name, true, false);
	}

	private JComponent makeBrowser() {
		JScrollPane scroller = new JScrollPane();
		scroller.setBorder(new EmptyBorder(0, 0, 0, 0));
		scroller.setOpaque(false);
		scroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// Only horizontal scrolling is allowed, and the bar appears only when the row of entries
		// is wider than the viewport.
		scroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);

		DefaultListModel model = new DefaultListModel();
		browser = new JList(model);
		browser.setOpaque(false);
		// The width is the larger of 480 and all cells side by side, so five providers give 640
		// pixels and two give 480; the height is one pixel more than a cell, the width of the
		// bottom border.
		Dimension size = new Dimension(Math.max((int) wSize.getWidth(), cellWidth * prefInfoProviders.length), cellHeight + 1);
		browser.setSize(size);
		browser.setLayout(new javax.swing.BoxLayout(browser, javax.swing.BoxLayout.X_AXIS));
		browser.setPreferredSize(size);
		browser.setMinimumSize(size);
		browser.setFixedCellWidth(cellWidth);
		browser.setFixedCellHeight(cellHeight);
		// Using one visible row with HORIZONTAL_WRAP lays every entry side by side in a single
		// row.
		browser.setVisibleRowCount(1);
		browser.setLayoutOrientation(JList.HORIZONTAL_WRAP);
		browser.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		Border out = BorderFactory.createMatteBorder(0, 0, 1, 0, Porting
						.getPortingUI().getUISettings().getMidColor());
		browser.setBorder(out);

		browser.setCellRenderer(Porting.getUIFactory().getUserPrefsListCellRenderer(cellWidth,
						cellHeight));
		browser.addListSelectionListener(this);

		scroller.setViewportView(browser);
		return scroller;
	}

	private JPanel makeButtons() {
		JPanel result = JFactory.newJPanel();
		result.setLayout(new FlowLayout(FlowLayout.CENTER, 2, 2));
		Border out = BorderFactory.createMatteBorder(1, 0, 0, 0, Porting
						.getPortingUI().getUISettings().getMidColor());
		result.setBorder(out);

		// Create the Cancel Button
		JButton cancelButton = JFactory.newJButton(Messages.getString("Cancel"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doCancel();
			}
		});
		// Create the OK Button
		JButton okButton = JFactory.newJButton(Messages.getString("OK"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doOk();
			}
		});
		// The Mac puts Cancel before OK
		if(Porting.getPorting().getPlatform() == Porting.kPlatformMac) {
			result.add(cancelButton);
			result.add(okButton);
		} else {
			result.add(okButton);
			result.add(cancelButton);
		}
		return result;
	}

	/**
	 * Adds the entries in array order, which keeps each list index equal to its provider's index.
	 */
	private void initPrefs(PrefProvider[] prefProviders) {
		for(int i = 0; i < prefProviders.length; i++) {
			((DefaultListModel) browser.getModel()).add(i, prefProviders[i].getPrefUI());
		}
	}

	public void doCancel() {
		super.doCancel();
	}

	public boolean doOk() {
		// All providers write into the same UserPrefs before a single save, so a later provider
		// overwrites any setting that an earlier one also wrote.
		for(int i = 0; i < prefInfoProviders.length; i++) {
			prefInfoProviders[i].updatePrefs(userPrefs);
		}
		userPrefs.save();
		return super.doOk();
	}

	/**
	 * Builds the standard dialog with a language page, set up with the available languages and the
	 * current language, and an enhancement page, both backed by the application's user
	 * preferences.
	 */
	public static UserPrefsUI getDefaultUserPrefsDialog(Component parent) {
		LanguageSelectionPanel langs = new LanguageSelectionPanel();
		langs.init(ApplicationEnvironment.getAvailableLanguages(), ApplicationEnvironment
						.getUserPreferences().getUserLang());
		EnhancmentPrefrencesPanel enhancment = new EnhancmentPrefrencesPanel(ApplicationEnvironment.getUserPreferences());
		
		PrefProvider[] providers ={langs, enhancment};
		return new UserPrefsUI(parent, Messages.getString("DIALOG_PREFS"), providers,ApplicationEnvironment
						.getUserPreferences());
	}

	public void valueChanged(ListSelectionEvent e) {
		// A negative index means the selection was cleared, so the current panel stays in place
		// instead of indexing the provider array with -1.
		if(browser.getSelectedIndex() < 0) {
			return;
		}
		// Replaces the display's content with the selected provider's panel, and revalidate lays
		// out the area again so the new panel fills it.
		display.removeAll();
		display.add(prefInfoProviders[browser.getSelectedIndex()].getPrefPanel(), BorderLayout.CENTER);
		display.repaint();
		display.revalidate();
	}
}
