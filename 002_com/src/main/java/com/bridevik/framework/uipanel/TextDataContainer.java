package com.bridevik.framework.uipanel;

import java.awt.Color;
import java.awt.Font;

/**
 * The data of a text item: the text, its font, colour, justification, outline and transparency.
 */
public interface TextDataContainer extends DataContainer {

	public String getText();

	public void setText(String text);

	public Font getFont();

	public void setFont(Font font);

	public Color getColor();

	public void setColor(Color color);

	public int getJust();

	public void setJust(int just);

	public boolean getOutline();

	public void setOutline(boolean outline);

	public float getTransparency();

	public void setTransparency(float transparency);
}
