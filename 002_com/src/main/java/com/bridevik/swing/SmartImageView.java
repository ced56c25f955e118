/*
 * Shows one image file as a bordered Swing panel: a DragableImageView thumbnail, a shortened
 * file-name label, and optional buttons to rotate the image left or right or to replace its file.
 * When the constructor gets a loader, it loads the image at once, passes itself as the
 * LoaderNotifier, and reads the file's rotation from a RotatedFile or the metadata cache.
 * Listeners on the image view copy the new file name into the label unless the name is fixed. Once
 * someone registers a listener on this panel, dropped image lists are re-fired as this panel's own
 * events. buildPanel can run again through resetUI, which replaces every child.
 */
package com.bridevik.swing;

import com.dordefen.shared.image.AsynchImageLoader;
import com.dordefen.shared.image.LoaderNotifier;
import com.dordefen.shared.image.MemoryManager;
import com.dordefen.shared.image.cache.ImageMetadataCache;
import com.dordefen.shared.storage.MyFileFilter;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.swing.safe.SafeJPanel;
import com.dordefen.shared.util.Debug;
import com.bridevik.Messages;
import com.bridevik.framework.utils.ImageTypes;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.porting.Porting;
import com.bridevik.porting.PortingUI;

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

public class SmartImageView extends SafeJPanel implements LoaderNotifier {
    String rotateCCW = "resource/rotateCCW.png";
    String rotateCW = "resource/rotateCW.png";
    String rotateCancel = "resource/rotateCancel.png";
    JLabel label = null;
	DragableImageView imageView;
	Component parent;
    int id;
    String name;
    /**
     * Rotation read from the file when the panel was built; it stays 0 when no loader is given or
     * the loader returns no image, and getNonFileBasedRotation subtracts it.
     */
    int fileBasedRotation = 0;
    public static final String kImageListDropped = "ImageListDropped";
    /**
     * When true, file-name updates from the image view leave both name and label unchanged.
     */
    boolean nameFixed = false;
    /**
     * Makes sure the drop relay listener is added to imageView only once, however many listeners
     * register here.
     */
    boolean relayAdded;


    public SmartImageView(int itsId, Dimension d, File f, String s, Component p) {
        this(itsId, d, f, s, p, null, null);
    }

    public SmartImageView(int itsId, Dimension d, File f, String s, Component p, AsynchImageLoader cache, ImageMetadataCache metadataCache) {
        setBorder(BorderFactory.createEtchedBorder());
        id = itsId;
        parent = p;
        name = s;
        BufferedImage image = null;
        int rotation = 0;
        // The rotation is looked up only when a loader was passed and it returned an image;
        // otherwise the view starts at rotation 0.
        if (cache != null) {
            image = cache.loadImage(f, d, this);
            if (image != null) {
    	        rotation = fileBasedRotation = (f instanceof RotatedFile)?
    	        ((RotatedFile)f).getRotation():metadataCache.getRotation(f);
            }
        }
        imageView = new DragableImageView(d, f, image, rotation);
        imageView.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                // Only file-name updates matter here; list-drop events reach listeners through the
                // relay that addPropertyChangeListener installs.
                if (!evt.getPropertyName().equalsIgnoreCase(DragableImageView.kUpdateFileName))
                    return;
                if (!isNameFixed()) {
                    name = imageView.GetFile().getName();
                    // The label exists only after buildPanel has run with showLabel true, so name
                    // changes before that only update the field.
                    if (label != null) {
                        setImageName(name);
                    }
                }
            }
        });
        // Alpha 0 makes the view's background fully transparent, so the panel behind it shows
        // through.
        imageView.setBackground(new Color(0, 0, 0, 0));
        buildPanel(true, true);
    }

    public void setBusy(boolean isBusy) {
    }

    public void updateImage(int updateType, String updateText, File updateFile) {
        // Reloads updateFile at the view's maximum size and ignores updateType and updateText.
        imageView.SetImage(MemoryManager.getImageLoader().loadImage(updateFile, imageView.getMaximumSize(), this));
        imageView.repaint();
    }

    private void buildPanel(boolean hasButtons, boolean showLabel) {
        // Clearing first lets resetUI rebuild the panel without leaving the old children in place.
        removeAll();
        setLayout(new BorderLayout(1, 1));

        JPanel items = JFactory.newJPanel();
        items.setLayout(new BorderLayout(1, 1));
        add(items, BorderLayout.CENTER);

        items.add(
            SwingTools.wrapAtNaturalSize(imageView),
            BorderLayout.NORTH);
        if(showLabel){
	        // add the file name
	        label = JFactory.newJLabel();
	        setImageName(name);
	
            Font font = label.getFont();
            label.setFont(new Font(font.getName(), font.getStyle(), 10));
	
	        items.add(
	            label,
	            BorderLayout.CENTER);
	        // BorderLayout holds one component per region, and adding the label to the wrapper
	        // takes it out of items, so only the centred wrapper stays in CENTER.
	        items.add(
	            SwingTools.wrapAtNaturalSize(
	            SwingTools.wrapInFlowLayout(label, FlowLayout.CENTER, 1)),
	            BorderLayout.CENTER);
        }

        if (hasButtons) {
            JPanel buttonsPanel = JFactory.newJPanel();
            // Centred, with 1-pixel gaps.
            buttonsPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 1, 1));

        	// rotate left
            Image ccwImage = getToolkit().getImage(rotateCCW);
            // Both rotate icons are scaled to 16x16 so the button row stays small.
            ccwImage = ccwImage.getScaledInstance(16, 16, Image.SCALE_SMOOTH);
            JButton ccw = JFactory.newJButton(
                new ImageIcon(ccwImage),
                Messages.getString("SmartImageView.RotateCounterClockwise"), 
                new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    rotate(-90);
                }
            });
            buttonsPanel.add(SwingTools.wrapAtNaturalSize(ccw));
            // These settings make the button show only its icon, with no fill, border or margin;
            // the clockwise button below repeats them.
            ccw.setContentAreaFilled(false);
            ccw.setBorderPainted(false);
            ccw.setOpaque(false);
            ccw.setMargin(new Insets(0, 0, 0, 0));
            ccw.setBorder(null);

            // button -- select a new file for this image
            JButton button = JFactory.newJButton(Messages.getString("SmartImageView.Change"), null, null,
                Messages.getString("SmartImageView.ReplaceImage"), null, 
                new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    selectFile();
                }
            }, new Insets(1, 2, 1, 2));
            
            // The replace button takes its background, border and text colour from the porting
            // layer's UI settings.
            PortingUI.UISettings us = Porting.getPortingUI().getUISettings();
            
			Porting.getPorting().setButtonBackground(button, us.getLightestBgColor());
            Porting.getPorting().setToolbarButtonsBorder(button);

            button.setForeground(us.getDarkestGrayColor());
            Font f = UIManager.getFont ("Menu.font");
            // If the look and feel defines no Menu.font, the button keeps its default font.
            if(f!=null){
            	button.setFont(f);
            }
            buttonsPanel.add(
                SwingTools.wrapAtNaturalSize(button));

        	// rotate right
            Image cwImage = getToolkit().getImage(rotateCW);
            cwImage = cwImage.getScaledInstance(16, 16, Image.SCALE_SMOOTH);
            JButton cw = JFactory.newJButton(
                new ImageIcon(cwImage),
                Messages.getString("COMMAND_NAME_ROTATE_CW"), 
                new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    rotate(90);
                }
            });
            cw.setContentAreaFilled(false);
            cw.setBorderPainted(false);
            cw.setOpaque(false);
            cw.setMargin(new Insets(0, 0, 0, 0));
            cw.setBorder(null);
            buttonsPanel.add(SwingTools.wrapAtNaturalSize(cw));

            items.add(buttonsPanel, BorderLayout.SOUTH);
        }
    }

    private void setImageName(String text) {
        String name = text;
        // Names over 16 characters are cut to 15 characters plus "...", so a 20-character name
        // becomes 18 characters, while a 16-character name is shown whole.
        if (text.length() > 16)
            name = name.substring(0, 15) + "...";
        label.setText(name);
    }
    
    /** The label shows the name given (the component's name too). */
    @Override
    public void setName(String s) {
        // Updates both the Swing component name and the displayed name; the label changes only if
        // it has been built.
        super.setName(s);
        name = s;
        if (label != null)
            setImageName(name);
    }

    /**
     * Rebuilds all children with the given button and label choices; the image view itself is
     * kept.
     */
    public void resetUI(boolean showButtons, boolean showLabel) {
        buildPanel(showButtons, showLabel);
    }

    public int getID() {
        return id;
    }

    public File getFile() {
        return imageView.GetFile();
    }

    public void setFile(File f, int r) {
    	imageView.setFile(f, r);
    }
    
    public void setFile(File f) {
        imageView.SetFile(f);
    }

    private void selectFile() {
        MyFileFilter[] filter = {ImageTypes.GetDefaultImageFileFilter()};

        File f = MyJFileChooser.openFile(
            parent,
            null,
            Messages.getString("SelectFile"), 
            filter,
            filter[0],
            new ImagePreview());
        // A null result from the chooser leaves the file and name unchanged; a chosen file renames
        // the label even when nameFixed is set.
        if (f != null) {
            imageView.SetFile(f);
            name = f.getName();
            setImageName(name);
        }
    }

    /**
     * Total rotation minus file-based rotation, the rotation the view took from its file when it
     * was built; with rotation 90 and a file-based 90 this returns 0.
     */
    public int getNonFileBasedRotation() {
    	return getRotation() - getFileBasedRotation();
    }
    public int getFileBasedRotation() {
    	return fileBasedRotation;
    }    
    public int getRotation() {
    	return imageView.getRotation();
    }
    public void setRotation(int r) {
    	imageView.setRotation(r);
    }
    /**
     * Adds the given degrees to the view's rotation; the buttons pass -90 for counter-clockwise
     * and 90 for clockwise.
     */
    public void rotate(int degrees) {
    	imageView.rotate(degrees);
	}

    public DragableImageView getImageView() {
        return imageView;
    }

    private void multiImageDrag(PropertyChangeEvent evt ) {
        try{
            // Only list drops are forwarded, with this panel as the old value and the dropped List
            // as the new value; any exception, such as a failed cast, is only logged.
            if(evt.getPropertyName().equalsIgnoreCase(kImageListDropped)) {
                firePropertyChange(kImageListDropped, this, (List)evt.getNewValue());
            }
        } catch (Exception e) {
            Debug.debug("multiImageDrag PropertyChangeEvent error?");
        }
    }

    /**
     * Besides registering the listener, the first call also hooks imageView so that list drops on
     * it are relayed as this view's own events.
     */
    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener){
        super.addPropertyChangeListener(listener);
        // The relay is added on the first registration only, so later listeners do not cause
        // duplicate forwarded events.
        if (relayAdded)
            return;
        relayAdded = true;
        imageView.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                multiImageDrag(evt);
            }
        });
    }
    public boolean isNameFixed() {
        return nameFixed;
    }

    public void setNameFixed(boolean nameFixed) {
        this.nameFixed = nameFixed;
    }
}
