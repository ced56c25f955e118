/*
 * Decorates the canvas of folded-card templates with a gray marker outside its edges that shows
 * which panel is being edited. The template doc type selects the decoration: its sign gives the
 * orientation and its magnitude the number of sides. The current page index picks front, center or
 * back. paint draws the chosen shape over the children with the clip removed, then restores the
 * clip and stroke.
 */
package com.bridevik.calendar.main;

import com.dordefen.shared.swing.SwingValidator;
import com.bridevik.porting.Porting;
import com.bridevik.porting.PortingUI;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;

public class CardsDesktop extends Desktop {

  /**
   * Page-type codes returned by GetPageTypeForDrawing and consumed by getVisualEffect. kIgnore
   * means nothing is drawn.
   */
  public static final int kIgnore = 0;
  public static final int kFrontVertical = 1;
  public static final int kCenterVertical = 2;
  public static final int kBackVertical = 3;
  public static final int kFrontHorizontal = 4;
  public static final int kCenterHorizontal = 5;
  public static final int kBackHorizontal = 6;

  public CardsDesktop(BaseWindow theWindow, DrawingPane theCanvas) {
    super(theWindow, theCanvas);
  }

  public void CleanUp() {
    new SwingValidator().validate(this);
    super.CleanUp();
  }

  public void doLayout() {
    super.doLayout();

  }

  /**
   * A positive doc type means vertical. Only magnitudes above 2 are decorated, and only page
   * indexes 0, 1 and 2 map to a type. For example, doc type -3 on page 1 gives kCenterHorizontal,
   * while doc type 2 or 0, or page 3, gives kIgnore.
   */
  private int GetPageTypeForDrawing() {
    int result = kIgnore;
    int sides = fTheCanvas.GetTemplate().GetTemplateDocType();
    boolean vertival = sides > 0;
    sides = Math.abs(sides);

    if (sides > 2) {
      int pageIndex = fTheCanvas.GetCurrentPage().GetPageIndex();
      switch (pageIndex) {
        case 0:
          result = vertival ? kFrontVertical : kFrontHorizontal;
          break;
        case 1:
          result = vertival ? kCenterVertical : kCenterHorizontal;
          break;
        case 2:
          result = vertival ? kBackVertical : kBackHorizontal;
          break;
      }
    }

    return result;
  }

  /**
   * Repaints so the marker follows the canvas after a size change.
   */
  public void UpdateSize() {
    super.UpdateSize();
    this.repaint();
  }

  /**
   * Coordinates come from the canvas bounds. Front and back types give a triangle reaching 36
   * pixels beyond one edge. With bounds (10,10,200,300), kFrontVertical goes through (10,10),
   * (174,-26) and (174,10), above the top edge. Center types are a two-point line overhanging 16
   * pixels at each end, so fill adds nothing and only draw shows it. An unmatched type yields an
   * empty path.
   */
  private GeneralPath getVisualEffect(int pageType, Rectangle viewRect) {
    GeneralPath path = new GeneralPath();
    switch (pageType) {
      case kFrontVertical:
        path.moveTo(viewRect.x, viewRect.y);
        path.lineTo(viewRect.x + viewRect.width - 18 * 2, viewRect.y - 18 * 2);
        path.lineTo(viewRect.x + (float) viewRect.width - 18 * 2, viewRect.y);
        break;
      case kBackVertical:
        path.moveTo(viewRect.x + viewRect.width, viewRect.y + viewRect.height);
        path.lineTo(viewRect.x + 18 * 2, viewRect.y + viewRect.height + 18 * 2);
        path.lineTo(viewRect.x + 18 * 2, viewRect.y + viewRect.height);
        break;
      case kCenterVertical:
        path.moveTo(viewRect.x + viewRect.width / 2, viewRect.y - 16f);
        path.lineTo(viewRect.x + viewRect.width / 2, viewRect.y + viewRect.height + 16);
        break;
      case kFrontHorizontal:
        path.moveTo(viewRect.x, viewRect.y);
        path.lineTo(viewRect.x - 18 * 2, viewRect.y + viewRect.height - 18 * 2);
        path.lineTo(viewRect.x, viewRect.y + viewRect.height - 18 * 2);
        break;
      case kBackHorizontal:
        path.moveTo(viewRect.x + viewRect.width, viewRect.y);
        path.lineTo(viewRect.x + viewRect.width + 18 * 2, viewRect.y + viewRect.height - 18 * 2);
        path.lineTo(viewRect.x + viewRect.width, viewRect.y + viewRect.height - 18 * 2);
        break;
      case kCenterHorizontal:
        path.moveTo(viewRect.x - 16f, viewRect.y + viewRect.height / 2);
        path.lineTo(viewRect.x + viewRect.width + 16f, viewRect.y + viewRect.height / 2);
        break;
    }
    path.closePath();

    return path;
  }

  public void paint(Graphics g) {
    PortingUI.UISettings us = Porting.getPortingUI().getUISettings();

    super.paint(g);
    int pageType = this.GetPageTypeForDrawing();
    if (pageType != kIgnore) {

      // The marker lies outside the canvas bounds, so the current clip is removed while drawing
      // and put back afterwards.
      Shape old_clip = g.getClip();
      g.setClip(null);

      fTheCanvas.getBounds();
      Shape path = getVisualEffect(pageType, fTheCanvas.getBounds());

      // The stroke is saved and restored so later painting is unaffected by the round one-pixel
      // stroke.
      Stroke s = ((Graphics2D) g).getStroke();
      ((Graphics2D) g).setStroke(new BasicStroke(1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
      ((Graphics2D) g).setColor(us.getLightestGrayColor());
      ((Graphics2D) g).fill(path);
      ((Graphics2D) g).setColor(us.getMediumGrayColor());
      ((Graphics2D) g).draw(path);
      ((Graphics2D) g).setStroke(s);
      g.setClip(old_clip);
    }

  }
}
