/*
 * Shows one thumbnail cell: a SelectionImageView that draws the image above a small name label.
 * The panel is the view's LoaderNotifier, so when loading finishes, updateImage repaints just this
 * cell's bounds in the owning JList, because a renderer component is only painted through the
 * list. The static screenSize is shared by every instance and sets the minimum, preferred and
 * maximum size unless doNotResize is set. The static intrepertClick builds a throwaway panel to
 * hit-test a click against the rotate icons.
 */
package com.bridevik.swing.imagelist;

import com.dordefen.shared.image.AsynchImageLoader;
import com.dordefen.shared.image.LoaderNotifier;
import com.dordefen.shared.image.cache.ImageMetadataCache;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.swing.safe.SafeJPanel;
import com.dordefen.shared.util.MyGeometry;
import com.bridevik.porting.Porting;
import com.bridevik.porting.PortingUI;
import com.bridevik.swing.AsynchImageView;
import com.bridevik.utils.BridevikUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class ImagePanel extends SafeJPanel implements LoaderNotifier {
	/**
	 * Result codes of intrepertClick.
	 */
	public static final int kSelect 			= 1;
	public static final int kRotateRight		= 2;
	public static final int kRotateLeft			= 3;
	private final PortingUI.UISettings us = Porting.getPortingUI().getUISettings();
	public static final Dimension baseScreenSize = new Dimension(96, 96);
	public final Color lightGray = us.getLightColor();
	/**
	 * Mutable and shared by all panels; the setters and getter copy it, so callers never hold the
	 * live instance.
	 */
	public  static Dimension screenSize = new Dimension(baseScreenSize);
	public final Color frameColor = us.getDarkGrayColor();

	private SelectionImageView iv = null;
	private JLabel label = null;
	JList fList;
	/**
	 * Row used by updateImage to look up the cell rectangle to repaint.
	 */
	int listIndex;
	boolean doNotResize = false;

	/**
	 * Toolkit.getImage loads lazily, so getWidth(null) and getHeight(null) return -1 until the
	 * image data is ready.
	 */
	public static final Image rightIcon = Toolkit.getDefaultToolkit().getImage(
			new File(BridevikUtils.getResourceDir(), "rotateCW_white.png").getAbsolutePath());
	public static final Image leftIcon = Toolkit.getDefaultToolkit().getImage(
			new File(BridevikUtils.getResourceDir(), "rotateCCW_white.png").getAbsolutePath());
	
	public ImagePanel(){
		this(null);
	}
	public ImagePanel(JList list) {
		super();
		fList = list;
		buildComponent();
	}

	private void buildComponent() {
		label = JFactory.newJLabel();
		Font f = label.getFont();
		Font font = new Font(f.getName(),Font.PLAIN,10);
		this.setLayout(new BorderLayout(1, 1));
		iv = new SelectionImageView(this);
		
		add(iv, BorderLayout.CENTER);

		JPanel labelPanel = JFactory.newJPanel() ;
		labelPanel.setLayout(new BorderLayout(1, 1));
		label = JFactory.newJLabel("", SwingUtilities.CENTER);
		label.setFont(font);
		labelPanel.add(label, BorderLayout.NORTH);

		this.add(labelPanel, BorderLayout.SOUTH);
		
				
		setBackground(us.getLightestBgColor());
		setOpaque(true);
		labelPanel.setOpaque(false);
		label.setOpaque(false);
		setBackground(us.getLightestBgColor());
		setOpaque(false);
		
	}

	public void updateComponent(File file){
		if(file != null){
			iv.setFile(file);
		}
	}
	public void updateComponent(File file, int index, boolean mark, boolean mouseOver) {
		updateComponent(file, index, mark, mouseOver,null);
	}
	public void updateComponent(File file, int index, boolean mark, boolean mouseOver,  String name){
		updateComponent(file, index, mark, mouseOver,name,null);
	}
	
	/**
	 * A name, if given, replaces the file name, and the last extension is cut: "a.b.jpg" becomes
	 * "a.b", while ".hidden" stays whole because its dot is at index 0. With a null file, only the
	 * label and index change and the old image stays.
	 */
	public void updateComponent(File file, int index, boolean mark, boolean mouseOver, String name, ImageFilter filter) {
		if(file != null){
			iv.setSelected(mark);
			iv.setMouseOver(mouseOver);
			iv.setImageFilter(filter);
			String fname = (name != null)? name : file.getName();
			int i = fname.lastIndexOf('.');
			if(i > 0){
				fname = fname.substring(0,i);
			}
			label.setText(fname);
			listIndex = index;
			iv.setFile(file);
		}else if(name != null){
			label.setText(name);
			listIndex = index;
		}
	}
	public void setBusy(boolean isBusy) {
	}

	/**
	 * If listIndex is outside the list, getCellBounds returns null and nothing is repainted.
	 */
	public void updateImage(int status, String msg, File file) {
		if(fList != null){
			Rectangle rect = fList.getCellBounds(listIndex, listIndex);
			if(rect != null){
				fList.repaint(rect);
			}
		}else{
			repaint();
		}
	}
	public static int intrepertClick(JList list, int index, Point point, File file, 
			AsynchImageLoader c, ImageMetadataCache mdc){
		// Sets up the same file and index the renderer would show, without selection or
		// mouse-over, so the hit test uses a matching layout.
		ImagePanel si = new ImagePanel(list);
		
		si.updateComponent(file, index, false, false);
		return si.intrepertClick(point);
	}
	
	/**
	 * The view is sized to screenSize because this panel is never laid out. translate changes the
	 * caller's Point in place.
	 */
	protected int intrepertClick(Point point){
		iv.setSize(screenSize);
		point.translate(-6, 3);
		return iv.intrepertClick(point);
	}

	public File getFile() {
		return iv.getFile();
	}

	public static Dimension getScreenSize() {
		return new Dimension(screenSize);
	}

	public static void setScreenSize(Dimension size) {
		ImagePanel.screenSize = new Dimension(size);
	}
	/**
	 * Scales the 96x96 base: a ratio of 1.5 gives 144x144, and 0.7 gives 67x67 because the cast
	 * truncates 67.2.
	 */
	public static void setScreenSize(double ratio) {
		ImagePanel.screenSize = new Dimension((int)(baseScreenSize.getWidth() * ratio),(int)(baseScreenSize.getHeight() * ratio));
	}

	@Override
	public Dimension getMinimumSize() {
		// With doNotResize set, the panel keeps the fixed 96x96 base and ignores the shared
		// screenSize.
		return (doNotResize)? baseScreenSize: screenSize;
	}

	@Override
	public Dimension getMaximumSize() {
		return (doNotResize)? baseScreenSize: screenSize;
	}

	@Override
	public Dimension getPreferredSize() {
		return (doNotResize)? baseScreenSize: screenSize;
	}

	class SelectionImageView extends AsynchImageView{
		boolean isSelected = false;
		boolean isMouseOver = false;
		public SelectionImageView(LoaderNotifier notifyer) {
			super(notifyer);
			setFrameColor(frameColor);
			setOpaque(true);
		}
		protected void setSelected(boolean selected){
			isSelected = selected;
		}
		protected void setMouseOver(boolean mouseOver){
			isMouseOver = mouseOver;
		}
		/**
		 * Each icon's rectangle grows 5 pixels left and right and 12 up and down before the test.
		 * A 16x16 icon at (50,80) therefore catches clicks from x 45 to 70 and y 68 to 107. The
		 * right icon is checked first. When no image is loaded, the result is kSelect.
		 */
		protected int intrepertClick(Point point){
			int result = kSelect;
			BufferedImage image = getImage();
			if(image != null){
				Rectangle r = getImageBounds(image);
				Rectangle temp = getRightRotationLocation(r);
				temp.grow(5, 12);  //spread the hit area of the click
				if(temp.contains(point)){
					result = kRotateRight;
				}else{
					temp = getLeftRotationLocation(r);
					temp.grow(5, 12);  //spread the hit area of the click
					if(temp.contains(point)){
						result = kRotateLeft;
					}
				}
			}
			return result;
		}
		/**
		 * Starts 2 pixels right of the image's horizontal center, with the icon's bottom on the
		 * image's bottom edge.
		 */
		public Rectangle getRightRotationLocation(Rectangle image_r){
			int center = image_r.x+image_r.width/2;
			return new Rectangle(center+2,
					image_r.y + image_r.height - rightIcon.getHeight(null),
					rightIcon.getWidth(null),
					rightIcon.getHeight(null));
		}
		/**
		 * Ends 2 pixels left of the center; its height and size are taken from rightIcon.
		 */
		public Rectangle getLeftRotationLocation(Rectangle image_r){
			int center = image_r.x+image_r.width/2;
			return new Rectangle(center-leftIcon.getWidth(null)-2,
					image_r.y + image_r.height - rightIcon.getHeight(null),
					rightIcon.getWidth(null),
					rightIcon.getHeight(null));
		}
		protected BufferedImage preDraw(BufferedImage bi){
			return bi;
 		}
		@Override
		protected void paintOver(Graphics g, BufferedImage image) {
			Dimension image_d = new Dimension(image.getWidth(),image.getHeight());
			Rectangle image_r = MyGeometry.fit(image_d,new Rectangle(getSize()),false);
			g.setColor(frameColor);
			if(isMouseOver){
				Rectangle leftotationLocation = getLeftRotationLocation(image_r);
				Rectangle rightRotationLocation = getRightRotationLocation(image_r);
				g.drawImage(leftIcon,leftotationLocation.x,leftotationLocation.y,null);
				g.drawImage(rightIcon,rightRotationLocation.x,rightRotationLocation.y,null);
			}
		}

	}
	public boolean isDoNotResize() {
		return doNotResize;
	}
	public void setDoNotResize(boolean doNotResize) {
		this.doNotResize = doNotResize;
	}
	
}
