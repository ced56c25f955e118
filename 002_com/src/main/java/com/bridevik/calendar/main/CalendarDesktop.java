/*
 * Draws a spiral binding strip over the drawing canvas when the template asks for one. The strip
 * image is built once from a resource tile and cached. Its on-screen rectangle is recomputed from
 * canvas bounds, canvas scale and pages per sheet on every layout or resize. paint draws it after
 * the children so it sits on top of the canvas.
 */
package com.bridevik.calendar.main;

import com.dordefen.shared.swing.SwingValidator;
import com.dordefen.shared.util.Debug;
import com.bridevik.imaging.Imaging;
import com.bridevik.utils.BridevikUtils;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;

public class CalendarDesktop extends Desktop {

  /**
   * Built lazily by ResetImage and cleared in CleanUp. It stays null when the template draws no
   * spiral or the image could not be built.
   */
  BufferedImage fSpiral = null;
  Rectangle fSpiralLocation;

  public CalendarDesktop(BaseWindow theWindow, DrawingPane theCanvas) {
    super(theWindow, theCanvas);
  }

  public void CleanUp() {
    new SwingValidator().validate(this);
    super.CleanUp();
    this.fSpiral = null;
    this.fSpiralLocation = null;
  }

  public void doLayout() {
    this.ResetImage();
    super.doLayout();
  }

  /**
   * Picks the top tile for one page per sheet and the middle tile otherwise, then tiles it 59
   * times across. For multi-page sheets, a black bar 8 pixels tall, inset 2 pixels at each side,
   * is drawn through the vertical middle first, so it shows behind the tiles. Errors are logged,
   * and null is returned if the tile cannot be read or sized.
   */
  private BufferedImage getSpiral() {

    BufferedImage result = null;
    try {
      Boolean singlePage = fTheCanvas.GetTemplate().GetPagesPerSheet() == 1;
      String fileName = singlePage.booleanValue() ? "spiral_top.png" : "spiral_middle.png"; //$NON-NLS-1$ //$NON-NLS-2$
      BufferedImage baseSpiral = Imaging.getBufferedImage(new File(BridevikUtils.getResourceDir(), fileName));

      int times = 59;
      result = new BufferedImage(baseSpiral.getWidth() * times, baseSpiral.getHeight(),
          BufferedImage.TYPE_INT_ARGB);

      Graphics g = result.getGraphics();
      if (!singlePage) {
        g.setColor(Color.BLACK);
        g.fillRect(2, result.getHeight() / 2 - 4, result.getWidth() - 4, 8);
      }

      for (int x = 0; x < result.getWidth(); x += baseSpiral.getWidth()) {
        g.drawImage(baseSpiral, x, 0, null);
      }

      g.dispose();
    }
    catch (Exception e) {
      Debug.debug(e);
    }
    return result;
  }

  /**
   * The height is half the scaled image height. With an image 40 tall and scale 1.0, spiralHeight
   * is 20. For one page, y is viewRect.y minus 10, straddling the top edge. For two pages on a
   * canvas 600 tall, y is viewRect.y plus 300 minus 10, centered on the fold.
   */
  public void ResetImage() {
    if (this.fSpiral == null && fTheCanvas.GetTemplate().drawSpiral()) {
      this.fSpiral = this.getSpiral();
    }

    int nukOfPages = fTheCanvas.GetTemplate().GetPagesPerSheet();
    Rectangle viewRect = fTheCanvas.getBounds();
    if (fSpiral != null) {
      int spiralHeight = (int) (fSpiral.getHeight() * fTheCanvas.GetScale()) / 2;
      fSpiralLocation = new Rectangle(viewRect.x, viewRect.y
          + (nukOfPages == 1 ? 0 : (viewRect.height >> 1)) - (spiralHeight >> 1), viewRect.width,
          spiralHeight);
    }

    repaint();
  }

  public void UpdateSize() {
    super.UpdateSize();
    this.ResetImage();
  }

  public void paint(Graphics g) {
    super.paint(g);

    if (fSpiral != null) {
      // Scales the whole cached image into the computed rectangle, so the strip always spans the
      // canvas width.
      g.drawImage(fSpiral, fSpiralLocation.x, fSpiralLocation.y, fSpiralLocation.x + fSpiralLocation.width,
          fSpiralLocation.y + fSpiralLocation.height, 0, 0, fSpiral.getWidth(fTheCanvas), fSpiral
              .getHeight(fTheCanvas), fTheCanvas);
    }

  }

}
