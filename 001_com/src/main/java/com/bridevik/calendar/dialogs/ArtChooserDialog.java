/*
 * Base dialog that lets the user pick an image file, either from thumbnail lists grouped into tabs
 * or through a separate image chooser. A subclass supplies the tab folders, the files in each
 * folder, the dialog name, the initial selection and the way a list selection becomes a file, and
 * it must call init to build the window. init asks getDisplayDirectoryList for folders, builds one
 * wrapping JList per folder through makeClipArtPanel, and stores each list in fLists at the
 * folder's index. Thumbnails load through a shared loader, and each finished load repaints only
 * its own cell. OK, a double click or a successful browse stores the file in fResult, which
 * callers read with getSelectedFile.
 */
package com.bridevik.calendar.dialogs;

import Calendar.BaseDialog;

import com.dordefen.shared.image.AsynchImageLoader;
import com.dordefen.shared.image.LoaderNotifier;
import com.dordefen.shared.image.cache.ImageMetadataCache;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.Messages;
import com.bridevik.calendar.ui.SyncImage;
import com.bridevik.porting.Porting;
import com.bridevik.swing.AsynchImageView;
import com.bridevik.utils.BridevikUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class ArtChooserDialog extends BaseDialog
{

	private final File kLoadingImage = new File(
			new File(BridevikUtils.getAppRootFolder(), "resource"),
			"loading.jpg");
	JTabbedPane fTabbedPane = null;
	/**
	 * One list per entry of the folder array, indexed like that array; a null folder leaves its
	 * slot null.
	 */
	JList[] fLists;

	/**
	 * Stays null unless OK or a successful browse sets it; Cancel leaves it as it was.
	 */
	File fResult = null;

	JPanel fImagePanel = JFactory.newJPanel();

	/**
	 * Every thumbnail view reports this as its minimum, preferred and maximum size, so all
	 * thumbnails take the same 108 by 108 area.
	 */
	public static final Dimension screenSize = new Dimension (108,108);
	/**
	 * Used as the image panel's size, preferred size and minimum size, so pack lays the dialog out
	 * around an area of at least 540 by 400.
	 */
	private static final Dimension wSize = new Dimension (540, 400);

	public ArtChooserDialog(JFrame frame)
	{
		super(frame);
	}

	public ArtChooserDialog(JDialog frame)
	{
		super(frame);
	}

	protected void init(File path)
	{
		// Browsing for an outside image is enabled by default.
		init(path, true);
	}

	protected void init(File path, boolean enableBrowse)
	{
		setTitle(getDialogName());

		// buttons
		final JPanel panel = JFactory.newJPanel();
		panel.setLayout(new BorderLayout());
		getContentPane().add(panel);

		final JPanel buttonPanel = JFactory.newJPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		panel.add(buttonPanel, BorderLayout.PAGE_END);

		final JButton CancelButton = JFactory.newJButton("Cancel",
				new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent e)
					{
						CancelButtonActionPerformed(e);
					}
				});
		JButton OkButton = JFactory.newJButton("OK", new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				OkButtonActionPerformed(e);
			}
		});

		// Platform code 1 puts Cancel to the left of OK; every other platform gets OK first.
		if ( Porting.getPorting().getPlatform() == 1)
		{
			buttonPanel.add(CancelButton);
			buttonPanel.add(OkButton);
		}
		else
		{
			buttonPanel.add(OkButton);
			buttonPanel.add(CancelButton);
		}

		fImagePanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED,
				Color.white, new Color(142,142,142)));
		fImagePanel.setLayout(null);
		fImagePanel.setSize(wSize);
		fImagePanel.setPreferredSize(wSize);
		fImagePanel.setMinimumSize(wSize);
		panel.add(fImagePanel, BorderLayout.CENTER);
		if (enableBrowse)
		{
			JButton BrowseButton = JFactory.newJButton("Get Image...",
					new ActionListener()
					{
						@Override
						public void actionPerformed(ActionEvent e)
						{
							BrowseButtonActionPerformed(e);
						}
					});
			// The browse button goes after OK and Cancel in the row.
			buttonPanel.add(BrowseButton);
		}

		fTabbedPane = JFactory.newJTabbedPane();
		// A one-by-one grid makes the tabbed pane fill the whole bordered panel, replacing the
		// null layout set above.
		fImagePanel.setLayout(new GridLayout(1,1));

		File[] dirList = getDisplayDirectoryList(path);
		// Sized to the folder count so makeClipArtPanel can store each list at its folder's index.
		fLists = new JList[dirList.length];

		for(int i=0; i<dirList.length; i++)
 		{
			// A null folder gets no tab and leaves its fLists slot null.
			if (dirList[i] != null)
			{
				JComponent capanel = makeClipArtPanel(dirList[i], i);
				fTabbedPane.addTab(dirList[i].getName(),  capanel);
			}
		}

		fImagePanel.add(fTabbedPane);
		fTabbedPane.addChangeListener(new ChangeListener()
		{
			@Override
			public void stateChanged(ChangeEvent e)
			{
				TabPaneStateChanged();
			}
		});

		// The subclass sets the initial selection after every list exists and before pack sizes
		// the window.
		setCurentlySelected();
		pack();
		SetDialogInfo(getDialogName(), true);

		// Called directly because the listener was added after the tabs, so no change event
		// reported the tab selected at start.
		TabPaneStateChanged();
	}

	protected abstract void setCurentlySelected();

	protected abstract String getDialogName();

	/**
	 * Returns the folders that become tabs, in tab order; null entries are skipped.
	 */
	protected abstract File[] getDisplayDirectoryList(File dir);

	/**
	 * Returns the image files listed in one folder's tab; null gives an empty list.
	 */
	protected abstract File[] getDisplayFileList(File dir);

	/**
	 * One loader and one metadata cache serve the thumbnails of every tab.
	 */
	private final AsynchImageLoader cache = new AsynchImageLoader(250);
	private final ImageMetadataCache metadataCache = new ImageMetadataCache("");
	private final Dimension cell_size = new Dimension(144,144);

	/**
	 * An image viewer that implements LoaderNotifier. It gets created by the default cell renderer
	 * The most important method is ```updateImage()```.
	 */
	private class MyImageView extends AsynchImageView implements LoaderNotifier
	{
		/**
		 * List and row whose cell this view draws; used only to repaint that cell when the image
		 * arrives.
		 */
		JList fList;
		int listIndex;

		public MyImageView( JList listModel, int index, File file, AsynchImageLoader loader,
								  ImageMetadataCache mdCache)
		{
			super(loader, mdCache, null);
			// Registers itself so the loader reports to updateImage.
			loaderNotifier = this;
			fList = listModel;
			listIndex = index;
			setFile(file);
		}

		@Override
		public Dimension getMinimumSize() {return screenSize;}

		@Override
		public Dimension getMaximumSize() {return screenSize;}

		@Override
		public Dimension getPreferredSize() {return screenSize;}

		/**
		 * Ignores status and message; any report with a file schedules a repaint of this one cell,
		 * and invokeLater moves that repaint onto the event thread whatever thread the loader
		 * calls from.
		 */
		@Override
		public void updateImage(int status, String msg, File file)
		{
			if (file != null && fList != null)
			{
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						// repaint only the cell showing this image
						Rectangle rect = fList.getCellBounds(
								listIndex,
								listIndex);
						// The list may have changed since the load began; then the index has no cell.
						if (rect != null)
							fList.repaint(rect);
					}
				});
			}
		}
	}

	/**
	 * Builds a new thumbnail view on every call, tied to the list and row being painted so its
	 * load callback repaints the right cell. Selected cells get the list's selection background
	 * around the thumbnail; any value that is not a File renders as an Untitled label.
	 */
	protected final ListCellRenderer cellRenderer = new ListCellRenderer()
	{
		@Override
		public Component getListCellRendererComponent(
			final JList list, 		   	// the list
			Object value,            	// value to display
			final int index,        	// cell index
			final boolean isSelected,   // is the cell selected
			boolean cellHasFocus)     	// does the cell have focus
		{
			if (value != null && value instanceof File)
			{
				final MyImageView imageView = new MyImageView
						(list, index, (File) value, cache, metadataCache);

				// give some space
				JComponent c = SwingTools.wrapWithInset (imageView, 2);
				c.setBackground (isSelected ? list.getSelectionBackground () : Color.white);
				c.add(imageView);
				return c;

			}
			else return JFactory.newJLabel(Messages.getString("Untitled"));
		}
	};

	protected JComponent makeClipArtPanel( File dir, int index)
	{
		// A null file array gives an empty list, so the tab still appears.
		File[] f = getDisplayFileList(dir);
		final JList list = f != null ? JFactory.newJList(f) : JFactory.newJList();
		fLists[index] = list;

		list.setCellRenderer(cellRenderer);

		// Allows one contiguous run of thumbnails to be selected.
		list.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		list.setLayoutOrientation(JList.HORIZONTAL_WRAP);
		// With horizontal wrap, a visible row count of -1 makes the list fit as many cells per row
		// as the width allows and add rows as needed.
		list.setVisibleRowCount(-1);

		list.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				// A double click accepts like OK, using the selection the first click made.
				if (e.getClickCount() == 2)
				{
					OkButtonActionPerformed(null);
				}
			}
		});

		JScrollPane listScroller = JFactory.newJScrollPane(list);
		listScroller.setAlignmentX(LEFT_ALIGNMENT);

		JPanel listPane = JFactory.newJPanel(false);
		listPane.setLayout(new GridLayout(1,1));
		listPane.add(listScroller);

		return listPane;
	}

	protected abstract File getResult();

	/**
	 * Asks the subclass for the chosen file before the base class handles OK, so fResult is set
	 * even when OK comes from a double click.
	 */
	@Override
	public void OkButtonActionPerformed(ActionEvent e)
	{
		fResult = getResult();
		super.OkButtonActionPerformed(null);
	}

	@Override
	public void CancelButtonActionPerformed(ActionEvent e)
	{
		super.CancelButtonActionPerformed(null);
	}

	/** essentially, this is the content of the Dialog.
	 * @return clipart or whatever images file the user chose.
	 */
	public File getSelectedFile()
	{
		return fResult;
	}

	/**
	 * Opens the image chooser; a chosen file skips getResult and is accepted directly, while a
	 * null return leaves the dialog open and fResult unchanged.
	 */
	public void BrowseButtonActionPerformed(ActionEvent e)
	{
		File f = SyncImage.GetImageChooser(this);
		if (f != null)
		{
			fResult = f;
			super.OkButtonActionPerformed(null);
		}
	}

	/**
	 * Runs on every tab switch and once at the end of init.
	 */
	public void TabPaneStateChanged()
	{
		// -1 when there are no tabs
		if (fTabbedPane.getSelectedIndex() < 0)
		{
			return;
		}
		JList list = fLists[fTabbedPane.getSelectedIndex()];
		JTabbedPane pane = fTabbedPane;
		int index = fTabbedPane.getSelectedIndex();
	}
}
