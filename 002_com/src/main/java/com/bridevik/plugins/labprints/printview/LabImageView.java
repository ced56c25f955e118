package com.bridevik.plugins.labprints.printview;

import com.bridevik.plugins.labprints.mainpanel.PrintProduct;
import com.bridevik.plugins.labprints.ui.LabPrintsBorderPanel;
import com.bridevik.swing.ZoomableImageView;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * The picture of one print as it will come out of the lab: the zoomable, pannable picture cut to
 * the print's shape, with the print's border laid over it.
 */
public class LabImageView extends ZoomableImageView
{
	private LabPrintsBorderPanel.LabBorder labBorder = null;
	/** The border's picture, read when the border is put on; null for none. */
	private BufferedImage borderImage = null;

	public LabImageView(boolean allowImageToCache)
	{
		super(allowImageToCache);
	}

	/**
	 * The print is now of this product. A border the product does not allow is taken off.
	 */
	public void productChanged(PrintProduct product)
	{
		if (labBorder != null && labBorder.isBorder() && !labBorder.borderValidFor(product))
			applyBordeer(null);
		repaint();
	}

	/**
	 * Puts the border on the print; null takes it off. Listeners hear a zoom and pan change, so
	 * the print's item takes the border over.
	 */
	public void applyBordeer(LabPrintsBorderPanel.LabBorder border)
	{
		labBorder = border;
		borderImage = border != null && border.isBorder() ? LabPrintBorder.getBorderImage(border.getFile().getName()) : null;
		notifyChange();
		repaint();
	}

	/** The print's border; null for none. */
	public LabPrintsBorderPanel.LabBorder getLabBorder()
	{
		return labBorder;
	}

	/**
	 * A view that is not laid out yet shows no part of the picture, so it reports no zoom or pan
	 * change: the print's item keeps its crop until the view has a size.
	 */
	protected void notifyChange()
	{
		if (getWidth() > 0 && getHeight() > 0)
			super.notifyChange();
	}

	protected void paintOver(Graphics g)
	{
		if (borderImage != null)
			LabPrintBorder.paintBorder((Graphics2D) g, borderImage, new Rectangle(getSize()));
		super.paintOver(g);
	}
}
