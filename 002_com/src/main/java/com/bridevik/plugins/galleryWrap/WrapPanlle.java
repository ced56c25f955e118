/*
 * Shows one drawing panel, sized to fit its parent with the shape of the wrap plus its bleed, and
 * converts the image placement between screen pixels and output pixels. The wrap fields feed
 * finalWithBleedWrapSize, which updateWrap recomputes before setScreenSize resizes and centres the
 * drawing panel. save divides by the on-screen width and load multiplies by it, so load must run
 * updateWrap before it scales the stored rectangle. Drag callbacks show a marquee border while a
 * drag hovers over the panel. Order output writes the image, a thumbnail, an XML data file and a
 * metadata map keyed by productID.
 */
package com.bridevik.plugins.galleryWrap;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.Debug;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.framework.utils.UserPrefs;
import com.bridevik.imaging.Imaging;
import com.bridevik.platform.ApplicationEnvironment;
import com.bridevik.swing.dlborders.BaseMarqueeBorder;
import com.bridevik.utils.imaging.ImageOps.ImageColorOpsVector;
import com.bridevik.utils.imaging.ImageOps.perfectlyclear.PerfectlyClearParamBlock;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.border.Border;

public class WrapPanlle extends JPanel {

	public static final int kInset = 16;

	Dimension wrapSize = new Dimension(576, 720);
	/**
	 * Starts as the same object as wrapSize, with no bleed, until updateWrap computes the padded
	 * size.
	 */
	Dimension finalWithBleedWrapSize = wrapSize;
	int stretchSize = 36;
	int baseBleed = 36;
	int extraBleed = 5;
	String type = "Wrap";

	public WrapPanlle() {
		super(true);
		// With no layout manager the BorderLayout constraint below has no effect, so setScreenSize
		// sets the drawing panel's size and location by hand.
		setLayout(null);
		setOpaque(false);

		wrapDrawingPanel = new WrapDrawingPanel();
		add(wrapDrawingPanel, BorderLayout.CENTER);

		wrapDrawingPanel.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if (evt.getPropertyName().equalsIgnoreCase("resolution")) {
					int dpi = (Integer) evt.getNewValue();
					if (dpi > 0) {
						// Rescales a resolution reported by the drawing panel by the ratio of
						// screen width to output width. A 365-pixel panel over a 730-pixel output
						// gives 0.5, so 300 becomes 150.
						float scale = wrapDrawingPanel.getSize().width / (float) finalWithBleedWrapSize.getSize().width;
						int newDpi = (int) (dpi * scale);
						firePropertyChange("resolution", 0, newDpi);
					}
				} else if (evt.getPropertyName().equalsIgnoreCase("markforsave")) {
					markForSave();
				}
			}
		});
	}

	public MySettings save(String name) {
		MySettings wrapInfo = null;
		BufferedImage tn = wrapDrawingPanel.getThumbnail();
		try {
			FileOutputStream stream = new FileOutputStream(GalleryWrapPanel.getTumbnailFile(name));
			try {
				stream.write(Imaging.writeImageToPNGByteArray(tn));
				stream.flush();
			} finally {
				stream.close();
			}
			
			wrapInfo = MySettings.factoryMethod();
			wrapInfo.put("productID", productID);
			wrapInfo.put("file", wrapDrawingPanel.getFile());
			Rectangle imageLocation = wrapDrawingPanel.getImageLocation();
			
            // Converts the on-screen rectangle to output pixels, the inverse of the scale in load.
            // A 730-pixel output shown 365 wide gives 2, so x = 10 is stored as 20; the int casts
            // truncate.
            float scale = finalWithBleedWrapSize.width / (float)wrapDrawingPanel.getSize().width;
            Rectangle realImageLocation = new Rectangle((int)(scale * imageLocation.x), (int)(scale * imageLocation.y), (int)(scale *imageLocation.width), (int)(scale *imageLocation.height));
			
			wrapInfo.put("imageLocation", realImageLocation);
			wrapInfo.put("ops", wrapDrawingPanel.getImageOps());
			wrapInfo.put("wrapSize", wrapSize);
			wrapInfo.put("stretchSize", stretchSize);
			wrapInfo.put("baseBleed", baseBleed);
			wrapInfo.put("extraBleed", extraBleed);
			wrapInfo.put("type", type);
		} catch (Exception e) {
			Debug.debug(e);
		}
		return wrapInfo;
	}

	public void load(MySettings wrapInfo) {
		// Every numeric key must be present: unboxing a missing Integer throws a
		// NullPointerException, which is not caught here.
		productID = (Integer) wrapInfo.get("productID");
		wrapDrawingPanel.setFile((File) wrapInfo.get("file"));
		ImageColorOpsVector ops = (ImageColorOpsVector) wrapInfo.get("ops");
		if (ops != null) {
			wrapDrawingPanel.setImageOps(ops);
		}
		Dimension wrapSize = (Dimension) wrapInfo.get("wrapSize");
		int stretchSize = (Integer) wrapInfo.get("stretchSize");
		int baseBleed = (Integer) wrapInfo.get("baseBleed");
		int extraBleed = (Integer) wrapInfo.get("extraBleed");
		String type = (String) wrapInfo.get("type");
		// Must come before the scaling below, because the scale uses the new
		// finalWithBleedWrapSize and the panel size set by setScreenSize.
		updateWrap(wrapSize, stretchSize, baseBleed, extraBleed, type, productID);
		Rectangle imageLocation = (Rectangle) wrapInfo.get("imageLocation");
        float scale = wrapDrawingPanel.getSize().width / (float)finalWithBleedWrapSize.width;
        Rectangle realImageLocation = new Rectangle((int)(scale * imageLocation.x), (int)(scale * imageLocation.y), (int)(scale *imageLocation.width), (int)(scale *imageLocation.height));
		wrapDrawingPanel.setImageLocation(realImageLocation);
		firePropertyChange("imageswitched", 0, 1);
		repaint();
	}

	public void updateWrap(Dimension wrapSize, int stretchSize, int baseBleed, int extraBleed, String wrapType, int productID) {
		this.wrapSize = wrapSize;
		this.stretchSize = stretchSize;
		this.baseBleed = baseBleed;
		this.extraBleed = extraBleed;
		this.type = wrapType;
		this.productID = productID;
		// Each side gets stretch plus base plus extra bleed. The defaults 36 + 36 + 5 = 77 turn
		// 576x720 into 730x874.
		finalWithBleedWrapSize = new Dimension(wrapSize.width + (2 * (stretchSize + baseBleed + extraBleed)), wrapSize.height + (2 * (stretchSize + baseBleed + extraBleed)));
		setScreenSize();
		wrapDrawingPanel.setWrapType(wrapType);
		wrapDrawingPanel.placeImage();
	}

	public void updateWrap() {
		updateWrap(wrapSize, stretchSize, baseBleed, extraBleed, type, productID);
	}

	private void setScreenSize() {
		// Does nothing until the parent has a positive width; componentResized calls this again
		// once it does.
		if (getParent() != null && getParent().getSize() != null && getParent().getSize().width > 0) {
			Dimension size = getParent().getSize();
			size = new Dimension(size.width - kInset - kInset, size.height - kInset - kInset);
			int height = size.height;
			// Fits to the height first and falls back to the width if that overflows. A parent of
			// 800x600 leaves 768x568, and 568 * 730 / 874 = 474 fits, giving 474x568.
			int width = (int) (height * finalWithBleedWrapSize.width / (float) finalWithBleedWrapSize.height);
			if (width > size.width) {
				width = size.width;
				height = (int) (width * finalWithBleedWrapSize.height / (float)finalWithBleedWrapSize.width);
			}
			Dimension screenSize = new Dimension(width, height);
			if (wrapDrawingPanel.getSize().width > 0 && wrapDrawingPanel.getSize().height > 0) {
				// Scales the current image rectangle by the size change, so the placement keeps
				// its position relative to the wrap when the panel is resized.
				float ratio = screenSize.width / (float)wrapDrawingPanel.getSize().width;
				Rectangle oldImageLocation = wrapDrawingPanel.getImageLocation();
				if (ratio != 1 && oldImageLocation != null) {
					Rectangle newImageLocation = new Rectangle((int)(ratio * oldImageLocation.x), (int)(ratio * oldImageLocation.y), (int)(ratio * oldImageLocation.width), (int)(ratio * oldImageLocation.height));
					wrapDrawingPanel.setImageLocation(newImageLocation);
				}
			}
			wrapDrawingPanel.setSize(screenSize);
			// Centres the panel within the parent size less the insets on both sides.
			wrapDrawingPanel.setLocation((size.width - screenSize.width) / 2, (size.height - screenSize.height) / 2);
			wrapDrawingPanel.setMaximumSize(screenSize);
			wrapDrawingPanel.setMinimumSize(screenSize);
			wrapDrawingPanel.setPreferredSize(screenSize);
			// set the wrap bleed
			float scale = screenSize.width / (float)finalWithBleedWrapSize.width;
			// Total per-side bleed in screen pixels. 77 * 474 / 730 gives 50.
			int bleed = (int) ((stretchSize + baseBleed + extraBleed) * scale);
			wrapDrawingPanel.setWrapBleed(bleed);
			invalidate();
			validate();
			revalidate();
			repaint();
		}
	}

	WrapDrawingPanel wrapDrawingPanel = null;

	public void filterImage(int filterType) {
		wrapDrawingPanel.filterImage(filterType);
	}

	public int getFilterType() {
		return wrapDrawingPanel.getFilterType();
	}

	public static final float kZoomstep = 0.05F;

	public void zoomImage(int step) {
        float scale = wrapDrawingPanel.getSize().width / (float)finalWithBleedWrapSize.width;
        // One step is 5% of the wrap width without bleed, in screen pixels; the sign of step sets
        // the direction. Width 576 at scale 0.5 gives 14.
        int growBy = step * (int) (wrapSize.width * kZoomstep * scale);
		wrapDrawingPanel.grow(growBy);
	}

	public void enhanceImage(boolean enahnce, PerfectlyClearParamBlock params) {
		wrapDrawingPanel.enhanceImage(enahnce, params);
	}

	protected void dropAction(File file, Point location) {
		// Only drops that land inside the drawing panel's bounds, in this panel's coordinates,
		// replace the image.
		if (wrapDrawingPanel.getBounds().contains(location.x, location.y)) {
			stopMarqee();
			wrapDrawingPanel.setFile(file);
			// A null parameter block is passed when the user preference asks for automatic
			// correction.
			if (ApplicationEnvironment.getUserPreferences().getAutoCorrect()) {
				enhanceImage(true, null);
			}
			// Reports the new image and flags a pending save, then updateWrap re-places the image
			// for the current wrap.
			firePropertyChange("imageswitched", 0, 1);
			markForSave();
			updateWrap();
		}
	}

	BaseMarqueeBorder border = null;

	/**
	 * A non-null border marks a running marquee, so it is started once on entering the panel and
	 * stopped once on leaving it.
	 */
	protected void dragOverFeedback(Point location) {
		if (wrapDrawingPanel.getBounds().contains(location.x, location.y)) {
			if (border == null) {
				startMarqee();
			}
		} else {
			if (border != null) {
				stopMarqee();
			}
		}
	}

	Border svBorder = null;

	private void startMarqee() {
		// Keeps the previous border so stopMarqee can restore it.
		svBorder = wrapDrawingPanel.getBorder();
		border = new BaseMarqueeBorder();
		wrapDrawingPanel.setBorder(border);
		border.startMarquee();
		repaint();
	}

	private void stopMarqee() {
		// Also runs when no marquee is active, as dropAction does; the saved border is still
		// restored.
		if (border != null) {
			border.stopMarquee();
		}
		border = null;
		wrapDrawingPanel.setBorder(svBorder);
		repaint();
	}

	public void componentResized(ComponentEvent e) {
		setScreenSize();
	}

	public WrapDrawingPanel getWrapDrawingPanel() {
		return wrapDrawingPanel;
	}

	public File createWrapOrderFile(File target) throws Exception {
		// Passes the output size and the total per-side bleed in output pixels.
		return wrapDrawingPanel.createWrapOrderFile(target, finalWithBleedWrapSize, stretchSize + baseBleed + extraBleed);
	}

	public File createWrapTumbnailFile(File target) throws Exception {
		return wrapDrawingPanel.createWrapTumbnailFile(target);
	}

	private String getProductname() {
		// Element 0 of the array is read as the wrap entry and element 1 as the stretch entry,
		// giving for example "Gallery Wrap - A - B (Wrap)".
		Map[] maps = GalleryWrapPanel.getWrapInfoForProduct(productID);
		Map wrap = maps[0];
		Map stretch = maps[1];
		String wrapName = (String) wrap.get("name");
		String stretchName = (String) stretch.get("name");
		return "Gallery Wrap - " + wrapName + " - " + stretchName + " (" + type + ")";
	}

	public File createDataFile(File target) throws Exception {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
		final UserPrefs prefs = ApplicationEnvironment.getUserPreferences();
		final String referedID = prefs.getUserRefrenceID();
		// The ChannelID and RefID elements are added only when a value is present; the other
		// fields are always written.
		xml += "<Preferences use_content_not_value=\"true\">" + "<Price Type=\"String\">" + 0 + "</Price>" + "<PagesInJob Type=\"Integer\">" + 1 + "</PagesInJob>"
				+ "<AppID Type=\"Integer\">" + 9 + "</AppID>" + "<PageType Type=\"String\">" + productID + "</PageType>"
				+ "<CouponID Type=\"String\">" + PrivateLabelManager.getPartnerID() + "</CouponID>"
				+ (PrivateLabelManager.getJobChannelID() != null ? ("<ChannelID Type=\"Integer\">" + PrivateLabelManager.getJobChannelID().intValue() + "</ChannelID>") : "")
				+ "<PrintType Type=\"String\">" + "Gallery Wrap"
				+ "</PrintType>" + "<AppVersion Type=\"String\">" + ApplicationEnvironment.getIntVersion() + "</AppVersion>" + "<ProductName Type=\"String\">"
				+ getProductname() + " </ProductName>" + "<OrderDate Type=\"Long\">" + System.currentTimeMillis() + "</OrderDate>" + "<ProductID Type=\"String\">"
				+ productID + "</ProductID>" + (referedID != null && referedID.length() > 0 ? ("<RefID Type=\"String\">" + referedID + " </RefID>") : "")
				+ "</Preferences>";
		// Encodes as UTF-8 to match the XML declaration; closing the buffered writer in finally
		// also closes the file stream.
		OutputStreamWriter outWriter = new OutputStreamWriter(new FileOutputStream(target), "UTF-8");
		BufferedWriter out = new BufferedWriter(outWriter);
		try {
			out.write(xml);
		} finally {
			out.close();
		}
		return target;
	}

	/**
	 * Carries the same values as the data file. A Hashtable rejects null values, so job_channel_id
	 * is added only when present.
	 */
	public Map getMetaData() {
		Map metadata = new Hashtable();
		metadata.put("AppID", new Integer(9));
		metadata.put("AppVersion", new Integer(ApplicationEnvironment.getIntVersion()));
		metadata.put("PagesInJob", new Integer(1));
		metadata.put("CouponID", PrivateLabelManager.getPartnerID());
		metadata.put("product_id", new Integer(productID));
		metadata.put("Price", new Integer(0));
		metadata.put("ProductName", getProductname());
		metadata.put("software_id", new Integer(9));
		metadata.put("PageType", new Integer(productID));
		final Number chanalID = PrivateLabelManager.getJobChannelID();
		if (chanalID != null) {
			metadata.put("job_channel_id", PrivateLabelManager.getJobChannelID());
		}
		return metadata;
	}

	public int getProductID() {
		return productID;
	}

	protected void markForSave() {
		// The old and new values differ, so the event always fires; the constructor's listener
		// forwards the drawing panel's markforsave events here as well.
		firePropertyChange("markforsave", false, true); // force to mark as
														// needing save !!
	}

	/**
	 * Set by updateWrap and load; it is 0 until one of them runs.
	 */
	int productID;
	
}
