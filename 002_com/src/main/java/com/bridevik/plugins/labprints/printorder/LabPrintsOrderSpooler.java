/*
 * Turns a PrintsOrder into a temporary order folder of its own. The constructor creates a uniquely
 * named folder with thumbnails and images subfolders and loads a localized HTML summary template.
 * Callers then call prepareItem once per item, numbered from 1; each call writes the print image,
 * a thumbnail and one HTML table row, adds to the running per-format totals and records an
 * OrderItem. finishOrder must follow the last item: it writes the order XML, the data file, a
 * preview image and preview.html, and returns the folder. updateSummary, called after finishOrder,
 * rewrites preview.html with the real order number.
 */
package com.bridevik.plugins.labprints.printorder;

import com.dordefen.shared.image.MemoryManager;
import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyFileSystem;
import com.dordefen.shared.util.StringUtils;
import com.dordefen.shared.util.io.FileIO;
import com.bridevik.Messages;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.framework.utils.UserPrefs;
import com.bridevik.imaging.Imaging;
import com.bridevik.platform.ApplicationEnvironment;
import com.bridevik.plugins.labprints.PrintsUtils;
import com.bridevik.plugins.labprints.printview.LabPrintBorder;
import com.bridevik.utils.BridevikConstants;
import com.bridevik.utils.BridevikUtils;
import com.bridevik.utils.imaging.BaseImageTransforms;
import com.bridevik.utils.imaging.ImageOps.FilterOp;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Random;
import java.util.Vector;

public class LabPrintsOrderSpooler {

	PrintsOrder printsOrder;
	/**
	 * When set, items without enhancement are copied as they are instead of being re-encoded; see
	 * prepareItem.
	 */
	boolean useOriginal;
	/**
	 * When set, the color filter and border are applied to the written image, and no original is
	 * ever copied.
	 */
	boolean processFinal;
	StringBuffer orderHTML;
	MyFileSystem fs;
	File tempPrints;
	File labPrints;
	/**
	 * Subfolder of tempPrints that receives the thumbnails the HTML rows point to.
	 */
	File tumbs;
	File images;
	/**
	 * First thumbnail written; finishOrder copies it into the order folder as PDF.jpg. It stays
	 * null when no item had a thumbnail.
	 */
	File orderTNFile = null;
	String orderSummary;
	/**
	 * Concatenated HTML table rows, one per summarized item; null until the first row is added.
	 */
	String itemsSummary;
	String toytalsSummary;

	OrderSummaryTotal orderSummaryTotal = new OrderSummaryTotal();

	/**
	 * One OrderItem per prepared item, in call order; finishOrder saves it as LabOdr.xml.
	 */
	Vector<OrderItem> dp2orderItem;

	public LabPrintsOrderSpooler(boolean useOriginalImages,
			boolean processFinalImages, PrintsOrder printsOrder) {
		this.useOriginal = useOriginalImages;
		this.processFinal = processFinalImages;
		this.printsOrder = printsOrder;
		initOrdfer(printsOrder.getSize());
	}

	protected void initOrdfer(int itemsCount) {
		fs = new MyFileSystem();
		File temp = BridevikUtils.getTempFolder();
		if (!temp.exists()) {
			temp.mkdir();
		}
		// The name joins two random ints and is drawn again while an entry of that name exists, so
		// a leftover folder from another order is not reused.
		tempPrints = new File(temp, "prints" + new Random().nextInt()
				+ new Random().nextInt());
		while (tempPrints.exists()) {
			tempPrints = new File(temp, "prints" + new Random().nextInt()
					+ new Random().nextInt());
		}
		tempPrints.mkdir();
		tumbs = new File(tempPrints, "thumbnails");
		tumbs.mkdir();

		images = new File(tempPrints, "images");
		images.mkdir();

		dp2orderItem = new Vector<OrderItem>(itemsCount);
		
		try {
			orderSummary = new FileIO().getTextFileUTF8(PrintsUtils.getOrderSummaryFile());
			String keys[] = new String[] {
					"LABRINTS_PRINT_ORDER_CONFIRMATION",
					"LABRINTS_PRINT_PRINT_COPY",
					"LABRINTS_PRINT_ORDER_INFO", 
					"LABRINTS_PRINT_ORDER_INUMBER",
					"LABRINTS_PRINT_ORDER_INUMBER_NA",
					"LABRINTS_PRINT_PHOTO",
					"LABRINTS_PRINT_NAME",
					"LABRINTS_PRINT_FORMAT",
					"LABRINTS_PRINT_OPTIONS",
					"LABRINTS_PRINT_COMMENTS",
					"LABRINTS_PRINT_PRICE",
					"LABRINTS_PRINT_QTY",
					"LABRINTS_PRINT_TOTAL",
					"LABRINTS_TOTAL_PRINTS",
					"LABRINTS_TOTAL_PRICE",
					"LABRINTS_TOTAL_PRICE_NOTE",
					"LABRINTS_TOTAL_CLOSE_WINDOW",
					"LABRINTS_TOTAL_ORDER_SUMMARY",
					"LABRINTS_PRINT_TOTAL_QTY"
			};
			// Each %%%KEY%%% placeholder in the template is replaced by the localized message for
			// that key; the order-specific placeholders are left for finishOrder.
			for(int i=0;i<keys.length;i++) {
				orderSummary = StringUtils.replaceAll(orderSummary, "%%%" + keys[i] + "%%%", Messages
						.getString(keys[i]));
			}	
		}catch(Exception e) {
			// A missing or unreadable template is only logged, so construction still succeeds and
			// orderSummary may stay null.
			Debug.debug("failed to load lab summary file");
			Debug.debug(e);
		}
	}

	protected void prepareItem(int index, PrintOrderItem item) throws Exception {
		prepareItem(index, item, 1);
	}

	/**
	 * Clean memory and retry up to three times to process image on failure
	 * @param index
	 * @param item
	 * @param trial
	 * @throws Exception
	 */
	protected void prepareItem(final int index, final PrintOrderItem item, int trial) throws Exception {
		Debug.debug("LabPrints - prepareItem (" + index + ") :" + item.getFile().getPath());
		
		// The 1-based index prefix keeps two source files with the same name from overwriting each
		// other in images and tumbs, e.g. 1_IMG.jpg and 2_IMG.jpg.
		final String fileName = "" + index + "_" + item.getFile().getName();
		// A plain copy is used only when nothing would change the pixels: no enhancement is
		// requested and no final filter or border is to be applied.
		boolean didUseOriginal = this.useOriginal
				&& !item.isHasImageEnhancment() && !processFinal;
		if (didUseOriginal) {
			fs.copy_to_folder(item.getFile(), images,
					new MyFileSystem.RenamingFilter() {
						public String filter(String s) {
							return fileName;
						}
					});
		} else {
			try {
				Dimension imageSize = Imaging.getImageSize(item.getFile());
				BufferedImage image = Imaging.getBufferedImage(
						item.getFile(), imageSize);
				// Rotation comes before cropping, so the crop fractions apply to the rotated
				// image's width and height.
				image = BaseImageTransforms.RotateImage(image, item.getFile()
						.getRotation());
				// A print never laid out has no crop yet; it would be shown whole.
				Rectangle2D.Float oCrop = item.getCrop() != null ? item.getCrop() : new Rectangle2D.Float(0, 0, 1, 1);
				// The origin is clamped to at least 0 and the size to at most 1; origin plus size
				// is not clamped. Example: a 2000x1500 image with crop (0.1, 0.2, 0.8, 0.5) gives
				// the pixel rectangle x=200, y=300, w=1600, h=750.
				Rectangle2D.Float crop = new Rectangle2D.Float(Math.max(0,
						oCrop.x), Math.max(0, oCrop.y), Math.min(1, oCrop.width),
						Math.min(1, oCrop.height));
				Rectangle imageCrop = new Rectangle(
						(int) (image.getWidth() * crop.x),
						(int) (image.getHeight() * crop.y),
						(int) (image.getWidth() * crop.width),
						(int) (image.getHeight() * crop.height));
				image = BaseImageTransforms.CropImage(image, imageCrop);
				if (item.isHasImageEnhancment()) {
					image = BaseImageTransforms.enhanceImage(image, item
							.getPerfectlyClearParamBlock());
				}
	
				if (processFinal) {
					image = BaseImageTransforms.DoColorFilter(image, item
							.getFilterType());
					image = LabPrintBorder.applyBorder(image, item
							.getBorderName());
				}
	
				// Written as JPEG at quality 90, under the same name as its thumbnail.
				Imaging.writeImageToJPEG(image, new File(images, fileName), 90);
	
				image.flush();
			} catch (Exception e) {
				// Trial starts at 1, so the item gets up to four attempts; on the fourth failure
				// the error is logged and rethrown to the caller.
				if (trial > 3) {
					Debug.debug("Error in prepareItem: ");
					Debug.debug(e);
					throw e;
				}
				MemoryManager.cleanSomeMemory();
				prepareItem(index, item, trial + 1);
				// The return ends the failed attempt, so the summary row, the totals and the
				// OrderItem are added only once, by the attempt that succeeded.
				return;
			} catch (OutOfMemoryError ex) {
				if (trial > 3) {
					Debug.debug("Error in prepareItem: ");
					Debug.debug(ex);
					throw ex;
				}
				MemoryManager.cleanSomeMemory();
				prepareItem(index, item, trial + 1);
				return;
			} 
		}
		if (this.printsOrder.getType() == 12) {
			/*
			 * Bulk orders list only the first item in the summary
			 */
			if (index == 1) {
				this.orderTNFile = createThumbnail(item, fileName);
				// The row shows the first file's thumbnail, "+ N files" for the other items, and
				// the price times the whole order's print count; e.g. 25 cents and 40 prints give
				// 1000 cents.
				String[] summaryInfo = new String[] {
					"thumbnails\\" +fileName, "+ " + (this.printsOrder.getItemCount()-1) + " files", item.getFullName(), "&nbsp;","Bulk Order",
					formatPrice(item.getPriceCents()),
					" " + this.printsOrder.getNumberOfprintsInorder(), 
					formatPrice(item.getPriceCents() * this.printsOrder.getNumberOfprintsInorder()) 
				};
				updateOrderSummary(index, summaryInfo);
			}
		}
		else {
			// location + file, file, item format, options, comments, price, qty, total
			File tn = createThumbnail(item, fileName);
			if (this.orderTNFile == null) {
				this.orderTNFile = tn;
			}
	
			String colorOp = "";
			// The options cell names the color filter and, if a border is set, the border name cut
			// before its last dot, e.g. "Sepia<BR>Border: Gold"; a border name must contain a dot.
			if (item.getFilterType() == FilterOp.kBlackAndWhite) {
				colorOp = "B&amp;W";
			} else if (item.getFilterType() == FilterOp.kSepia) {
				colorOp = "Sepia";
			}
	
			if (item.getBorderName() != null)
				colorOp += "<BR>Border: "
						+ item.getBorderName().substring(
								0,
								item.getBorderName().lastIndexOf("."));
	
			// An empty cell becomes &nbsp; so the table cell still renders.
			if (colorOp.length() == 0) {
				colorOp = "&nbsp;";
			}
	
			// The quantity shown is the per-set quantity times the number of sets; e.g. 3 copies
			// in 2 sets show 6 and a line total of 6 times the unit price.
			String[] summaryInfo = new String[] {
				"thumbnails\\" + fileName, fileName, item.getFullName(), colorOp,"&nbsp;",formatPrice(item.getPriceCents()),
				" " + this.printsOrder.getNumberOfSets() * item.getQuantity(), formatPrice(item.getPriceCents()*item.getQuantity() * this.printsOrder.getNumberOfSets()) 
			};
			updateOrderSummary(index, summaryInfo);
		}

		// Totals are updated for every item, bulk or not, using the number of sets as the
		// multiplier.
		orderSummaryTotal.addItem(item, this.printsOrder.getNumberOfSets());

		this.dp2orderItem.add(new OrderItem(item,
				new File(images, fileName), didUseOriginal, printsOrder));
	}

	private File createThumbnail(PrintOrderItem item, String fileName)
			throws Exception {
		File result = null;
		// Items without a thumbnail yield null and no thumbnail file is written for them.
		BufferedImage tn = item.getThumbnail();
		if (tn != null) {
			Imaging.writeImageToJPEG(tn, new File(tumbs, fileName));
			result = new File(tumbs, fileName);
		}
		return result;
	}

	private void updateOrderSummary(int index, String[] info) {
		// Builds one row: an index cell, an image cell with info[0] as its source, then one
		// centered cell for each further entry. Rows build up in itemsSummary in call order.
		StringBuffer buf = new StringBuffer(1024);
		buf.append("<TR>\n");
		buf.append("<TD ALIGN=CENTER>");
		buf.append("" + index );
		buf.append("</TD>\n");
		
		buf.append("<TD ALIGN=CENTER>");
		buf.append("<IMG SRC=\""+info[0]+"\"");
		buf.append("></TD>\n");

		for(int i=1; i<info.length;i++) {
			buf.append("<TD ALIGN=CENTER>");
			buf.append(info[i]);
			buf.append("</TD>\n");
		}
		this.itemsSummary = (this.itemsSummary == null) ? buf.toString()
				: this.itemsSummary + buf.toString();
	}

	// Save the order items in the temp/prints directory
	protected File finishOrder() throws Exception {
		// The settings object holds only the OrderItem vector, under OrderItems, and is written
		// out as XML.
		MySettings settings = MySettings.factoryMethod();

		settings.put("OrderItems", dp2orderItem);
		File orderFile = new File(tempPrints, "LabOdr.xml");
		new FileIO().writeXMLFileUTF8(settings, orderFile);
		
		createDataFile(new File(tempPrints,"PDF.xml"));
		// PDF.jpg is produced only when some item had a thumbnail.
		if (orderTNFile != null) {

			fs.copy_to_folder(orderTNFile, tempPrints,
					new MyFileSystem.RenamingFilter() {
						public String filter(String s) {
							return "PDF.jpg";
						}
					});
		}
		
		// adding order summary
		this.orderSummary = StringUtils.replaceAll(this.orderSummary, "%%%ORDERNUMBER%%%", Messages
				.getString("LABRINTS_PRINT_ORDER_INUMBER_NA"));
		// The order number placeholder above receives the not-available text, which updateSummary
		// later searches for and replaces with the real ID.
		this.orderSummary = StringUtils.replaceAll(this.orderSummary, "%%%SUMMARY%%%",""+orderSummaryTotal.report());
		this.orderSummary = StringUtils.replaceAll(this.orderSummary, "%%%TOTALPRINTS%%%",""+ this.printsOrder.getNumberOfprintsInorder());
		this.orderSummary = StringUtils.replaceAll(this.orderSummary, "%%%TOTALPRICE%%%", this.formatPrice(this.printsOrder.getPriceInCents()));
		// The rows from every prepareItem call go in at %%%ITEM%%%.
		this.orderSummary = StringUtils.replaceAll(this.orderSummary, "%%%ITEM%%%", this.itemsSummary);
		new FileIO().writeToFileUTF8(this.orderSummary, new File(tempPrints,
				"preview.html"));

		return tempPrints;
	}
	
	public void updateSummary(String orderID) {
		try {
			// Works only after finishOrder, since it searches the rendered summary for the
			// not-available text; failures are logged, not thrown.
			this.orderSummary = StringUtils.replaceAll(this.orderSummary, Messages.getString("LABRINTS_PRINT_ORDER_INUMBER_NA"),orderID);
	
			new FileIO().writeToFileUTF8(this.orderSummary, new File(tempPrints,
			"preview.html"));
		} catch(Exception e) {
			Debug.debug("failed to update order summary file");
			Debug.debug(e);
		}
	}

	private String formatPrice(int priceInCents) {
		return PrintsUtils.formatPrintPrice(priceInCents);
	}
	
	/**
	 * Writes the xml data file describing the order
	 */
	public File createDataFile(File target) throws Exception {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

		UserPrefs prefs = ApplicationEnvironment.getUserPreferences();
		String referedID = prefs.getUserRefrenceID();
		
		// The RefID element is added only when the user reference is non-empty; OrderDate is the
		// current time in epoch milliseconds.
		xml += "<Preferences use_content_not_value=\"true\">" + 
					"<Price Type=\"String\">" + this.formatPrice(printsOrder.getPriceInCents()) + "</Price>" + 
					"<PagesInJob Type=\"Integer\">" + this.printsOrder.getNumberOfprintsInorder() + "</PagesInJob>" + 
					"<AppID Type=\"Integer\">"+ 10 +"</AppID>"+ 
					"<PageType Type=\"String\">"+BridevikConstants.kProduct_Lab_Prints.getProductID()+"</PageType>" + 
					"<CouponID Type=\"String\">" + PrivateLabelManager.getPartnerID() + "</CouponID>" + 
					"<ChannelID Type=\"Integer\">" + PrivateLabelManager.getJobChannelID().intValue() + "</ChannelID>" +
					"<PrintType Type=\"String\">Lab Prints</PrintType>" + 
					"<AppVersion Type=\"String\">"+ ApplicationEnvironment.getIntVersion() +"</AppVersion>" + 
					"<ProductName Type=\"String\">" + "Lab Prints" + " </ProductName>" + 
					"<OrderDate Type=\"Long\">" + System.currentTimeMillis() + "</OrderDate>"+
					"<ProductID Type=\"String\">"+ BridevikConstants.kProduct_Lab_Prints.getProductID() +"</ProductID>"+ 
					((referedID != null && referedID.length() > 0) ? "<RefID Type=\"String\">" + referedID + " </RefID>" : "") + 								
			   "</Preferences>";		
		
			OutputStreamWriter outWriter = new OutputStreamWriter(new FileOutputStream(
	           target), "UTF-8");
		 
			BufferedWriter out = new BufferedWriter(outWriter);
			// The writer is closed even if writing fails, and the exception still propagates.
			try {
				out.write(xml);
			} finally {
			    out.close();
			}
		
		return target;
	}
	
	/**
	 * Merges items by format name, ignoring case, so the report has one row per format with the
	 * quantities summed.
	 */
	class OrderSummaryTotal {
		ArrayList<ReportItem> items = new ArrayList<ReportItem>();
		class ReportItem {
			String name;
			int qty;
			int priceCents;

			public ReportItem(String name, int qty, int priceCents) {
				this.name = name;
				this.qty = qty;
				this.priceCents = priceCents;
			}

			/**
			 * Only the quantity is merged; the price of the first item with that name is kept.
			 */
			public boolean addToItem(String name, int qty, int priceCents) {
				boolean result = false;
				if (this.name.equalsIgnoreCase(name)) {
					this.qty += qty;
					result = true;
				}
				return result;
			}

			public String getName() {
				return name;
			}

			public int getPriceCents() {
				return priceCents;
			}

			public int getQty() {
				return qty;
			}
		}

		public OrderSummaryTotal() {
		}

		public void addItem(PrintOrderItem item, int sets) {
			String name = item.getFullName();
			// Example: quantity 2 in 3 sets adds 6; a later item with the same name adds its own
			// count to that row.
			int qty = item.getQuantity() * sets;
			int priceCents = item.getPriceCents();
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).addToItem(name, qty, priceCents)) {
					return;
				}
			}
			ReportItem ri = new ReportItem(name, qty, priceCents);
			items.add(ri);
		}

		/**
		 * Each row shows the merged quantity and the price times the quantity, and the last row
		 * shows the sum; e.g. 6 at 25 cents and 4 at 50 cents total 350 cents.
		 */
		public String report() {
			StringBuffer buf = new StringBuffer(1024);
			buf.append("<table border=\"1\" cellpadding=\"5\" cellspacing=\"0\" >\n");
			buf.append("<tr>\n<td valign=\"top\" colspan=3 align=\"left\"><b><u>"+Messages
					.getString("LABRINTS_TOTAL_ORDER_SUMMARY") +"</u></b></td></tr>");
			buf.append("<tr>\n<td  align=\"center\" ><b>" + Messages.getString("LABRINTS_PRINT_FORMAT") +"</b></td>");
			buf.append("<td  align=\"center\" ><b>" + Messages.getString("LABRINTS_PRINT_TOTAL_QTY") +"</b></td>");
			buf.append("<td  align=\"center\" ><b>" + Messages.getString("LABRINTS_TOTAL_PRICE") +"</b></td></tr>");
			int totalCost = 0;			
			for (int i = 0; i < items.size(); i++) {
				ReportItem item = items.get(i);
				buf.append("<tr>\n");
				buf.append("<td  align=\"center\" ><b>"+ item.getName() + "</b></td>\n");
				buf.append("<td  align=\"center\" ><b>"+ item.getQty() + "</b></td>\n");
				buf.append("<td  align=\"center\" ><b>"+ formatPrice(item.getPriceCents() * item.getQty()) + "</b></td>\n");
				totalCost += item.getPriceCents() * item.getQty();
				buf.append("</tr>\n");
			}	
			buf.append("<tr>\n");
			buf.append("<td colspan=3 align=\"right\"><b>"+ Messages.getString("LABRINTS_TOTAL_PRICE") + formatPrice(totalCost) + "</b></td>\n");
			buf.append("<tr>\n</table><p>&nbsp;</p>");
			return buf.toString();
		}
	}
}
