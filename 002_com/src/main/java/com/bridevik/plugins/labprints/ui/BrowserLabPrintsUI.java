/*
 * Adds a picture browser strip to the default lab prints UI, placed at the south of the centre
 * area, and removes the toolbar's add-pictures button. The browser's file list travels with the
 * order: loadFile appends the order's saved user file list to the browser, and addInfoToOrder
 * writes the browser's list back into the order. An "add all" button beside the browser passes
 * every listed file the editor does not already contain to addFiles. On an "about_to_perform"
 * property change, the files of the current order items are handed to the browser's addActiveList.
 * init must run first, because pictureBrowser is only created there.
 */
package com.bridevik.plugins.labprints.ui;

import com.bridevik.Messages;
import com.bridevik.framework.main.TransparentBackground;
import com.bridevik.laf.TransparencyLevel;
import com.bridevik.plugins.labprints.mainpanel.PrintProduct;
import com.bridevik.plugins.labprints.printorder.PrintOrderItem;
import com.bridevik.plugins.labprints.printorder.PrintsOrder;
import com.bridevik.porting.Porting;
import com.bridevik.utils.BridevikUtils;
import com.bridevik.utils.UIItems;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import org.jdesktop.swingx.JXPanel;

public class BrowserLabPrintsUI extends DefaultLabPrintsUI
{
	public BrowserLabPrintsUI(int projectType)
	{
		super(projectType);
	}

	@Override
	public void init(PrintProduct productType)
	{
		super.init(productType);

		// The field is set inside makePictureBrowser, so a repeated init call does not add a
		// second browser.
		if(pictureBrowser == null)
		{
			center.add(makePictureBrowser(editor.getFiles()),BorderLayout.SOUTH);
		}

		// In this UI pictures are added from the browser panel, so the toolbar's add-pictures
		// button is taken away.
		mainToolbar.removeAddPicturesButton();
	}

	PrintsJImageListPanel pictureBrowser = null;

	public void loadFile(String fileToLoad)
	{
		super.loadFile(fileToLoad);

		// The superclass loads the order first. Its saved user file list is then appended to the
		// browser, which init must already have created.
		pictureBrowser.addList(editor.getOrder().getUserFileList());
	}

	@Override
	protected void addInfoToOrder(PrintsOrder printsOrder) 
	{
	    // Storing the browser's current list in the order is what lets a later loadFile restore
	    // it.
	    printsOrder.setUserFileList(pictureBrowser.getList());		
	}

	private JComponent makePictureBrowser(List<File> fileList) 
	{
		JPanel bottom = new JPanel();
		bottom.setOpaque(false);

		bottom.setLayout(new BorderLayout());

		pictureBrowser = new PrintsJImageListPanel(
				fileList,
				"resource/usedImage.png",
				true,
				false,
				JList.VERTICAL_WRAP,
				true,
				null,
				true
		);

		pictureBrowser.setZoomViewSize(new Dimension(128, 128));
		pictureBrowser.setAutoRotate(true);

		pictureBrowser.setParentFrame(this);
		pictureBrowser.configureButtons(UIItems.getResourceDir());
		pictureBrowser.setToolbarOrientation(JToolBar.VERTICAL);
		pictureBrowser.addHideUsedListener(BrowserLabPrintsUI.this);

		bottom.add(pictureBrowser,BorderLayout.CENTER);

		JButton addAll = new JButton();
		ImageIcon icon = new ImageIcon(getToolkit().getImage(new File(BridevikUtils.getResourceDir(),"addAll.png").getPath()));
		addAll.setIcon(icon);
		addAll.setToolTipText(Messages.getString("LABPRINTS_RESOLUTION_ADD_ALL"));

		addAll.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Iterator.remove is used so entries can be dropped while iterating. For example,
				// if the list holds a, b and c and the editor contains b, then a and c go to
				// addFiles.
				Vector<File> pics = pictureBrowser.getList();
				
				//weed out the ones that have already been used
				Iterator<File> i = pics.iterator();
				while(i.hasNext())
				{
					if(editor.contains(i.next()))
						i.remove();
				}

				// addFiles takes an array, so the filtered vector is copied element by element.
				File[] files = new File[pics.size()];

				for(int i1 = 0; i1 < pics.size();i1++)
				{
					files[i1] = pics.elementAt(i1);
				}
				addFiles(files);
			}
		});

		// The add-all button sits at the top of a medium-transparency white panel on the browser's
		// west side.
		TransparentBackground tb = new TransparentBackground();
		JXPanel p = new JXPanel();
		p.setOpaque(true);
		p.setBackground(Porting.getPortingUI().getUISettings().getColorWithTransparency(Color.white,TransparencyLevel.MEDIUM_TRANSPARENCY));
		tb.add(p);

		p.setLayout(new BorderLayout());
		p.add(addAll,BorderLayout.NORTH);

		bottom.add(tb,BorderLayout.WEST);

		return bottom;
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
		// The property name is matched ignoring case. A null or empty item list leaves the browser
		// untouched.
		if(evt.getPropertyName().equalsIgnoreCase("about_to_perform"))
		{
			//make sure that files in the order are marked as used
			List<PrintOrderItem> pois = editor.getOrder().getOrderItems();

			if(pois != null && !pois.isEmpty())
			{
				List<File> files = new ArrayList<File>(pois.size());
				
				for(PrintOrderItem orderItem : pois)
				{
					files.add(orderItem.getFile());
				}

				pictureBrowser.addActiveList(files);
			}
		}
		
		// The superclass receives every event, after any marking done above.
		super.propertyChange(evt);
	}

	@Override
	protected int getUIType() 
	{
		// Marks this UI as the browser variant of DefaultLabPrintsUI.
		return DefaultLabPrintsUI.BROWSER_UI;
	}
}
