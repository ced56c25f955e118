/*
 * Shows image files as a wrapping list of fixed-size thumbnails, loaded in the background through
 * an image loader and a metadata cache. Files arrive from the add buttons, from drag and drop and
 * from callers, and every path ends in addFile, which accepts each file into fListModel. addList
 * hands files to the EDT through pendingFiles from a worker thread, and getList waits for that
 * worker and drains the queue before it copies the model. stripUsed rebuilds fOnlyNonUsedListModel
 * from fListModel minus the active list, and the hide-used checkbox switches the JList between the
 * two models. While the list is empty, an optional message label takes the scroll pane's place in
 * display, and isListDisplayed records which of the two is shown.
 */
package com.bridevik.swing;

import com.dordefen.shared.image.AsynchImageLoader;
import com.dordefen.shared.image.LoaderNotifier;
import com.dordefen.shared.image.cache.ImageMetadataCache;
import com.dordefen.shared.storage.MyFileFilter;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyGeometry;
import com.bridevik.Messages;
import com.bridevik.framework.utils.ImageTypes;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.imaging.Imaging;
import com.bridevik.laf.TransparencyLevel;
import com.bridevik.porting.Porting;
import com.bridevik.swing.multifilechooser.JMultiFileChooser;
import com.bridevik.utils.BridevikUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;

public class JImageListPanel extends JPanel {

	/**
	 * Each thumbnail view reports this size as its minimum, preferred and maximum size, and the
	 * constructor derives the cache size from it.
	 */
	public static final Dimension screenSize = new Dimension (72, 72);
	/**
	 * Always true, so the constructor always installs the thumbnail renderer and the wrap layout.
	 */
	public static final boolean kViewAsImages = true;
    protected JList fDataList;
    /**
     * Holds every accepted file; add and remove go through this model even while the JList shows
     * the other one.
     */
    DefaultListModel fListModel;
    /**
     * Copy of fListModel without the files in fActiveImageList; stripUsed rebuilds it after each
     * change.
     */
    DefaultListModel fOnlyNonUsedListModel;
    protected JToolBar toolBar;
    private JPanel topPanel;
    protected JButton addImage;
    protected JButton addFolder;
    protected JScrollPane scrollingList;
	protected JPanel display;
    protected JLabel message = null;
    /**
     * True while scrollingList is inside display, false while the message label is there instead.
     */
    protected boolean isListDisplayed;
    /**
     * Owner of the choosers and the confirmation dialog; the panel itself until setParentFrame
     * replaces it.
     */
    private Component parent;
	/**
	 * When true, addFile wraps each accepted file in a RotatedFile that carries its rotation.
	 */
	protected boolean autoRotate = false;
	/**
	 * The folder of the application's own content; pictures in it are not taken into the list.
	 * Null takes pictures from anywhere.
	 */
	protected File dataDir = null;

	private final File kLoadingImage = new File(new File(BridevikUtils.getAppRootFolder(), "resource"), "loading.jpg");

    /**
     * Filters for the single-picture chooser; the first one is preselected, and setFileFilter
     * replaces the whole array.
     */
    MyFileFilter[]  filter =  new MyFileFilter[] {
              ImageTypes.GetDefaultImageFileFilter() };

    private final AsynchImageLoader cache;
    private final ImageMetadataCache metadataCache;
    
    /**
     * Files that count as used: their thumbnails get the checkbox mark and stripUsed leaves them
     * out of the non-used model. Null means no file is used.
     */
    List fActiveImageList = null; 
	/**
	 * Loaded from the path given to the constructor; stays null when no path is given or loading
	 * fails, which turns off the mark in paintOver.
	 */
	private Image fCheckboxMark = null;
    /**
     * Created only when browsing is enabled, so it is null otherwise and the hide-used paths check
     * for that.
     */
    protected JCheckBox hideUsed = null;
    /**
     * Shows the selected picture larger beside or below the list; null when the panel has no zoom view.
     */
    private JLabel zoomView = null;
    /**
     * Default size of the zoom picture; setZoomViewSize replaces it with a copy.
     */
    private Dimension zoomViewSize = new Dimension(128, 128);

    
	public JImageListPanel() {
		this(new Vector(), null, false);
	}
	
	public JImageListPanel(String checkBoxMark) {
		this(new Vector(), checkBoxMark, false);
	}
	
	public JImageListPanel(String checkBoxMark, boolean enableBrowse) {
		this(new Vector(), checkBoxMark, enableBrowse);
	}
	
	public JImageListPanel(List fileList) {
		this(fileList, null, false);
	}
	
	public JImageListPanel(List fileList, String checkBoxMark, boolean enableBrowse) {
		this(fileList, checkBoxMark, enableBrowse, true, JList.HORIZONTAL_WRAP);
	}
	  
	/**
	 * Every shorter constructor ends here, with default button styling and no message label.
	 */
	public JImageListPanel(List fileList, String checkBoxMark, boolean enableBrowse, boolean allowHideUsed, int wrapType) {
		this(fileList, checkBoxMark, enableBrowse, allowHideUsed, wrapType, true, null);
	}
	
    /**
     * With showZoomView the picture selected last is also shown at the zoom view size beside the
     * list (a strip wrapping into columns) or below it.
     */
    public JImageListPanel(List fileList, String checkBoxMark, boolean enableBrowse, boolean allowHideUsed, int wrapType,
            boolean defaultButtons, JLabel message, boolean showZoomView){
    	// The seven-argument constructor must run first, because the zoom view is attached to
    	// fDataList, which it creates.
    	this(fileList, checkBoxMark, enableBrowse, allowHideUsed, wrapType, defaultButtons, message);
    	if (showZoomView) {
    		zoomView = JFactory.newJLabel("");
    		zoomView.setHorizontalAlignment(SwingConstants.CENTER);
    		zoomView.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    		// Sets the label's preferred size to the picture size plus the 2-pixel border on each
    		// side, 128x128 giving 132x132.
    		setZoomViewSize(zoomViewSize);
    		// Beside a list that wraps into columns (a strip), below any other.
    		add(zoomView, wrapType == JList.VERTICAL_WRAP ? BorderLayout.EAST : BorderLayout.SOUTH);
    		fDataList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
    			public void valueChanged(javax.swing.event.ListSelectionEvent e) {
    				// Skipping adjusting events loads the zoom picture once per finished selection
    				// change instead of at every step of a mouse drag.
    				if (!e.getValueIsAdjusting())
    					showZoomView();
    			}
    		});
    	}
    }

    /**
     * The list's background lets what lies behind the panel show through as much as the level says.
     */
    public JImageListPanel(List fileList, String checkBoxMark, boolean enableBrowse, boolean allowHideUsed, int wrapType,
            boolean defaultButtons, JLabel message, boolean showZoomView, TransparencyLevel transparencyLevel){
    	this(fileList, checkBoxMark, enableBrowse, allowHideUsed, wrapType, defaultButtons, message, showZoomView);
    	// The level is applied to the background the list already has, which is the desktop colour
    	// set by the main constructor.
    	fDataList.setBackground(Porting.getPortingUI().getUISettings().getColorWithTransparency(
    			fDataList.getBackground(), transparencyLevel));
    }

    public JImageListPanel(List fileList, String checkBoxMark, boolean enableBrowse, boolean allowHideUsed, int wrapType,
            boolean defaultButtons, JLabel message){
        
    	parent = this;
        this.message = message;
        // With the 72x72 screenSize the divisor is 72*72*5 = 25920, and 50000000/25920 = 1929 in
        // integer division, so the floor of 100 only takes effect for much larger thumbnails.
        final int cacheSize = Math.max(100, 50000000/(screenSize.width*screenSize.height*5));
    	
        cache = new AsynchImageLoader(cacheSize);
        metadataCache = new ImageMetadataCache(getClass().getName(), cacheSize);
        // Any failure while loading the mark image is swallowed, which leaves the mark off.
        try {
        	if (checkBoxMark!=null)
        		fCheckboxMark = getToolkit().getImage(checkBoxMark);
        }
        catch (Exception e) {}

        setMinimumSize(new Dimension (72,72));

        setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        setLayout(new BorderLayout());
        
        // The models must exist before addList runs, because its queued EDT tasks add into
        // fListModel and stripUsed fills fOnlyNonUsedListModel.
        fListModel = new DefaultListModel();
        fOnlyNonUsedListModel = new DefaultListModel();
        addList(fileList);
        
        fDataList = JFactory.newJList();
        
        fDataList.setBackground((Color)UIManager.get("desktop"));

        fDataList.setModel(fListModel);
        fDataList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        

        if (kViewAsImages) {
        	// A visible row count of -1 makes the wrap fill the visible width (horizontal wrap) or
        	// height (vertical wrap) with as many cells as fit.
        	fDataList.setLayoutOrientation(wrapType);
            fDataList.setVisibleRowCount(-1);
            // Builds a new MyImageView for each painted cell, all of them sharing one loader and
            // one metadata cache, so a repaint costs no reload once a thumbnail is cached. Any
            // value that is not a File renders as an "Untitled" label.
            fDataList.setCellRenderer(new ListCellRenderer() {
                public Component getListCellRendererComponent(JList list, Object value, 
                		int index, boolean isSelected, boolean cellHasFocus) {
                	if (value != null && value instanceof File) {
                		MyImageView imageView = new MyImageView(fDataList, index, (File)value, cache, metadataCache);
    	                JComponent c = SwingTools.wrapWithInset(imageView, 2);
    	                // The wrapper's background is the only sign of selection, since the
    	                // thumbnail covers the rest of the cell.
    	                c.setBackground(isSelected?list.getSelectionBackground():Color.white);
		                c.add(imageView);
		                return c;
                	}
                    return (JFactory.newJLabel(Messages.getString("Untitled")));
                }
            });
        }
        // With no prototype the list measures each cell through the renderer, which reports the
        // fixed thumbnail size plus the inset.
        fDataList.setPrototypeCellValue(null);
        
        fDataList.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e)
            {
                // Acts on key release, so holding a key deletes the selection once.
                if ((e.getKeyCode()==KeyEvent.VK_BACK_SPACE)  ||
                        (e.getKeyCode()==KeyEvent.VK_DELETE))
                    deleteSelected();
            }
        });
        
        fDataList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e)
            {
                thisMouseClicked();
            }
        });
        
        // No property listener exists this early in the constructor, so nothing receives this
        // first event.
        firePropertyChange("mouseClicked", 0, 1);
        
        topPanel = JFactory.newJPanel();
        topPanel.setLayout(new BorderLayout(0, 0));
        // Without browsing, addImage, addFolder, hideUsed and toolBar stay null, and
        // configureButtons cannot then be used.
        if (enableBrowse)
        {
	    	addImage = JFactory.newJButton(Messages.getString("JImageListPanel.AddPicture"), new java.awt.event.ActionListener() {

	    		public void actionPerformed(java.awt.event.ActionEvent e) {
	    			addImageButtonActionPerformed(e);
	    		}
	    	});
	    	if (defaultButtons) {
	    		addImage.setMargin(new Insets(1, 1, 1, 1));
	    		Porting.getPorting().setButtonBackground(addImage, new Color(240, 240, 240));
				Porting.getPorting().setToolbarButtonsBorder(addImage);
	    	}
	    	
	    	addFolder = JFactory.newJButton(Messages.getString("JImageListPanel.AddFolder"), new java.awt.event.ActionListener() {

	    		public void actionPerformed(java.awt.event.ActionEvent e) {
	    			addFolderButtonActionPerformed(e);
	    		}
	    	});
	    	if (defaultButtons) {
	    		addFolder.setMargin(new Insets(1, 1, 1, 1));
	    		Porting.getPorting().setButtonBackground(addFolder, new Color(240, 240, 240));
				Porting.getPorting().setToolbarButtonsBorder(addFolder);
	    	}

	    	hideUsed = JFactory.newJCheckBox(Messages.getString("JImageListPanel.HideUsedFiles"));
	    	hideUsed.setSelected(false);
	    	hideUsed.addActionListener(new ActionListener() {
	    		public void actionPerformed(ActionEvent e) {
	    			hideUsedFilesActionPerformed(e);
	    		}
	    	});

	    	hideUsed.setHorizontalAlignment(SwingConstants.CENTER);
	    	
    		toolBar = JFactory.newJToolBar();
	    	toolBar.setFloatable(false);
	    	toolBar.setRollover (true);
	    	toolBar.add(addImage);
	    	toolBar.add(addFolder);
	    	// hideUsed is built even when it is not added, because the hide toggle of
	    	// configureButtons drives it through its listener.
	    	if(allowHideUsed)
	    		toolBar.add(hideUsed);
	    	topPanel.add(toolBar, BorderLayout.NORTH);	

        }

        scrollingList = new JScrollPane(fDataList);
        // A horizontal wrap grows downward, so its vertical bar is always shown; any other layout
        // grows sideways and always shows the horizontal bar.
        if (wrapType == JList.HORIZONTAL_WRAP) {
	        scrollingList.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	        scrollingList.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        }
        else {
	        scrollingList.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
	        scrollingList.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        }
        display = JFactory.newJPanel();
        display.setLayout(new BorderLayout());
        // The message replaces the list only when a label was given and the initial list is empty;
        // files of that list arrive later through addList's EDT tasks.
        if (message==null || !fileList.isEmpty()) {
        	display.add(scrollingList, BorderLayout.CENTER);
        	isListDisplayed = true;
        }
        else {
        	display.add(message, BorderLayout.CENTER);
        	isListDisplayed = false;
        }
        topPanel.add(display);

        add(topPanel);
        
        // Drops are accepted as copy; dragOver also accepts move, and the drop itself goes to
        // dropAction.
        new DropTarget(fDataList, DnDConstants.ACTION_COPY, new DropTargetListener() {
            public void dragEnter(DropTargetDragEvent evt) {}
            public void dragOver(DropTargetDragEvent evt) {
                evt.acceptDrag(
                    DnDConstants.ACTION_COPY_OR_MOVE); } 
            public void dragExit(DropTargetEvent evt) {}
            public void dropActionChanged(DropTargetDragEvent evt) {}
            public void drop(DropTargetDropEvent evt){
                dropAction(evt);
            }
        });
 
	 
		 DragSource dragSource = DragSource.getDefaultDragSource();
		 
		 DragSourceListener dsListener = new DragSourceListener() {
			public void dragDropEnd(DragSourceDropEvent dsde) {}
			public void dragEnter(DragSourceDragEvent dsde) {}
			public void dragExit(DragSourceEvent dse) {}
			public void dragOver(DragSourceDragEvent dsde) {}
			public void dropActionChanged(DragSourceDragEvent dsde) {}
		 };
 		 
		 DragGestureListener dgListener = new DragGestureListener() {
            // Packs the selected files into a list and offers it only as the Java file-list
            // flavor. getTransferData returns that list whatever flavor is asked for, so
            // isDataFlavorSupported is the only check of the flavor.
            public void dragGestureRecognized(DragGestureEvent dge) {
   				Object[] values = fDataList.getSelectedValues();
				final List fileList = new Vector();
				for (int i = 0; i < values.length; i++)
					fileList.add(values[i]);
				final DragSourceListener localdsListener = dsListener;
				dragSource.startDrag(dge, DragSource.DefaultCopyDrop, 
 	                  new Transferable() {
		                   public Object getTransferData (DataFlavor flavor) {
		                	   return fileList;
		                   }

		                   public DataFlavor[] getTransferDataFlavors() {
		                	     DataFlavor[] flavors  = null;
		                	     
		                	     try {
			                	    flavors  = new DataFlavor[1];
			                	    flavors[0] = DataFlavor.javaFileListFlavor;
		                	     }
		                	     catch (Exception e) {}
		                	     
		                	     return flavors;
		                   }
		                   
		                   public boolean isDataFlavorSupported(DataFlavor flavor) {
		                  	     boolean result = false;
		                	     
		                	     DataFlavor[] flavours = getTransferDataFlavors();
		                	     if (flavours != null && flavours.length > 0) 
		                	    	 result = flavor.equals(flavours[0]);
		                	     return result;
		                   }
 	                 },
 						localdsListener);
			}
 		 };

 		 
		 // Drags can start only from the list and only as copies.
		 dragSource.createDefaultDragGestureRecognizer(fDataList, DnDConstants.ACTION_COPY,					
				 dgListener);

		 invalidate();
		 repaint();

    }
    
	/**
	 * Requires a panel built with browsing enabled, and icons named as below in resourceFolder. It
	 * turns the two add buttons into icon buttons and adds a hide/show toggle and a clear button
	 * to the toolbar. Each call adds another toggle and clear button.
	 */
	public void configureButtons(final File resourceFolder) {
		// configure addImage button
		JButton addImage = getAddImage();
		addImage.setMargin(Porting.getPorting().getToolbarButtonsInsets());
		File f = new File(resourceFolder, "image_add.png");
		ImageIcon icon = new ImageIcon(f.getAbsolutePath());
		addImage.setText("");
		addImage.setToolTipText(Messages.getString("JImageListPanel.ADD_IMG"));
		addImage.setIcon(icon);
		setAddImage(addImage);

		// configure addFolder button
		JButton addFolder = getAddFolder();
		addFolder.setMargin(Porting.getPorting().getToolbarButtonsInsets());
		f = new File(resourceFolder, "folder_image.png");
		icon = new ImageIcon(f.getAbsolutePath());
		addFolder.setText("");
		addFolder.setToolTipText(Messages.getString("JImageListPanel.ADD_FOLDER"));
		addFolder.setIcon(icon);
		setAddFolder(addFolder);

		// add hideImages/showImages button
		final JToggleButton hideImages = new JToggleButton();
		hideImages.setMargin(Porting.getPorting().getToolbarButtonsInsets());
		File defaultIconFile = new File(resourceFolder, "asterisk.png");
		final ImageIcon defaultIcon = new ImageIcon(defaultIconFile.getAbsolutePath());
		File selectedIconFile = new File(resourceFolder, "asterisk_orange.png");
		// The action command records the toggle's state: "hide" means the used files are shown and
		// the next click hides them.
		hideImages.setActionCommand("hide");
		final ImageIcon selectedIcon = new ImageIcon(selectedIconFile.getAbsolutePath());
		hideImages.setToolTipText(Messages.getString("JImageListPanel.HIDE_USED"));
		hideImages.setIcon(defaultIcon);
		getToolBar().add(hideImages);

		// The handler toggles between two behaviors depending on the button's actionCommand.
		// On "hide" the hideUsed checkbox is selected and its listener invoked, so the used files
		// are hidden from the list; the command and tooltip then switch to "show".
		// On "show" the reverse happens and the used files are shown again.
		hideImages.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				JToggleButton src = (JToggleButton)e.getSource();
				String actionCommand = src.getActionCommand();
				if (actionCommand.equals("hide")) {
					hideUsed.setSelected(true);
					ActionListener[] listeners = hideUsed.getActionListeners();
					// The first listener of hideUsed is the one added by the constructor, which
					// reads only hideUsed.isSelected, so handing it the toggle's event is enough
					// to switch the list model.
					listeners[0].actionPerformed(e);
					
					hideImages.setActionCommand("show");
					hideImages.setToolTipText(Messages.getString("JImageListPanel.SHOW_USED"));
					hideImages.setIcon(selectedIcon);

				} else if (actionCommand.equals("show")) {
					hideUsed.setSelected(false);
					ActionListener[] listeners = hideUsed.getActionListeners();
					listeners[0].actionPerformed(e);

					hideImages.setActionCommand("hide");
					hideImages.setToolTipText(Messages.getString("JImageListPanel.HIDE_USED"));
					hideImages.setIcon(defaultIcon);

				}
			}
		});

		// configure remove images button
		JButton removeImages = new JButton();
		removeImages.setMargin(Porting.getPorting().getToolbarButtonsInsets());
		f = new File(resourceFolder, "cross.png");
		icon = new ImageIcon(f.getAbsolutePath());
		removeImages.setText("");
		removeImages.setToolTipText(Messages.getString("JImageListPanel.CLEAR"));
		removeImages.setIcon(icon);
		getToolBar().add(removeImages);
		removeImages.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// getList waits for a running load, so files still being loaded count as present
				// and the dialog appears.
				if(!getList().isEmpty()){

					
					final String NEWLINE = System.getProperty("line.separator", "\n");
					ImageIcon warningIcon = new ImageIcon(new File(resourceFolder, "warning.png")
							.getPath());
					Object[] options = { Messages.getString("JImageListPanel.CLEAR_IMG"), Messages.getString("Cancel") };

					StringBuffer sb = new StringBuffer();
					sb.append(Messages.getString("JImageListPanel.CONF_MSG")).append(NEWLINE);
					sb.append(Messages.getString("JImageListPanel.CONFIRM_OR_CANCEL"));

					int n = JOptionPane.showOptionDialog(parent, sb.toString(),
							Messages.getString("JImageListPanel.CONFIRM_OPERATION"),
							JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, warningIcon,
							options, options[1]);

					// if Cancel or close were pressed!
					if ((n == 1) || (n == JOptionPane.CLOSED_OPTION)) {
						return;
					}
					// Runs only after the first option, the clear-images button, was picked.
					clearFileList();
				}
			}
		});
	}
	
	public void setParentFrame(Component parentFrame) {
		// Choosers and the confirmation dialog opened after this call are owned by the given
		// component.
		parent = parentFrame;
	}
	
	public void setBackgroundColor(Color c) {
		fDataList.setBackground(c);
	}
	
	public void setSelectionModel(int selectionModel) {
		fDataList.setSelectionMode(selectionModel);
	}
	
    public void addImageButtonActionPerformed(ActionEvent e) {
       // A null result means the user cancelled; a chosen file still passes through the checks of
       // addFile.
       File f = MyJFileChooser.openFile(parent, null, Messages.getString("SelectFile"), filter, filter[0], new ImagePreview());
       if (f!=null)
    	   addFile(f);
    }
    
    /**
     * Walks folders depth first and collects only files of a supported image type; a folder whose
     * listing returns null, such as one that cannot be read, adds nothing.
     */
    private void getImageFileList(Vector list, File file) {
    	if (file.isDirectory()) {
    		File[] files = file.listFiles();
    		if (files == null)
    			return;
    		for (int i=0;i<files.length;i++)
    			getImageFileList(list, files[i]);
    	}
    	else if (ImageTypes.SuportedImageFile(file))
    		list.add(file);
    }

    public void addFolderButtonActionPerformed(ActionEvent e) {
    	// Ctrl+click opens the multi-file chooser instead of the folder chooser, owned by the frame
    	// that holds parent.
    	if ((e.getModifiers() & ActionEvent.CTRL_MASK) != 0) {
    		File[] files = JMultiFileChooser.selectFiles(JOptionPane.getFrameForComponent(parent), Messages.getString("SelectFolder"), 
    				MyJFileChooser.getDefautDirectory(), -1,-1,-1);
        	// The chosen files go to addList unfiltered, and addFile drops the ones that do not
        	// exist or are not images.
        	if (files!=null && files.length>0) {
            	Vector list = new Vector(30, 10);
        		for (int i=0;i<files.length;i++)
        			list.add(files[i]);
    
        		addList(list);
        	}
    	}
    	else {
	       File f = MyJFileChooser.selectFolder(parent, null, Messages.getString("SelectFolder"), 
	    		   Messages.getString("JImageListPanel.LoadFolder"), new ImagePreview(), JFileChooser.DIRECTORIES_ONLY, false);
	       if (f!=null) {
	    	   // When a plain file comes back, its folder is scanned instead.
	    	   if (!f.isDirectory())
	    		   f = f.getParentFile();
	    	   
	    	   Vector list = new Vector(30, 10);
	    	   getImageFileList(list, f);
	    	   addList(list);
	       }
    	}
    }
    
    public void hideUsedFilesActionPerformed(ActionEvent e){
    	// The event is ignored; only the checkbox state picks the model, which is why
    	// configureButtons can pass its own event.
    	if(hideUsed!=null && hideUsed.isSelected()){
    		fDataList.setModel(fOnlyNonUsedListModel);
    	} else {
    		fDataList.setModel(fListModel);
    	}
    }

    
    /**
     * Unlike getImageFileList, this keeps every regular file found; the image checks happen later
     * in addFile.
     */
    private void addFile(Vector dropList, File f){
        if (f.isFile())
            dropList.add(f);
        else if (f.isDirectory()){
            File[] fileList = f.listFiles();
            if (fileList == null)
                return;
            for (int i=0;i<fileList.length;i++)
                addFile(dropList, fileList[i]);
        }
    }

    /**
     * Whatever is collected is passed to addList even after a failure, and an empty list starts no
     * load. dropComplete(true) is signalled only when the transfer holds a list, and entries that
     * are not Files are skipped.
     */
    public  void dropAction(DropTargetDropEvent evt) {
        final Vector dropList = new Vector(10);
        try {
            evt.acceptDrop(DnDConstants.ACTION_COPY);

            Object obj;
            Transferable trans = evt.getTransferable();

            // Both branches read the same file-list flavor, so a local drag from another panel is
            // read the same way as one from outside.
            if (trans.isDataFlavorSupported(new DataFlavor("application/x-java-jvm-local-objectref"))){
                obj = trans.getTransferData(DataFlavor.javaFileListFlavor);
            }
            else{
                obj = trans.getTransferData(DataFlavor.javaFileListFlavor);
            }
            if (obj instanceof java.util.List){
                if (((List)obj).size() == 1){
                    obj = ((List)obj).get(0);
                    if (obj instanceof File){
                        addFile(dropList, (File)obj);
                    }
                }
                else if (((List)obj).size() > 1){
                    int s = ((List)obj).size();
                    for (int i = 0; i < s; i++){
                        Object f = ((List)obj).get(i);
                        if (f instanceof java.io.File){
                            addFile(dropList, (File)f);
                        }
                    }
                }
                evt.dropComplete(true);
            }
        }
        catch (Throwable e){
            Debug.debug(this.getClass().getName()+" drop", e);
        }
        addList(dropList);

    }

    /**
     * A thumbnail for one cell, created anew on each render. As its own loader notifier, it
     * repaints just its cell when the loader reports progress on the file.
     */
    private class MyImageView extends AsynchImageView implements LoaderNotifier {
    	
    	JList fList;
    	int listIndex;
    	
    	public MyImageView(JList listModel, int index, File file, AsynchImageLoader c, ImageMetadataCache mdc) {
    		super(c, mdc, null);
    		// Must be set before setFile so that the loader's reports on this file reach
    		// updateImage.
    		loaderNotifier = this;
    		fList = listModel;
    		listIndex = index;
    		setFile(file);
    	}
    	
    	@Override
    	public Dimension getMinimumSize() {
    		return screenSize;
    	}
    	
    	@Override
    	public Dimension getMaximumSize() {
    		return screenSize;
    	}
    	
    	@Override
    	public Dimension getPreferredSize() {
    		return screenSize;
    	}
    	
		public void updateImage(int status, String msg, File file) {
			// Repaints on the EDT; a failure, such as the index no longer having bounds after the
			// list changed, is ignored.
			if (file!=null && fList!=null) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						try {
				    		fList.repaint(fList.getCellBounds(listIndex, listIndex));
						}
						catch (Exception e) {}
					}
				});
			}
		}

		@Override
		protected void paintOver(Graphics g, BufferedImage image) {
			// Draws the mark only for files in the active list, with its bottom-right corner on
			// the bottom-right corner of the rectangle MyGeometry.fit returns for the image inside
			// the view.
			if (JImageListPanel.this.fActiveImageList!=null && fCheckboxMark!=null) {
				if(JImageListPanel.this.fActiveImageList.contains(getFile())){
					Dimension checkBox_d = new Dimension(fCheckboxMark.getWidth(null), fCheckboxMark.getHeight(null));
					Dimension image_d = new Dimension(image.getWidth(), image.getHeight());
					Rectangle image_r =  MyGeometry.fit(image_d, new Rectangle(getSize()), false);
					g.drawImage(fCheckboxMark, image_r.x + image_r.width - checkBox_d.width, image_r.y + image_r.height - checkBox_d.height, checkBox_d.width, checkBox_d.height, null);
				}
			}
		}
    }
    
    public void addFile(Object o, boolean update) {
    	// The object must be a File, or the cast throws. It is accepted only if it exists, is a
    	// supported image, is not already in fListModel and is not inside dataDir. With update
    	// false, the caller must later run stripUsed and the message swap, as addList's final task
    	// does.
    	if (((File)o).exists() && Imaging.isSupportedImageType((File)o) && !fListModel.contains(o)
    			&& !BridevikUtils.owns((File)o, dataDir)) {
    		File newFile = (File)o;
    		if (autoRotate) {
    			// A file that is already a RotatedFile keeps its rotation; otherwise the rotation
    			// comes from the metadata cache.
    			int rotattion = newFile instanceof RotatedFile? ((RotatedFile)newFile).getRotation() : metadataCache.getRotation(newFile);
    			newFile = new RotatedFile(newFile, rotattion);
    		}

    		fListModel.addElement(newFile);
    		// The message swap here uses the same steps as addList's final task, which needs no
    		// changes to its layout calls.
    		if (update) {
    			stripUsed();
	    		if (!isListDisplayed && message!=null) {
	            	display.remove(message);
	            	display.add(scrollingList);
	            	isListDisplayed = true;
	            }
				
	    		invalidate();
				repaint();
    		}
    	}
    }
	
    public void addFile(Object o) {
    	addFile(o, true);
    }

    public void addActiveList(List fileList){
    	// The list is kept by reference, so later changes to it show up in the marks and, at the
    	// next stripUsed, in the non-used model.
    	this.fActiveImageList = fileList;
    	addList(fileList);
    }
    public void resetActiveList(){
    	this.fActiveImageList = null;
    }
    /**
     * Hooks for subclasses. initProgress runs on the caller's thread, while reportProgress and
     * stopProgress run on the EDT.
     */
    protected void initProgress(int max) {}
    protected void reportProgress(int i) {}
    protected void stopProgress() {}
    
    Thread loadingThread = null;
    /**
     * Files a load has handed over that the EDT has not yet added; only the EDT takes them out.
     */
    private final Vector pendingFiles = new Vector();
    /**
     * Starts a background thread that hands the files one by one to the EDT, which adds them, then
     * does the model filtering and the message-to-list swap in a single EDT task. A null or empty
     * collection starts nothing and returns whatever loadingThread currently holds, possibly null.
     */
    public Thread addList(final Collection fileList) {
    	// A null or empty collection skips everything below.
    	if (fileList!=null && fileList.size() > 0) {
    		
			initProgress(fileList.size());
			final JImageListPanel ip = this;

			// wait for a previous load to finish
				if(loadingThread != null && loadingThread.isAlive())
					try {
						// The caller blocks here until the previous load has finished, so the
						// files of two loads never interleave.
						loadingThread.join();
						// Once join returns, the earlier worker has queued all its EDT tasks, and
						// the EDT runs tasks in order, so the earlier files are added first.
						loadingThread = null;
					} catch (Exception e) {
						
					}
			
				loadingThread = new Thread(new Runnable() {
				public void run() {
					Iterator i = fileList.iterator();
					int index = 0;
		    		while (i.hasNext()) {
		    			// The file goes into the queue before its task is posted, so when each
		    			// task runs its file, or one queued earlier, is already waiting. Each task
		    			// takes the oldest entry, so files are added in collection order.
		    			pendingFiles.add(i.next());
		    	    	final int updateIndex = index++;
		    			SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								// getList may have added it already.
								if (!pendingFiles.isEmpty())
									addFile(pendingFiles.remove(0), false);
								reportProgress(updateIndex);
							}
		    			});
		    		}
		    		
					// Posted after every per-file task, so it runs only once all of them have
					// added their files. It filters the models once and swaps the message for the
					// list.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							stripUsed();
							stopProgress();
				    		if (!isListDisplayed && message!=null) {
				            	display.remove(message);
				            	display.add(scrollingList);
				            	isListDisplayed = true;
				            }
							ip.invalidate();
							ip.repaint();
						}
					});
		    		
		    		// Cleared by the worker itself once it has queued all its tasks; the EDT work
		    		// may still be pending at that point.
		    		loadingThread = null;
				}
			});
			loadingThread.start();
		}
    	
    	// Callers can join the returned thread, but the EDT tasks it queued may still be running
    	// when it ends.
    	return (loadingThread);
    }

    /**
     * Rebuilds the "not used" model from scratch from fListModel. With no active list nothing
     * counts as used, so every element is kept.
     */
    private void stripUsed(){
    	// Each element is checked with contains on the active list, so the cost grows with both
    	// sizes; duplicates stay as they are in fListModel.
    	fOnlyNonUsedListModel.removeAllElements();
    	for (int i = 0; i < fListModel.size(); i++){
    		Object obj = fListModel.elementAt(i);
    		if ((fActiveImageList==null) || (!fActiveImageList.contains(obj))){
    			fOnlyNonUsedListModel.addElement(obj);
    		}
    	}
    }


   public Vector getList() {
	   // Waits for any running load and adds the files it handed over, so the returned snapshot
	   // holds every file queued so far. The result is a new Vector, so changing it does not touch
	   // the list model.
	   if(loadingThread != null && loadingThread.isAlive())
		try {
			loadingThread.join();
			loadingThread =null;
		} catch (Exception e) {}
	   Runnable addPending = new Runnable() {
		   public void run() {
			   while (!pendingFiles.isEmpty())
				   addFile(pendingFiles.remove(0), false);
		   }
	   };
	   // invokeAndWait throws when called from the EDT, so there the queue is drained directly.
	   if (SwingUtilities.isEventDispatchThread())
		   addPending.run();
	   else
		   try {
			   SwingUtilities.invokeAndWait(addPending);
		   } catch (Exception e) {}
		
	   Vector result = new Vector();
	   for (int i=0;i<fListModel.size();i++)
		   result.add(fListModel.get(i));
	   return result;
   }

   public boolean hasSelection() {
	   // getSelectedIndex returns -1 when nothing is selected.
	   return (fDataList.getSelectedIndex() > -1);
   }
   
   public void deselect() {
	   fDataList.clearSelection();
   }
   
   public void deleteSelected() {
       // The values come from whichever model is shown, and each is removed from fListModel by
       // equals (first match only). stripUsed then makes the non-used model follow.
       Object[] selected = fDataList.getSelectedValues();

       for (int i=0; i < selected.length; i++)
           fListModel.removeElement(selected[i]);
       stripUsed();
       
       // The list is swapped for the message only when a message label exists, so a panel without
       // one keeps an empty list.
       if (fListModel.isEmpty() && isListDisplayed && message!=null) {
           display.remove(scrollingList);
           display.add(message);
           isListDisplayed = false;
    	   invalidate();
    	   repaint();
       }
   }

   public void clearFileList(){
	   fListModel.removeAllElements();
	   // Stops the loader's outstanding work and forgets the active list before the rebuild, so no
	   // used marks remain.
	   cache.stopPendingUploads();
	   resetActiveList();
	   stripUsed();
       if (isListDisplayed && message!=null) {
           display.remove(scrollingList);
           display.add(message);
           isListDisplayed = false;
    	   invalidate();
    	   repaint();
       }
   }

   public void setFileFilter(MyFileFilter[] newFilter) {
           filter = newFilter;
   }
   
   
   
   public void thisMouseClicked() {
	   // Old and new values differ, so each click fires an event to listeners of "mouseClicked";
	   // equal values would fire nothing.
	   firePropertyChange("mouseClicked", 0, 1);
   }
   
	/** The size of the larger view of the selected picture. */
	public void setZoomViewSize(Dimension size) {
		// Copied so that later changes to the caller's object do not resize the view.
		zoomViewSize = new Dimension(size);
		if (zoomView != null) {
			zoomView.setPreferredSize(new Dimension(size.width + 4, size.height + 4));
			showZoomView();
		}
	}

	/** Whether added pictures take the rotation their camera recorded. */
	public void setAutoRotate(boolean autoRotate) {
		// Affects only files added later; files already in the list keep what they had.
		this.autoRotate = autoRotate;
	}

	/** The thumbnail cache of the list, to share its loaded pictures. */
	public AsynchImageLoader getImageCache() {
		return cache;
	}

	public ImageMetadataCache getMetadataCache() {
		return metadataCache;
	}

	/** Shows the last selected picture, turned, in the zoom view. */
	private void showZoomView() {
		if (zoomView == null)
			return;
		// Shows the lead index when it is selected, otherwise the first selected value. With no
		// selection the lead is -1 or unselected, so the value is null and the view stays empty.
		int lead = fDataList.getLeadSelectionIndex();
		Object value = fDataList.isSelectedIndex(lead) ? fDataList.getModel().getElementAt(lead) : fDataList.getSelectedValue();
		// Cleared first, so a missing or unloaded picture leaves the view blank instead of showing
		// the previous one.
		zoomView.setIcon(null);
		if (value instanceof File) {
			File file = (File)value;
			// Loaded at the zoom size rather than the thumbnail size, so a picture that cannot be
			// loaded (null) leaves the view blank.
			BufferedImage image = cache.loadImage(file, zoomViewSize);
			if (image != null) {
				int rotation = (file instanceof RotatedFile) ? ((RotatedFile)file).getRotation() : metadataCache.getRotation(file);
				if (rotation != 0)
					image = com.bridevik.utils.imaging.BaseImageTransforms.RotateImage(image, rotation);
				zoomView.setIcon(new ImageIcon(image));
			}
		}
	}

	public void setToolbarOrientation(int orientation) {
		// Does nothing without a toolbar or when it already has the requested orientation;
		// otherwise it moves the toolbar to the top for horizontal or to the left for vertical.
		if (toolBar != null && toolBar.getOrientation()!=orientation) {
			topPanel.remove(toolBar);
			toolBar.setOrientation(orientation);
			if (orientation==JToolBar.HORIZONTAL)
				topPanel.add(toolBar, BorderLayout.NORTH);
			else if (orientation==JToolBar.VERTICAL)
				topPanel.add(toolBar, BorderLayout.WEST);
		}
	}

    /**
     * Gets the addImage button
     * @return the addImage
     */
    protected JButton getAddImage() {
        return addImage;
    }

    /**
     * Sets the addImage button
     * @param addImage the addImage to set
     */
    protected void setAddImage(JButton addImage) {
        this.addImage = addImage;
    }

    /**
     * Gets the addFolder button
     * @return the addFolder
     */
    protected JButton getAddFolder() {
        return addFolder;
    }

    /**
     * Sets the addFolder button
     * @param addFolder the addFolder to set
     */
    protected void setAddFolder(JButton addFolder) {
        this.addFolder = addFolder;
    }

    /**
     * Gets the toolBar of the gallery
     * @return the toolBar
     */
    protected JToolBar getToolBar() {
        return toolBar;
    }

    /**
     * Sets the toolBar of the gallery
     * @param toolBar the toolBar to set
     */
    protected void setToolBar(JToolBar toolBar) {
        // Only the field changes; the panel keeps showing the toolbar added at construction, while
        // configureButtons and setToolbarOrientation work on the new one.
        this.toolBar = toolBar;
    }
}
