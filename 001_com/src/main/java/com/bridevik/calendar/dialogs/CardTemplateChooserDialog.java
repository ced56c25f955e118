/*
 * Lets the user pick a card frame template and turns that pick into a map of card-side items.
 * Templates live under one base folder: full images in CardsImages/<category>, generated
 * thumbnails in Thumbnails/<category>, and a card.xml index in Cards/<category>. Each index has
 * entries card0, card1, ... that link an image's fileName to its thumbname and cardtype.
 * processCardTemplates builds the thumbnails and indexes ahead of time. The dialog reads those
 * indexes to list each category's thumbnails for the current orientation, and getResultMap turns
 * the selected thumbnail back into Side1 maps, plus Side2 for trader cards. The folder fields are
 * static and each dialog's init reassigns them, so the static lookups resolve against the most
 * recently built dialog's folder.
 */
package com.bridevik.calendar.dialogs;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyFileSystem;
import com.dordefen.shared.util.MyMap;
import com.bridevik.calendar.cards.CardInfo;
import com.bridevik.calendar.util.Environment;
import com.bridevik.framework.utils.DebugFile;
import com.bridevik.framework.utils.GeometricTransforms;
import com.bridevik.imaging.Imaging;
import com.bridevik.utils.imaging.ImageUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class CardTemplateChooserDialog extends ArtChooserDialog {
	CardInfo fCardInfo = null;
	boolean fLandscape = true;
	String fCardTypeName = "";
	/**
	 * Process-wide cache that initCartTemplateList fills once; fFileList keeps the entries it
	 * read.
	 */
	static Vector fCardTemplates = null;
	static File[] fFileList = null;
	private File fCurrent = null;
	/**
	 * These are static so that thumbToFile and fileToThumb can resolve paths without a dialog
	 * instance; init overwrites all four folders, so these defaults hold only until the first
	 * dialog is built.
	 */
	static File baseFolder = new File(Environment.fImageFolder, "cardtemplates");
	static File cardThumbnails = new File(baseFolder, "Thumbnails");
	static File cardImages = new File(baseFolder, "CardsImages");
	static File cardXML = new File(baseFolder, "Cards");
	static String kDefaultCategory = "General";
	private static final String kTraderCardsType = "Trader Card";
	private static final String kTraderCardsBack = "Trader Cards Back";

	public CardTemplateChooserDialog(JFrame frame, File path, CardInfo cardInfo, boolean landscape, File current) {
		super(frame);
		init(path, cardInfo, landscape, current);
	}

	public CardTemplateChooserDialog(JDialog frame, File path, CardInfo cardInfo, boolean landscape, File current) {
		super(frame);
		init(path, cardInfo, landscape, current);
	}

	private void init(File path, CardInfo cardInfo, boolean landscape, File current) {
		fCardInfo = cardInfo;
		fLandscape = landscape;
		// The name comes from the numeric card type; for example, type 9, 54 or 55 gives "5x7
		// Card".
		fCardTypeName = MapCardType(cardInfo);
		fCurrent = current;
		// The folders are reassigned before the inherited init runs, so any listing done from
		// there on resolves under path rather than under the defaults.
		baseFolder = path;
		cardThumbnails = new File(baseFolder, "Thumbnails");
		cardImages = new File(baseFolder, "CardsImages");
		cardXML = new File(baseFolder, "Cards");
		init(path, false);
	}

	/**
	 * Maps a thumbnail back to its full card image by scanning its category's card.xml. For
	 * example, Thumbnails/Birthday/cake.jpg, whose entry has fileName cake.png, gives
	 * CardsImages/Birthday/cake.png. Matching uses File.equals on rebuilt paths, so thumb must be
	 * built from the same cardThumbnails base. Null input, a missing index or no match gives null,
	 * and any read error is swallowed and also gives null.
	 */
	public static File thumbToFile(File thumb) {
		File result = null;
		if (thumb != null) {
			try {
				String categoryName = thumb.getParentFile().getName();
				File xml = new File(new File(cardXML, categoryName), "card.xml");
				MySettings props = MySettings.factoryMethod();
				props.load(xml);
				Map card;
				int j = 0;
				// The j++ inside get makes the first lookup card0, and the loop stops at the first
				// missing index.
				for (card = (Map) props.get("card" + j++); card != null; card = (Map) props.get("card" + j++)) {
					String thumbName = (String) card.get("thumbname");
					if (new File(new File(cardThumbnails, categoryName), thumbName).equals(thumb)) {
						String fileName = (String) card.get("fileName");
						result = new File(new File(cardImages, categoryName), fileName);
						return result;
					}
				}

			}
			catch (Exception exception) {
			}
		}
		return result;
	}

	/**
	 * Inverse of thumbToFile: finds the entry whose fileName rebuilds to file and returns its
	 * thumbnail path, or null.
	 */
	public static File fileToThumb(File file) {
		File result = null;
		if (file != null) {
			try {
				String categoryName = file.getParentFile().getName();
				File xml = new File(new File(cardXML, categoryName), "card.xml");
				MySettings props = MySettings.factoryMethod();
				props.load(xml);
				Map card;
				int j = 0;
				for (card = (Map) props.get("card" + j++); card != null; card = (Map) props.get("card" + j++)) {
					String fileName = (String) card.get("fileName");
					if (new File(new File(cardImages, categoryName), fileName).equals(file)) {
						String thumb = (String) card.get("thumbname");
						result = new File(new File(cardThumbnails, categoryName), thumb);
						return result;
					}
				}

			}
			catch (Exception exception) {
			}
		}
		return result;
	}

	/**
	 * Tab titles are compared with the category folder name, ignoring case. The loops never break,
	 * so if several tabs match, the last one stays selected. With no current file, the General tab
	 * is chosen when one exists.
	 */
	@Override
	protected void setCurentlySelected() {
		if (fCurrent != null) {
			String categoryName = fCurrent.getParentFile().getName();
			for (int i = 0; i < fTabbedPane.getTabCount(); i++) {
				if (fTabbedPane.getTitleAt(i).equalsIgnoreCase(categoryName)) {
					fTabbedPane.setSelectedIndex(i);
					// Selection inside the tab happens only when the current file is found in that
					// category's index.
					File thumb = fileToThumb(fCurrent);
					if (thumb != null) {
						fLists[i].setSelectedValue(thumb, true);
					}
				}
			}
		}
		else {
			// select the default category
			for (int i = 0; i < fTabbedPane.getTabCount(); i++) {
				if (fTabbedPane.getTitleAt(i).equalsIgnoreCase(kDefaultCategory)) {
					fTabbedPane.setSelectedIndex(i);
				}
			}
		}
	}

	/*
	 * converts the original images to thumbnails 
	 */
	public static final void processCardTemplates(final boolean traderCards) {

		// Keeps its own copies of the four folders, so processing never touches the dialog's
		// static paths. procces drives the run: for each category it recreates the thumbnail and
		// index folders, calls createThumb for each image and saves card.xml. createThumb in turn
		// calls processServerTemplate, whose entries are gathered into one cards.xml only when
		// generateServerTemplates is set.
		final class CardProcessor {
			File baseFolder;
			File cardImages;
			File cardThumbnails;
			File cardXML;
			boolean traderCards = false;
			boolean generateServerTemplates = false;
			File serverBase = null;
			/**
			 * Server state spans the whole run; serverIndex numbers the entries card0, card1, ...
			 * in serverXML.
			 */
			MySettings serverXML = null;
			int serverIndex = 0;

			public CardProcessor(File baseFolder, boolean traderCards) {
				this.baseFolder = baseFolder;
				this.cardImages = new File(baseFolder, "CardsImages");
				this.cardThumbnails = new File(baseFolder, "Thumbnails");
				this.cardXML = new File(baseFolder, "Cards");
				this.traderCards = traderCards;
				this.generateServerTemplates = generateServerTemplates;
			}

			/**
			 * Resets the server output folder and index at the start of a run; File.delete removes
			 * only an empty folder, so earlier files can remain.
			 */
			private void initServerTemplates() {
				if (generateServerTemplates) {
					serverBase = new File("D:", "Servercards");
					serverBase.delete();
					serverBase.mkdir();
					serverXML = MySettings.factoryMethod();
					serverIndex = 0;
				}
			}

			/**
			 * Writes the collected server entries once, after all categories are done; a save
			 * failure is printed, not thrown.
			 */
			private void complteServerTemplates() {
				try {
					if (generateServerTemplates) {
						serverXML.save(new File(serverBase, "cards.xml"));
					}
				}
				catch (Exception e) {
					System.out.println("error savong server template xml: " + e.getMessage());
				}
			}

			@SuppressWarnings("unchecked")
			private Map gettextMap(Rectangle size, Point delta) {
				MySettings cardText = MySettings.factoryMethod();
				if (traderCards) {
					Map side1;
					Map side2;
					MySettings traderXML = MySettings.factoryMethod();
					try {
						traderXML.load(new File(baseFolder, "trader.xml"));
						side1 = (Map) traderXML.get("Side1");
						cardText.put("fronttext", side1);
						side2 = (Map) traderXML.get("Side2");
						cardText.put("backtext", side2);
					}
					catch (Exception exception) {
					}
				}
				else {
					// grow changes the caller's rectangle, taking 8 px off every side. For
					// Rectangle(504, 360) this gives 8,8 488x344 and a slice of 86, so top is at y
					// 8 with height 86, center at y 94 with height 172 and bottom at y 266 with
					// height 86, each then shifted by delta.
					size.grow(-8, -8);
					int slice = size.height / 4;
					cardText.put("top", new Rectangle(size.x + delta.x, size.y + delta.y, size.width, slice));
					cardText.put("center", new Rectangle(size.x + delta.x, size.y + delta.y + slice, size.width, slice * 2));
					cardText.put("bottom", new Rectangle(size.x + delta.x, size.y + delta.y + (slice * 3), size.width, slice));
					cardText.put("textColor", new Color(128, 128, 128));
					cardText.put("textFont", new Font("Ariel", Font.PLAIN, 18));
				}
				return cardText;
			}

			/**
			 * Server images are rendered at these fixed card sizes, landscape or portrait
			 * according to the source's shape.
			 */
			final Dimension kDefaultSeverLandscapeThumb = new Dimension(504, 360);
			final Dimension kDefaultSeverPortraitThumb = new Dimension(360, 504);

			//assumes MySettings, and 504 x 360 size for a card
			@SuppressWarnings("unchecked")
			private void processServerTemplate(File f) {
				// Writes a PNG copy of the frame at server size and adds one serverXML entry
				// describing it. The entry holds the opening (the transparent area, or the image
				// inset 5 px when there is none), the orientation and the text regions. Errors are
				// printed and the entry is skipped.
				if (generateServerTemplates) {
					try {
						Dimension imageSize = Imaging.getImageSize(f);
						boolean landscape = imageSize.width > imageSize.height;

						BufferedImage frameImage = Imaging.getBufferedImage(f, landscape ? kDefaultSeverLandscapeThumb : kDefaultSeverPortraitThumb);
						Rectangle frameHole = ImageUtils.GetTranparancyBounds(frameImage);
						if (frameHole == null) {
							frameHole = new Rectangle(frameImage.getWidth(), frameImage.getHeight());
							frameHole.grow(-5, -5);
						}

						// make category folder in the server templates
						String category = f.getParentFile().getName();
						File catBase = new File(serverBase, category);

						//output PNG file with the right name
						String imageName = f.getName();
						// Drops the last four characters, which assumes a three-letter extension:
						// frame.jpg becomes frame.png.
						imageName = imageName.substring(0, imageName.length() - 4) + ".png";

						// The orientation stored below comes from the rendered size, not the
						// source size.
						imageSize = new Dimension(frameImage.getWidth(), frameImage.getHeight());
						if (!catBase.exists()) {
							catBase.mkdir();
						}
						File theFile = new DebugFile(catBase, imageName);
						System.out.println("Creatingserver image: " + theFile.getAbsolutePath());
						byte[] png = Imaging.writeImageToPNGByteArray(frameImage);
						FileOutputStream stream = new FileOutputStream(theFile);
						stream.write(png);
						stream.close();

						MySettings item = MySettings.factoryMethod();
						item.put("category", category);
						item.put("templateName", f.getName());
						item.put("thumb", theFile.getName());
						item.put("thumbSize", imageSize);
						item.put("openingSize", frameHole);
						item.put("orientation", imageSize.width > imageSize.height ? "landscape" : "portrait");

						if (traderCards) {
							item.put("cardType", "portrait");
							File base = f.getParentFile().getParentFile().getParentFile();
							String bName = f.getName();
							bName = bName.substring(0, bName.lastIndexOf("."));
							// The back shares the front's base name: front ace.jpg pairs with
							// Trader Cards Back/back_ace.jpg, which is written out as back_ace.png
							// beside the front.
							File inBackFile = new File(new File(base, "Trader Cards Back"), "back_" + bName + ".jpg");
							File outBackFile = new File(new File(base, "Trader Cards Back"), "back_" + bName + ".png");
							BufferedImage bImage = Imaging.getBufferedImage(inBackFile, kDefaultSeverPortraitThumb);
							// output PNG file with the back image
							File bFile = new DebugFile(catBase, outBackFile.getName());
							byte[] bpng = Imaging.writeImageToPNGByteArray(bImage);
							FileOutputStream bstream = new FileOutputStream(bFile);
							bstream.write(bpng);
							bstream.close();
							item.put("back", bFile.getName());
							item.put("cardtext", gettextMap(null, null));
						}
						else {
							// Folding text is offset by one card dimension, 360 down for landscape
							// and 360 right for portrait, while the potcard_ regions sit at the
							// origin.
							if (landscape) {
								item.put("cardType", "landscape");
								item.put("folding_landscape_text", gettextMap(new Rectangle(504, 360), new Point(0, 360)));
								item.put("potcard_landscape_text", gettextMap(new Rectangle(504, 360), new Point(0, 0)));
							}
							else {
								item.put("cardType", "portrait");
								item.put("potcard_portrait_text", gettextMap(new Rectangle(360, 504), new Point(0, 0)));
								item.put("folding_portrait_text", gettextMap(new Rectangle(360, 504), new Point(360, 0)));
							}
						}
						serverXML.put("card" + serverIndex++, item);

					}
					catch (Exception e) {
						System.out.println("error generating server template" + e.getMessage());
					}
				}
			}

			/**
			 * Rebuilds every category from scratch; existing Thumbnails/<category> and
			 * Cards/<category> folders are deleted first, so stale entries never survive.
			 * cardImages must exist, because its listing is used without a null check. A failing
			 * image is logged and left out. A failing category is logged, and its card.xml is not
			 * written.
			 */
			@SuppressWarnings("unchecked")
			public void procces() {
				initServerTemplates();
				File[] categories = cardImages.listFiles();
				for (int i = 0; i < categories.length; i++) {
					try {
						String catName = categories[i].getName();
						System.out.println("procesing category " + catName);
						// make the thumb dir
						File thumbDir = new File(cardThumbnails, catName);
						if (thumbDir.exists()) {
							new MyFileSystem().delete(thumbDir);
						}
						thumbDir.mkdir();

						// make the xml file dir
						File xmlDir = new File(cardXML, catName);
						if (xmlDir.exists()) {
							new MyFileSystem().delete(xmlDir);
						}
						xmlDir.mkdir();

						// start creating the xml root node
						MySettings prpos = MySettings.factoryMethod();
						prpos.put("category", categories[i].getName());

						// go through all the images
						File[] imageFiles = categories[i].listFiles();
						int cardIndex = 0;
						for (int j = 0; j < imageFiles.length; j++) {
							try {
								MySettings card = MySettings.factoryMethod();
								card.put("fileName", imageFiles[j].getName());
								System.out.println("procesing card " + imageFiles[j].getName());
								String bfileName = imageFiles[j].getName();
								bfileName = bfileName.substring(0, bfileName.lastIndexOf(".") - 1);
								Dimension size = Imaging.getImageSize(imageFiles[j]);
								// Orientation is stored per card so that getDisplayFileList can
								// filter on it: a 700x500 image is landscape, while a 500x700 or
								// square one is portrait.
								card.put("cardtype", size.width > size.height ? "landscape" : "portrait");
								card.put("thumbname", createThumb(imageFiles[j], thumbDir));
								// The key counts only cards that were processed, so the numbering
								// stays contiguous for readers that stop at the first missing
								// index.
								prpos.put("card" + cardIndex++, card);
							}
							catch (Exception e) {
								Debug.debug("error in procesing card");
								Debug.debug(e);
							}
						}

						// write out the xml
						prpos.save(new File(xmlDir, "card.xml"));
					}
					catch (Exception e) {
						Debug.debug("error in procesing a ful card category");
						Debug.debug(e);
					}
				}
				complteServerTemplates();
			}

			/**
			 * Size passed when loading the frame and the sample photo for a thumbnail.
			 */
			final Dimension kDefaultThumb = new Dimension(288, 288);

			@SuppressWarnings("unchecked")
			private String createThumb(File f, File targetDir) throws Exception {
				Vector tumbs = new Vector(10, 10);

				// Sample photos per category name, as portrait and landscape file names under
				// Thumbbase.
				final class ThumbImage {
					public String category;
					public String portrait;
					public String landscape;

					public ThumbImage(String cat, String p, String l) {
						category = cat;
						portrait = p;
						landscape = l;
					}
				}
				;

				tumbs.add(new ThumbImage("default", "default2.jpg", "default1.jpg"));
				tumbs.add(new ThumbImage("Christmas", "famlygroup2.jpg", "famlygroup1.jpg"));
				tumbs.add(new ThumbImage("Season Greetings", "famlygroup2.jpg", "famlygroup1.jpg"));
				tumbs.add(new ThumbImage("New Year", "newyears2.jpg", "newyears1.jpg"));
				tumbs.add(new ThumbImage("Hanukah", "famlygroup2.jpg", "famlygroup1.jpg"));
				tumbs.add(new ThumbImage("General", "general2.jpg", "general1.jpg"));
				tumbs.add(new ThumbImage("Birthday", "birthday2.jpg", "birthday1.jpg"));
				tumbs.add(new ThumbImage("Thank You", "birthday2.jpg", "birthday1.jpg"));
				tumbs.add(new ThumbImage("Invitation", "birthday2.jpg", "birthday1.jpg"));
				tumbs.add(new ThumbImage("Engagement", "engagedcouple2.jpg", "engagedcouple1.jpg"));
				tumbs.add(new ThumbImage("Baby", "default2.jpg", "default1.jpg"));
				tumbs.add(new ThumbImage("Borders", "general2.jpg", "general1.jpg"));
				tumbs.add(new ThumbImage("Seasons", "famlygroup2.jpg", "famlygroup1.jpg"));
				tumbs.add(new ThumbImage("Graduation", "engagedcouple2.jpg", "engagedcouple1.jpg"));

				BufferedImage frameImage = Imaging.getBufferedImage(f, kDefaultThumb);
				Rectangle target = ImageUtils.GetTranparancyBounds(frameImage);
				if (target == null) {
					target = new Rectangle(frameImage.getWidth(), frameImage.getHeight());
					target.grow(-5, -5);
				}

				File image;
				if (traderCards) {
					image = new File(baseFolder, "trader.jpg");
				}
				else {
					String name = targetDir.getName();
					// Starts at the default entry, which a later case-insensitive match on the
					// category folder name replaces; an unlisted category such as Sports therefore
					// uses default1.jpg or default2.jpg.
					ThumbImage th = (ThumbImage) tumbs.get(0);
					for (int i = 0; i < tumbs.size(); i++) {
						if (((ThumbImage) tumbs.get(i)).category.equalsIgnoreCase(name)) {
							th = (ThumbImage) tumbs.get(i);
						}
					}

					// The opening's shape picks the photo: a 200x120 opening uses the landscape
					// name.
					image = new File(new File(baseFolder, "Thumbbase"), target.width > target.height ? th.landscape : th.portrait);
				}
				Rectangle imageSize = new Rectangle(Imaging.getImageSize(image));
				Rectangle iSize = GeometricTransforms.scaleRectToFillTarget(imageSize, target);
				// Adds 3 px on each side so the photo runs under the frame's edge and leaves no
				// gap.
				iSize.grow(3, 3);
				BufferedImage innderImage = Imaging.getBufferedImage(image, kDefaultThumb);
				BufferedImage thumb = new BufferedImage(frameImage.getWidth(), frameImage.getHeight(), BufferedImage.TYPE_INT_ARGB);
				Graphics2D g2D = thumb.createGraphics();

				g2D.drawImage(innderImage, iSize.x, iSize.y, iSize.width, iSize.height, Color.white, null);
				// The frame is stretched from -1 to width+2, slightly past the canvas, and drawn
				// over the photo so its transparent opening shows the photo.
				g2D.drawImage(frameImage, -1, -1, frameImage.getWidth() + 3, frameImage.getHeight() + 3, null);
				g2D.setColor(Color.black);
				g2D.setStroke(new BasicStroke(2.0f));
				g2D.draw3DRect(0, 0, frameImage.getWidth() - 1, frameImage.getHeight() - 1, true);
				String thumbName = f.getName();
				// Same four-character cut as for server names: card.png gives card.jpg.
				thumbName = thumbName.substring(0, thumbName.length() - 4) + ".jpg";
				Imaging.writeImageToJPEG(thumb, new File(targetDir, thumbName));
				g2D.dispose();
				// Server output is built from the same source frame after the thumbnail is
				// written.
				processServerTemplate(f);
				return thumbName;
			}
		}

		// Trader cards are processed from the tradertards folder and all others from
		// cardtemplates, both under the image folder.
		new CardProcessor(new File(Environment.fImageFolder, traderCards ? "tradertards" : "cardtemplates"), traderCards).procces();

	}

	/**
	 * Type 69 is the ID that MapCardType names Trader Card.
	 */
	private final boolean isTraderCard() {
		return fCardInfo.getCardTypeID() == 69;
	}

	/**
	 * Several type IDs share one size name; any unlisted ID gives Unknown, never null.
	 */
	private String MapCardType(CardInfo cardInfo) {
		String name = null;
		switch (cardInfo.getCardTypeID()) {
			case 51:
				name = "Wallet Card";
				break;

			case 11:
				name = "HOME";
				break;
			case 10:
				name = "HOME";
				break;

			case 7:
			case 8:
			case 50:
			case 52:
				name = "4x6 Card";
				break;

			case 9:
			case 54:
			case 55:
				name = "5x7 Card";
				break;

			case 53:
				name = "4x8 Card";
				break;

			case 67:
				name = "Business  Card";
				break;

			case 69:
				name = kTraderCardsType;
				break;

			default:
				name = "Unknown";
		}
		return name;
	}

	@Override
	protected String getDialogName() {
		return "Choose Card Template";
	}

	/**
	 * Loads once per process, and later calls return the cached list whatever path they pass. Each
	 * entry of path/Cards is loaded as settings; entries that fail are dropped, so the list can be
	 * shorter than fFileList.
	 */
	public static List initCartTemplateList(File path) {
		if (fCardTemplates == null) {
			fFileList = new File(path, "Cards").listFiles();

			fCardTemplates = new Vector(fFileList.length);

			for (int i = 0; i < fFileList.length; i++) {
				try {
					MySettings xml = MySettings.factoryMethod();
					xml.load(fFileList[i]);
					fCardTemplates.add(xml);
				}
				catch (Exception e) {
				}
			}
		}

		return fCardTemplates;
	}

	/**
	 * Categories are the subfolders of dir/CardsImages, except one named No Frame in any letter
	 * case. When there are none, the single File returned carries the message as its name, so the
	 * chooser still has something to show.
	 */
	@Override
	protected File[] getDisplayDirectoryList(File dir) {
		if (fCardTypeName == null) {
			return new File[] { new File(dir, "No Templates available for this card size") };
		}

		File[] categories = new DebugFile(dir, "CardsImages").listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return !name.equalsIgnoreCase("No Frame");
			}
		});

		if (categories == null || categories.length <= 0) {
			return new File[] { new File(dir, "No Templates available for this card size") };
		}
		else {
			return categories;
		}
	}

	/**
	 * Returns the thumbnails of one category whose stored cardtype matches the dialog's
	 * orientation; with fLandscape true, a portrait entry fails the comparison and is skipped.
	 * Returns null, not an empty array, when nothing matches or the index can't be read. An entry
	 * without cardtype throws and ends the scan, but the thumbnails found so far are still
	 * returned.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected File[] getDisplayFileList(File dir) {
		Vector dFiles = new Vector(10, 10);
		String categoryName = dir.getName();
		Map card;
		File xml = new File(new File(cardXML, categoryName), "card.xml");
		try {
			MySettings props = MySettings.factoryMethod();
			props.load(xml);
			int i = 0;
			for (card = (Map) props.get("card" + i++); card != null; card = (Map) props.get("card" + i++)) {
				String cardType = (String) card.get("cardtype");
				if (cardType.equalsIgnoreCase("landscape") == fLandscape) {
					String thumb = (String) card.get("thumbname");
					if (thumb != null) {
						dFiles.add(new File(new File(cardThumbnails, categoryName), thumb));
					}
				}
			}
		}
		catch (Exception e) {
			Debug.debug("exception in reading template file " + xml.getAbsolutePath());
		}
		File[] result = null;
		if (dFiles.size() > 0) {
			result = new File[dFiles.size()];
			for (int i = 0; i < dFiles.size(); i++) {
				result[i] = (File) dFiles.get(i);
			}
		}
		return result;
	}
	

	/**
	 * Sets defaultText of map[side][item] in place and returns the same map; a missing side or
	 * item leaves the map unchanged.
	 */
	public static Map replaceTextItem(Map map, String side, String item, String defaultText){
		Map side1Map = (Map)map.get(side);
		if (side1Map != null){
			Map item1Map = (Map)side1Map.get(item);
			if (item1Map != null){
				item1Map.remove("defaultText ");
				item1Map.put("defaultText", defaultText);
			}
		}
		return map;
	}
	
	/**
	 * Builds the side map for the selected thumbnail. A thumbnail must be selected in the current
	 * tab, because that lookup runs before the try and throws to the caller otherwise. The result
	 * is never null; after a read error it holds whatever was added before the failure.
	 */
	@SuppressWarnings("unchecked")
	public Map getResultMap() {
		Map result = new MyMap();

		File thumbFile = (File) fLists[fTabbedPane.getSelectedIndex()].getSelectedValue();
		String categoryName = thumbFile.getParentFile().getName();
		boolean traderCard = isTraderCard();

		File xml = new File(new DebugFile(cardXML, categoryName), "card.xml");
		try {
			MySettings props = MySettings.factoryMethod();
			props.load(xml);
			MySettings textprops = null;
			if (traderCard) {
				textprops = MySettings.factoryMethod();
				textprops.load(new DebugFile(baseFolder, "trader.xml"));
			}
			int i = 0;
			Map card = (Map) props.get("card" + i++);
			MyMap front = new MyMap();
			String fileName = null;
			while (card != null) {
				String thumb = (String) card.get("thumbname");
				// Matches on the thumbnail's file name alone, ignoring case, and takes the first
				// such entry; its full image path becomes item1, the background.
				if (thumb != null && thumb.equalsIgnoreCase(thumbFile.getName())) {
					MyMap item1 = new MyMap();
					fileName = (String) card.get("fileName");
					item1.put("itemType", "background");
					item1.put("fileName", new DebugFile(new DebugFile(cardImages, categoryName), fileName).getAbsolutePath());
					front.put("item1", item1);
					break;
				}
				card = (Map) props.get("card" + i++);
			}

			if (traderCard) {
				Map frontSideText = (Map) textprops.get("Side1");
				if (frontSideText != null) {
					int index = 2;
					// Text items keep their indices from trader.xml, starting at item2 because
					// item1 is the background.
					for (Object obj = frontSideText.get("item" + index); obj != null; obj = frontSideText.get("item" + index)) {
						front.put("item" + index, obj);
						index++;
					}
				}
			}
			result.put("Side1", front);

			// back side of the trader card
			if (traderCard && fileName != null) {
				MyMap back = new MyMap();
				MyMap item1 = new MyMap();
				String bfileName = "back_" + fileName.substring(0, fileName.lastIndexOf(".")) + ".jpg";
				item1.put("itemType", "background");
				item1.put("fileName", new DebugFile(new DebugFile(baseFolder, kTraderCardsBack), bfileName).getAbsolutePath());
				back.put("item1", item1);
				Map backSideText = (Map) textprops.get("Side2");
				if (backSideText != null) {
					int index = 2;
					for (Object obj = backSideText.get("item" + index); obj != null; obj = backSideText.get("item" + index)) {
						back.put("item" + index, obj);
						index++;
					}
				}
				result.put("Side2", back);
			}
			return result;
		}
		catch (Exception e) {
			Debug.debug("exception in reading template file " + xml.getAbsolutePath());
		}
		return result;
	}

	/**
	 * The template map for a card image chosen outside the dialog (a frame dropped on the card):
	 * the image becomes the front background; a trader card also gets its text items and the
	 * matching back from the template folder base.
	 */
	@SuppressWarnings("unchecked")
	public static Map getResultMap(File base, boolean traderCard, File cardImage) {
		if (cardImage == null) {
			return null;
		}
		Map result = new MyMap();
		try {
			MySettings textprops = null;
			// If trader.xml fails to load, the exception skips the rest and an empty map is
			// returned.
			if (traderCard) {
				textprops = MySettings.factoryMethod();
				textprops.load(new DebugFile(base, "trader.xml"));
			}
			MyMap front = new MyMap();
			MyMap item1 = new MyMap();
			item1.put("itemType", "background");
			item1.put("fileName", cardImage.getAbsolutePath());
			front.put("item1", item1);
			if (traderCard) {
				copyTextItems((Map) textprops.get("Side1"), front);
			}
			result.put("Side1", front);

			if (traderCard) {
				String fileName = cardImage.getName();
				int dot = fileName.lastIndexOf(".");
				// The dot > 0 test keeps a name with no extension, or one starting with a dot,
				// whole: ace gives back_ace.jpg.
				String bfileName = "back_" + (dot > 0 ? fileName.substring(0, dot) : fileName) + ".jpg";
				MyMap back = new MyMap();
				MyMap backItem = new MyMap();
				backItem.put("itemType", "background");
				backItem.put("fileName", new DebugFile(new DebugFile(base, kTraderCardsBack), bfileName).getAbsolutePath());
				back.put("item1", backItem);
				copyTextItems((Map) textprops.get("Side2"), back);
				result.put("Side2", back);
			}
		}
		catch (Exception e) {
			Debug.debug("exception in reading template folder " + base, e);
		}
		return result;
	}

	/** Copies item2, item3, ... (item1 is the background) until the first missing index. */
	@SuppressWarnings("unchecked")
	private static void copyTextItems(Map sideText, Map side) {
		if (sideText != null) {
			int index = 2;
			for (Object obj = sideText.get("item" + index); obj != null; obj = sideText.get("item" + index)) {
				// A key with the same index already in side is overwritten.
				side.put("item" + index, obj);
				index++;
			}
		}
	}

	/**
	 * Reduces getResultMap to the front background, returning the absolute path of the full card
	 * image rather than the thumbnail, or null when Side1 has no item1 fileName.
	 */
	@Override
	@SuppressWarnings("unchecked")
	protected File getResult() {
		File result = null;
		Map map = getResultMap();
		if (map != null) {
			Map front = (Map) map.get("Side1");
			if (front != null) {
				Map item1 = (Map) front.get("item1");
				if (item1 != null && item1.get("fileName") != null) {
					result = new File((String) item1.get("fileName"));
				}
			}
		}
		return result;
	}
}
