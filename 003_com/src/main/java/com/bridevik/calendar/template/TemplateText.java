/*
 * Holds one text element of a calendar template: the string, its font and color, a box flag, and
 * limits on editing, on top of the layout fields kept by TemplateObject. The same data moves
 * through three formats. The TabFile constructor reads keyword lines up to ENDTEXT and Export
 * writes the same keywords. Save and Read use a binary stream, with the superclass data first.
 * kTranslator converts it to and from a key/value map. BuildVisual turns it into a SyncText on a
 * DrawingPane. SetFont and SetColor also overwrite the static defaults, so later no-argument
 * instances start from the last font and color that were set.
 */
package com.bridevik.calendar.template;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyMap;
import com.bridevik.calendar.Messages;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.ui.Drawabale;
import com.bridevik.calendar.ui.SyncText;
import com.bridevik.calendar.util.CalDataInputStream;
import com.bridevik.calendar.util.CalDataOutputStream;
import com.bridevik.calendar.util.Environment;
import com.bridevik.calendar.util.TabFile;
import com.bridevik.calendar.util.TabFileExporter;
import com.bridevik.utils.BridevikUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.Map;

public class TemplateText extends TemplateObject implements Cloneable
{
    /**
     * Shared by every instance. The no-argument constructor reads these, and SetFont and SetColor
     * replace them with copies.
     */
    public static Font fDefaultFont = new Font("SansSerif", Font.PLAIN, 14);
    public static Color fDefaultColor = Color.black;
    public String fTheText = "";
    public Font fTheFont = new Font("SansSerif", Font.PLAIN, 14);
    public Color fTheColor = Color.black;
    public boolean fBox = true;
    
    public boolean fAllowTextChangeOnly = false;
    /**
     * limitTextLength treats any value of 0 or below as having no limit, not just -1.
     */
    public int fMaxTextLength = -1; // -1 means no limit
            
    public TemplateText()
    {
        this(new Rectangle(0, 0, 100, 100), "", fDefaultFont, fDefaultColor, Drawabale.TOP, Drawabale.LEFT);
    }
    public TemplateText(Rectangle location, String text, Font font, Color color, int vJust, int hJust)
    {
        fClassTypeID = 3;
        Init(location, vJust, hJust, false, Color.white, 1, false, Color.white, 0);
        fTheText = text;
        fTheFont = font;
        fTheColor = color;
    }
    /**
     * Keywords are matched without regard to case and may come in any order. Any field whose
     * keyword is absent keeps its declared default: empty text, SansSerif 14, black, a box, and
     * TOP and LEFT justification.
     */
    public TemplateText(TabFile templateFile) throws IOException
    {
        String keyWord;
        int vJust = Drawabale.TOP;
        int hJust = Drawabale.LEFT;
        // The tab format has no rotation keyword, so rotation is always 0 here.
        int rotationType       = 0;
        Rectangle textLocation = null;
        fClassTypeID = 3;
        while (!(keyWord = templateFile.GetString()).equalsIgnoreCase("ENDTEXT"))
           {
           if (keyWord.equalsIgnoreCase("TEXT"))
               fTheText = templateFile.GetString();
           else if (keyWord.equalsIgnoreCase("FONT"))
               fTheFont = templateFile.GetFont();
           else if (keyWord.equalsIgnoreCase("COLOR"))
               fTheColor = templateFile.GetColor();
           else if (keyWord.equalsIgnoreCase("TEXTBOX"))
					 fBox = templateFile.GetBoolean();
           else if (keyWord.equalsIgnoreCase("LOCATION"))
               textLocation = templateFile.GetRect();
           else if (keyWord.equalsIgnoreCase("VJUST"))
               vJust = templateFile.GetInt();
           else if (keyWord.equalsIgnoreCase("HJUST"))
               hJust = templateFile.GetInt();           
           }
        // Non-English UIs fall back to a generic font
        if(!Environment.getPreferredLanguage().equalsIgnoreCase("en")) {
        	// Only the font name changes. A bold 20pt serif font becomes bold 20pt SansSerif.
        	fTheFont = new Font("SansSerif", fTheFont.getStyle(), fTheFont.getSize());
        }
        // The text is trimmed and compared without regard to case. Known English placeholder
        // strings are swapped for the localized messages.
        if(fTheText.trim().equalsIgnoreCase("Double-Click to place your text here")) {
            fTheText = Messages.getString("SyncText.DEFAULT_TEXT_1");
        }
        else if(fTheText.trim().equalsIgnoreCase("Your Text Here...")) {
            fTheText = Messages.getString("AddTextCommand.YOUR_TEXT_HERE");
        }        
        Init(textLocation, vJust, hJust, false, Color.white, 1, false, Color.white, rotationType);
    }
    
    /**
     * Writes the keywords that the TabFile constructor reads, between a TEXT line and an ENDTEXT
     * line. Rotation, frame and background are not written.
     */
    public void Export(TabFileExporter templateFile) throws IOException
    {
        templateFile.WriteStringEOL("TEXT");
        templateFile.WriteStringTab("TEXT");
        templateFile.WriteStringEOL(fTheText);
        templateFile.WriteStringTab("FONT");
        templateFile.WriteFont(fTheFont);
        templateFile.WriteEOL();
        templateFile.WriteStringTab("COLOR");
        templateFile.WriteColor(fTheColor);
        templateFile.WriteEOL();
        templateFile.WriteStringTab("TEXTBOX");
        templateFile.WriteBoolean(fBox);
        templateFile.WriteEOL();
        templateFile.WriteStringTab("LOCATION");
        templateFile.WriteRect(fLocation);
        templateFile.WriteEOL();
        templateFile.WriteStringTab("VJUST");
        templateFile.WriteInt(fvJust);
        templateFile.WriteEOL();
        templateFile.WriteStringTab("HJUST");
        templateFile.WriteInt(fhJust);
        templateFile.WriteEOL();
        templateFile.WriteStringEOL("ENDTEXT");
    }
	public Object clone() 
	{
		try 
			{
			// super.clone copies fields shallowly, so the font and color are replaced with fresh
			// copies. The String can be shared because it cannot be changed. If cloning fails, the
			// error is logged and null is returned.
			TemplateText obj = (TemplateText) super.clone();
			obj.fTheText = fTheText;
			obj.fTheFont = GetFont();
			obj.fTheColor = GetColor();
			return obj;
			}
		catch (Exception e) 
			{
			Debug.debug(e);
			return null;
			}
	}
	
	public String GetText()
	{
		return fTheText;
	}

	/** The horizontal justification of the text. */
	public int GetJust()
	{
		return fhJust;
	}

	public void SetJust(int just)
	{
		fhJust = just;
	}
	
	public Font GetFont()
	{	
		// The copy keeps only name, style and size. Any other font attributes are dropped.
		return new Font(fTheFont.getName(), fTheFont.getStyle(), fTheFont.getSize());
	}
	public Color GetColor()
	{
		// Alpha is not passed on, so the copy is always opaque.
		return new Color(fTheColor.getRed(), fTheColor.getGreen(), fTheColor.getBlue());
	}
	
	public void SetText(String theText)
	{    
		fTheText = theText;
	}
  
 public void setAllowTextChangeOnly(boolean val) {
	 fAllowTextChangeOnly = val;
 }

 public boolean allowTextChangeOnly() {
	 return fAllowTextChangeOnly;
 }
 
 public void setMaxTextLength(int length) {
	 fMaxTextLength = length;
 }
 
 public boolean limitTextLength() {
	 return fMaxTextLength > 0;
 }

 public int getMaxTextLength() {
	 return fMaxTextLength;
 }
 
 public void SetFont(Font theFont)
	{
		fTheFont = theFont;
		// Stores a copy as the class-wide default, which the next new TemplateText() picks up.
		fDefaultFont = GetFont();
	}
 
 private void updateTextBoxSize(String finalText) {
	 updateTextBoxSize(finalText, this.GetLocation());
 }
 
 
 /**
  * Overrides the superclass so that every move or resize passes through the fit-to-text sizing.
  * The stored height can therefore end up larger than the height requested.
  */
 public void SetLocation(Rectangle newLocation) {
	 updateTextBoxSize(fTheText, newLocation);
 }

 
 // Grows the box vertically to fit the text unless it has a background fill
 private void updateTextBoxSize(String finalText, Rectangle loc) {
	 // With a background fill the requested height is kept. Otherwise SyncText computes the height
	 // the wrapped text needs at this width.
	 int tHeight = this.fBackground ? loc.height : 
		 SyncText.getPreferedVericalSize(fTheFont, finalText, loc.width);
	 
	 // The box only grows. With a requested height of 40, text needing 60 gives 60, and text
	 // needing 30 keeps 40.
	 int useHight = tHeight > loc.height ? tHeight : loc.height;
	 super.SetLocation(new Rectangle(loc.x, loc.y, loc.width, useHight));	 
 }
 
 public void SetColor(Color theColor)
   {
   fTheColor = theColor;
   fDefaultColor = GetColor();
   }

 
 /**
  * Map keys are the field names. decode starts from a no-argument instance, so fClassTypeID is
  * already 3 and is not read back. Missing keys get the defaults given here, which differ from the
  * constructors: CENTER justification, no box, and a 72,72,144,144 location.
  */
 static public MySettingsTranslator kTranslator = new MySettingsTranslator()
 {
	 public String getSignature()
	 {
		 return "TemplateText";
	 }
	 
	 public boolean canEncode(Object o)
	 {
		 return o instanceof TemplateText;
	 }
	 
	 public Map encode(Object o)
	 {
		 MyMap props = new MyMap();
		 TemplateText text = (TemplateText) o;
		 
		 props.put("fClassTypeID", text.fClassTypeID);
		 props.put("fFrameCorner", text.fFrameCorner);
		 props.put("fFrameWidth", text.fFrameWidth);
		 props.put("fLocation", text.fLocation);
		 props.put("fFrameColor", text.fFrameColor);
		 props.put("fBgColor", text.fBgColor);
		 props.put("fvJust", text.fvJust);
		 props.put("fhJust", text.fhJust);
		 props.put("fFrame", text.fFrame);
		 props.put("fBackground", text.fBackground);
		 props.put("fRotation", text.fRotation);
		 
		 // Line breaks are replaced before XML saving and put back by decode.
		 props.put("fTheText", BridevikUtils.ReplaceLineBreaksForXMLSaving(new String(text.fTheText)));
		 props.put("fTheFont", text.fTheFont);
		 props.put("fTheColor", text.fTheColor);
		 props.put("fBox", Boolean.valueOf(text.fBox));
		 props.put("fAllowTextChangeOnly", Boolean.valueOf(text.fAllowTextChangeOnly));
		 props.put("fMaxTextLength", text.fMaxTextLength);
		 
		 return props;
	 }
	 
	 public Object decode(MyMap map)
	 {
		 TemplateText text = new TemplateText();
		 
		 text.fFrameCorner = map.get("fFrameCorner", 0);
		 text.fLocation = (Rectangle) map.get("fLocation", new Rectangle(72, 72, 144, 144));
		 text.fFrameColor = (Color)  map.get("fFrameColor", Color.BLACK);
		 text.fFrameWidth = map.get("fFrameWidth", 1);
		 text.fBgColor = (Color)  map.get("fBgColor",  Color.WHITE);	
		 text.fvJust = map.get("fvJust", Drawabale.CENTER);
		 text.fhJust = map.get("fhJust", Drawabale.CENTER);
		 text.fFrame = map.get("fFrame", Boolean.valueOf(false));
		 text.fBackground = map.get("fBackground", Boolean.valueOf(false));
		 text.fRotation = map.get("fRotation", 0.0);				
		
		 text.fTheText = BridevikUtils.RestoreLineBreaksFromXMLSaving(map.get("fTheText", ""));
		 text.fTheFont = (Font)  map.get("fTheFont", fDefaultFont);
		 text.fTheColor = (Color)  map.get("fTheColor", Color.black);
		 text.fBox = map.get("fBox", Boolean.valueOf(false));
		 text.fAllowTextChangeOnly = map.get("fAllowTextChangeOnly", Boolean.valueOf(false));
		 text.fMaxTextLength = map.get("fMaxTextLength", -1);

		 return text;
	 }
	 
 };

/**
 * Reading must consume the values in exactly this order: superclass data, text, font, color, box.
 */
public void Save(CalDataOutputStream stream, TemplateCommands theTemplate) throws IOException
   {
   super.Save(stream, theTemplate);
   stream.writeUTF(fTheText);
   stream.writeFont(fTheFont);
   stream.writeColor(fTheColor);
   stream.writeBoolean(fBox);
   }

public void Read(CalDataInputStream stream, int version) throws IOException
   {
   // Every version takes the default branch, so the layout does not depend on version here.
   switch (version)
      {
      default :
			super.Read(stream, version);
	    fTheText = stream.readUTF();
      fTheFont = stream.readFont();
      fTheColor = stream.readColor();
			fBox = stream.readBoolean();
      }
   }

public Drawabale BuildVisual(DrawingPane theCanvas, TemplateCommands theTemplate)
   {
   // The template maps the stored text to the text shown. The box is sized to the finalized text,
   // not the raw text.
   String finalText = theTemplate.FinilizeText(fTheText);
   updateTextBoxSize(finalText);
   SyncText result = new SyncText(finalText, fTheFont, fTheColor, GetVisibaleLocation(),
                                  fvJust, fhJust, theCanvas, fFrame, fFrameWidth, fFrameCorner, fFrameColor, fBackground, fBgColor, 
                                  GetRotationInfo(), this);
   // The visual can be selected only when the object is marked customizable.
   result.setSelectable(fCanCustomize);
   return result;
   }

/**
 * The clipboard gets the raw text, before it is finalized.
 */
public Object GetClipBoardRepresentation() {return fTheText;}

}
