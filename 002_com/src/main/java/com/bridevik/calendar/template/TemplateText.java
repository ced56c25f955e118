package com.bridevik.calendar.template;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyMap;
import com.dordefen.shared.util.StringUtils;
import com.bridevik.Messages;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.ui.Drawabale;
import com.bridevik.calendar.ui.SyncText;
import com.bridevik.calendar.util.CalDataInputStream;
import com.bridevik.calendar.util.CalDataOutputStream;
import com.bridevik.calendar.util.TabFile;
import com.bridevik.calendar.util.TabFileExporter;
import com.bridevik.platform.ApplicationEnvironment;
import com.bridevik.utils.BridevikUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.Map;

public class TemplateText extends TemplateObject implements Cloneable {
    public static Font fDefaultFont = new Font("SansSerif", Font.PLAIN, 14); //$NON-NLS-1$
	public static Color fDefaultColor = Color.black;

	public String fTheText = ""; //$NON-NLS-1$
	public Font fTheFont = new Font("SansSerif", Font.PLAIN, 14); //$NON-NLS-1$
	public Color fTheColor = Color.black;
    public boolean fBox = true;
    public boolean fAllowTextChangeOnly = false;
    public int fMaxTextLength = -1;

    /**
     * Default constructor built instance of TemplateText with default values set.
     */
    public TemplateText()
    {
		this (new Rectangle (0, 0, 100, 100), "", fDefaultFont, fDefaultColor, 4, 1); //$NON-NLS-1$
    }

    /**
     * Constructor allows caller to initialize a instance of TemplateText.
     * @param aLocation  rectangle describing bonds and location for this text.
     * @param iText text to display.
     * @param iTextFont font to use for rendering.
     * @param iTextColor <code>Color</code> for rendering.
     * @param vertJust vertical justification.
     * @param hJust horizontal justification.
     */
    public TemplateText(final Rectangle aLocation,
    					final String iText,
    					final Font iTextFont,
    					final Color iTextColor,
    					final int vertJust,
    					final int hJust)
	{
	    super();
		fClassTypeID = 3;
		Init (aLocation, vertJust, hJust, false, Color.white, 1, false, Color.white, 0);

		fTheText = iText;
		fTheFont = iTextFont;
		fTheColor = iTextColor;
	}

    /**
     * Constructor allows caller to read in instance of TemplateText
	 * @param pf <code>TabFile</code> used to read in data fields.
     * @throws IOException  thrown if unable to read data.
     */
	public TemplateText (final TabFile pf) throws IOException
	{
	    super();
	    int vertJust = 4;
        int hJust = 1;
	    Rectangle aLocation = null;
        int rotation = 0;
        
		// Reads token/value pairs until ENDTEXT and sets the class type ID the same as the other
		// constructor. A listed token consumes its value, and a token not listed consumes only
		// itself. Anything not in the file keeps the defaults above.
		for (fClassTypeID = 3; ; ) {
			String current_token = pf.GetString();
			if (current_token.equalsIgnoreCase("ENDTEXT")) //$NON-NLS-1$
				break;
			else
			if (current_token.equalsIgnoreCase("TEXT")) //$NON-NLS-1$
				fTheText = pf.GetString();
			else
			if (current_token.equalsIgnoreCase("FONT")) //$NON-NLS-1$
				fTheFont = pf.GetFont();
			else
			if (current_token.equalsIgnoreCase("COLOR")) //$NON-NLS-1$
				fTheColor = pf.GetColor();
            else
            if (current_token.equalsIgnoreCase("TEXTBOX")) //$NON-NLS-1$
                fBox = pf.GetBoolean();
			else
		    if (current_token.equalsIgnoreCase("LOCATION")) //$NON-NLS-1$
		        aLocation = pf.GetRect();
			else
			if (current_token.equalsIgnoreCase("VJUST")) //$NON-NLS-1$
				vertJust = pf.GetInt();
			else
			if (current_token.equalsIgnoreCase("HJUST")) //$NON-NLS-1$
				hJust = pf.GetInt();
		}
		// For any language other than English, the stored font family is replaced by SansSerif,
		// keeping its style and size.
		if (!ApplicationEnvironment.getLanguageCode().equalsIgnoreCase("en")) { //$NON-NLS-1$
			this.fTheFont= new Font("SansSerif", this.fTheFont.getStyle(), this.fTheFont.getSize()); //$NON-NLS-1$
		}
		// Replace the English default texts with the localized ones
		if (fTheText.trim().equalsIgnoreCase("Double-Click to place your text here"))
		{
		    fTheText = Messages.getString("SyncText.DEFAULT_TEXT_1"); //$NON-NLS-1$
		}
		else
	    if (fTheText.trim().equalsIgnoreCase("Your Text Here...")) //$NON-NLS-1$
	    {
			fTheText = Messages.getString("AddTextCommand.YOUR_TEXT_HERE"); //$NON-NLS-1$
	    }

		// Init runs only after parsing, so the location and justification read from the file are
		// applied. Rotation is always 0 here.
		Init (aLocation, vertJust, hJust, false, Color.white, 1, false, Color.white, rotation);	// Make sure we flag frame, bg etc. correctly
    }

	/**
     * Export instance of <code>TemplateText</code> to specified file.
     * @param pf <code>TabFile</code> to write to.
     * @throws IOException thrown if unable to save data to specified file.
     */
	public void Export (final TabFileExporter pf) throws IOException {
		// The leading TEXT line opens the block and ENDTEXT closes it, matching the reader loop.
		// TEXTBOX is not written, so a re-import keeps fBox at its field default.
		pf.WriteStringEOL("TEXT"); //$NON-NLS-1$
		pf.WriteStringTab("TEXT"); //$NON-NLS-1$
		pf.WriteStringEOL(fTheText);
		pf.WriteStringTab("FONT"); //$NON-NLS-1$
		pf.WriteFont(fTheFont);
		pf.WriteEOL();
		pf.WriteStringTab("COLOR"); //$NON-NLS-1$
		pf.WriteColor(fTheColor);
		pf.WriteEOL();
		pf.WriteStringTab("LOCATION"); //$NON-NLS-1$
        pf.WriteRect(fLocation);
		pf.WriteEOL();
		pf.WriteStringTab("VJUST"); //$NON-NLS-1$
		pf.WriteInt(fvJust);
		pf.WriteEOL();
		pf.WriteStringTab("HJUST"); //$NON-NLS-1$
		pf.WriteInt(fhJust);
		pf.WriteEOL();
		pf.WriteStringEOL("ENDTEXT"); //$NON-NLS-1$
	}
	/**
	 * Creates a copy of this object with its own font and color instances
     * @see java.lang.Object#clone()
     */
    public Object clone() {
        try{
            // The shallow copy would share the font and color objects, so both are replaced with
            // fresh copies. The String is shared as it is immutable. Any failure is logged and
            // null is returned.
            TemplateText a = (TemplateText)super.clone();
            a.fTheText = fTheText;
            a.fTheFont = GetFont();
            a.fTheColor = GetColor(); 
            return a;
        } catch (Exception e) {
            Debug.debug(e);
        }
        return null;
    }
      
    static final String[] monthNames = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$
    
    /**
     * Checks whether fTheText is one of the default texts.
     * @return <code>boolean</code> true if default text, false otherwise (also when null).
     */
    public boolean isDefaultText() {
        // Compares against the localized strings, which is why loading and normalizeText first
        // turn the English defaults into these.
        return fTheText != null &&
               (fTheText.trim().equalsIgnoreCase(
        			Messages.getString("SyncText.DEFAULT_TEXT_1")) || //$NON-NLS-1$
        		fTheText.trim().equalsIgnoreCase(
        			Messages.getString("AddTextCommand.YOUR_TEXT_HERE"))); //$NON-NLS-1$
    }
    
    /**
     * The actual instance scaling method
     * @param xScale  <code>float</code> representing the scale cooresponding to the
     *                <b>new</b> image width / the <b>old</b> image width
     * @param yScale  <code>float</code> representing the scale cooresponding to the
     *                <b>new</b> image height / the <b>old</b> image height
     */
    public void scaleContent(final float xScale, final float yScale)
    {
		super.scaleContent(xScale, yScale);

		// A copy of the scaled font also becomes the shared static default, so later new texts
		// start at the scaled size. Only yScale sets font size, and the cast truncates:
		// 14 * 0.75 = 10.5 becomes 10.
		this.fTheFont = new 
			Font(this.fTheFont.getFamily(), 
			this.fTheFont.getStyle(), 
			(int)(this.fTheFont.getSize() * yScale)); 

		TemplateText.fDefaultFont = GetFont();
    }
    
    /**
     * Replaces the English default texts with the localized ones, otherwise
     * replaces a month name and a year in the text with placeholders.
     */
    public void normalizeText() {
        if (fTheText != null && fTheText.length() > 0) {
			if (fTheText.trim().equalsIgnoreCase("Double-Click to place your text here"))
			{
			    fTheText = Messages.getString("SyncText.DEFAULT_TEXT_1"); //$NON-NLS-1$
			    // Default texts return early, so they never get month or year placeholders.
			    return;
			}
			else if (fTheText.trim().equalsIgnoreCase("Your Text Here...")) //$NON-NLS-1$
		    {
				fTheText = Messages.getString("AddTextCommand.YOUR_TEXT_HERE"); //$NON-NLS-1$
				return;
		    }
        	// Replace the first month name found with the month placeholder
	        for (int i = 0; i < monthNames.length; i++) {
	            // Only the first English month name found, matched case-sensitively, is replaced,
	            // though at every place it occurs. For example, "March 2015" becomes "%%%MONTH%%%
	            // %%%YEAR%%%".
	            if (fTheText.indexOf(monthNames[i]) >= 0) {
	                fTheText = StringUtils.replaceAll(fTheText, monthNames[i], "%%%MONTH%%%");
	                break;
	            }
	        }
			// Only years 2009 to 2033 are checked, and only the first one found is replaced, at
			// every place it occurs.
			for (int i = 2009; i < 2034; i++) {
	            if (fTheText.indexOf(i+"") >= 0) { //$NON-NLS-1$
	                fTheText = StringUtils.replaceAll(fTheText, i+"", "%%%YEAR%%%"); //$NON-NLS-1$ //$NON-NLS-2$
	                break;
	            }
	        }
        }
    }

	public String GetText()
		{ return fTheText; }

	public Font GetFont()
	{ 
		return new Font (fTheFont.getName(), fTheFont.getStyle(), fTheFont.getSize()); 
	}

	public Color GetColor()
	{ 
		// The copy is built from RGB only, so any alpha in fTheColor is dropped and the result is
		// opaque.
		return new Color (fTheColor.getRed(),
                          fTheColor.getGreen(),
                          fTheColor.getBlue());
    }

	public void SetText (final String theText)
	{ fTheText = theText; }


	/**
	 * Sets a boolean flag indicating that the TemplateText should
	 * prohibit all updates except for Text Change.
	 * @param val boolean flag
	 */
	public void setAllowTextChangeOnly(final boolean val)
	{
		fAllowTextChangeOnly = val;
	}

	/**
	 * Method that is used to test status of Allow Text Change only
	 * flag.
	 * @return boolean flag for TextChangeOnly flag.
	 */
	public boolean allowTextChangeOnly()
	{
		return fAllowTextChangeOnly;
	}

	public void setMaxTextLength (final int length)
	{
	    fMaxTextLength = length;
	}

	public boolean limitTextLength()
	{
	    // Only a positive maximum limits the text, so the -1 default or 0 means no limit.
	    return (fMaxTextLength > 0);
	}
	
	public int getMaxTextLength()
	{
	    return fMaxTextLength;
	}

	public void SetFont (final Font theFont)
	{
		fTheFont = theFont;
		// A copy of the font becomes the default for texts created later.
		fDefaultFont = GetFont();

	}

	private void updateTextBoxSize(final String finalText)
	{
	    updateTextBoxSize(finalText, GetLocation());
	}
	
	public void SetLocation(final Rectangle newLocation)
	{
		// The requested height is only a minimum. It may grow so the current text fits.
		updateTextBoxSize(fTheText, newLocation);
	}
	
	private void updateTextBoxSize(final String finalText, final Rectangle loc)
	{
	    // With a background the given height is kept. Otherwise the preferred height for this
	    // font, text and width is used if it is larger. For example, a requested 40 with a
	    // preferred 60 gives 60.
	    int tHeight = (fBackground) ? 
                    loc.height : 
                        SyncText.getPreferedVericalSize(
                                    fTheFont, finalText, loc.width);
	    int useHight = (tHeight > loc.height) ? tHeight : loc.height;
        
	    Rectangle newLoc = new Rectangle(loc.x, loc.y, loc.width, useHight);
	    super.SetLocation(newLoc);
	}

	public void SetColor(final Color theColor)
	{
		fTheColor = theColor;
		// A copy of the color becomes the default for texts created later.
		fDefaultColor = GetColor();
	}
	
	public static MySettingsTranslator kTranslator = new MySettingsTranslator()
	{
		/**
		 * Gets a string that identifies the data being saved.
		 * @return a string signature
		 */
		public String getSignature() {
			return "TemplateText";
		}

		/**
		 * Tests if the encoder can encode an object
		 * @param o Any object
		 * @return true if object can be encoded with this translator.
		 */
		public boolean canEncode(final Object o) {
			return o instanceof TemplateText;
		}
		
		/**
		 * Converts an object into a map
		 * @param o Object to encode
		 * @return map with encoded data
		 */
		public Map encode(final Object o) {
		    MyMap props = new MyMap();
		    
			TemplateText t = (TemplateText)o;
		    props.put("fClassTypeID", t.fClassTypeID);
		    props.put("fFrameCorner", t.fFrameCorner);
		    
			props.put("fFrameWidth", t.fFrameWidth);
		    props.put("fLocation",  t.fLocation);
            
			props.put("fFrameColor", t.fFrameColor);
		    props.put("fBgColor", t.fBgColor);
		    
			props.put("fvJust", t.fvJust);
		    props.put("fhJust", t.fhJust);
            
			props.put("fFrame", t.fFrame);
		    props.put("fBackground", t.fBackground);
		    props.put("fRotation", t.fRotation);
            
		    // Line breaks are encoded for XML here and restored by decode.
		    props.put("fTheText", 
			BridevikUtils.ReplaceLineBreaksForXMLSaving(new String(t.fTheText)));
		    props.put("fTheFont", t.fTheFont);
		    props.put("fTheColor", t.fTheColor);
            
		    props.put("fBox", Boolean.valueOf(t.fBox));
		    props.put("fAllowTextChangeOnly", Boolean.valueOf(t.fAllowTextChangeOnly));
		    props.put("fMaxTextLength", t.fMaxTextLength);
		    
			return props;
		}
		
		/**
		 * Converts from a map to an object
		 * @param s map containing encoded data
		 * @return object created from map
		 */
		public Object decode(MyMap s) {

            // Starts from a default instance, and each missing key falls back to the value given
            // here. These differ from the constructor defaults, for example fvJust 2 instead of 4.
            TemplateText t = new TemplateText();
            t.fFrameCorner = s.get("fFrameCorner", 0);
            t.fLocation = (Rectangle)s.get("fLocation", new Rectangle(72,72,144, 144));
		    
            t.fFrameColor = (Color)s.get("fFrameColor", Color.BLACK);
		    t.fFrameWidth = s.get("fFrameWidth", 1);
		    
            t.fBgColor = (Color)s.get("fBgColor", Color.WHITE);
		    t.fvJust = s.get("fvJust", 2);
		    
            t.fhJust = s.get("fhJust", 2);
		    t.fFrame = s.get("fFrame", Boolean.valueOf(false));
		    
            t.fBackground = s.get("fBackground", Boolean.valueOf(false));
		    t.fRotation = s.get("fRotation", 0);
		    
            String theText = (String)s.get("fTheText", "");
            
            t.fTheText = BridevikUtils.RestoreLineBreaksFromXMLSaving(theText);
            
		    // The fallback is the current static default, which SetFont and scaleContent may have
		    // changed.
		    t.fTheFont = (Font)s.get("fTheFont", fDefaultFont);
            
		    t.fTheColor = (Color)s.get("fTheColor", Color.black);
		    t.fBox = s.get("fBox", Boolean.valueOf(false));
		    
            t.fAllowTextChangeOnly = s.get("fAllowTextChangeOnly", Boolean.valueOf(false));
		    t.fMaxTextLength = s.get("fMaxTextLength", -1);
 
		    return t;
		}
	};

	public void Save(CalDataOutputStream stream, TemplateCommands theTemplate) throws IOException {
		super.Save(stream, theTemplate);
		
		// After the superclass data, Read expects exactly this order: text, font, color, box.
		// fAllowTextChangeOnly and fMaxTextLength are not written.
		stream.writeUTF(fTheText);
		stream.writeFont(fTheFont);
		stream.writeColor(fTheColor);
		stream.writeBoolean(fBox);
	};

	public void Read(CalDataInputStream stream, final int version) throws IOException {
		// Every version is read with the same layout.
		switch (version) {
		default:
			super.Read(stream, version);
			fTheText = stream.readUTF();
			fTheFont = stream.readFont();
			fTheColor = stream.readColor();
			fBox = stream.readBoolean();
		}
	};
/**
 *  This method builds a <code>Drawabale</code> instance to
 *  show on screen.
 *
 * @param aRegion canvas that the text should draw itself onto
 * @return SyncText instance that will know how to draw itself onto the canvas
 * @param  theTemplate Template for this instance.
 */
	public Drawabale BuildVisual(final DrawingPane aRegion,
	                             final TemplateCommands theTemplate)
	{
		// Get final text so we can set it properly for drawing the text object
		String finalText = theTemplate.FinilizeText(fTheText);

		// The box is resized to the finalized text before the visual is built, because SyncText
		// takes GetVisibaleLocation.
		updateTextBoxSize(finalText); // To use upated size - it will be used to create Drawable
		SyncText result = new SyncText(finalText, fTheFont, fTheColor,
									   GetVisibaleLocation(),
									   fvJust, fhJust, aRegion, fFrame, fFrameWidth, 
									   fFrameCorner, fFrameColor, fBackground,
									   fBgColor, GetRotationInfo(), this);
		// Only customizable objects can be selected on screen.
		result.setSelectable(fCanCustomize);
		return result;
	}

    public Object GetClipBoardRepresentation()
    {
        return fTheText;
    }
}
