/*
 * Base for book output: a subclass supplies printBook, while this class holds the window, book and
 * editor and turns them into job descriptions. init must run before getXML or getMetaData, since
 * both read book and bookContainer, which stay null until then. getXML assembles an XML string of
 * product, page count, channel and version fields, optionally inside a namespaced job-info wrapper
 * with a vendor block. getMetaData puts similar values into a map.
 */
package com.bridevik.photobook.output;

import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.framework.utils.UserPrefs;
import com.bridevik.photobook.domain.Book;
import com.bridevik.photobook.editor.book.BookEditor;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.platform.ApplicationEnvironment;
import com.bridevik.utils.BridevikUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

/**
 *  The PrintManager is responsible for creating a PrintableBook
 *  and to control its output.
 **/

@SuppressWarnings("unchecked")
public abstract class PrintManager {

	/**
	 * True once init has stored the book and editor.
	 */
	protected boolean init = false;
	
	protected MainWindow window = null;
	protected Book book = null;
	protected BookEditor bookContainer = null;

	
	/**
	 * Bleed is read once from PrivateLabelManager when the class loads and is shared by all
	 * instances.
	 */
	public static final int kBleed = PrivateLabelManager.getBleedValue();

	public PrintManager(MainWindow mw) {
		window = mw;
	}

	public void init(MainWindow mw, Book chosenBook, BookEditor bkContainer) {
		// The constructor only sets the window; init replaces it and adds the book and editor.
		window = mw;
		book = chosenBook;
		bookContainer = bkContainer;
		init = true;
	}

	public abstract void printBook();

	protected String getBookInfoData() {
		return bookContainer.getBookInfoAsXML();
	}
	
	public String getXML(PrintableBook printable)	{
		// This flag decides the shape of the output. With it, the Preferences block sits inside
		// the namespaced wrapper and is followed by a vendor block. Without it, the result is just
		// the processing instruction and the Preferences element.
		boolean useKodakXmlTags = PrivateLabelManager.useKodakXMLTags();
		String kodakTag;


		// XML Tags
		String processingInstruction = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
		String kodakInfoTag_BEG = 	"<jobinfo:PDF_xmlFile" +
	    													" xmlns:jobinfo=\"http://namespace.kdfs.kodak.com/schema/v1/JobInfo\"" +
	    													" xmlns:kodak=\"http://namespace.kdfs.kodak.com/schema/v1/KodakJobInfoExtension\"" +
	    													" xmlns=\"http://namespace.kdfs.kodak.com/schema/v1/JobInfo\"" +
	    													" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">";
		String preferencesTag_BEG = "<Preferences use_content_not_value=\"true\">";
		String kodakPriceTag = 			"<Price Type=\"String\">" + "0" + "</Price>";
		// Page count comes from the printable, product name and ID from the book, and channel and
		// partner from PrivateLabelManager. OrderDate is the current time in epoch milliseconds.
		String pageCountTag =       "<PagesInJob Type=\"Integer\">" + printable.getActualPageCount() + "</PagesInJob>";
		String appIDTag = 					"<AppID Type=\"Integer\">" + 6 + "</AppID>";
		String couponTag =  				"<CouponID Type=\"String\">" + PrivateLabelManager.getPartnerID() + "</CouponID>";
		String channelTag =  				"<ChannelID Type=\"Integer\">" + PrivateLabelManager.getJobChannelID().intValue() + "</ChannelID>";
		String printTypeTag =  			"<PrintType Type=\"String\">" + "Photobook" + "</PrintType>";
		String appVersionTag =  		"<AppVersion Type=\"String\">" + ApplicationEnvironment.getStrVersion() + "</AppVersion>";
		String productNameTag =  		"<ProductName Type=\"String\">" + book.getProduct().getName() + " </ProductName>";
		String pageTypeTag =  			"<PageType Type=\"String\">" + book.getProduct().getProductID() + " </PageType>";
		String productIDTag =  			"<ProductID Type=\"String\">" + book.getProduct().getProductID() + " </ProductID>";
		String orderDateTag =  			"<OrderDate Type=\"Long\">" + System.currentTimeMillis() + "</OrderDate>";
		kodakTag = processingInstruction;
		if(useKodakXmlTags)
			kodakTag += kodakInfoTag_BEG;
		kodakTag +=								preferencesTag_BEG
							+ kodakPriceTag
							+ pageCountTag
							+ appIDTag
							+ couponTag
							+ channelTag
							+ printTypeTag
							+ appVersionTag
							+ productNameTag
							+ pageTypeTag
							+ productIDTag
							+ orderDateTag;

		UserPrefs up = ApplicationEnvironment.getUserPreferences();
		// RefID is added only when the preference is non-empty, and it is the only value passed
		// through escapeXml.
		String refID = up.getUserRefrenceID();
		if (refID != null && refID.length()>0)
		{
			String refIDTag = "<RefID Type=\"String\">" + BookEditor.escapeXml(refID) + " </RefID>";
			kodakTag += refIDTag;
		}
		
		// <TransparencyPages Type="String"> List of transparency page numbers.</TransparencyPages>
		String transparencyPages = bookContainer.getTransparencyPagesList();
		
		// Remove leading and trailing white space.
		transparencyPages = transparencyPages.trim();
		
		// The trimmed list is added only if something is left after trimming.
		if ( (transparencyPages != null) && ( transparencyPages.length() > 0) )
		{
			String transparencyPagesTag = "<TransparencyPages Type=\"String\">" + transparencyPages + " </TransparencyPages>";
			kodakTag += transparencyPagesTag;			
		}
		
		
		// Preferences closes before the vendor block, so both sit as siblings inside the wrapper.
		kodakTag += "</Preferences>";
		if(useKodakXmlTags)    		
    	{
			kodakTag += "<vendorJobInfo>";

			String appIDTag_BEG =   				"<kodak:ApplicationID>" + 6 + "</kodak:ApplicationID>";
    		String appVersionTag_BEG =   		"<kodak:ApplicationVersion>" + ApplicationEnvironment.getStrVersion() + "</kodak:ApplicationVersion>";
    		
    		// date/time stamp
    		String dateTimePattern = "yyyy'-'MM'-'dd HH:mm:ss zzz";
    		// The pattern gives year-month-day, 24-hour time and the zone's short name, using
    		// SimpleDateFormat's default locale and time zone.
    		SimpleDateFormat formatter = new SimpleDateFormat(dateTimePattern);
    		String dateStamp = formatter.format(new Date());
    		
    		String appTimeStamp =  				"<kodak:ApplicationTimestamp>" + dateStamp + "</kodak:ApplicationTimestamp>";
    		String channelTag_BEG =   			"<kodak:ChannelID>" + PrivateLabelManager.getJobChannelID().intValue() + "</kodak:ChannelID>";
    		String languageTag_BEG =  			"<kodak:Language>" + ApplicationEnvironment.getLocale().toString() + "</kodak:Language>";
    		String printTypeTag_BEG =         "<kodak:PrintType>" + "Photobook" + "</kodak:PrintType>";
    		String productIDTag_BEG =         "<kodak:ProductID>" + book.getProduct().getProductID() + "</kodak:ProductID>";
    		String productNameTag_BEG =       "<kodak:ProductName>" + book.getProduct().getName() + "</kodak:ProductName>";
    		String pageCountTag_BEG =         "<kodak:Counters counterType=\"pagesInJob\">" + printable.getActualPageCount() + "</kodak:Counters>";
    		
    		kodakTag += appIDTag_BEG
    											+ appVersionTag_BEG
    											+ appTimeStamp
    											+ channelTag_BEG
    											+ languageTag_BEG
    											+ printTypeTag_BEG
    											+ productIDTag_BEG
    											+ productNameTag_BEG
    											+ pageCountTag_BEG;    		
    		
    		// The editor's book info XML is inserted as is inside the vendor block, before both
    		// closing tags.
    		kodakTag += getBookInfoData();
    		
    		kodakTag += "</vendorJobInfo>";   		
    		kodakTag += "</jobinfo:PDF_xmlFile>";    		
    	}
		
    	return kodakTag;
	}

	
	
	protected Map getMetaData(PrintableBook printable) {
		// Hashtable throws NullPointerException on a null value, which is why the channel ID is
		// put only when non-null.
		Map m = new Hashtable();

		// AppID
		Integer Int = new Integer(6);
		// AppID and software_id both hold 6, Price holds 0, and product_id and PageType both hold
		// the product ID as an Integer.
		m.put("AppID", Int);

		// AppVersion
		Int = new Integer(ApplicationEnvironment.getIntVersion());
		m.put("AppVersion", Int);

		// PagesInJob
		Int = new Integer(printable.getActualPageCount());
		m.put("PagesInJob", Int);

		// CouponID
		m.put("CouponID", PrivateLabelManager.getPartnerID());

		// product_id
		Int = new Integer(book.getProduct().getProductID());
		m.put("product_id", Int);

		// price
		Int = new Integer(0);
		m.put("Price", Int);

		// ProductName
		m.put("ProductName", book.getProduct().getName());

		// software id
		Int = new Integer(6);
		m.put("software_id", Int);

		// Page type
		Int = new Integer(book.getProduct().getProductID());
		m.put("PageType", Int);
		
		// Channel ID
		Number num = PrivateLabelManager.getJobChannelID();
		if(num != null)
			m.put("job_channel_id", PrivateLabelManager.getJobChannelID());
		
		// network metadata
		BridevikUtils.getNetMetadataMap(m);
		
		// The map is returned after getNetMetadataMap has been given it.
		return m;
	}

}
