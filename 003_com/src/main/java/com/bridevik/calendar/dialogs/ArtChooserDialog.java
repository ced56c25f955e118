/*
 * Abstract dialog for picking an image file from a set of folders. init builds one tab per folder
 * from getDisplayDirectoryList, each holding a horizontally wrapping JList of files from
 * getDisplayFileList, drawn as asynchronously loaded thumbnails. Subclasses supply these lists,
 * the initial selection and the chosen file through abstract methods. OK or a double-click stores
 * getResult() in fResult, Browse stores a file from the image chooser instead, and getSelectedFile
 * returns whichever was set, or null after Cancel. Two maps translate between folder names and
 * localized tab titles.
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
import com.bridevik.swing.AsynchImageView;
import com.bridevik.porting.Porting;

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
import java.util.HashMap;
import java.util.Map;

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
  JTabbedPane fTabbedPane  = null;
  /**
   * Indexed by position in the directory array and filled by makeClipArtPanel; TabPaneStateChanged
   * reads it by the selected tab index.
   */
  JList[] fLists;
  /**
   * Stays null unless OK, a double-click or Browse sets it.
   */
  File fResult = null;
  JPanel fImagePanel;
  /**
   * Keys are bare folder names; fCategoryNameToFolder is the inverse, and if two folders share a
   * title, the later folder wins there.
   */
  Map fFolderToCatgoryName;
  Map fCategoryNameToFolder;
  
  /**
   * Fixed size that each thumbnail view reports as its minimum, maximum and preferred size.
   */
  public static final Dimension screenSize = new Dimension(108,108);
  private static final Dimension wSize = new Dimension( 540, 400 );
  
  
  public ArtChooserDialog(JFrame frame)
  {
    super(frame);
    fImagePanel = JFactory.newJPanel();
    fFolderToCatgoryName = new HashMap();
    fCategoryNameToFolder = new HashMap();
  }
  
  public ArtChooserDialog(JDialog frame)
  {
    super(frame);
    fImagePanel = JFactory.newJPanel();
    fFolderToCatgoryName = new HashMap();
    fCategoryNameToFolder = new HashMap();
  }
  
  protected void init(File path)
  {
    init( path, true );
  }
  
  /**
   * Builds the whole UI; the constructors only create the image panel and the maps, so nothing is
   * shown until init runs.
   */
  protected void init(File path, boolean enableBrowse)
  {
    setTitle( getDialogName() );
    
    JPanel panel = JFactory.newJPanel();
    panel.setLayout(new BorderLayout());
    getContentPane().add(panel);
    
    JPanel buttonPanel = JFactory.newJPanel();
    buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
    panel.add(buttonPanel, BorderLayout.PAGE_END);
    
    JButton CancelButton = 
      JFactory.newJButton(
          com.bridevik.calendar.Messages.getString("CAL_CANCEL"), //$NON-NLS-1$
          new ActionListener()
          {
            public void actionPerformed(ActionEvent e)
            {
              ArtChooserDialog.this.CancelButtonActionPerformed(e);
            }
          });
    
    JButton OkButton = 
      JFactory.newJButton(
          com.bridevik.calendar.Messages.getString("CAL_OKAY"), //$NON-NLS-1$
          new ActionListener()
          {
            public void actionPerformed(ActionEvent e)
            {
              ArtChooserDialog.this.OkButtonActionPerformed(e);
            }
          });
    
    // button order depends on the platform
    if(Porting.getPorting().getPlatform() == Porting.kPlatformMac)
    {
      buttonPanel.add(CancelButton);
      buttonPanel.add(OkButton);
    }
    else
    {
      buttonPanel.add(OkButton); 
      buttonPanel.add(CancelButton);
    }
    fImagePanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, Color.white, new Color(142, 142, 142)));
    fImagePanel.setLayout(null);
    fImagePanel.setSize( wSize );
    fImagePanel.setPreferredSize( wSize );
    fImagePanel.setMinimumSize( wSize );
    panel.add(fImagePanel, BorderLayout.CENTER);
    
    if( enableBrowse )
    {
      JButton BrowseButton = 
        JFactory.newJButton(
            com.bridevik.calendar.Messages.getString("ArtChooserDialog.GET_IMAGE"), //$NON-NLS-1$
            new ActionListener()
            {
              public void actionPerformed(ActionEvent e)
              {
                ArtChooserDialog.this.BrowseButtonActionPerformed(e);
              }
            });
      buttonPanel.add(BrowseButton);
    }
    
    
    fTabbedPane = JFactory.newJTabbedPane();
    fImagePanel.setLayout(new GridLayout(1,1));
    
    File[] dirList = getDisplayDirectoryList( path );
    fLists = new JList[dirList.length];
    for( int i = 0; i<dirList.length; i++)
    {
      if(dirList[i] != null)
      {
        String folder = dirList[i].getName();
        String key = "ChooserDialog." + folder.replaceAll(" ",""); //$NON-NLS-1$ //$NON-NLS-2$
        
        String categoryName = com.bridevik.calendar.Messages.getString("ChooserDialog." + folder.replaceAll(" ","")); //$NON-NLS-1$ //$NON-NLS-2$
        // a missing translation comes back as !key!, fall back to the folder name
        if( categoryName.equalsIgnoreCase("!" + key + "!") )
          categoryName = folder;

        // Both maps are filled together, so getTitleAt can turn a tab title back into its folder.
        fFolderToCatgoryName.put( folder,  categoryName );
        fCategoryNameToFolder.put( categoryName, folder );
        
        JComponent capanel = makeClipArtPanel(dirList[i], i);
        fTabbedPane.addTab(categoryName, capanel);
      }
    }
    fImagePanel.add(fTabbedPane);
    fTabbedPane.addChangeListener(new ChangeListener()
    {
      public void stateChanged(ChangeEvent e)
      {
        ArtChooserDialog.this.TabPaneStateChanged();
      }
    });
    // Runs after every tab and list exists so the subclass can select items; pack then sizes the
    // dialog, and TabPaneStateChanged runs once for the tab shown on opening.
    setCurentlySelected();
    pack();
    SetDialogInfo( getDialogName(), true );
    TabPaneStateChanged();
  }
  
  /**
   * Converts a tab's localized title back to its folder name; it gives null if the title is not in
   * the map.
   */
  protected String getTitleAt( int i )
  {
    String name = fTabbedPane.getTitleAt(i);
    return (String)fCategoryNameToFolder.get(name);
  }

  
  protected abstract void setCurentlySelected();
  
  protected abstract String getDialogName();
  
  protected abstract File[] getDisplayDirectoryList(File path);
  protected abstract File[] getDisplayFileList(File dir);
  
  
  
  /**
   * Loader and metadata cache passed to every thumbnail view the renderer creates.
   */
  private final AsynchImageLoader cache = new AsynchImageLoader( 250 );
  private final ImageMetadataCache metadataCache = new ImageMetadataCache(""); //$NON-NLS-1$
  private final Dimension cell_size = new Dimension(144,144);
  
  
  /**
   * Thumbnail used as a list cell; it registers itself as notifier so that load completions reach
   * updateImage.
   */
  private class MyImageView extends AsynchImageView implements LoaderNotifier
  {
    JList fList;
    int listIndex;
    public MyImageView(JList list, int index, File file, AsynchImageLoader c, ImageMetadataCache mdc)
    {
      super( c, mdc, null );
      this.loaderNotifier = this;
      this.fList = list;
      this.listIndex = index;
      setFile(file);
    }
    
    public Dimension getMinimumSize()
    {
      return screenSize;
    }
    
    public Dimension getMaximumSize()
    {
      return screenSize;
    }
    
    public Dimension getPreferredSize()
    {
      return screenSize;
    }
    
    /**
     * A renderer component is not part of the list, so when a load finishes, only the list cell at
     * listIndex is repainted, on the event thread.
     */
    public void updateImage( final int status, final String msg, final File file )
    {
      if( file != null && fList != null )
      {
        SwingUtilities.invokeLater( new Runnable()
        {
          public void run()
          {
            Rectangle rect = fList.getCellBounds( listIndex, listIndex );
            // The list may have changed since the load began; then the index has no cell.
            if( rect != null )
              fList.repaint( rect );
          }
        });
      }
    }
  }
  
  /**
   * Builds a new MyImageView on each call, wrapped with a 2-pixel inset, with a background that
   * follows the selection; values that are not Files render as a localized "Untitled" label.
   */
  protected final ListCellRenderer cellRenderer = new ListCellRenderer()
  {
    public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus )
    {
      if( value != null && value instanceof File )
      {
        MyImageView imageView = new MyImageView(list,index,(File)value,cache, metadataCache);
        JComponent c = SwingTools.wrapWithInset( imageView, 2 );
        c.setBackground( isSelected ? list.getSelectionBackground() : list.getBackground() );
        c.add( imageView );
        return c;
      }
      else
        return JFactory.newJLabel(Messages.getString("Untitled")); //$NON-NLS-1$
    }
  };  
  
  /**
   * Builds the list for one folder and stores it in fLists[index]; a null file list gives an empty
   * list.
   */
  protected JComponent makeClipArtPanel(File dir, int index)
  {
    File[] fileList = getDisplayFileList(dir);
    JList list = 
                 fileList != null ? JFactory.newJList(fileList) :
                                    JFactory.newJList();
    fLists[index] = list;
    list.setCellRenderer(cellRenderer);
    list.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
    list.setLayoutOrientation(JList.HORIZONTAL_WRAP);
    // With HORIZONTAL_WRAP, -1 fits as many cells per row as the width allows.
    list.setVisibleRowCount(-1);
    list.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        // A double-click accepts the selection just like OK, through getResult.
        if (e.getClickCount() == 2)
          ArtChooserDialog.this.OkButtonActionPerformed( null );
      }
    });

    JScrollPane listScroller = JFactory.newJScrollPane(list);
    listScroller.setAlignmentX(LEFT_ALIGNMENT);
    
    JPanel listPane = JFactory.newJPanel( false );
    listPane.setLayout( new GridLayout(1,1) );
    listPane.add( listScroller );
    return listPane;
  }
  
  protected abstract File getResult();
  
  /**
   * Captures getResult() before delegating to the base OK handler.
   */
  public void OkButtonActionPerformed(ActionEvent e)
  {
    fResult = getResult();
    super.OkButtonActionPerformed(null);
  }
  
  public void CancelButtonActionPerformed(ActionEvent e)
  {
    super.CancelButtonActionPerformed(null);
  }
  
  public File getSelectedFile()
  {
    return fResult;
  }
  
  public void BrowseButtonActionPerformed(ActionEvent e)
  {
    // If the chooser returns null, the dialog stays open and fResult is unchanged.
    File f = SyncImage.GetImageChooser(this);
    if(f != null)
    {
      fResult = f;
      super.OkButtonActionPerformed(null);
    }
  }
  
  /**
   * Returns early when no tab is selected; otherwise it looks up the list for the selected tab.
   */
  public void TabPaneStateChanged()
  {
    // -1 when there are no tabs
    if (fTabbedPane.getSelectedIndex() < 0)
      return;
    JList list = fLists[fTabbedPane.getSelectedIndex()];
    JTabbedPane x = fTabbedPane;
    fTabbedPane.getSelectedIndex();
  }
  
}
