package com.bridevik.plugins.labprints.ui;

import com.dordefen.shared.util.MyGeometry;
import com.bridevik.framework.uipanel.SupportsColorOps;
import com.bridevik.imaging.Imaging;
import com.bridevik.plugins.labprints.mainpanel.PrintProduct;
import com.bridevik.plugins.labprints.printorder.PrintOrderItem;
import com.bridevik.plugins.labprints.printview.LabImageView;
import com.bridevik.swing.dlborders.BaseMarqueeBorder;
import com.bridevik.utils.imaging.ImageOps.FilterOp;
import com.bridevik.utils.imaging.ImageOps.ImageColorOpsVector;
import com.bridevik.utils.imaging.ImageOps.perfectlyclear.PerfectlyClearParamBlock;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel that shows one print order item and keeps it in sync with its image view. The layout is
 * null, so setBounds places the holder and the view by hand.
 */
public class PrintControl extends JPanel implements ChangeListener,
        SupportsColorOps {

    /**
     * Margin kept on each side of the image view inside its holder. setBounds takes 2 *
     * kFrameWidth off the shorter side so the grown holder still fits.
     */
    public static final int kFrameWidth = 18;

    public static final int kFrameAngle = 25;

    /**
     * Fraction of the view width moved per zoom step, scaled again by screenScale in zoom().
     */
    public static final float kZoomstep = 0.05f;

    /** the backing object containing all needed information printing */
    private PrintOrderItem printOrderItem = null;

    /**
     * holds the image view and draws the frame around it
     */
    JPrintViewHolder labImageViewHolder = null;

    /** the image view inside the holder */
    LabImageView labImageView = null;

    /** is the print control selected */
    boolean selected = false;

    /** print preferred size */
    Dimension prefSize = new Dimension(36 * 4, 36 * 4);

    /** default borderpanel to pick from */
    LabPrintsBorderPanel borderPanel = null;

    public PrintControl() {
        super();

        setOpaque(false);
        setLayout(null);

        // The empty border copies the marquee insets so the content area does not shift when
        // startMarqee swaps in the real marquee border.
        BaseMarqueeBorder marqueeBroder = new BaseMarqueeBorder();
        Insets insets = marqueeBroder.getBorderInsets(this);
        setBorder(BorderFactory.createEmptyBorder(insets.top, insets.left,
                insets.bottom, insets.right));// compensate for marquee border
                                              // preferred size
    }

    /**
     * c'tor from PrintOrderItem
     * 
     * @param print
     */
    public PrintControl(PrintOrderItem print) {
        // setPrint must run before initLabImageView, which reads printOrderItem.
        this();
        setPrint(print);

        // The view is created and set up before the holder, because the holder is built around it.
        labImageView = new LabImageView(true);
        initLabImageView();
        // create the holder control
        labImageViewHolder = new JPrintViewHolder(labImageView, printOrderItem
                .getQuantity());

        labImageViewHolder.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                thisMouseClicked(e);
            }
        });

        // The view gets its own mouse events, so clicks over the image need this separate listener
        // to reach the same selection handler.
        labImageView.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                thisMouseClicked(e);
            }
        });
        
        // Scrolling over the image also selects this control, always as a plain select.
        labImageView.addMouseWheelListener(new MouseWheelListener() {

            
            public void mouseWheelMoved(MouseWheelEvent e) {
                selectionChanged(SelectionEvent.SELECT);
            }

        });

        // For the three named properties the item is updated first and the event is then passed
        // on. Names are compared ignoring case. The quantity and rotation values must be Integer,
        // or the cast throws.
        labImageViewHolder.addPropertyChangeListener(new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                // update the object only
                if (evt.getPropertyName().equalsIgnoreCase(
                        "orderitemqtychanged")) {
                    printOrderItem.setQuantity((Integer) evt.getNewValue());
                }
                else if(evt.getPropertyName().equalsIgnoreCase("rotateprint")){
                    rotatePrint();
                }
                else if(evt.getPropertyName().equalsIgnoreCase("rotatepimage")){
                    rotateImage((Integer)evt.getNewValue());
                }
                else {
                    firePropertyChange(evt.getPropertyName(), 0, 1);
                    return;
                }
                
                // fire event to listening client
                firePropertyChange(evt.getPropertyName(), 0, 1);
            }

        });

        labImageView.addPropertyChangeListener(new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                // Only on this name is the view state copied back into the item. All names are
                // forwarded to watchers with their original old and new values.
                if (evt.getPropertyName().equalsIgnoreCase(
                        "zoompanchamge")) {
                    // update the backing object from the view
                    printOrderItem.setFilterType(labImageView.getFilterType());
                    printOrderItem.setHasImageEnhancment(labImageView
                            .hasImageEnhancment());
                    printOrderItem.setPerfectlyClearParamBlock(labImageView
                            .getEnhancmentParams());
                    printOrderItem.setCrop(labImageView.getNormalizedCrop());
                    LabPrintsBorderPanel.LabBorder border = labImageView.getLabBorder();
                    // No border is stored as a null name, which initLabImageView treats as "apply
                    // no border".
                    printOrderItem.setBorderName(border == null ? null : border
                            .getFile().getName());
                }
                // for watchers
                firePropertyChange(evt.getPropertyName(), evt.getOldValue(),
                        evt.getNewValue());
            }
        });

        labImageViewHolder.add(labImageView);
        add(labImageViewHolder);

        // set the first size
        productChanged(print.getPrintProductObject());

    }// ctro

    /**
     * setup image view
     * 
     */
    private void initLabImageView() {
        // The file is set first, so setCrop places the image of this file.
        labImageView.setFile(printOrderItem.getFile());
        setCrop();

        // A filter type of 1 is not reapplied. Any other value is.
        if (printOrderItem.getFilterType() != FilterOp.kNoFilter) {
            setFilter(printOrderItem.getFilterType());
        }
        if (printOrderItem.isHasImageEnhancment()) {
            setImageEnhancment(printOrderItem.isHasImageEnhancment(),
                    printOrderItem.getPerfectlyClearParamBlock());
        }

        if (printOrderItem.getBorderName() != null) {
            applyBordeer(LabPrintsBorderPanel
                    .getLabPrintsBorder(printOrderItem.getBorderName()));
        }
    }

    /**
     * crop the image view
     * 
     */
    private void setCrop() {
        // apply existing crop
        if (printOrderItem.getCrop() != null) {
            // A stored crop is normalized, so it can be restored at any view size. Without one,
            // placeImage makes a new placement.
            labImageView.setImageLocationFromNormalizedCrop(printOrderItem
                    .getCrop());
        }
        else {
            // create a new corrected crop
            labImageView.placeImage();
        }
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);

        // 1. place viewholder in the center using the max width for bounding
        // rectangle
        Dimension preferredSize = printOrderItem.getPrintSize();
        // Fits the print size into a square of side min(width, height) - 2 * kFrameWidth. Example:
        // for 300x200 the square is 164x164. The holder below is then at most 200x200, centred in
        // the control. If the shorter side is under 36, the square side goes negative.
        Rectangle display = MyGeometry.fitInsideRect(preferredSize,
                new Rectangle(0, 0,
                        Math.min(width, height) - (2 * kFrameWidth),
                        Math.min(width, height) - (2 * kFrameWidth)), true);
        // A copy, so display keeps the bare image size for step 2 while the copy grows by the
        // frame.
        Rectangle displayWDrops = new Rectangle(display.x, display.y,
                display.width, display.height);
        displayWDrops.grow(kFrameWidth, kFrameWidth);
        labImageViewHolder.setBounds(MyGeometry.centerOn(displayWDrops,
                new Rectangle(width, height)));

        // 2. paste the imaveview in it's holder
        display.setLocation(kFrameWidth, kFrameWidth);
        labImageView.setBounds(MyGeometry.centerOn(display, new Rectangle(
                labImageViewHolder.getSize())));
        // crop the image to new view bounding rectangle
        setCrop();
    }

    public void rotateImage(int degree){
        // Keeps the rotation in 0..359 for any degree of -360 or more. Example: 270 + 90 + 360 =
        // 720, and 720 % 360 = 0. Also 0 - 90 gives 270.
        printOrderItem.getFile().setRotation((printOrderItem.getFile().getRotation() + degree + 360) % 360 );
        // The old crop belongs to the old orientation. With it cleared, setCrop falls back to
        // placeImage.
        printOrderItem.setCrop(null); 
        labImageView.setFile(printOrderItem.getFile());
        setCrop();
        setBounds(getBounds());
        repaint();
    }
    
    public void rotatePrint(){
        rotatePrint(90);
    }
    public void rotatePrint(int degree){
        Dimension imageSize = printOrderItem.getPrintSize();
        // Swapping the print width and height turns the print frame. The first setBounds lays out
        // the holder with the new aspect before the view is set up again.
        printOrderItem.setPrintSize(new Dimension(imageSize.height, imageSize.width));
        setBounds(getBounds());
        printOrderItem.getFile().setRotation((printOrderItem.getFile().getRotation() + degree + 360) % 360 );
        printOrderItem.setCrop(null); 
        // Reloads the rotated file and applies filter, enhancement and border again from the item.
        initLabImageView();
        setBounds(getBounds());
        repaint();
        
                
    }
    
    // //////////////
    // from ChangeListener
    public void stateChanged(ChangeEvent e) {
        // Called when the item reports a change. A product is rebuilt from the item and the layout
        // is redone.
        productChanged(new PrintProduct(printOrderItem.getPrintProduct()));
        setCrop();
    }

    // PrintProduct has changed, update the view's model and
    // the backing object print product name and value
    public void productChanged(PrintProduct item) {
        // update printOrderItem value set should be called
        labImageView.productChanged(item);

        // set the bounds to get the dimension configuration to apply
        Rectangle r = getBounds();
        // Reruns the layout with unchanged bounds so the new print size takes effect.
        setBounds(r.x, r.y, r.width, r.height);

        labImageView.invalidate();
        labImageView.validate();

        repaint();
    }

    /**
     * reset zoom
     * 
     */
    public void resetZoom() {
        labImageView.placeImage();
        repaint();
    }

    /**
     * allow parent to apply zoom from specialized control
     * 
     * @param step
     */
    public void zoom(int step) {
        int growBy = 0;
        Dimension imageSize;
        try {
            // If the size cannot be read, a 2560x1920 image is assumed.
            imageSize = Imaging.getImageSize(printOrderItem.getFile());
        }
        catch (Exception e) {
            // fall back to a default image size
            imageSize = new Dimension(1920 * 4 / 3, 1920);
        }
        Dimension imageView = labImageView.getImageLocation().getSize();
        // how big is the image compared to screen
        float screenScale = (float) imageView.getWidth() / imageSize.width;
        // calculate increment based on image size
        growBy = step * (int) ((float) imageView.getWidth() * kZoomstep * screenScale);
        // make sure at least 8 pixels are zoomed in or out
        growBy = (step > 0 ? Math.max(8, growBy) : Math.min(-8, growBy));
        labImageView.grow(growBy);
    }

    /**
     * apply a filter
     * 
     * @param filterType
     */
    public void setFilter(int filterType) {
        labImageView.filterImage(filterType);
    }

    /**
     * reaturn applied filter for image
     * 
     * @return
     */
    public int getFilter() {
        return labImageView.getFilterType();
    }

    /**
     * apply perfectly clear image enhancment
     * 
     */
    public void setImageEnhancment(boolean enhance,
            PerfectlyClearParamBlock params) {
        labImageView.enhanceImage(enhance, params);
    }

    /**
     * has perfectly clear image enhancment
     * 
     * @return
     */
    public boolean hasImageEnhancment() {
        return labImageView.hasImageEnhancment();
    }

    /**
     * return perfectly clear image enhancment parameter block
     * 
     * @return @see{PerfectlyClearParamBlock}
     */
    public PerfectlyClearParamBlock getEnhancmentParams() {
        return labImageView.getEnhancmentParams();
    }

    /**
     * get existing color ops for image
     * 
     */
    public ImageColorOpsVector getColorOps() {
        return labImageView.getImageOps();
    }

    /**
     * apply a vector of color ops for image
     * 
     */
    public void setColorOps(ImageColorOpsVector colorOps) {
        labImageView.setImageOps(colorOps);
    }

    /**
     * apply new border to the display
     * 
     * @param border
     */
    public void applyBordeer(LabPrintsBorderPanel.LabBorder border) {
        labImageView.applyBordeer(border);
    }

    /**
     * return current border
     * 
     * @return
     */
    public LabPrintsBorderPanel.LabBorder getLabBorder() {
        return labImageView.getLabBorder();
    }

    // marquee when dragging over the control
    BaseMarqueeBorder border = null;

    Border svBorder = null;

    public void dragOverFeedback(Point location) {
        // location is in parent coordinates, because it is compared against getBounds(). The
        // marquee starts only if none is running.
        if (location != null && (getBounds().contains(location.x, location.y))) {
            if (border == null)
                startMarqee();
        }
        else if (border != null) {
            stopMarqee();
        }
    }

    public void startMarqee() {
        // Saves the current border so stopMarqee can put it back.
        svBorder = getBorder();
        border = new BaseMarqueeBorder();
        setBorder(border);
        border.startMarquee();
        repaint();
    }

    public void stopMarqee() {
        if (border != null) {
            border.stopMarquee();
            border = null;
            setBorder(svBorder);
            repaint();
        }
    }

    /**
     * allow container to return control's DPI
     * 
     * @return
     */
    public int getDPI() {
        return labImageView.getDPI();
    }

    // ////////////////////////////////////////////////////
    // the following are related to updating backing object
    public PrintOrderItem getPrint() {
        return printOrderItem;
    }

    /**
     * 
     * @param print
     */
    public void setPrint(PrintOrderItem print) {
        // Detaches from the previous item so only the current item notifies this control. print
        // must not be null.
        if (this.printOrderItem != null) {
            this.printOrderItem.setChangeListener(null);
        }
        this.printOrderItem = print;
        this.printOrderItem.setChangeListener(this);
    }

    private void thisMouseClicked(MouseEvent e) {
        if (e.isShiftDown()) {
            selectionChanged(SelectionEvent.SHIFT_SELECT);
        }
        else if (e.isControlDown()) {
            selectionChanged(SelectionEvent.CTRL_SELECT);
        }
        else {
            selectionChanged(SelectionEvent.SELECT);
        }
    }

    private SelectionListener selectionListener = null;

    private void selectionChanged(int type) {
        if (this.selectionListener != null) {
            this.selectionListener.selectionChanged(new SelectionEvent(this,
                    type));
        }
    }

    /**
     * parent called me; break link to prevent event leaks
     * 
     */
    public void aboutToDelete() {
        // Only the item link is broken here. The selection listener stays until
        // removeSelectionListener.
        if (printOrderItem != null) {
            printOrderItem.setChangeListener(null);
        }
    }

    public void removeSelectionListener() {
        this.selectionListener = null;
    }

    /**
     * fork to selection listener
     * 
     * @param listener
     */
    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    // ////////////////////////////////////////////////////
    /**
     * inner class for event
     * 
     * 
     */
    public class SelectionEvent extends PropertyChangeEvent {
        public static final int SELECT = 0;

        public static final int SHIFT_SELECT = 1;

        public static final int CTRL_SELECT = 2;

        public SelectionEvent(Object source, int newValue) {
            // Old value -1 never equals the SELECT, SHIFT_SELECT or CTRL_SELECT codes.
            super(source, "selection", -1, newValue);
        }
    }

    public interface SelectionListener {
        public void selectionChanged(SelectionEvent event);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        // The holder draws the selection, and the flag is kept here for isSelected.
        labImageViewHolder.setSelected(selected);
        this.selected = selected;
        repaint();
    }
}
