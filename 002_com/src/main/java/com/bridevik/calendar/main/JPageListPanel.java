/*
 * Shows a one-row, sideways-scrolling strip of page cells, each drawing a scaled image beside a
 * vertical text icon of the item's name. insertPages keeps the given PageItem array in fLabelInfo
 * and builds a new JList and scroll pane over it, replacing whatever the panel held before.
 * Accessors read and change items in fLabelInfo by list index, and setImage repaints the list so
 * the change shows. Selection changes reach outside listeners as a "PageListPanelSelectionChanged"
 * property change, and the selected item's value is read back with getValue(). insertPages must
 * run before any accessor, because fLabelInfo and fPageList start out null.
 */
package com.bridevik.calendar.main;

import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.bridevik.framework.main.TransparentBackground;
import com.bridevik.framework.utils.GeometricTransforms;
import com.bridevik.imaging.ImageUtils2;
import com.bridevik.imaging.Imaging;
import com.bridevik.laf.TransparencyLevel;
import com.bridevik.porting.Porting;
import com.bridevik.porting.PortingUI;
import com.bridevik.swing.VerticalItems.VTextIcon;
import com.bridevik.ui.ElementSelectionBorder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class JPageListPanel extends TransparentBackground 
{
	public static final int kPageIconSize = 212;
	/**
	 * Width in pixels of the blank image built by getEmptyPageImage.
	 */
	public static final int kDispalaySize = 72;
	
	/**
	 * Items last passed to insertPages, indexed the same way as the list cells.
	 */
	PageItem[] fLabelInfo = null;
	JList fPageList;
	/**
	 * Index that was selected before the latest change; listSelectionChanged reports any negative
	 * value as an old value of -1.
	 */
	int fOldSelection = -99;
	/**
	 * True gives 84-pixel-wide cells with images scaled by passing 56; false gives 168-pixel-wide
	 * cells with images fitted into a 144 by 72 box.
	 */
	boolean fixedCellWidth = true; 
	
	public JPageListPanel(boolean fixedCellWidth)
	{
                this.setLayout(new BorderLayout(0,0));
		this.fixedCellWidth = fixedCellWidth;
	}
	
	/**
	 * The height follows the ratio, using integer division after the multiplication: a ratio of
	 * 4x3 gives 72 by 54 (72*3/4). A ratio width of zero throws ArithmeticException, and a
	 * computed height of 0 (for example 1x100) makes BufferedImage throw.
	 */
	public static ImageIcon getEmptyPageImage(Dimension ratio)
	{
		int w = kDispalaySize;
		int h = kDispalaySize * ratio.height/ratio.width;
		
		BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D big = bi.createGraphics();
		big.setBackground(Color.white);
		big.fillRect(0,0,w,h);
		big.setColor(Color.black);
		// Drawing to w-1 and h-1 keeps the one-pixel outline inside the image.
		big.drawRect(0,0,w-1,h-1);
		
		return new ImageIcon(bi);
	}
	
	public void insertPages(PageItem[] labels)
	{
		insertPages(labels, TransparencyLevel.NO_TRANSPARENCY); 
	}
	
	/**
	 * Rebuilds the panel on every call: removeAll drops the previous scroll pane and list, so
	 * listeners added to the old list through getPageList() do not carry over.
	 */
	public void insertPages(PageItem[] labels, TransparencyLevel transparencyLevel)
	{
		fLabelInfo = labels;
		
		this.removeAll();
		
		//-----------------------------------------------------------------------------------
		// Contruct the model
		fPageList = JFactory.newJList(labels);
		fPageList.setOpaque(true);
		PortingUI.UISettings us = Porting.getPortingUI().getUISettings();
		fPageList.setBackground(us.getColorWithTransparency(us.getLightestBgColor(), transparencyLevel)); 
		fPageList.setBorder(BorderFactory.createLineBorder(us.getMidColor()));
		fPageList.addListSelectionListener(new ListSelectionListener()
		{
			@Override
			public void valueChanged(ListSelectionEvent e)
			{
				listSelectionChanged(e);
			}
		});
		fPageList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Horizontal wrap with one visible row puts all cells in a single row that scrolls
		// sideways; the scroll pane below always shows the horizontal bar and never the vertical
		// one.
		fPageList.setLayoutOrientation(JList.HORIZONTAL_WRAP);
		fPageList.setVisibleRowCount(1);
		if(fixedCellWidth)
		{
			fPageList.setFixedCellHeight(98);
			fPageList.setFixedCellWidth(84);
			fPageList.setPrototypeCellValue(null);
		}
		else
		{
			fPageList.setFixedCellHeight(98);
			fPageList.setFixedCellWidth(84 * 2);
			fPageList.setPrototypeCellValue(null);
		}
		
		fPageList.setCellRenderer(new ListCellRenderer()
		{
			public Component getListCellRendererComponent(JList list, 
					Object value,// value to display 
					int index, // cell index 
					boolean isSelected,
					boolean cellHasFocus) // Indicates if it has focus 
			{
				// Builds a fresh panel for each call, with the image on the east side and the
				// item's name as a vertical text icon in the centre, aligned bottom-right.
				PageItem info = (PageItem) value;

				BufferedImage image = info.getImage();
				// If scaling throws, the error is logged and the unscaled image is used, so the
				// cell still renders.
				try
				{
					if(fixedCellWidth)
					{
						image = Imaging.scaleImage(image, 56);						
					}
					else
					{
						Dimension imageSize = new Dimension(image.getWidth(), image.getHeight());  
						// Passes the image size and a 144x72 box to getRatioSize, then scales the
						// image to the size it returns.
						Dimension d = GeometricTransforms.getRatioSize(imageSize, new Dimension(144, 72));
						image = Imaging.scaleImage(image, d);	
					}
				}
				catch (Exception e)
				{
					Debug.debug(e);
				}
				
				ImageIcon icon = new ImageIcon(image);
				JLabel label = new JLabel(icon); 
				
				Porting.getPorting().reconfigureFont(label);
				Font f = label.getFont();
				// Keeps the family and style set by reconfigureFont but forces the size to 7
				// points.
				label.setFont(new java.awt.Font(f.getName(), f.getStyle(), 7));
				
				VTextIcon vtext = new VTextIcon(label, " " + info.getName(), 2);
				JLabel textIcon = new JLabel(vtext);
				textIcon.setVerticalAlignment(SwingConstants.BOTTOM);
				textIcon.setHorizontalAlignment(SwingConstants.RIGHT);
				
				JComponent result = new JPanel();	
				result.setLayout(new BorderLayout(0, 0));
				result.add(textIcon, BorderLayout.CENTER);
				result.add(label, BorderLayout.EAST);
			
				// Both branches keep the same 2-pixel empty inset, so selecting a cell adds
				// ElementSelectionBorder around it without shifting its content.
				if(isSelected)
					result.setBorder(new CompoundBorder(new ElementSelectionBorder(), BorderFactory.createEmptyBorder(2, 2, 2, 2)));
				else
					result.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
				
				result.setEnabled(list.isEnabled()) ;

				textIcon.setOpaque(true);
				return result;
			}
		});
		//-----------------------------------------------------------------------------------

		JScrollPane scrollingList = new JScrollPane(fPageList);
		scrollingList.setOpaque(true);
		
		us = Porting.getPortingUI().getUISettings();
		// The scroll pane always uses the fully transparent form of the background, while the list
		// itself uses the level the caller passed.
		scrollingList.setBackground(us.getColorWithTransparency(us.getLightestBgColor(), TransparencyLevel.FULL_TRANSPARENCY)); 

		add(scrollingList, BorderLayout.CENTER);
		
		scrollingList.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		scrollingList.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		
		// Starts selection tracking from the new list, so the first change event is not compared
		// against an index into a previous item array.
		fOldSelection = fPageList.getSelectedIndex();
		
		invalidate();
		validate();
                revalidate();
	}

	/**
	 * Fills its whole area with bgColor on every paint.
	 */
	class SolidJComponent extends JComponent
	{
		Color bgColor; 
		
		public SolidJComponent(Color bg)
		{
			bgColor = bg; 
		}

		@Override
		protected void paintComponent(Graphics g)
		{
			g.setColor(bgColor); 
			Dimension size = getSize(); 
			g.fillRect(0, 0, size.width, size.height);
		}
	}

	public int ellemntCount()
	{
		return fLabelInfo.length;
	}
	
	/**
	 * Linear search that returns the first index whose item value equals value, or -1 when none
	 * matches.
	 */
	public int getIndex(int value)
	{
		for(int i = 0; i < fLabelInfo.length; i++)
		{
			if(fLabelInfo[i].getValue() == value)
				return i;
		}

		return -1; 
	}
	
	public int getValue(int index)
	{
		// Clamps the index instead of failing: with 5 items, -1 reads item 0 and 9 reads item 4.
		// An empty array still throws, because the clamp yields 0.
		return fLabelInfo[Math.max(0, Math.min(index,fLabelInfo.length - 1))].getValue();
	}

	public int getValue()
	{
		// With nothing selected the index is -1, which the clamp turns into the first item's
		// value.
		return getValue(fPageList.getSelectedIndex()) ; 
	}
	
	public void setValue(int index)
	{
		fOldSelection =  fPageList.getSelectedIndex();
		fPageList.setSelectedIndex(index + 1);
		fPageList.ensureIndexIsVisible(index);
	}
	
	public void setName(int index, String text)
	{
		fLabelInfo[index].setName(text);
	}
	
	public String getName(int index)
	{
		return fLabelInfo[index].getName();
	}
	
	
	public void setImage(int index, Icon icon)
	{
		// Only an ImageIcon can be converted; other Icon types are ignored without notice.
		if(icon instanceof ImageIcon == false)
			return;

		BufferedImage image = ImageUtils2.createBufferedImage(((ImageIcon)icon).getImage());
		setImage(image, index);
	}
	
	public BufferedImage getImage(int index)
	{
		return fLabelInfo[index].getImage();
	}
	
	public void setImage(BufferedImage image, int index)
	{
		// The item is changed in fLabelInfo, and the repaint is posted with invokeLater so it runs
		// on the event thread whichever thread calls this.
		fLabelInfo[index].setImage(image);

		fPageList.validate();
		SwingUtilities.invokeLater(new Runnable(){
			public void run()
			{
				fPageList.repaint(); 
			}
		});
	}
	
	
	
	public void listSelectionChanged(ListSelectionEvent e)
	{
		// Both values are looked up before fOldSelection is overwritten; a negative index gives
		// -1.
		int oldV = fOldSelection < 0 ? -1 : fLabelInfo[fOldSelection].getValue();
		int newV = fPageList.getSelectedIndex() < 0 ? -1 : fLabelInfo[fPageList.getSelectedIndex()].getValue();
		
		fOldSelection = fPageList.getSelectedIndex();
		
		// The event carries the previous item's value as the old value and a fixed -999 as the new
		// one, so listeners must call getValue() for the new selection.
		// Component.firePropertyChange drops the event when the two ints are equal.
		firePropertyChange("PageListPanelSelectionChanged", oldV, -999);
	}
	
	/**
	 * Pads each name with one space on each side.
	 */
	public Vector <String> getPrototypeValues()
	{
		Vector <String> v = new Vector <String>(); 
		for(int i = 0; i < fLabelInfo.length; i++)
			v.add(" " + getName(i) + " ");
		return v;
	}
	
	public static class PageItem
	{
		String name;
		BufferedImage image;
		int value; 
		
		public PageItem (String s, BufferedImage img, int v)
		{
			name = s;
			image = img;
			value = v;
		}
		
		public String getName()
		{
			return name;
		}
		
		public void setName(String s)
		{
			name = s;
		}

		public BufferedImage getImage()
		{
			return image;
		}
		
		public void setImage(BufferedImage img)
		{
			image = img;
		}
		
		public int getValue()
		{
			return value;
		}
	}

	public JList getPageList()
	{
		return fPageList;
	}
}
