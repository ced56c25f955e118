package com.bridevik.photobook.editor.book;

import com.bridevik.framework.main.AppFrame;
import com.bridevik.framework.uipanel.BaseDrawingItem;
import com.bridevik.framework.uipanel.BaseDrawingItemProvider;
import com.bridevik.framework.uipanel.BaseDrawingPanel;
import com.bridevik.photobook.command.PictureDropCommand;
import com.bridevik.photobook.domain.Caption;
import com.bridevik.photobook.domain.Page;
import com.bridevik.photobook.domain.PageBackground;
import com.bridevik.photobook.domain.PagePicture;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.common.BookTemplateHandler;
import com.bridevik.photobook.ui.event.BookItemEvent;
import com.bridevik.photobook.ui.event.BookItemListener;
import com.bridevik.photobook.ui.impl.CaptionText;
import com.bridevik.photobook.ui.impl.PictureImage;
import com.bridevik.photobook.ui.impl.ShadowImage;
import com.bridevik.photobook.validation.PageValidationEvent;
import com.bridevik.photobook.validation.ValidationListener;
import com.bridevik.swing.dlborders.PictureBorder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

/**
 * One page of the book in the editor, or one item on such a page. A page holds its background
 * picture and its items; each item (picture frame or caption) sits in a small EditorPage of its
 * own that carries the selection and the moving by mouse. Items are kept at their page (non-zoom)
 * bounds and shown scaled by the page's transform.
 */
public class EditorPage extends BaseDrawingPanel
{
	private static final long serialVersionUID = 1L;

	/** Width of the selection frame round an item. */
	public static final int SELECTION_SIZE = 3;

	protected MainWindow window;
	protected Frame owner;
	protected boolean eventHandler;
	protected boolean validating;
	protected int pageType;

	protected Page page = null;
	protected Dimension nonZoomSize = new Dimension();
	protected AffineTransform transform = new AffineTransform();
	protected boolean handlesPageLayout = false;
	protected BaseDrawingItemProvider itemProvider = null;
	protected BookTemplateHandler templateHandler = null;
	protected AppFrame commandHandler = null;
	protected ValidationListener validationListener = null;
	protected Vector<BookItemListener> bookItemListeners = new Vector<BookItemListener>();

	protected PictureImage background = null;
	protected PictureImage overlay = null;

	// For an item: the drawing item it carries and its bounds on the page.
	private JComponent itsComponent = null;
	private Rectangle itemBounds = null;

	public EditorPage(Frame owner, Rectangle bounds, boolean eventHandler, boolean validating, int pageType,
			MainWindow window)
	{
		this.owner = owner;
		this.eventHandler = eventHandler;
		this.validating = validating;
		this.pageType = pageType;
		this.window = window;
		setBounds(bounds);
		setOpaque(true);
		setBackground(Color.WHITE);
		if (eventHandler)
		{
			addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e)
				{
					deselectItems();
					requestFocus();
					fireBookItemEvent();
				}
			});
		}
	}

	/** An item of a page: the drawing item at its page bounds. */
	public EditorPage(JComponent item, Rectangle pageBounds)
	{
		this.itsComponent = item;
		this.itemBounds = new Rectangle(pageBounds);
		setOpaque(false);
		add(item);
		ItemMouseHandler handler = new ItemMouseHandler();
		addMouseListener(handler);
		addMouseMotionListener(handler);
		item.addMouseListener(handler);
		item.addMouseMotionListener(handler);
		if (item instanceof PictureImage)
			new DropTarget(item, DnDConstants.ACTION_COPY, new PictureDropHandler());
	}

	/** A photo dragged from the photos panel fills the picture frame; a border from the borders tab frames it. */
	private class PictureDropHandler extends DropTargetAdapter
	{
		public void drop(DropTargetDropEvent e)
		{
			EditorPage pagePanel = getPagePanel();
			PictureImage picture = (PictureImage)itsComponent;
			if (pagePanel == null || pagePanel.window == null || picture.isLocked() || !pagePanel.isEventHandler())
			{
				e.rejectDrop();
				return;
			}
			e.acceptDrop(DnDConstants.ACTION_COPY);
			File image = picture.getPagePicture().getImage();
			String border = picture.getPagePicture().getBorder();
			try
			{
				for (DataFlavor flavor : e.getCurrentDataFlavors())
				{
					Object data = e.getTransferable().getTransferData(flavor);
					if (data instanceof PictureBorder)
						border = ((PictureBorder)data).getText();
					else if (data instanceof List && !((List)data).isEmpty() && ((List)data).get(0) instanceof File)
						image = (File)((List)data).get(0);
				}
			}
			catch (Exception ex)
			{
				e.dropComplete(false);
				return;
			}
			new PictureDropCommand(pagePanel.window, picture, image, border).doIt();
			e.dropComplete(true);
		}
	}

	/** Selects the item on a press and moves it while dragged. */
	private class ItemMouseHandler extends MouseAdapter
	{
		private Point start = null;
		private Rectangle startBounds = null;

		public void mousePressed(MouseEvent e)
		{
			EditorPage pagePanel = getPagePanel();
			if (pagePanel == null)
				return;
			if (!e.isShiftDown())
				pagePanel.deselectItems();
			setSelected(true);
			setBorder(BorderFactory.createLineBorder(Color.BLUE, SELECTION_SIZE));
			start = SwingConvert.toScreen(e);
			startBounds = new Rectangle(itemBounds);
			pagePanel.firePropertyChange("selection", null, EditorPage.this);
			pagePanel.fireBookItemEvent();
			if (e.getClickCount() == 2 && itsComponent instanceof BaseDrawingItem)
				((BaseDrawingItem)itsComponent).handleDoubleClick(e);
		}

		public void mouseDragged(MouseEvent e)
		{
			EditorPage pagePanel = getPagePanel();
			if (pagePanel == null || start == null || isItemLocked() || pagePanel.isLayoutLocked())
				return;
			Point p = SwingConvert.toScreen(e);
			double scale = pagePanel.getScale();
			itemBounds.x = startBounds.x + (int)Math.round((p.x - start.x) / scale);
			itemBounds.y = startBounds.y + (int)Math.round((p.y - start.y) / scale);
			pagePanel.layoutItem(EditorPage.this);
		}

		public void mouseReleased(MouseEvent e)
		{
			EditorPage pagePanel = getPagePanel();
			if (pagePanel != null && startBounds != null && !startBounds.equals(itemBounds))
			{
				pagePanel.fireStateChanged();
				pagePanel.fireValidation(PageValidationEvent.CHANGE);
			}
			start = null;
		}
	}

	/** Screen coordinates of mouse events, so dragging does not depend on the moving item. */
	private static class SwingConvert
	{
		static Point toScreen(MouseEvent e)
		{
			Point p = new Point(e.getPoint());
			javax.swing.SwingUtilities.convertPointToScreen(p, e.getComponent());
			return p;
		}
	}

	// ------------------------------------------------------------------
	// Items
	// ------------------------------------------------------------------

	/** The page this item sits on, or this panel when it is a page. */
	protected EditorPage getPagePanel()
	{
		if (itsComponent == null)
			return this;
		return getParent() instanceof EditorPage ? (EditorPage)getParent() : null;
	}

	public boolean isItem()
	{
		return itsComponent != null;
	}

	/** For an item, the drawing item it carries; null for a page. */
	public JComponent getItsComponent()
	{
		return itsComponent;
	}

	public Rectangle getItemBounds()
	{
		return itemBounds;
	}

	public void setItemBounds(Rectangle bounds)
	{
		itemBounds = new Rectangle(bounds);
		EditorPage pagePanel = getPagePanel();
		if (pagePanel != null && pagePanel != this)
			pagePanel.layoutItem(this);
	}

	/** An item moved by its wrapper's place on screen (as the item commands move it) keeps that place on the page. */
	public void setLocation(int x, int y)
	{
		super.setLocation(x, y);
		if (isItem() && getParent() instanceof EditorPage)
		{
			double s = ((EditorPage)getParent()).getScale();
			itemBounds.setLocation((int)Math.round((x + SELECTION_SIZE) / s), (int)Math.round((y + SELECTION_SIZE) / s));
		}
	}

	/** A picture item's rotation is the turn of its picture in the frame, kept with the picture. */
	public int getRotation()
	{
		return itsComponent instanceof PictureImage ? ((PictureImage)itsComponent).getRotation() : super.getRotation();
	}

	public void setRotation(int rotation)
	{
		if (itsComponent instanceof PictureImage)
			((PictureImage)itsComponent).getPagePicture().setRotation(rotation);
		super.setRotation(rotation);
	}

	private boolean isItemLocked()
	{
		return itsComponent instanceof BaseDrawingItem && ((BaseDrawingItem)itsComponent).isLocked();
	}

	/** The items of the page, front to back. */
	public Vector<EditorPage> getItems()
	{
		Vector<EditorPage> result = new Vector<EditorPage>();
		for (Component c : getComponents())
			if (c instanceof EditorPage && ((EditorPage)c).isItem())
				result.add((EditorPage)c);
		return result;
	}

	protected EditorPage makeItem(JComponent item, Rectangle pageBounds)
	{
		return new EditorPage(item, pageBounds);
	}

	/** Places an item wrapper at its page bounds, scaled. */
	protected void layoutItem(EditorPage item)
	{
		double s = getScale();
		Rectangle r = item.itemBounds;
		item.setBounds((int)Math.round(r.x * s) - SELECTION_SIZE, (int)Math.round(r.y * s) - SELECTION_SIZE,
				(int)Math.round(r.width * s) + 2 * SELECTION_SIZE, (int)Math.round(r.height * s) + 2 * SELECTION_SIZE);
		item.itsComponent.setBounds(SELECTION_SIZE, SELECTION_SIZE, (int)Math.round(r.width * s),
				(int)Math.round(r.height * s));
		item.repaint();
	}

	public void doLayout()
	{
		if (isItem())
			return;
		for (EditorPage item : getItems())
			layoutItem(item);
		double s = getScale();
		for (PictureImage bkg : new PictureImage[] { background, overlay })
		{
			if (bkg != null)
			{
				Rectangle r = bkg.getPagePicture().getBounds();
				bkg.setBounds((int)Math.round(r.x * s), (int)Math.round(r.y * s), (int)Math.round(r.width * s),
						(int)Math.round(r.height * s));
			}
		}
	}

	/** Puts the item at the index (0 is the front). */
	public void addComponent(EditorPage component, int index)
	{
		if (index < 0 || index > getComponentCount())
			index = 0;
		add(component, index);
		layoutItem(component);
		revalidate();
		fireStateChanged();
		fireValidation(PageValidationEvent.ADD);
	}

	public void removeComponent(EditorPage component)
	{
		component.setSelected(false);
		component.setBorder(null);
		remove(component);
		repaint();
		fireStateChanged();
		fireValidation(PageValidationEvent.REMOVE);
	}

	/** The index of the item among the page's children, or -1. */
	public int getComponentIndex(EditorPage component)
	{
		Component[] children = getComponents();
		for (int i = 0; i < children.length; i++)
			if (children[i] == component)
				return i;
		return -1;
	}

	public Vector getSelectedItems()
	{
		return getSelectedItems(true);
	}

	/**
	 * The selected items; locked items only when includeLocked is true.
	 */
	public Vector getSelectedItems(boolean includeLocked)
	{
		Vector result = new Vector();
		for (EditorPage item : getItems())
			if (item.isSelected() && (includeLocked || !item.isItemLocked()))
				result.add(item);
		return result;
	}

	public void deselectItems()
	{
		for (EditorPage item : getItems())
		{
			if (item.isSelected())
			{
				item.setSelected(false);
				item.setBorder(null);
			}
		}
	}

	// ------------------------------------------------------------------
	// Page loading and extraction
	// ------------------------------------------------------------------

	public Page getPage()
	{
		return page;
	}

	/** Shows the page: its background, overlay, pictures and captions. */
	public void loadPage(Page page)
	{
		this.page = page;
		if (page.getWidth() > 0 && page.getHeight() > 0 && (nonZoomSize.width == 0 || nonZoomSize.height == 0))
			setNonZoomSize(Math.round(page.getWidth()), Math.round(page.getHeight()));
		if (page.getBackground() != null)
			setPictureBackground(page.getBackground());
		int i = 0;
		for (PagePicture pic : page.getPictures())
		{
			PictureImage image = (i == 0 && page.getNumber() == Page.FRONT_COVER_NUMBER
					&& window != null && window.getBook() != null
					&& window.getBook().getType().getCoverType().getType() == 2)
					? new ShadowImage(pic) : new PictureImage(pic);
			// Each item goes in front of those before it: the page lists them back to front.
			add(makeItem(image, pic.getBounds()), 0);
			i++;
		}
		for (Caption caption : page.getCaptions())
			add(makeItem(new CaptionText(caption), caption.getBounds()), 0);
		revalidate();
		doLayout();
		repaint();
		fireStateChanged();
	}

	/** The page as it now is, with the items at their current places. */
	public Page extractPage()
	{
		Page result = page == null ? new Page() : page.copy();
		if (page != null)
		{
			result.setLayoutLocked(page.isLayoutLocked());
			result.setEditingAllowed(page.isEditingAllowed());
			result.setBackgroundRemovable(page.isBackgroundRemovable());
			result.setAutoFillType(page.getAutoFillType());
			result.setProofBookGrid(page.getProofBookGrid());
		}
		Vector<PagePicture> pictures = new Vector<PagePicture>();
		Vector<Caption> captions = new Vector<Caption>();
		for (EditorPage item : getItems())
		{
			if (item.itsComponent instanceof PictureImage)
			{
				PagePicture pic = ((PictureImage)item.itsComponent).getPagePicture();
				pic.setBounds(new Rectangle(item.itemBounds));
				pictures.add(pic);
			}
			else if (item.itsComponent instanceof CaptionText)
			{
				Caption caption = ((CaptionText)item.itsComponent).getCaption();
				caption.setBounds(item.itemBounds);
				captions.add(caption);
			}
		}
		// Children are front to back; the page keeps them back to front.
		java.util.Collections.reverse(pictures);
		java.util.Collections.reverse(captions);
		result.setPictures(pictures);
		result.setCaptions(captions);
		result.setBackground(getPageBackground());
		return result;
	}

	private PageBackground getPageBackground()
	{
		if (background == null)
			return null;
		PageBackground bkg = new PageBackground(background.getImagePath());
		bkg.setImageLocation(background.getPagePicture().getImageLocation());
		if (overlay != null)
			bkg.setOverlay(new PageBackground(overlay.getImagePath()));
		return bkg;
	}

	/** Puts the page's content anew, as a template page: unlocked pictures become empty frames. */
	public void reloadPageAsTemplate()
	{
		Page p = extractPage();
		for (PagePicture pic : p.getPictures())
			if (!pic.isLocked())
				pic.setImage(new File(PagePicture.DEFAULT_IMAGE));
		clear(false);
		loadPage(p);
	}

	/** Takes all items off the page, and the background; the overlay too when removeOverlay. */
	public void clear(boolean removeOverlay)
	{
		for (EditorPage item : getItems())
			remove(item);
		if (background != null)
			remove(background);
		background = null;
		if (removeOverlay && overlay != null)
		{
			remove(overlay);
			overlay = null;
		}
		repaint();
		fireStateChanged();
		markBookChanged();
	}

	// ------------------------------------------------------------------
	// Background
	// ------------------------------------------------------------------

	public PictureImage getBackgroundImage()
	{
		return background;
	}

	public PictureImage getPictureBackground()
	{
		return background;
	}

	public PictureImage getOverlayImage()
	{
		return overlay;
	}

	/** Shows the background (and its overlay) filling the page. */
	public void setPictureBackground(PageBackground bkg)
	{
		if (background != null)
			remove(background);
		background = null;
		if (bkg == null || bkg.getImage() == null)
			return;
		PagePicture pic = new PagePicture(new Rectangle(0, 0, nonZoomSize.width, nonZoomSize.height));
		pic.setImage(bkg.getImage());
		pic.setImageLocation(bkg.getImageLocation());
		pic.setLocked(true);
		background = new PictureImage(pic);
		background.setBackgroundImage(true);
		background.setSpreadBackground(isSpread());
		add(background);
		if (bkg.getOverlay() != null && bkg.getOverlay().getImage() != null)
		{
			if (overlay != null)
				remove(overlay);
			PagePicture o = new PagePicture(new Rectangle(0, 0, nonZoomSize.width, nonZoomSize.height));
			o.setImage(bkg.getOverlay().getImage());
			o.setLocked(true);
			overlay = new PictureImage(o);
			overlay.setBackgroundImage(true);
			add(overlay, getComponentCount() - 1);
		}
		doLayout();
		repaint();
		fireStateChanged();
	}

	public void removePictureBackground()
	{
		if (background != null)
		{
			remove(background);
			background = null;
			repaint();
			fireStateChanged();
			markBookChanged();
		}
	}

	// ------------------------------------------------------------------
	// Page properties
	// ------------------------------------------------------------------

	public Dimension getNonZoomSize()
	{
		return new Dimension(nonZoomSize);
	}

	public void setNonZoomSize(int width, int height)
	{
		nonZoomSize = new Dimension(width, height);
		applyTransform();
	}

	public void setTransform(AffineTransform transform)
	{
		this.transform = transform == null ? new AffineTransform() : transform;
		applyTransform();
	}

	public AffineTransform getTransform()
	{
		return transform;
	}

	/** Screen pixels per page point. */
	public double getScale()
	{
		double s = transform.getScaleX();
		return s <= 0 ? 1.0 : s;
	}

	private void applyTransform()
	{
		if (isItem())
			return;
		double s = getScale();
		setSize((int)Math.round(nonZoomSize.width * s), (int)Math.round(nonZoomSize.height * s));
		setPreferredSize(getSize());
		doLayout();
	}

	public boolean isSpread()
	{
		return page != null && page.isSpread();
	}

	public void setSpread(boolean spread)
	{
		if (page != null)
			page.setSpread(spread);
		if (background != null)
			background.setSpreadBackground(spread);
	}

	public boolean isCover()
	{
		return page != null && Page.isCover(page.getNumber());
	}

	public boolean isSpine()
	{
		return page != null && page.isSpine();
	}

	public boolean isLeftPage()
	{
		return page != null && (page.getNumber() == Page.BACK_COVER_NUMBER
				|| (!page.isRightPage() && page.getNumber() != Page.FRONT_COVER_NUMBER));
	}

	public boolean isLayoutLocked()
	{
		return page != null && page.isLayoutLocked();
	}

	public boolean isBackgroundRemovable()
	{
		return page == null || page.isBackgroundRemovable();
	}

	/** Whether the page takes mouse input (internal pages do not). */
	public boolean isEventHandler()
	{
		return eventHandler && (page == null || page.isEditingAllowed());
	}

	public boolean isEmpty()
	{
		return getItems().isEmpty() && background == null;
	}

	public boolean canBeTranparent()
	{
		for (EditorPage item : getItems())
			if (item.itsComponent instanceof BaseDrawingItem && ((BaseDrawingItem)item.itsComponent).canBeTranparent())
				return true;
		return background != null && background.canBeTranparent();
	}

	public boolean pageHasLayout()
	{
		return page != null && (page.getLayout() != null || !getPictures().isEmpty());
	}

	public boolean pageHasBackground()
	{
		return background != null;
	}

	public boolean pageHasContent()
	{
		for (PictureImage pic : getPictures())
			if (!pic.isDefaultPlaceHolder())
				return true;
		for (CaptionText caption : getCaptions())
			if (!caption.isEmpty())
				return true;
		return false;
	}

	// ------------------------------------------------------------------
	// Pictures and captions
	// ------------------------------------------------------------------

	/** The picture frames of the page, back to front. */
	public Vector<PictureImage> getPictures()
	{
		Vector<PictureImage> result = new Vector<PictureImage>();
		for (EditorPage item : getItems())
			if (item.itsComponent instanceof PictureImage)
				result.add(0, (PictureImage)item.itsComponent);
		return result;
	}

	public Vector<CaptionText> getCaptions()
	{
		Vector<CaptionText> result = new Vector<CaptionText>();
		for (EditorPage item : getItems())
			if (item.itsComponent instanceof CaptionText)
				result.add(0, (CaptionText)item.itsComponent);
		return result;
	}

	/** The pictures, background and overlay of the page, for loading. */
	public Vector<PictureImage> getImages()
	{
		Vector<PictureImage> result = new Vector<PictureImage>(getPictures());
		if (background != null)
			result.add(background);
		if (overlay != null)
			result.add(overlay);
		return result;
	}

	/** The picture frames that show a picture. */
	public List<PictureImage> getPageImages()
	{
		List<PictureImage> result = new ArrayList<PictureImage>();
		for (PictureImage pic : getPictures())
			if (!pic.isDefaultPlaceHolder())
				result.add(pic);
		return result;
	}

	public Vector<File> getPagePictureFiles(boolean includeBackground)
	{
		Vector<File> result = new Vector<File>();
		for (PictureImage pic : getPageImages())
			result.add(pic.getImagePath());
		if (includeBackground && background != null && background.getImagePath() != null)
			result.add(background.getImagePath());
		return result;
	}

	/** Pictures the user may change. */
	public Vector<PictureImage> getEditablePictures()
	{
		Vector<PictureImage> result = new Vector<PictureImage>();
		for (PictureImage pic : getPictures())
			if (!pic.isLocked() && pic.getPagePicture().isEditable())
				result.add(pic);
		return result;
	}

	public Vector<File> getEditablePictureFiles()
	{
		Vector<File> result = new Vector<File>();
		for (PictureImage pic : getEditablePictures())
			if (!pic.isDefaultPlaceHolder())
				result.add(pic.getImagePath());
		return result;
	}

	public Vector<File> getUserPictureFiles()
	{
		Vector<File> result = new Vector<File>();
		for (PictureImage pic : getPictures())
			if (pic.getPagePicture().isUserPicture())
				result.add(pic.getImagePath());
		return result;
	}

	/** Empty frames the user may fill. */
	public Vector<PictureImage> getUnusedPictureFrames()
	{
		Vector<PictureImage> result = new Vector<PictureImage>();
		for (PictureImage pic : getEditablePictures())
			if (pic.isDefaultPlaceHolder())
				result.add(pic);
		return result;
	}

	/** Captions that belong to no picture. */
	public List<CaptionText> getFreeCaptions()
	{
		List<CaptionText> result = new ArrayList<CaptionText>();
		for (CaptionText caption : getCaptions())
			if (caption.isFree())
				result.add(caption);
		return result;
	}

	public int countUserPictures()
	{
		return getUserPictureFiles().size();
	}

	public int countCaptions()
	{
		int result = 0;
		for (CaptionText caption : getCaptions())
			if (!caption.isEmpty())
				result++;
		return result;
	}

	/**
	 * Puts the files in the page's frames in order: the empty ones when preserve, else every
	 * editable one. Returns which frame got which file.
	 */
	public HashMap<PictureImage, File> autoFillPictures(List<File> pictures, boolean preserve)
	{
		HashMap<PictureImage, File> result = new HashMap<PictureImage, File>();
		Vector<PictureImage> frames = preserve ? getUnusedPictureFrames() : getEditablePictures();
		for (int i = 0; i < frames.size() && i < pictures.size(); i++)
		{
			PictureImage frame = frames.get(i);
			File file = pictures.get(i);
			frame.getPagePicture().setImageLocation(null);
			frame.setImagePath(file);
			frame.resetImageDrawer();
			frame.repaint();
			result.put(frame, file);
		}
		if (!result.isEmpty())
		{
			fireStateChanged();
			fireValidation(PageValidationEvent.CHANGE);
		}
		return result;
	}

	// ------------------------------------------------------------------
	// Images of the page
	// ------------------------------------------------------------------

	/** The page drawn at the size. */
	public BufferedImage getAsBufferedImage(Dimension size)
	{
		int w = Math.max(1, size.width), h = Math.max(1, size.height);
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, w, h);
		if (getWidth() > 0 && getHeight() > 0)
		{
			g.scale((double)w / getWidth(), (double)h / getHeight());
			printAll(g);
		}
		g.dispose();
		return image;
	}

	public void paintComponent(Graphics g)
	{
		if (!isItem() && isOpaque())
		{
			g.setColor(getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());
		}
	}

	// ------------------------------------------------------------------
	// Handlers and listeners
	// ------------------------------------------------------------------

	public void setBaseBaseDrawingItemProvider(BaseDrawingItemProvider provider)
	{
		itemProvider = provider;
	}

	public void canHandlePageLayout(boolean handles)
	{
		handlesPageLayout = handles;
	}

	public boolean handlesPageLayout()
	{
		return handlesPageLayout;
	}

	public void setBookTemplateHandler(BookTemplateHandler handler)
	{
		templateHandler = handler;
	}

	public BookTemplateHandler getBookTemplateHandler()
	{
		return templateHandler;
	}

	/** The window that keeps the page's commands for undo. */
	public void setCommandHandler(AppFrame handler)
	{
		commandHandler = handler;
	}

	public void addValidationListener(ValidationListener listener)
	{
		validationListener = listener;
	}

	public void removeValidationListener()
	{
		validationListener = null;
	}

	/** Asks for validation: 0 after an add, 1 after a change, 2 after a removal; the book has then changed. */
	public void fireValidation(int operation)
	{
		markBookChanged();
		if (validating && validationListener != null)
			validationListener.validationRequired(new PageValidationEvent(this, operation));
	}

	/**
	 * A page of the open book (it has its validation listener once loaded, until the book closes)
	 * changed: its window marks the book for saving, as an undoable command does.
	 */
	private void markBookChanged()
	{
		if (validationListener != null && window != null)
			window.markForSave(AppFrame.kNeedSave);
	}

	public void addBookItemListener(BookItemListener listener)
	{
		if (listener != null && !bookItemListeners.contains(listener))
			bookItemListeners.add(listener);
	}

	public void removeBookItemListener(BookItemListener listener)
	{
		bookItemListeners.remove(listener);
	}

	/** Tells the listeners which items of this page are now selected. */
	public void fireBookItemEvent()
	{
		BookItemEvent event = new BookItemEvent(this, getSelectedItems());
		for (BookItemListener l : new Vector<BookItemListener>(bookItemListeners))
			l.itemStateChanged(event);
	}

	/** After an undo or redo changed the page: listeners and validation learn of it. */
	public void fireUndoEvent()
	{
		fireStateChanged();
		fireBookItemEvent();
		fireValidation(PageValidationEvent.CHANGE);
	}

	public void firePropertyChange(String propertyName, Object oldValue, Object newValue)
	{
		super.firePropertyChange(propertyName, oldValue, newValue);
	}
}
