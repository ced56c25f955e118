/*
 * Holds the state of a card-making wizard: the print choice, the card style and type, the chosen
 * image with its rotation and crop, and the front and back text lines with their fonts and colors.
 * load reads this state from an XML settings file in the user prefs folder, and save writes it
 * back; text is persisted, but fonts, colors and the crop are not. setCardText must run before
 * setCardTextFontColorInfo, because it allocates the font and color arrays. getCardTemplateMap
 * turns the state into a map of items keyed by side, and normelizeCrop maps the crop into a target
 * image's coordinates using getCardSize.
 */
package com.bridevik.calendar.dialogs;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.MyGeometry2;
import com.dordefen.shared.util.MyMap;
import com.bridevik.calendar.cards.CardInfo;
import com.bridevik.calendar.util.Environment;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.imaging.Imaging;
import com.bridevik.swing.SmartImageView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.io.File;
import java.util.Map;
import java.util.Vector;

public class CardsWizardInfo extends WizardInfo
{
    /**
     * Text color that setCardText gives every line, unless PrivateLabelManager.inStoreSystem()
     * reports true.
     */
    public static final Color kDefaultColor = new Color( 128, 128, 128 );
	public static final Font kDefaultFont = new Font( "Ariel", Font.PLAIN, 18 );

	// Wizard Page specific static information
	public final static boolean kCardFront = true;
	/**
	 * Settings file that load reads and save rewrites, inside the folder from
	 * Environment.getUserPrefsFolder().
	 */
	public static final File kFile = new File(Environment.getUserPrefsFolder(), "cardswizard.xml");
	/**
	 * Size passed to SmartImageView when load rebuilds the card image.
	 */
	public static final Dimension kDefaultImageSize = new Dimension(144, 144);

	// card type
	public static final int kCard550x425 = 8;
	public static final int kPostcard550x425 = 11;
	public static final int kPostcard400x600 = 50;
	public static final int kCard500x700 = 54;	
	public static final int kCard550x850 = 10;
	public static final int kCardWallet = 51;
	public static final int kPoostcard400x550 = 50;
	public static final int kCard400x550 = 52;
	public static final int kPoostcard400x800 = 53;
	public static final int kPoostcard500x700 = 55;
	public static final int kPlayingCard = 68;
	public static final int kBusinesssCard = 67;	
	public static final int kTraderCard = 69;


	// card styles
	public static final int kLandsacpeCard = 1;
	public static final int kPortaritCard = 2;
	public static final int kLandsacpePostcard = 3;
	public static final int kPortaritPostcard = 4;

	
	// Page parameters
    private boolean printAtBrideVik = true;

    private int cardStyle = kLandsacpeCard;
    private int cardType = 0;


	/**
	 * Set by load or setCardImageFile; save reads its file path and rotation, and normelizeCrop
	 * reads its viewable bounds.
	 */
	private SmartImageView imageView = null;
    /**
     * Crop in the image view's screen coordinates; normelizeCrop fills it with a centered default
     * when it is null.
     */
    private Rectangle cropRect = null;
	
	/**
	 * Parallel arrays per side: setCardText sizes the font and color arrays to the length of the
	 * text array.
	 */
	private String[] cardTextFront = null;
	private Font [] cardTextFrontFont = null;
	private Color [] cardTextFrontColor = null;
	
	private String[] cardTextBack = null;
	private Font [] cardTextBackFont = null;
	private Color [] cardTextBackColor = null;
    
	// template info
	private Map fCurrentTemplateMap = null;
	/**
	 * Background image for cards that are not trader cards; setCardStyle clears it when the style
	 * actually changes.
	 */
	File fCurrentTemplateFile = null;

    public static CardsWizardInfo factoryMethod(Component parent)
	{
	    return factoryMethod(parent, true);
	}

	/**
	 * With load false the instance keeps its field defaults, and imageView stays null until
	 * setCardImageFile is called.
	 */
	public static CardsWizardInfo factoryMethod(Component parent, 
												boolean load)
	{
		CardsWizardInfo result = new CardsWizardInfo();
	    if (load)
	    {
		    result.load(parent);
	    }
		return result;
	}
	
	/** load current state from file */
	public void load(Component parent)
	{
		try
		{
		    // When the file does not exist, no field changes and imageView stays null.
		    if (kFile.exists())
		    {		
		        MySettings props = MySettings.factoryMethod();
		        props.load(kFile);

		        // global info
				printAtBrideVik = props.get("printAtBrideVik", new Boolean(printAtBrideVik));  
				cardStyle  = props.get("cardStyle", cardStyle);				
				cardType  = props.get("cardType", cardType);				
				
				// load the card image
				String filename = (String) props.get("imageviews_file", Environment.getDefaultImage());
		    	File file = new File( filename );
		    	int rotation = props.get("imageviews_rotation", 0);
		        // Rotation is applied after construction; save stores it from getRotation.
		        SmartImageView mySmartImage = new SmartImageView(0, kDefaultImageSize, file, "", parent);
		    	mySmartImage.rotate(rotation);
		        setCardImageFile(mySmartImage);		        


		    		    	
				// Each side's lines sit in a nested settings object under keys text0, text1 and so
				// on. Reading stops at the first missing key, so keys text0 and text1 give a
				// two-element array. Font and color arrays are not rebuilt here, so the getters
				// fall back to their defaults after a load.
				MySettings textItems = (MySettings) props.get("cardTextFront");
				int i = 0;
				String text = null;
				if ( textItems != null )
				{
				    Vector v = new Vector(5,5);
					// The post-increment reads text0 first and moves the index on with every
					// lookup.
					text = (String) textItems.get("text" + i++);
					while ( text != null )
					{
					    v.add(text);
						text = (String) textItems.get("text" + i++);
					}
					cardTextFront = (String[]) v.toArray(new String[0]);
				}
				
				textItems = (MySettings) props.get("cardTextBack");
				i = 0;
				if ( textItems != null )
				{
				    Vector v = new Vector(5,5);
					text = (String) textItems.get("text" + i++);
					while ( text != null )
					{
					    v.add(text);
						text = (String) textItems.get("text" + i++);
					}
					cardTextBack = (String[]) v.toArray(new String[0]);
				}
    		}
		}
		catch(Exception e)
		{
			System.out.println("exception");
		}
	}

	/**
	 * save current state into settings file
	 */
	public void save()
	{
		try
		{
	        // A fresh settings object, so the file is rewritten entirely on each save.
	        MySettings props = MySettings.factoryMethod();

	        props.put("printAtBrideVik", printAtBrideVik);
	        props.put("cardStyle", cardStyle);
	        props.put("cardType", cardType);	                

    		props.put("imageviews_file", imageView.getFile().getAbsolutePath());        
    		props.put("imageviews_rotation", imageView.getRotation()); 
			
			// A null side writes no key, so load leaves that side's array null.
			if ( cardTextFront != null )
			{
				// save the text
				MySettings frontText = MySettings.factoryMethod();
				for ( int i = 0; i < cardTextFront.length; i++ )
				{
					frontText.put("text" + i, cardTextFront[i]);
				} 

				props.put("cardTextFront", frontText);				
			}

			if ( cardTextBack != null )
			{
				// save the text
				MySettings backText = MySettings.factoryMethod();
				for ( int i = 0; i < cardTextBack.length; i++ )
				{
					backText.put("text" + i, cardTextBack[i]);
				} 

				props.put("cardTextBack", backText);				
			}
				

	        props.save(kFile);
		}
		catch(Exception e)
		{
			System.out.println("exception in saving cardsxml");
		}
	}

	/**
	 * Accessor method getPrintAtBrideVik
	 */
	public boolean isPrintAtBrideVik() {	return printAtBrideVik;	}
	/**
	 * Accessor method setPrintAtBrideVik
	 */
	public void setPrintAtBrideVik(boolean value) { printAtBrideVik = value; }

	/**
	 * Accessor method getCardStyle
	 */
	public int getCardStyle() {	return cardStyle;	}
	/**
	 * Accessor method setCardStyle
	 */
	public void setCardStyle(int value) 
	{ 
		// Setting the same style keeps the template file; a different style forces
		// setCardTemplateFile again before a map for a card that is not a trader card can be
		// built.
		if (value != cardStyle)
		{
			fCurrentTemplateFile = null;
		}
		cardStyle = value; 
		
	}


	/**
	 * Accessor method getCardType
	 */
	public int getCardType() {	return cardType;	}
	/**
	 * Accessor method setCartType
	 */
	public void setCartType(int value) {	cardType = value;	}


	
	/**
	 * Accessor method isFoldingCard
	 */
	public boolean isFoldingCard()
	{
	    // Folding cards are the two non-postcard styles; both postcard styles return false.
	    return  cardStyle == kLandsacpeCard || cardStyle == kPortaritCard;
	}

	/**
	 * Accessor method isLandscape
	 */
	public boolean isLandscape()
	{
	    return  cardStyle == kLandsacpeCard || cardStyle == kLandsacpePostcard;
	}
			
	/**
	 * Accessor method getCardImageFile
	 */
	public SmartImageView getCardImageFile() { return imageView; }
	public void setCardImageFile(SmartImageView view) { imageView = view; }
	

    /**
     * get the crop rectangle of the image
     */
    public Rectangle getImageCropRect() {return cropRect;}
    /**
     * set the crop rectangle of the image
     */
    public void setImageCropRect(Rectangle crop) { cropRect = crop; }
    /**
     * set the crop rectangle to the full image size
     */
    public void setDefaultImageCropRect() throws Exception
    {
        // Crop becomes the whole image at its pixel size read from the file, with origin 0,0.
        this.setImageCropRect(new Rectangle(Imaging.getImageSize(getCardImageFile().getFile())));
    }    
    /**
     * @param targetSize the size of the (real) image represented
     * by the Smart img view
     */
    public Rectangle normelizeCrop(Rectangle targetSize)
    {
        Rectangle sImageRect = imageView.getImageView().getViewableImageBounds();
        
        // A null crop gets a default: the card size scaled to fit inside the shown image, centered
        // on it, and kept in cropRect for later calls.
        if (cropRect == null)
        {
            // empty crop -- give a default
            MyGeometry2 geom = new MyGeometry2();
            Rectangle cropBounds = geom.scaleDownToFit(this.getCardSize(), sImageRect);
            cropBounds = geom.centerOn( cropBounds, sImageRect );
            cropRect = cropBounds;
        }        

        // Makes the crop relative to the shown image's origin, capping width and height at the
        // image's shown size.
        Rectangle localCrop = new Rectangle(cropRect.x - sImageRect.x,
                                            cropRect.y - sImageRect.y,
                                            Math.min(cropRect.width, sImageRect.width),
                                            Math.min(cropRect.height, sImageRect.height) );
        
        // Scale from screen to target. Example: image shown 200 wide, target 1000 wide, crop
        // offset 20 and width 100 give x 100 and width 500.
        float xRatio = targetSize.width / (float)sImageRect.width;
        float yRatio = targetSize.height / (float)sImageRect.height; 
                
        // Casting to int truncates each scaled value toward zero.
        return new Rectangle((int)(localCrop.x * xRatio),
                                      (int)(localCrop.y * yRatio),
                                      (int)(localCrop.width * xRatio),
                                      (int)(localCrop.height * yRatio) );
    }	

	
	/**
	 * When the array is null or idx is out of range, this returns a new 18-point font, unlike
	 * getCardFont's 14-point Arial fallback.
	 */
	public Font getCardTextFont(Font[] fonts, int idx)
	{
	    Font retVal = null;
	    
	    if (fonts != null && idx >= 0 && idx < fonts.length)
	    {
	        retVal = fonts[idx];
	    }
	    else
	    {
	    	retVal = new Font("Ariel", Font.PLAIN, 18);
	    }
	    
	    return retVal;
	}

    /**
     * offset indexes the side's arrays; a missing entry yields empty text, black and 14-point
     * Arial.
     */
    public MyMap getCardTextItem(boolean front, Rectangle loc, int offset)
	{		
		Font textFont = getCardFont(front, offset);
		Color textColor = getCardFontColor(front, offset);
		// getCardText takes the index first, unlike the two getters above.
		String textText = getCardText(offset,front);

		// build the text item
		MyMap item = new MyMap();
		item.put("itemType", "text");
		item.put("textColor", textColor);
		item.put("textFont", textFont);
		item.put("location", loc);
		item.put("defaultText", textText);
		return item;

	}
	
	/**
	 * Keeps the caller's arrays themselves, so replacing null lines with a space also changes the
	 * caller's arrays. Every call resets all fonts and colors.
	 */
	public void setCardText(String[] front, String[] back)
	{		
	    // hang onto the text
	    cardTextFront = front;
	    cardTextBack = back;
	    
	    //For now, default all the fonts to Ariel 18
	    Color defColor = kDefaultColor;
	    // Inside the in-store system, lines default to a near-black color instead of gray.
	    if (PrivateLabelManager.inStoreSystem())
	    {
	        defColor = new Color(0, 5,0);
	    }
	    
	    // Set the font for the notes
		if ( front != null )
		{
			cardTextFrontFont = new Font[front.length];
			cardTextFrontColor = new Color[front.length];
			for ( int i = 0; i < front.length; i++ )
			{
				cardTextFrontFont[i] = new Font("Ariel", Font.PLAIN, 18);
				cardTextFrontColor[i] = defColor;
				if ( cardTextFront[i] == null ) cardTextFront[i] = " ";
			}
		}

		if ( back != null )
		{
			cardTextBackFont = new Font[back.length];
			cardTextBackColor = new Color[back.length];
			for ( int i = 0; i < back.length; i++ )
			{
				cardTextBackFont[i] = new Font("Ariel", Font.PLAIN, 18);
				cardTextBackColor[i] = defColor;
				if ( cardTextBack[i] == null ) cardTextBack[i] = " ";
			}
		}		
		
		
	}
	
	/**
	 * Precondition: setCardText was called with a non-null array for this side and i is within its
	 * length.
	 */
	public void setCardTextFontColorInfo( boolean front, int i, Font newFont, Color newColor )
	{

		if ( front )
		{
			this.cardTextFrontFont[i] = newFont;
			this.cardTextFrontColor[i] = newColor;
		}
		else
		{
			this.cardTextBackFont[i] = newFont;
			this.cardTextBackColor[i] = newColor;			
		}	
					
	
	}

	public String [] getFrontCardText()
	{
		return this.cardTextFront;
	}

	public String [] getBackCardText()
	{
		return this.cardTextBack;
	}

	/**
	 * Only the upper bound is checked; an index past the end gives an empty string.
	 */
	public String getCardText(int i, boolean front)
	{
		if ( front ) 
			return (this.cardTextFront != null && i < this.cardTextFront.length ? this.cardTextFront[i] : "");	
		else
			return (this.cardTextBack != null && i < this.cardTextBack.length ? this.cardTextBack[i] : "");					
	}		

	public Font getCardFont(boolean front, int i)
	{		
		if ( front ) 
		{
			// Falls back to a fresh 14-point Arial when the array is missing or too short.
			if (this.cardTextFrontFont != null && i < this.cardTextFrontFont.length ) 
			{
				return this.cardTextFrontFont[i];
			}
			else
			{
				return new Font("Arial", Font.PLAIN, 14);
			}							
		}
		else
		{			
			if (this.cardTextBackFont != null && i < this.cardTextBackFont.length ) 
			{
				return this.cardTextBackFont[i];
			}
			else
			{
				return new Font("Arial", Font.PLAIN, 14);
			}						
		}			
	}		

	public Color getCardFontColor(boolean front, int i)
	{
		if ( front ) 
		{
			if (this.cardTextFrontColor != null && i < this.cardTextFrontColor.length ) 
			{
				return this.cardTextFrontColor[i];
			}
			else
			{
				// Falls back to black when the array is missing or too short.
				return Color.black;
			}							
		}
		else
		{			
			if (this.cardTextBackColor != null && i < this.cardTextBackColor.length ) 
			{
				return this.cardTextBackColor[i];
			}
			else
			{
				return Color.black;
			}						
		}			
	}		
	
	public boolean singleSideCard()
	{
		return CardInfo.getCardInfo( this.cardType ).isSingleSide();
	}

	public Dimension getCardSize()
	{
		// The dimensions depend on both cardType and whether the style is landscape.
		return CardInfo.getCardInfo( this.cardType ).getCardSize(isLandscape()); 		
	}

	public File getCardTemplateFile()
	{
		return this.fCurrentTemplateFile;
	}
	
	public void setCardTemplateFile(File templateFile)
	{
		fCurrentTemplateFile = templateFile;
	}
	
	public void setCardTemplateMap(Map templateMap)
	{
		fCurrentTemplateMap = templateMap;
	}
	
	public Map getCardTemplateMap()
	{
		Map result = new MyMap();
		
		// A trader card reuses the stored template map and fills in its text items.
		if ( getCardType() == CardsWizardInfo.kTraderCard )
		{			
			// use the item map from the template
			result = fCurrentTemplateMap;
			
			// add in the text nodes
			
			// front
			if ( cardTextFront != null )
			{
				for ( int i = 0; i < cardTextFront.length; i++ )
				{
					if ( cardTextFront[i] != null && cardTextFront[i].length() > 0 )
					{
						CardTemplateChooserDialog.replaceTextItem(result, "Side1", "item" + (i+2), cardTextFront[i]);				
					}
				}
			}
		
			// back
			if ( cardTextBack != null )
			{			
				for ( int i = 0; i < cardTextBack.length; i++ )
				{
					if ( cardTextBack[i] != null && cardTextBack[i].length() > 0 )
					{
						CardTemplateChooserDialog.replaceTextItem(result, "Side2", "item" + (i+2), cardTextBack[i]);				
					}
				}
			}					
		} 			
		else
		{
			// Side1 holds only a background from fCurrentTemplateFile, so that file must be set
			// before this branch runs.
			MyMap front = new MyMap();
			
			// front

			MyMap backgroundItem = new MyMap();
			backgroundItem.put("itemType","background");
			backgroundItem.put("fileName",this.fCurrentTemplateFile.getAbsolutePath());			
			front.put("item1", backgroundItem);		

			result.put("Side1", front);			
		
			// Without back text, the map gets no Side2.
			if ( cardTextBack != null && cardTextBack.length > 0 )
			{
				Rectangle[] bounds = new Rectangle[ cardTextBack.length ];
				
				// all cards have this
				Rectangle page = new Rectangle( getCardSize() );
				// The 18-point inset applies on every edge. slice is a quarter of the inset page
				// height. Example: inset height 400 gives slice 100, so the blocks are 100, 200 and 100
				// high at offsets 0, 100 and 300 from page.y.
				page.grow( -18, -18 ); // inset margin
				
				// Allocate the text blocks in a rectangle pattern
				int slice = page.height / 4;
				
				if ( cardTextBack.length > 0 )
				{
					bounds[0] = new Rectangle( page.x, page.y, page.width, slice);
				}
				
				if ( cardTextBack.length > 1 )
				{
					bounds[1] = new Rectangle( page.x, page.y + slice, page.width, slice * 2);				
				}
				
				if ( cardTextBack.length > 2 )
				{
					bounds[2] = new Rectangle( page.x, page.y + slice * 3, page.width, slice);
				}
	
				// Lines after the third reuse the third block's rectangle and overlap it.
				for ( int i = 3; i < cardTextBack.length; i++ )
				{
					// sorry no room!
					bounds[i] = new Rectangle( page.x, page.y + slice * 3, page.width, slice);
				}	
		
				// back
				MyMap back = new MyMap();
				for ( int i = 0; i < cardTextBack.length; i++ )
				{
					back.put("item" + (i+1), getCardTextItem( false, bounds[i],  i));
				}
		
				result.put("Side2", back);
			}
		}
		
		return result;
	}
	
	
}
