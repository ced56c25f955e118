/*
 * Abstract base panel that hosts a single drawing canvas at its own bounds using a null layout. It
 * reports the canvas size as its preferred size and repaints its parent whenever it is resized.
 * Subclasses extend UpdateSize, paint and CleanUp.
 */
package com.bridevik.calendar.main;

import com.dordefen.shared.swing.SwingValidator;
import com.dordefen.shared.swing.safe.SafeJPanel;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

public abstract class Desktop extends SafeJPanel {

  BaseWindow fTheWindow;

  DrawingPane fTheCanvas;

  public Desktop(BaseWindow theWindow, DrawingPane theCanvas) {
    super();
    fTheCanvas = theCanvas;
    fTheWindow = theWindow;
    setOpaque(false);
    setEnabled(true);
    setVisible(true);
    setLayout(null);
    add((java.awt.Component) theCanvas);
    // Called from the constructor, so a subclass override runs before that subclass's own field
    // initializers.
    UpdateSize();

    addComponentListener(new ComponentAdapter() {
      public void componentResized(ComponentEvent e) {
        getParent().repaint();
      }
    });
  }

  public void CleanUp() {
    new SwingValidator().validate(this);
    fTheWindow = null;
    fTheCanvas = null;
  }

  public Dimension getPreferredScrollableViewportSize() {
    return fTheCanvas.getSize();
  }

  /**
   * Falls back to 144 by 144 once CleanUp has dropped the canvas.
   */
  public Dimension getPreferredSize() {
    if (fTheCanvas != null)
      return fTheCanvas.getSize();

    return new Dimension(144, 144);
  }

  public void UpdateSize() {
  }

}
