/*
 * Paints a selection outline as two strokes over the same rectangle: first a solid lightest-gray
 * line of width thickness, then the selection stroke in the selection color on top. The graphics
 * color and stroke are restored afterwards.
 */
package com.bridevik.ui;

import com.bridevik.porting.Porting;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

import javax.swing.border.AbstractBorder;

public class ElementSelectionBorder extends AbstractBorder {
	private int thickness = 2;
	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		paintSelection(g, x, y, width, height);
	}
	
	private void paintSelection(Graphics g, int x, int y, int width, int height) {
		
		Graphics2D g2 = (Graphics2D) g;
		Stroke oldStroke = g2.getStroke();
		Color oldColor = g2.getColor();
		Stroke stroke = new BasicStroke(thickness);
		g2.setStroke(stroke);
		g2.setColor(Porting.getPortingUI().getUISettings().getLightestGrayColor());
		// The rectangle is inset by thickness - 1 and shrunk by thickness; for example, a 100 by
		// 50 border at 0,0 draws rect (1,1,98,48).
		g.drawRect(x + thickness - 1, y + thickness - 1, width - thickness, height - thickness);
		
		stroke = SelectionPainter.getElementSelectionStroke();
		g2.setStroke(stroke);
		g2.setColor(Porting.getPortingUI().getDefaultElementSelectionColor());
		g.drawRect(x + thickness - 1, y + thickness - 1, width - thickness, height - thickness);
		
		
		
		g2.setColor(oldColor);
		g2.setStroke(oldStroke);
		
	}
}
