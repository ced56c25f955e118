/*
 * Applies a find-and-replace of font name, size, style and colour across a list of text items, and
 * restores each item's exact earlier font and colour on undo. The constructor snapshots every
 * item's font and colour by index before anything changes. Do tests each of the four pairs against
 * each item independently and builds a new Font from the results. undoIt writes the snapshots back
 * in the same index order, and both paths end with a full canvas repaint.
 */
package com.bridevik.calendar.commands;

import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.TemplateText;

import java.awt.Color;
import java.awt.Font;
import java.util.Vector;

public class GlobalFontChangeCommand extends Command {
    DrawingPane fTheCanvas;

    Vector fItemList;
    String fFontPair[];
    int fSizePair[];
    int fStylePair[];
    Color fColorPair[];

    Font fOriginalFonts[];
    Color fOriginalColors[];

    public GlobalFontChangeCommand(BaseWindow theWindow, DrawingPane theCanvas, Vector items, String fontPair[],
            int sizePair[], int stylePair[], Color colorPair[]) {
        super(theWindow);
        fTheCanvas = theCanvas;
        fItemList = items;

        fFontPair = fontPair;
        fSizePair = sizePair;
        fStylePair = stylePair;
        fColorPair = colorPair;

        // The snapshot arrays are indexed like items, so the vector's order and size must not
        // change between construction and undo.
        fOriginalFonts = new Font[items.size()];
        fOriginalColors = new Color[items.size()];
        for (int i = 0; i < items.size(); i++) {
            TemplateText text = (TemplateText) items.elementAt(i);
            fOriginalFonts[i] = text.GetFont();
            fOriginalColors[i] = text.GetColor();
        }

        fCommandName = "Font Change";
    }

    @Override
    public void commit() {
        fTheCanvas = null;
        fItemList = null;
        fFontPair = null;
        fSizePair = null;
        fStylePair = null;
        fColorPair = null;
        fOriginalFonts = null;
        fOriginalColors = null;
        super.commit();
    }

    @Override
    public void doIt() {
        Do();
        super.doIt();
    }

    // Each pair is {match, replacement}; a null / -1 match applies the replacement to every item
    private void Do() {
        for (int i = 0; i < fItemList.size(); i++) {
            TemplateText text = (TemplateText) fItemList.elementAt(i);
            String newFont;
            // Font names match case-insensitively: {null, "Serif"} renames every item, while
            // {"Dialog", "Serif"} renames only items whose font name is "dialog" in any case. A
            // null replacement leaves the name alone.
            if (fFontPair[1] != null
                    && (fFontPair[0] == null || (fFontPair[0] != null && fFontPair[0].equalsIgnoreCase(text.GetFont().getName())))) {
                newFont = fFontPair[1];
            } else {
                newFont = text.GetFont().getName();
            }
            int newSize;
            if (fSizePair[1] != -1
                    && (fSizePair[0] == -1 || (fSizePair[0] != -1 && fSizePair[0] == text.GetFont().getSize()))) {
                newSize = fSizePair[1];
            } else {
                newSize = text.GetFont().getSize();
            }
            int newStyle;
            // Style must match exactly, so a match of Font.BOLD does not catch a bold-italic item.
            if (fStylePair[1] != -1
                    && (fStylePair[0] == -1 || (fStylePair[0] != -1 && fStylePair[0] == text.GetFont().getStyle()))) {
                newStyle = fStylePair[1];
            } else {
                newStyle = text.GetFont().getStyle();
            }

            Color newColor;
            if (fColorPair[1] != null
                    && (fColorPair[0] == null || (fColorPair[0] != null && fColorPair[0].equals(text.GetColor())))) {
                newColor = fColorPair[1];
            } else {
                newColor = text.GetColor();
            }

            // Each attribute is decided on its own, so an item can take the new size yet keep its
            // old name when only the size pair matched.
            text.SetFont(new Font(newFont, newStyle, newSize));
            text.SetColor(newColor);
        }

        fTheCanvas.DoUpdate();
    }

    @Override
    public void undoIt() {
        for (int i = 0; i < fItemList.size(); i++) {
            TemplateText text = (TemplateText) fItemList.elementAt(i);
            text.SetFont(fOriginalFonts[i]);
            text.SetColor(fOriginalColors[i]);
        }
        fTheCanvas.DoUpdate();
        super.undoIt();
    }

    @Override
    public void redoIt() {
        Do();
        super.redoIt();
    }
}
