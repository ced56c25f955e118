/*
 * Gathers the image paths the user interface loads: toolbar, text, page and shape editing icons
 * under "resource/", template thumbnails under "Data/thumbnails/", and card format previews. The
 * strings are relative paths left for the loading code to resolve, whereas resourceDir places the
 * resource folder under the folder returned by BridevikUtils.getAppRootFolder(). The class holds
 * only static members and is never instantiated.
 */
package com.bridevik.calendar.misc;

import com.bridevik.utils.BridevikUtils;

import java.io.File;

public abstract class UIItems {
	/**
	 * The abstract modifier together with a private constructor means the class can neither be
	 * instantiated nor extended elsewhere.
	 */
	private UIItems(){}
	
	/**
	 * Built once when the class initializes, so the application root folder is read only at that
	 * moment.
	 */
	public static final File resourceDir = new File (BridevikUtils.getAppRootFolder(),"resource");
	public static File getResourceDir() { return resourceDir; }
	
	/**
	 * Text formatting toolbar; kTextColorIcon and kTextIcon both point at font.png.
	 */
	public static final String kTextColorIcon = "resource/font.png";
	public static final String kTextStyleBoldIcon = "resource/text_bold.png";
	public static final String kTextStyleItalicIcon = "resource/text_italic.png";
	public static final String kTextAlignLeftIcon = "resource/text_align_left.png";
	public static final String kTextAlignRightIcon = "resource/text_align_right.png";
	public static final String kTextAlignCenterIcon = "resource/text_align_center.png";

	/**
	 * Disabled variants use a "_d" or "_dis" suffix on the enabled file name.
	 */
	public static final String kZoomInDisbaledIcon = "resource/pageZoomIn_d.png"; 
	public static final String kZoomOutDisbaledIcon = "resource/pageZoomOut_d.png";
	public static final String kZoomOutIcon = "resource/pageZoomOut.png";

	/**
	 * Picture zoom uses its own images, separate from the page zoom entries above.
	 */
	public static final String kImageZoomInIcon = "resource/picZoomIn.png";
	public static final String kImageZoomInDisbaledIcon = "resource/picZoomIn_d.png";
	public static final String kImageZoomOutIcon = "resource/picZoomOut.png";
	public static final String kImageZoomOutDisbaledIcon = "resource/picZoomOut_d.png";

	public static final String kNewDisbaledIcon = "resource/book_add.png";
	public static final String kNewIcon = "resource/book_add.png";
	public static final String kNewRollOverIcon = "resource/book_add.png";
	
	public static final String kSaveDisbaledIcon = "resource/save_dis.png";
	public static final String kSaveIcon = "resource/nsave.png";
	
	public static final String kPrintIcon = "resource/printer.png";
	public static final String kPrintDisableIcon = "resource/printer_dis.png";

	public static final String kOpenDisbaledIcon = "resource/book_edit.png";
	public static final String kOpenIcon = "resource/book_edit.png";
	
	public static final String kUndoDisbaledIcon = "resource/arrow_undo_dis.png";
	public static final String kUndoIcon = "resource/arrow_undo.png";

	/**
	 * The MO constant is a second cursor image stored alongside the plain one.
	 */
	public static final String kCursorIcon = "resource/cursor.png";
	public static final String kCursorIconMO = "resource/cursorMO.png";
	
	public static final String kTextIcon = "resource/font.png";
	public static final String kPictureIcon = "resource/addPicture.png";
	public static final String kGraphicsIcon = "resource/addGraphics.png";
	public static final String kFrameIcon = "resource/frame_Color.png";
	public static final String kFillcon = "resource/frame_fill.png";

	/**
	 * The kAlight entries are .gif files for text alignment and are separate from the shape
	 * alignment set further down.
	 */
	public static final String kAlightLeft = "resource/AlignLeft.gif";
	public static final String kAlightCenter = "resource/AlignCenter.gif";
	public static final String kAlightRight = "resource/AlignRight.gif";
	
	/**
	 * Thumbnails live under Data/thumbnails rather than resource; kCalPageThumbnail and
	 * kLargeSingleThumbnail share one file.
	 */
	public static final String kCalPageThumbnail = "Data/thumbnails/clean-12x18.jpg";
	public static final String kCardsPageThumbnail = "Data/thumbnails/card.jpg";
	public static final String kLargeSingleThumbnail = "Data/thumbnails/clean-12x18.jpg";
	public static final String kSmallSingleThumbnail = "Data/thumbnails/plain-2.jpg";
	public static final String kDoubleThumbnail = "Data/thumbnails/dp-clean.jpg";
	
	public static final String kRotateCCW = "resource/rotateCCW.png";
	public static final String kRotateCW = "resource/rotateCW.png";
	public static final String kRotateReset = "resource/rotateCancel.png";
	
	public static final String kPlayingCards = "resource/cards_deck.png";
	
	public static final String kSinglePlayingCards = "resource/queen_spades.jpg";
	
	public static final String kSendToBrideVik = "resource/bullet_go.png";
	
	public static final String kFastTrack = "resource/wand.png";
	
	public static final String kFillPage = "resource/enlarge.png";
	
	/**
	 * kLock and kUnLock are .gif files, while kLock1 and kUnlock are grid lock .png files. kUnLock
	 * and kUnlock differ only in letter case and point to different images.
	 */
	public static final String kLock = "resource/lock_24.gif";
	public static final String kUnLock ="resource/ulock_24.gif";

	public static final String kAsterisk = "resource/usedImage.png";

	public static final String kCorner = "resource/corner.png";
	
	public static final String kRotate = "resource/rotate.png";

	public static final String kFade = "resource/fade.png";
	
	public static final String kLock1 = "resource/grid_lock.png";
	public static final String kUnlock = "resource/grid_unlock.png";
	
	/**
	 * Page navigation arrows, each with a "_dis" disabled variant below.
	 */
	public static final String kPrevPage = "resource/goPrevious.png";
	public static final String kNextPage = "resource/goNext.png";
	
	public static final String kPrevPageDis = "resource/goPrevious_dis.png";
	public static final String kNextPageDis = "resource/goNext_dis.png";
	
	public static final String kLoading = "resource/loading.jpg";
	
	/**
	 * Previews for the card formats: postcards and greeting cards in both orientations, plus
	 * business, playing and trader cards.
	 */
	public static final String kPortraitPostcard = "resource/nonfolding-card-portrait.png";
	public static final String kLandscapePostcard = "resource/nonfolding-card-landscape.png";
	public static final String kPortraitGreetingCard = "resource/folding-card-portrait.png";
	public static final String kLandscapeGreetingCard = "resource/folding-card-landscape.png";
	public static final String kBuisnessCard = "resource/business-card.png";
	public static final String kPlayingCard = "resource/deck-of-card.png";
	public static final String kTraderCard = "resource/trader-cards.png";
	
	/**
	 * Shape alignment commands for multi-selection editing.
	 */
	public static final String kAlignLeft = "resource/shape_align_left.png";
	public static final String kAlignRight = "resource/shape_align_right.png";
	public static final String kAligHorizontalCenter = "resource/shape_align_vert_center.png";
	public static final String kAlignTop = "resource/shape_align_top.png";
	public static final String kAlignBottom = "resource/shape_align_bottom.png";
	public static final String kAlignVerticalCenter = "resource/shape_align_hor_center.png";
	
	/**
	 * Stacking-order commands: a single step backwards or forwards, or all the way to the back or
	 * front.
	 */
	public static final String kMoveBackwards = "resource/shape_move_backwards.png";
	public static final String kMoveBack = "resource/shape_move_back.png";
	public static final String kMoveFrowatrd = "resource/shape_move_forwards.png";
	public static final String kMoveFront = "resource/shape_move_front.png";
	
	public static final String kEnhanceImage = "resource/pfc.png";
	
	public static final String kImageBrowser = "resource/imageBrowser.png";
	
	/**
	 * Tools for a picture inside its frame: pan, resize to fit with a disabled variant, and
	 * remove.
	 */
	public static final String kImagePanIcon = "resource/move_32.png";
	public static final String kImageResizeToFitIcon = "resource/fitFrame.png";
	public static final String kImageResizeToFitDisabledIcon = "resource/fitFrame_dis.png";
	public static final String kImageRemoveIcon = "resource/cross.png";
	
}
