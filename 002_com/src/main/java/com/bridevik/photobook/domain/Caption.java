/*
 * Holds one text caption placed on a page. It keeps the text, font, color, justification, outline
 * flag, rotation, transparency, float bounds, layer, edit and lock flags, and two long
 * identifiers, where 0 (UNDEFINED) means unset. The text, font, color and layer setters store
 * newly built objects rather than the argument itself. copy and clone build a new Caption through
 * these setters. TRANSLATOR turns a caption into a keyed map and back, and fills absent optional
 * keys with the field defaults.
 */
package com.bridevik.photobook.domain;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;
import com.bridevik.framework.uipanel.TextDataContainer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.util.Map;

import javax.swing.JLayeredPane;

public class Caption implements TextDataContainer
{
	/**
	 * Sentinel for id and pictureID: 0 means no identifier has been assigned, which is what
	 * hasPictureID tests.
	 */
	static public int UNDEFINED = 0;

	private String text = "";
	private Font font = new Font("SansSerif", Font.BOLD, 24);
	private Color color = Color.BLACK;
	private int justification = 1;
	private boolean outline = false;
	private int rotation = 0;
	private float transparency = 0;
	/**
	 * Position and size are kept as floats so fractional values survive setX, setY, setWidth and
	 * setHeight; only getBounds reduces them to ints.
	 */
	protected float x = 0;
	protected float y = 0;
	protected float height = 0;
	protected float width = 0;
	/**
	 * Starts on the default layer of a Swing JLayeredPane.
	 */
	private Integer layer = JLayeredPane.DEFAULT_LAYER;
	private boolean isEditable = true;
	private boolean isLocked = false;
	private long id = UNDEFINED;
	private long pictureID = UNDEFINED;

	public TextDataContainer getTextDataContainer()
	{
		return this;
	}

	public String getText()
	{
		return this.text;
	}

	public Font getFont()
	{
		return this.font;
	}

	public Color getColor()
	{
		return this.color;
	}

	public int getJust()
	{
		return this.justification;
	}

	public boolean getOutline()
	{
		return this.outline;
	}

	public void setTransparency(float trans)
	{
		this.transparency = trans;
	}

	public float getTransparency()
	{
		return this.transparency;
	}

	public void setText(String text)
	{
		this.text = new String(text);
	}

	public void setFont(Font font)
	{
		// Rebuilds the font from name, style and point size only, so other attributes of the
		// passed font, such as a transform, are not kept.
		this.font = new Font(font.getFontName(), font.getStyle(), font.getSize());
	}

	public void setColor(Color color)
	{
		// Color(int) reads the value as opaque RGB, so any alpha in the passed color becomes full
		// opacity; a half-transparent red is stored as solid red.
		this.color = new Color(color.getRGB());
	}

	public void setJust(int just)
	{
		this.justification = just;
	}

	public void setOutline(boolean outline)
	{
		this.outline = outline;
	}

	public void setRotationAngle(int angle)
	{
		this.rotation = angle;
	}

	public int getRotationAngle()
	{
		return this.rotation;
	}

	/**
	 * Shifts the position by whole-unit deltas; width and height stay unchanged.
	 */
	public void move(int deltaX, int deltaY)
	{
		this.x += deltaX;
		this.y += deltaY;
	}

	public void setBounds(Rectangle newLocation)
	{
		this.x = newLocation.x;
		this.y = newLocation.y;
		this.width = newLocation.width;
		this.height = newLocation.height;
	}

	/**
	 * Each float is truncated toward zero by intValue, e.g. x = 12.7 and width = 40.9 give a
	 * rectangle at x 12 with width 40.
	 */
	public Rectangle getBounds()
	{
		return new Rectangle(
			new Float(this.x).intValue(),
			new Float(this.y).intValue(),
			new Float(this.width).intValue(),
			new Float(this.height).intValue());
	}

	public float getX()
	{
		return this.x;
	}

	public void setX(float x)
	{
		this.x = x;
	}

	public float getY()
	{
		return this.y;
	}

	public void setY(float y)
	{
		this.y = y;
	}

	public float getHeight()
	{
		return this.height;
	}

	public void setHeight(float height)
	{
		this.height = height;
	}

	public float getWidth()
	{
		return this.width;
	}

	public void setWidth(float width)
	{
		this.width = width;
	}

	/**
	 * Always returns null, so no transferable form of a caption is produced here.
	 */
	public Transferable getAsTransferable()
	{
		return null;
	}

	public Integer getLayer()
	{
		return layer;
	}
	public void setLayer(Integer newLayer)
	{
		layer = new Integer(newLayer.intValue());
	}

	public boolean isEditable() {
		return isEditable;
	}

	public void setEditable(boolean isEditable) {
		this.isEditable = isEditable;
	}

	public boolean isLocked() {
		return isLocked;
	}

	public void setLocked(boolean isLocked) {
		this.isLocked = isLocked;
	}

	public long getID() {
		return id;
	}

	public void setID(long id) {
		this.id = id;
	}
	/**
	 * Derives the id from this object's hash code, an int widened to long.
	 */
	public void setID() {
		id = this.hashCode();
	}

	public long getPictureID() {
		return pictureID;
	}

	public void setPictureID(long pictureID) {
		this.pictureID = pictureID;
	}
	/**
	 * True once a nonzero picture id is set; a picture id of 0 is indistinguishable from unset.
	 */
	public boolean hasPictureID() {
		return pictureID != UNDEFINED;
	}

	/**
	 * Make a copy of this Caption, without its ID and picture ID.
	 */
	public Caption copy()
	{
		Caption copy = new Caption();
		copy.setX(this.x);
		copy.setY(this.y);
		copy.setWidth(this.width);
		copy.setHeight(this.height);
		copy.setColor(this.color);
		copy.setFont(this.font);
		copy.setJust(this.justification);
		copy.setOutline(this.outline);
		copy.setRotationAngle(this.rotation);
		copy.setText(this.text);
		copy.setTransparency(this.transparency);
		copy.setLayer(this.layer);
		copy.setEditable(this.isEditable);
		copy.setLocked(this.isLocked);
		return copy;
	}

	/**
	 * Unlike copy, keeps id and pictureID, so the result carries the same identifiers as this
	 * caption; the layer is assigned directly rather than through setLayer.
	 */
	public Object clone()
	{
		Caption clone = new Caption();
		clone.setX(this.x);
		clone.setY(this.y);
		clone.setWidth(this.width);
		clone.setHeight(this.height);
		clone.setColor(this.color);
		clone.setFont(this.font);
		clone.setJust(this.justification);
		clone.setOutline(this.outline);
		clone.setRotationAngle(this.rotation);
		clone.setText(this.text);
		clone.setTransparency(this.transparency);
		clone.layer = new Integer(this.layer.intValue());
		clone.setEditable(this.isEditable);
		clone.setLocked(this.isLocked);
		clone.setID(this.id);
		clone.setPictureID(this.pictureID);
		return clone;
	}


	/**
	 * Identifies itself by the signature "Caption"; encode writes every field under its own key
	 * and decode reads them back into a fresh Caption.
	 */
	public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator() {
		public String getSignature() { return "Caption"; }
		public boolean canEncode(Object o) { return (o instanceof Caption); }
		public Map encode(Object o)
		{
			MyMap map = new MyMap();
			Caption cap = (Caption)o;
			map.put("x", cap.getX());
			map.put("y", cap.getY());
			map.put("height", cap.getHeight());
			map.put("width", cap.getWidth());
			map.put("rotation", cap.getRotationAngle());
			map.put("text", cap.getText());
			map.put("font", cap.getFont());
			map.put("color", cap.getColor());
			map.put("justification", cap.getJust());
			map.put("outline", cap.getOutline());
			map.put("transparency", cap.getTransparency());
			map.put("layer", cap.getLayer());
			map.put("isEditable", cap.isEditable());
			map.put("isLocked", cap.isLocked());
			map.put("id", cap.getID());
			map.put("pictureID", cap.getPictureID());
			return map;
		}
		public Object decode(MyMap map)
		{
			Caption cap = new Caption();
			cap.setX(map.getFloat("x"));
			cap.setY(map.getFloat("y"));
			cap.setHeight(map.getFloat("height"));
			cap.setWidth(map.getFloat("width"));
			// rotation and text are cast straight from the map with no null check, so every
			// encoded caption is expected to contain them; the keys that follow are optional.
			cap.setRotationAngle((Integer)map.get("rotation"));
			cap.setText((String)map.get("text"));

			Font font = (Font)map.get("font");
			if(font != null)
			{
				cap.setFont(font);
			}
			Color color = (Color)map.get("color");
			if(color != null)
			{
				cap.setColor(color);
			}
			Integer just = (Integer)map.get("justification");
			if(just != null)
			{
				cap.setJust(just);
			}

			Integer layer = (Integer)map.get("layer");
			if(layer != null)
			{
				cap.setLayer(layer);
			}

			// Missing flags default to unlocked, editable and no outline, matching the field
			// initializers; a missing transparency stays 0.
			cap.setLocked(map.getBoolean("isLocked", Boolean.FALSE));
			cap.setEditable(map.getBoolean("isEditable", Boolean.TRUE));
			cap.setOutline(map.getBoolean("outline", Boolean.FALSE));
			if(map.get("transparency") != null)
				cap.setTransparency(map.getFloat("transparency"));

			// The id is cast to Long; when the key is absent the caption keeps UNDEFINED.
			if(map.get("id") != null)
				cap.setID(((Long)map.get("id")).longValue());
			if(map.get("pictureID") != null)
				cap.setPictureID((Long)map.get("pictureID"));

			return cap;
		}
	};

}
