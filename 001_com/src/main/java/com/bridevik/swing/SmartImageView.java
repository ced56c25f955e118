/*
 * Shows one picture in an etched panel: a DragableImageView on top, an optional small name label,
 * and an optional row with counter-clockwise, change and clockwise buttons. When an
 * AsynchImageLoader is given, the constructor asks it for the image and registers this panel as
 * the LoaderNotifier, so updateImage later pulls the finished image into the view. Rotation lives
 * in the view, while fileBasedRotation keeps the part read from the image's metadata so callers
 * can separate it from rotation the user added. List drops on the inner view are re-fired from
 * this panel under kImageListDropped.
 */
package com.bridevik.swing;

import com.dordefen.shared.image.AsynchImageLoader;
import com.dordefen.shared.image.LoaderNotifier;
import com.dordefen.shared.image.cache.ImageMetadataCache;
import com.dordefen.shared.storage.MyFileFilter;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.swing.safe.SafeJPanel;
import com.dordefen.shared.util.Debug;
import com.bridevik.Messages;
import com.bridevik.framework.utils.ImageTypes;
import com.bridevik.porting.Porting;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class SmartImageView extends SafeJPanel implements LoaderNotifier
{
	/**
	 * Property name matched case-insensitively on events from imageView, and reused as the name of
	 * the event this panel re-fires.
	 */
	public static final String kImageListDropped = "ImageListDropped" ;
	
	DragableImageView imageView ;
	Component        parent    ;
	int			  id 	    ;
	String          name      ;
	
	String rotateCCW = "resource/rotateCCW.png" ;
  String rotateCW = "resource/rotateCW.png" ;
  
	String rotateCancel = "resource/rotateCancel.png" ;
  
  AsynchImageLoader cache     = null ;
  ImageMetadataCache metadataCache = null ;
  
  /**
   * Degrees of rotation taken from the file's metadata; stays 0 when no cache is given or the
   * cache returned no image at construction.
   */
  int fileBasedRotation = 0 ;
  
  /**
   * Set once the forwarder to multiImageDrag is attached to imageView, so later listeners do not
   * add more forwarders.
   */
  boolean relayAdded ;
  
	public SmartImageView(int itsId, Dimension size, File file, String name, Component parent)
	{
	  this(itsId, size, file, name, parent, null, null) ;
	}
	
	public SmartImageView(int itsId, Dimension size, File file, String name, Component parent, AsynchImageLoader cache, ImageMetadataCache metadataCache)
	{
		super();
		this.setBorder(BorderFactory.createEtchedBorder());
	  id = itsId;
		
		this.parent = parent ;
		
		this.name = name ;
		
		BufferedImage image = null ;
		int rotation = 0 ;
		
		this.cache = cache ;
		this.metadataCache = metadataCache ;
		// Without a cache the view starts with no image and rotation 0.
		if (cache != null)
		{
			image = cache.loadImage(file, size, this) ;
			if (image != null)
			{
		    // Metadata rotation is read only once the cache has an image; it becomes both the
		    // view's start rotation and the file-based part.
		    fileBasedRotation = metadataCache.getRotation(file) ;
			  rotation = fileBasedRotation ;
			}
		}

		imageView = new DragableImageView(size, file, image, rotation) ;
		imageView.setBackground(Color.white) ;

		buildPanel(true,true) ;
	}
	
	/**
	 * Callback from the loader that the constructor passed as this; asks the cache again at the
	 * view's maximum size, and repaints even if no cache is set.
	 */
	public void updateImage(int status, String msg, File file)
	{
		if (cache!=null)
			imageView.SetImage(cache.loadImage(file, imageView.getMaximumSize(), this));
		imageView.repaint() ;
	}
	
	private void buildPanel(boolean hasButtons, boolean showLabel)
	{
		
	  // Clears earlier content so resetUI can rebuild the panel without doubling components.
	  this.removeAll() ;
	  this.setLayout(new BorderLayout(1,1));
	  
	  JPanel items = JFactory.newJPanel() ;
	  items.setLayout(new BorderLayout(1,1));
	  add(items, BorderLayout.CENTER);
	  
	  items.add(SwingTools.wrapAtNaturalSize(imageView), BorderLayout.NORTH);
	  
	  if (showLabel){
	  	JLabel label = JFactory.newJLabel(name);
	  	Font font = label.getFont() ;
	    label.setFont(new Font(font.getName(),font.getStyle(),10 ));
	    items.add(label, BorderLayout.CENTER);
	    items.add(SwingTools.wrapAtNaturalSize(SwingTools.wrapInFlowLayout(label, FlowLayout.CENTER, 1)), BorderLayout.CENTER);
	  }
	  if (hasButtons){
	  	JPanel buttonsPanel = JFactory.newJPanel();
	  	buttonsPanel.setLayout(new FlowLayout(FlowLayout.CENTER,1, 1));

	  	// The icon is loaded by path through the toolkit and scaled to 16 by 16 before going into
	  	// a flat, borderless button.
	  	Image image = getToolkit().getImage(this.rotateCCW);
	  	image = image.getScaledInstance( 16 , 16,  Image.SCALE_SMOOTH) ;
  
	  	// Counter-clockwise turns by -90 degrees; the clockwise button below turns by +90.
	  	JButton ccw = JFactory.newJButton(new ImageIcon(image), Messages.getString("SmartImageView.RotateCounterClockwise"), new ActionListener()
	  	                                        {  public void actionPerformed(ActionEvent e){rotate(-90) ;}
	  	                                        });
	  	buttonsPanel.add(SwingTools.wrapAtNaturalSize(ccw) );
	  	ccw.setContentAreaFilled(false);
	  	ccw.setBorderPainted(false);
	  	ccw.setOpaque(false);
	  	ccw.setMargin(new Insets(0,0,0,0));
	  	ccw.setBorder(null);
    
	  	// Runs selectFile, which swaps the file while keeping the current rotation.
	  	JButton button = JFactory.newJButton(Messages.getString("SmartImageView.Change"), null , null , Messages.getString("SmartImageView.ReplaceImage"), null , new ActionListener()
	  	                                        {  public void actionPerformed(ActionEvent e){selectFile() ;}
	  	                                        },
	  	                                        new Insets(1,2,1,2));
	  	                                        
	    Porting.getPorting().setButtonBackground(button, new Color(240,240,240)) ; 
	    Porting.getPorting().setToolbarButtonsBorder(button);
	    		
	  	button.setForeground(new Color(39,64,139)) ;
	  	Font font = UIManager.getFont("Menu.font");
	  	if (font != null)
	  	  button.setFont(font);
	  	
	  
	  	buttonsPanel.add(SwingTools.wrapAtNaturalSize(button));


	  	image = getToolkit().getImage(this.rotateCW);
	  	image = image.getScaledInstance( 16 , 16,  Image.SCALE_SMOOTH) ;
   	 
	  	JButton cw = JFactory.newJButton(new ImageIcon(image), Messages.getString("COMMAND_NAME_ROTATE_CW"), new ActionListener()
	  	                                        {  public void actionPerformed(ActionEvent e){rotate(90) ;}
	  	                                        });
	  	cw.setContentAreaFilled(false);
	  	cw.setBorderPainted(false);
	  	cw.setOpaque(false);
	  	cw.setMargin(new Insets(0,0,0,0));
	  	cw.setBorder(null);
	  
	  	buttonsPanel.add(SwingTools.wrapAtNaturalSize(cw)) ;
    
	  	items.add(buttonsPanel, BorderLayout.SOUTH);
	  }
	}

	/**
	 * Rebuilds from scratch with the chosen parts; imageView itself is reused, so its file and
	 * rotation survive.
	 */
	public void resetUI(boolean showButtons, boolean showLabel)
	{
	  buildPanel( showButtons,  showLabel) ;
	}
	
  public int getID(){return id ;}
  
	public File getFile()
	{
	  return imageView.GetFile() ;
	}
	
	public void setFile(File file, int rotation)
	{
	  imageView.setFile(file, rotation) ;
	}
	
	public void setFile(File file)
	{
	  imageView.SetFile(file) ;
	}

	private void selectFile()
	{
	  // Only the default image filter is offered; a cancelled dialog returns null and leaves the
	  // view unchanged.
	  MyFileFilter[] filter = {ImageTypes.GetDefaultImageFileFilter()} ;
		File file = MyJFileChooser.openFile(parent, null, Messages.getString("SelectFile"), filter, filter[0], new ImagePreview()) ;
		if (file!=null)
		{
			imageView.SetFile(file) ;
			// SetFile keeps the view's rotation; the file-based part now comes from the new file.
			fileBasedRotation = (metadataCache != null) ? metadataCache.getRotation(file) : 0 ;
		}
	}
  
	/**
	 * Total view rotation minus the metadata part; e.g. a view at 180 with fileBasedRotation 90
	 * gives 90.
	 */
	public int getNonFileBasedRotation()
	{
	  return getRotation() - getFileBasedRotation() ;
	}
  public int getFileBasedRotation(){return fileBasedRotation ;}
  public int getRotation(){return imageView.getRotation() ;}
  public void setRotation(int rotation){imageView.setRotation(rotation) ;}
  
	public void rotate(int degrees){imageView.rotate(degrees) ;}
	
	public DragableImageView getImageView(){return imageView;}
	
	/**
	 * Passes on only kImageListDropped events, with this panel as old value and the dropped List
	 * as new value; a failure such as a non-List value is only logged.
	 */
	private void multiImageDrag(PropertyChangeEvent evt)
	{
	  try
	  {
	    if (evt.getPropertyName().equalsIgnoreCase(kImageListDropped))
	    {
	      firePropertyChange(kImageListDropped, this, (List)evt.getNewValue());  
	    }
	  }
	  catch(Exception e){Debug.debug("multiImageDrag PropertyChangeEvent error?") ;}
	}
  
	/**
	 * Besides the normal registration, hooks imageView so its list-drop events are re-fired from
	 * this panel. One forwarder is added, on the first call.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
	  super.addPropertyChangeListener(listener) ;
	  if (relayAdded)
	    return ;
	  relayAdded = true ;
	  imageView.addPropertyChangeListener(new PropertyChangeListener()
    { public void propertyChange(PropertyChangeEvent evt){multiImageDrag(evt) ;}} );
	}
}
