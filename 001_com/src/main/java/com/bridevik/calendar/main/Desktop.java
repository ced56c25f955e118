/*
 * Holds one DrawingPane in a transparent panel with no layout manager, reports the canvas size as
 * its own and repaints its parent on resize. CleanUp drops both references, so the size methods
 * must not be called after it.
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
    fTheCanvas = theCanvas;
    fTheWindow = theWindow;
    setOpaque(false);
    setEnabled(true);
    setVisible(true);
    setLayout(null);
    add(theCanvas);
    UpdateSize();
    addComponentListener(new ComponentAdapter() {
      @Override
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
    // Uses the canvas's current size, so the scroll viewport follows the canvas.
    return fTheCanvas.getSize();
  }

  @Override
  public Dimension getPreferredSize() {
    return fTheCanvas.getSize();
  }

  public void UpdateSize() {
  }

}
