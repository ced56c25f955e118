/*
 * Shows a dialog listing calendar templates in tabs, one tab per template group, with a text area
 * that describes the selected tab's category. The constructor reads Settings.txt in the app data
 * folder. It first reads a TEMPLATES section of five-field template records, then a section of
 * category names and description keys. It then groups the templates with getTemplateList and
 * builds one JList per shown tab with makeTemplatePanel. getSelectedTemplate turns the chosen list
 * entry into a file in the app data folder. codeInternalName and getCodeName translate between
 * category names and localized tab titles.
 */
package Calendar;

import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.bridevik.calendar.Messages;
import com.bridevik.calendar.main.BaseFrame;
import com.bridevik.calendar.main.CalFrame;
import com.bridevik.calendar.template.CalTemplate;
import com.bridevik.calendar.util.Environment;
import com.bridevik.calendar.util.TabFile;
import com.bridevik.framework.utils.DebugFile;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.imaging.Imaging;
import com.bridevik.porting.Porting;

import java.awt.BorderLayout;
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
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

public class CalendarTemplateDialog extends BaseDialog
{
	private final javax.swing.JTextArea Description = JFactory.newStaticJTextArea();
	private final javax.swing.JTabbedPane fTabbedPane = JFactory.newJTabbedPane();

	/**
	 * Indexed by tab position, not by group number, so fLists[i] is the list on tab i; slots for
	 * groups that were not shown stay null.
	 */
	JList fLists[];
	String fCategories[];
	String fCategoriesCodes[];
	String fDescriptionss[];

	public CalendarTemplateDialog(JFrame frame)
	{
		this(frame, null);
	}
	public CalendarTemplateDialog(JFrame frame, String currentTemplateFile)
	{
		this(frame,currentTemplateFile,false,null);
	}

	/**
	 * filter lists definition file names to exclude. lockInTemplateType disables every tab except
	 * the one holding the current template, but only when that template was found.
	 */
	public CalendarTemplateDialog(JFrame frame, String currentTemplateFile,boolean lockInTemplateType,String[] filter)
	{
		super(frame);


		JPanel root_panel = JFactory.newJPanel();
		/* Make content pane and panel */
		Container container = getContentPane();
		container.setLayout(new BorderLayout(3, 3));
		root_panel.setLayout(new BorderLayout(2, 2));
		container.add("Center", root_panel);
		root_panel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

		/* Add okay and cancel buttons */
		JPanel panel = JFactory.newJPanel();
		panel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));

		root_panel.add("South", panel);

		JButton OkButton = JFactory.newJButton(Messages.getString("CAL_OKAY"));
		JButton CancelButton = JFactory.newJButton(Messages.getString("CAL_CANCEL"));

		// On Mac the Cancel button comes before OK; on other platforms the order is reversed.
		if (Porting.getPorting().getPlatform() == Porting.kPlatformMac) {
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

		// Create a main panel to hold the template tabs and the description
		JPanel main_panel = JFactory.newJPanel();
		main_panel.setLayout(new GridLayout2(0,1,5,5));

		root_panel.add("Center", main_panel);

		JPanel TemplatePanel = JFactory.newJPanel();
		TemplatePanel.setLayout(new GridLayout(1,1));
		main_panel.add(TemplatePanel);

		TemplatePanel.add(fTabbedPane);

		Description.setRows(3);
		Description.setWrapStyleWord(true);
		Description.setLineWrap(true);
		main_panel.add(JFactory.newJScrollPane(Description));

		// All four arrays hold 16 slots, which caps the number of shown tabs and of categories
		// read from the settings file.
		fLists = new JList[16];
		fCategories = new String[16];
		fCategoriesCodes = new String[16];
		fDescriptionss = new String[16];
		// With no file given, the name of the template already in use by a CalFrame is taken, so
		// that it can be preselected below.
		if(currentTemplateFile == null) {
			if (frame != null && frame.getContentPane() instanceof CalFrame)
				currentTemplateFile = ((BaseFrame)frame.getContentPane()).getDrawingPane().GetTemplate().GetFileName().getName();
		}
	    TabFile settingFile = null;
	    try {
	    	String keyWord = "";

			settingFile = new TabFile(new DebugFile(Environment.getAppDataFolder(),"Settings.txt"));
			// Skip ahead to the TEMPLATES section
			while(!(keyWord = settingFile.GetString()).equalsIgnoreCase("TEMPLATES"));
			fTabbedPane.setFont(new Font("SansSerif", Font.PLAIN, 11));

			Vector templates = new Vector(16, 8);
			CalendarTemplate c;
			while(!(keyWord = settingFile.GetString()).equalsIgnoreCase("END")) {
				// The keyword just read is the first of the five fields of each template record.
				c = new CalendarTemplate(keyWord,
											 settingFile.GetString(),
											 settingFile.GetString(),
											 settingFile.GetString(),
											 settingFile.GetString());
				if(c.isValid() && !filterTemplate(filter,c.getDefFile()))
					templates.add( c );
			}

			int index = 0;
			// Each category entry is a name followed by a message key for its description.
			while(!(keyWord = settingFile.GetString()).equalsIgnoreCase("END")) {
				fCategories[index]= keyWord;
				// For example, a category named Wall Calendar gets the code CalType.WallCalendar
				// once spaces and quotes are stripped.
				fCategoriesCodes[index] = "CalType." + keyWord;
				fCategoriesCodes[index] = fCategoriesCodes[index].replaceAll(" ", "");
				fCategoriesCodes[index] = fCategoriesCodes[index].replaceAll("\"", "");
				fDescriptionss[index]= Messages.getString(settingFile.GetString());
				// When printing is not allowed, the localized print message is cut out of the
				// description.
				if(!PrivateLabelManager.canPrint())
					fDescriptionss[index] = fDescriptionss[index].replaceAll(Messages.getString("CalendarTemplateDialog.PRINT_MESSAGE"), " ");
				index++;
			}

			settingFile.close();
			// Setting the reference to null stops the finally block from closing the file a second
			// time.
			settingFile = null;
			Vector subGroup = null;
			index = 0;
			int usedIndex = 0;
			// getTemplateList returns null once index passes the last group, which ends the loop.
			while ((subGroup = getTemplateList(templates, index)) != null )  {
				String groupName = ((CalendarTemplate)subGroup.elementAt(0)).getGroup();
				int productID = CalTemplate.getProductIDFromName(groupName);
				boolean homePrintingOnly = CalTemplate.isHomePrintingOnlyFromName(groupName);
				// Home-printing-only groups are shown only when printing is allowed outside an
				// in-store system. Other groups depend on shouldShowProduct.
				if((homePrintingOnly && PrivateLabelManager.canPrint() && !PrivateLabelManager.inStoreSystem()) ||
				    PrivateLabelManager.shouldShowProduct(productID))
				{
					// usedIndex counts only the tabs actually added, so list slots and tab indices
					// stay in step.
					JComponent panel1 = makeTemplatePanel(subGroup, usedIndex++);
					fTabbedPane.addTab(Messages.getString(getCodeName(groupName)), panel1);
				}

				index++;
			}

			fTabbedPane.addMouseListener( new java.awt.event.MouseAdapter() {
				@Override
				public void mouseClicked( java.awt.event.MouseEvent e ) {
					UpdateTemplateDescription();
				}
			});

			boolean found = false;
			int selectedIndex = -1;
			// The break leaves only the inner loop, so a later list with a matching file can
			// override the selection.
			for(int i=0; i<fLists.length; i++)
				if(fLists[i] != null)
					for(int j=0; j<fLists[i].getModel().getSize(); j++)
						if(((CalendarTemplate)fLists[i].getModel().getElementAt(j)).getDefFile().equalsIgnoreCase(currentTemplateFile)) {
							fTabbedPane.setSelectedIndex(i);
							fLists[i].setSelectedIndex(j);
							selectedIndex = i;
							break;
						}

			if(lockInTemplateType && (selectedIndex >= 0)) {
				for(int i=0; i<fTabbedPane.getComponentCount(); i++)
					fTabbedPane.setEnabledAt(i,(i == selectedIndex));
			}
	    } catch (Exception e) {
			Debug.debug(e);
			// Any read or parse failure leaves the tabs built so far and reports the message to
			// the user.
			SwingTools.showMessageDialog(null, e.getMessage());
		} finally {
			if (settingFile != null) {
				try {
					settingFile.close();
				} catch (Exception e) {
					Debug.debug(e);
				}
			}
		}

	    UpdateTemplateDescription();

	    SetDialogInfo(Messages.getString("CalendarTemplateDialog.SELECT_TEMPLATE"), true);
		pack();
		SwingTools.centerOnScreen(this, 10);
	}

    /**
     * Inverse of getCodeName: finds the category whose localized code equals a tab title.
     * Otherwise it returns the title unchanged.
     */
    private String codeInternalName(String dispaly) {
      for(int i=0; i<fCategoriesCodes.length; i++)
        if(fCategoriesCodes[i] != null && Messages.getString(fCategoriesCodes[i]).equalsIgnoreCase(dispaly))
          return fCategories[i];

      return dispaly;
    }


    /**
     * Returns the CalType code of a category name, or the name itself when no category matches.
     */
    private String getCodeName(String dispaly) {
      for(int i=0; i<fCategories.length; i++)
        if(fCategories[i] != null && fCategories[i].equalsIgnoreCase(dispaly))
          return fCategoriesCodes[i];

      return dispaly;
    }


	/**
	 * Case-insensitive exact match against every filter entry; a null filter excludes nothing.
	 */
	private boolean filterTemplate(String[] filter, String fileName) {
		boolean result = false;
		if(filter != null)
			for(int i=0; i<filter.length; i++)
				if(filter[i].equalsIgnoreCase(fileName))return true;
		return result;
	}

	/**
	 * Returns every template of the index-th group, counting group changes between neighbouring
	 * entries. For groups A,A,B,C, index 1 stops at the first B with count 1 and collects the Bs.
	 * Index 3 ends with count 2 and returns null.
	 */
	protected Vector getTemplateList(Vector templates, int index) {
		Vector result = null;
		int i = 0;
		int count = 0;

		String name = ((CalendarTemplate)templates.elementAt(0)).getGroup();

		for(i = 0; i < templates.size() && index > count; i++) {
			String n = ((CalendarTemplate)templates.elementAt(i)).getGroup();
			if(!name.equalsIgnoreCase(n)) {
				name = n;
				count++;
			}
		}
		if(index == count) {
			result = new Vector(5, 5);
			for(int j = 0; j < templates.size(); j++) {
				CalendarTemplate ct = ((CalendarTemplate)templates.elementAt(j));
				if(name.equalsIgnoreCase(ct.getGroup()))
					result.add(ct);
			}
		}
		return result;
	}

	/**
	 * One shared renderer reuses each template's own view panel and only recolours its background
	 * for selection.
	 */
	private final ListCellRenderer cellRenderer = new ListCellRenderer() {
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus){
	        JPanel item = ((CalendarTemplate)value).getTemplateView();
	        item.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
	        return item;
		}
	};


	/**
	 * index is the tab position the list is stored under in fLists.
	 */
	protected JComponent makeTemplatePanel(Vector group, int index) {
		CalendarTemplate[] listData = new CalendarTemplate[group.size()];
		for(int i = 0; i < listData.length; i++)
			listData[i] = (CalendarTemplate)group.elementAt(i);

		JList list = JFactory.newJList(listData);
		if(listData.length > 0)list.setSelectedIndex(0);
		fLists[index] = list;
		list.setCellRenderer(cellRenderer);

		list.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		// Horizontal wrap with a visible row count of -1 fills rows across the list's width before
		// wrapping.
		list.setLayoutOrientation(list.HORIZONTAL_WRAP);
		list.setVisibleRowCount(-1);

		// Every cell takes the image size of the group's first template. An image error, or an
		// empty group, gives the 129 by 125 fallback instead.
		try {
			Dimension defSize = Imaging.getImageSize(listData[0].getIimageFile());

			list.setFixedCellHeight(defSize.height);
			list.setFixedCellWidth(defSize.width);
		} catch(Exception e) {
			// Fall back to a default cell size.
			list.setFixedCellHeight(129);
			list.setFixedCellWidth(125);
		}

  		// A double-click on an entry confirms the dialog as if OK were pressed.
  		list.addMouseListener(new MouseAdapter() {
       	@Override
	   		public void mouseClicked(MouseEvent e) {
	     		if ( e.getClickCount() == 2 ) {
	       			OkButtonActionPerformed(null);
	     		}
	   		}
 		});

		JScrollPane listScroller = JFactory.newJScrollPane(list);
		listScroller.setPreferredSize(new Dimension(540, 410));
		return listScroller;
	}

	/**
	 * If no tab is selected, the first tab is selected. Its title is then mapped back to a
	 * category name, and that category's description is shown.
	 */
	protected void UpdateTemplateDescription() {
		if(fTabbedPane.getTabCount() == 0)
			return;
		int index = fTabbedPane.getSelectedIndex();
		if(index < 0) {
			fTabbedPane.setSelectedIndex(0);
			index = 0;
		}
		String categoryName = fTabbedPane.getTitleAt(index);
		categoryName=codeInternalName(categoryName);
		for(int i=0; i<fCategories.length; i++)
			if(fCategories[i] != null && fCategories[i].equalsIgnoreCase(categoryName)) {
				Description.setText(fDescriptionss[i]);
				break;
			}
	}
	void thisWindowClosing(WindowEvent e)
	{
		CancelButtonActionPerformed(null);
	}
	/**
	 * Returns null when the current tab's list has no selection. Otherwise it returns the chosen
	 * definition file, resolved in the app data folder.
	 */
	public File getSelectedTemplate()
	{
		int index = fTabbedPane.getSelectedIndex();
		CalendarTemplate item = (CalendarTemplate)fLists[index].getSelectedValue();
		if(item == null)
			return null;
		return new DebugFile(Environment.getAppDataFolder(), item.getDefFile());
	}

	/**
	 * When set, each paint packs the dialog again before drawing its children.
	 */
	boolean repack = false;

	public void paintComponent(Graphics g)
	{
		if (repack)
			pack();
		super.paintComponents(g);
	}

	@Override
	public void paint(Graphics g)
	{
		if (repack)
			pack();
		super.paintComponents(g);
	}
}
