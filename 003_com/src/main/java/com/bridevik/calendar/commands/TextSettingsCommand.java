package com.bridevik.calendar.commands;

import com.bridevik.calendar.Messages;
import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.TemplateObject;
import com.bridevik.calendar.template.TemplateText;

import java.awt.Color;
import java.awt.Font;

/**
 * Changes the settings of a text object.
 */
public class TextSettingsCommand extends Command {

	DrawingPane fTheCanvas;

	TemplateText fTheTemplateObject;

	Color fOldColor;

	Font fOldFont;

	String fOldText;

	int fOldJust;

	Color fColor;

	Font fFont;

	String fText;

	int fJust;

	/**
	 * Constructor.
	 * 
	 * @param theWindow
	 *            BaseWindow The window containing this command.
	 * @param theCanvas
	 *            DrawingPane A pointer to the drawing canvas.
	 * @param theTemplateObject
	 *            TemplateObject The item representing the object we are
	 *            changing.
	 * @param oldFont
	 *            Font The old font used.
	 * @param oldColor
	 *            Color The old color used.
	 * @param oldText
	 *            String The old text used.
	 * @param oldJust
	 *            int The old justification.
	 * @param font
	 *            Font The font we are setting.
	 * @param color
	 *            Color The color we are seting.
	 * @param text
	 *            String The text we are seting.
	 * @param just
	 *            int The justification we are seting.
	 */
	public TextSettingsCommand(BaseWindow theWindow, DrawingPane theCanvas,
			TemplateObject theTemplateObject, Font oldFont, Color oldColor,
			String oldText, int oldJust, Font font, Color color, String text, int just) {
		super(theWindow);
		fTheCanvas = theCanvas;
		// The cast makes any object that is not a TemplateText fail here with a
		// ClassCastException.
		fTheTemplateObject = (TemplateText) theTemplateObject;

        fOldColor = oldColor;
        fOldFont = oldFont;
        fOldText = oldText;
        fOldJust = oldJust;

		fColor = color;
		fFont = font;
		fText = text;
		fJust = just;

		fCommandName = Messages.getString("TextSettingsCommand.TEXT_SETTINGS"); //$NON-NLS-1$
	}

	/**
	 * Releases the object references; the justifications are ints and stay. Undo or redo after
	 * this would fail on the null object.
	 */
	public void commit() {
		fTheCanvas = null;
		fTheTemplateObject = null;

		fOldColor = null;
		fOldFont = null;
		fOldText = null;

		fColor = null;
		fFont = null;
		fText = null;

		super.commit();
	}

	public void doIt() {
		// All four settings are applied before the single partial update.
		fTheTemplateObject.SetFont(fFont);
		fTheTemplateObject.SetColor(fColor);
		fTheTemplateObject.SetText(fText);
		fTheTemplateObject.SetJust(fJust);
		fTheCanvas.DoPartialUpdate(fTheTemplateObject, 3);
		super.doIt();
	}

	/**
	 * Restores the values passed to the constructor, not ones read from the object, so the caller
	 * must pass the state as it was before.
	 */
	public void undoIt() {
		fTheTemplateObject.SetFont(fOldFont);
		fTheTemplateObject.SetColor(fOldColor);
		fTheTemplateObject.SetText(fOldText);
		fTheTemplateObject.SetJust(fOldJust);
		fTheCanvas.DoPartialUpdate(fTheTemplateObject, 3);
		super.undoIt();
	}

	public void redoIt() {
		fTheTemplateObject.SetFont(fFont);
		fTheTemplateObject.SetColor(fColor);
		fTheTemplateObject.SetText(fText);
		fTheTemplateObject.SetJust(fJust);
		fTheCanvas.DoPartialUpdate(fTheTemplateObject, 3);
		super.redoIt();
	}
}
