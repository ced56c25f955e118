/*
 * Builds a template picker from Settings.txt in the app data folder: after a TEMPLATES keyword it
 * reads five-field template records until END, then category name and description pairs until a
 * second END. Templates are grouped by group name through getTemplateList. Each group that passes
 * the printing and product checks becomes a tab holding a wrapping JList, and fLists stores these
 * lists by tab position. UpdateTemplateDescription shows the category text whose name matches the
 * selected tab's title. getSelectedTemplate turns the entry selected in the current tab into a
 * file in the app data folder.
 */
package Calendar;

import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.bridevik.calendar.main.BaseFrame;
import com.bridevik.calendar.main.CalFrame;
import com.bridevik.calendar.template.CalTemplate;
import com.bridevik.calendar.util.TabFile;
import com.bridevik.framework.utils.DebugFile;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.porting.Porting;
import com.bridevik.utils.BridevikUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

public class CalendarTemplateDialog extends BaseDialog {
	/**
	 * Filled only by UpdateTemplateDescription; if no category matches the current tab title, it
	 * keeps its previous text.
	 */
	private final JTextArea Description = JFactory.newStaticJTextArea();

	private final JTabbedPane fTabbedPane = JFactory.newJTabbedPane();

	/**
	 * One list per added tab, in tab order, filled by makeTemplatePanel; the first null slot marks
	 * the end.
	 */
	JList fLists[];

	/**
	 * Parallel to fDescriptionss: entry i of each comes from the same category record, and the
	 * first null ends the lookup.
	 */
	String fCategories[];

	String fDescriptionss[];

	public CalendarTemplateDialog(JFrame frame) {
		this(frame, null);
	}

	public CalendarTemplateDialog(JFrame frame, String currentTemplateFile) {
		this(frame, currentTemplateFile, false, null);
	}

	/**
	 * filter holds definition file names to drop, compared ignoring case. lockInTemplateType
	 * disables every other tab, but only when the current template is found in a list.
	 */
	public CalendarTemplateDialog(JFrame frame, String currentTemplateFile, boolean lockInTemplateType, String[] filter) {
		super(frame);
		JPanel root_panel = JFactory.newJPanel();
		Container container = getContentPane();
		container.setLayout(new BorderLayout(5, 5));
		root_panel.setLayout(new BorderLayout(5, 5));
		container.add("Center", root_panel);

		root_panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		JPanel panel = JFactory.newJPanel();
		panel.setOpaque(false);
		panel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		root_panel.add("South", panel);
		JButton OkButton = JFactory.newJButton("OK");
		JButton CancelButton = JFactory.newJButton("Cancel");

		// platform 1 puts Cancel before OK
		if (Porting.getPorting().getPlatform() == 1) {
			panel.add(CancelButton);
			panel.add(OkButton);
		} else {
			panel.add(OkButton);
			panel.add(CancelButton);
		}
		OkButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				CalendarTemplateDialog.this.OkButtonActionPerformed(e);
			}
		});

		CancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				CalendarTemplateDialog.this.CancelButtonActionPerformed(e);
			}
		});
		JPanel main_panel = JFactory.newJPanel();
		main_panel.setOpaque(false);
		main_panel.setLayout(new GridLayout2(0, 1, 5, 5));
		root_panel.add("Center", main_panel);

		JPanel TemplatePanel = JFactory.newJPanel();
		TemplatePanel.setLayout(new GridLayout(1, 1));
		main_panel.add(TemplatePanel);
		TemplatePanel.add(fTabbedPane);

		Description.setRows(3);
		Description.setWrapStyleWord(true);
		Description.setLineWrap(true);
		main_panel.add(JFactory.newJScrollPane(Description));
		// Fixed capacity of 16: a seventeenth shown group or category record throws, and the catch
		// below reports it in a message box.
		fLists = new JList[16];
		fCategories = new String[16];
		fDescriptionss = new String[16];
		if (currentTemplateFile == null) {
			if (frame != null && frame instanceof CalFrame) {
				// Only the name of the frame's current template file is kept, because it is later
				// compared against each entry's getDefFile.
				currentTemplateFile = ((BaseFrame) frame).getDrawingPane().GetTemplate().GetFileName().getName();
			}
		}
		TabFile settingFile = null;
		try {

			String keyWord = "";

			settingFile = new TabFile(new DebugFile(BridevikUtils
					.getAppDataFolder(), "Settings.txt"));

			// skip ahead to the templates section
			while (!(keyWord = settingFile.GetString())
					.equalsIgnoreCase("TEMPLATES"))
				;
			fTabbedPane.setFont(new Font("SansSerif", 0, 11));
			Vector templates = new Vector(16, 8);
			// Each record is the keyword just read followed by four more strings; invalid records
			// and those named in filter are dropped but still consumed.
			while (!(keyWord = settingFile.GetString()).equalsIgnoreCase("END")) {
				CalendarTemplate c = new CalendarTemplate(keyWord,
						settingFile.GetString(), settingFile.GetString(),
						settingFile.GetString(), settingFile.GetString());
				if (c.isValid() && !this.filterTemplate(filter,c.getDefFile())) {
					templates.add(c);
				}

			}
			int index = 0;
			// Second section: each category name is followed by its description text.
			while (!(keyWord = settingFile.GetString()).equalsIgnoreCase("END")) {
				fCategories[index] = keyWord;
				fDescriptionss[index] = settingFile.GetString();

				// When printing is not allowed, the sentence offering online printing is blanked
				// out of the description.
				if (!PrivateLabelManager.canPrint())
					fDescriptionss[index] = fDescriptionss[index].replaceAll(
							"It can be sent online for professional printing.",
							" ");

				index++;
			}
			settingFile.close();
			// Nulling the reference keeps the catch block from closing the file a second time.
			settingFile = null;

			Vector subGroup = null;
			index = 0;
			int usedIndex = 0;
			// getTemplateList returns null once index passes the last group. usedIndex counts only
			// the tabs actually added, so fLists[usedIndex] stays aligned with the tab position
			// even when groups are skipped.
			while ((subGroup = this.getTemplateList(templates, index)) != null) {
				String groupName = ((CalendarTemplate) subGroup.elementAt(0))
						.getGroup();
				int productID = CalTemplate.getProductIDFromName(groupName);
				boolean homePrintingOnly = CalTemplate.isHomePrintingOnlyFromName(groupName);

				// A group is shown if it is home-printing-only while printing is allowed outside
				// the in-store system, or if its product ID is allowed to be shown.
				if ((homePrintingOnly
						&& PrivateLabelManager.canPrint()
						&& !PrivateLabelManager.inStoreSystem())
						|| (PrivateLabelManager.shouldShowProduct(productID))) {
					JComponent panel1 = makeTemplatePanel(
							subGroup, usedIndex++);
					fTabbedPane.addTab(groupName, panel1);
				}
				index++;
			}
			fTabbedPane.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					UpdateTemplateDescription();
				}
			});

			// select the tab and entry of the current template file
			boolean found = false;
			int selectedIndex = -1;
			// The break leaves only the inner loop, so if the file appears in several tabs, the
			// last matching tab ends up selected.
			for (int i = 0; i < fLists.length && fLists[i] != null; i++) {

				for (int j = 0; j < fLists[i].getModel().getSize(); j++) {
					if (((CalendarTemplate) fLists[i].getModel().getElementAt(
							j)).getDefFile()
							.equalsIgnoreCase(currentTemplateFile)) {
						fTabbedPane.setSelectedIndex(i);
						fLists[i].setSelectedIndex(j);
						selectedIndex = i;

						break;
					}
				}

			}

			// lock in the tab
			if (lockInTemplateType && (selectedIndex >= 0)) {
				for (int i = 0; i < fTabbedPane.getComponentCount(); i++) {
					fTabbedPane.setEnabledAt(i, i == selectedIndex);
				}

			}

		} catch (Exception e) {
			Debug.debug(e);
			if (settingFile != null) {
				try {
					settingFile.close();
				} catch (Exception e2) {
					Debug.debug(e2);
				}
			}

			JOptionPane.showMessageDialog(null, e.getMessage());

		}
		// Fills the description for the tab selected at start-up; with no tabs it returns without
		// doing anything.
		UpdateTemplateDescription();

		SetDialogInfo("Select Template", true);
		pack();
		
		SwingTools.centerOnScreen(this, 10);
	}

	/**
	 * Returns true when fileName equals any filter entry, ignoring case; a null filter drops
	 * nothing.
	 */
	private boolean filterTemplate(String[] filter, String fileName) {
		boolean result = false;
		if (filter != null) {
			for (int i = 0; i < filter.length; i++) {
				if (filter[i].equalsIgnoreCase(fileName)) {
					return true;
				}
			}
		}
		return result;
	}

	/**
	 * Counts changes of group name while walking the list, then collects every template with the
	 * group name reached. With groups A, A, B, C: index 0 gives A, index 1 stops at the third item
	 * with count 1 and gives B, and index 3 ends with count 2 and returns null. An empty list
	 * returns null.
	 */
	protected Vector getTemplateList(Vector templates, int index) {
		Vector result = null;
		int i = 0;
		int count = 0;
		if (templates.isEmpty()) {
			return null;
		}
		String name = ((CalendarTemplate) templates.elementAt(0)).getGroup();
		while ((i < templates.size()) && (index > count)) {
			String n = ((CalendarTemplate) templates.elementAt(i)).getGroup();
			if (!name.equalsIgnoreCase(n)) {
				name = n;
				count++;
			}
			i++;
		}
		if (count == index) {
			result = new Vector(5, 5);
			for (int j = 0; j < templates.size(); j++) {
				CalendarTemplate ct = (CalendarTemplate) templates.elementAt(j);
				if (name.equalsIgnoreCase(ct.getGroup())) {
					result.add(ct);
				}
			}
		}
		return result;
	}

	/**
	 * Each cell is the template's own view panel, painted with the selection color when selected
	 * and white otherwise.
	 */
	private final ListCellRenderer cellRenderer = new ListCellRenderer() {

		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {

			JPanel item = ((CalendarTemplate) value).getTemplateView();

			item
					.setBackground(isSelected ? list.getSelectionBackground()
							: Color.white);
			return item;

		}

	};

	/**
	 * Selects the first entry so the tab has a selection, and registers the list at fLists[index]
	 * for the lookups in the constructor and getSelectedTemplate.
	 */
	protected JComponent makeTemplatePanel(Vector group, int index) {

		CalendarTemplate[] listData = new CalendarTemplate[group.size()];
		for (int i = 0; i < listData.length; i++) {
			listData[i] = (CalendarTemplate) group.elementAt(i);
		}
		JList list = JFactory.newJList(listData);
		if (listData.length > 0) {
			list.setSelectedIndex(0);
		}
		fLists[index] = list;

		list.setCellRenderer(cellRenderer);

		list.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		list.setLayoutOrientation(JList.HORIZONTAL_WRAP);
		// HORIZONTAL_WRAP with a visible row count of -1 lays entries out in rows that fill the
		// available width.
		list.setVisibleRowCount(-1);

		list.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {
				// A double-click acts like pressing OK with the clicked entry.
				if (e.getClickCount() == 2) {
					OkButtonActionPerformed(null);
				}
			}
		});
		JScrollPane listScroller = JFactory.newJScrollPane(list);

		listScroller.setPreferredSize(new Dimension(540, 410));
		listScroller
				.setBorder(BorderFactory.createCompoundBorder(BorderFactory
						.createLineBorder(Color.WHITE, 10), BorderFactory
						.createEtchedBorder()));

		return listScroller;

	}

	protected void UpdateTemplateDescription() {

		// Returns when there are no tabs. If no tab is selected, it selects the first one before
		// looking up the description.
		if (fTabbedPane.getTabCount() == 0) {
			return;
		}
		int index = fTabbedPane.getSelectedIndex();
		if (index < 0) {
			fTabbedPane.setSelectedIndex(0);
			index = 0;
		}
		String categoryName = fTabbedPane.getTitleAt(index);
		for (int i = 0; i < fCategories.length && fCategories[i] != null; i++) {
			
			if (fCategories[i].equalsIgnoreCase(categoryName)) {
				Description.setText(fDescriptionss[i]);
				break;
			}
		}
		
	}

	/**
	 * Closing the window is treated as Cancel.
	 */
	void thisWindowClosing(WindowEvent e) {
		CancelButtonActionPerformed(null);
	}

	public File getSelectedTemplate() {
		int index = fTabbedPane.getSelectedIndex();
		CalendarTemplate item = (CalendarTemplate) fLists[index]
				.getSelectedValue();
		if (item == null)
			return null;
		// The entry's definition file name is resolved against the app data folder; null means the
		// current tab's list has no selection.
		return new DebugFile(BridevikUtils.getAppDataFolder(), item
				.getDefFile());
	}
	/**
	 * When true, each paint re-packs the dialog before painting its child components.
	 */
	boolean repack = false;

	public void paintComponent(Graphics g) {
		if (repack) {

			pack();
		}

		super.paintComponents(g);
	}

	public void paint(Graphics g) {
		if (repack) {

			pack();
		}
		super.paintComponents(g);
	}

}
