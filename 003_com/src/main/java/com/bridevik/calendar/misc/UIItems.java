/*
 * Gathers the image locations used by the interface as string constants: toolbar, zoom, alignment,
 * rotation and paging icons, card-format previews and page thumbnails. It also holds a File for
 * the resource folder under the application root. The icon paths are relative strings starting
 * with "resource/" or "Data/thumbnails/", so they resolve against whatever base directory the
 * loader uses, not against resourceDir. The class is abstract with a private constructor and is
 * used only through its static members.
 */
package com.bridevik.calendar.misc;

import com.bridevik.utils.BridevikUtils;

import java.io.File;

public abstract class UIItems
{
	/**
	 * A private constructor on an abstract class blocks both instantiation and subclassing from
	 * outside this class.
	 */
	private UIItems(){}
	
	/**
	 * Computed once, when the class is initialised, from BridevikUtils.getAppRootFolder().
	 */
	public static final File resourceDir	= new File(BridevikUtils.getAppRootFolder(), "resource");
	
	/* Zoom names */
	public static final String kZoomInDisbaledIcon = "resource/page_zoom_in_dis.png";
	/**
	 * Enabled and disabled variants differ by the _dis suffix; the page zoom pair and the image
	 * zoom pair below use separate files.
	 */
	public static final String kZoomInIcon = "resource/page_zoom_in.png";
	public static final String kZoomOutDisbaledIcon = "resource/page_zoom_out_dis.png";
	public static final String kZoomOutIcon = "resource/page_zoom_out.png";
	
	public static final String kImageZoomInIcon = "resource/zoomIn.png";
	public static final String kImageZoomInDisbaledIcon = "resource/zoomIn_dis.png";
	public static final String kImageZoomOutIcon = "resource/zoomOut.png";
	public static final String kImageZoomOutDisbaledIcon = "resource/zoomOut_dis.png";
	
	/**
	 * Plus and minus use GIF files, unlike most icons here.
	 */
	public static final String kPlusIcon =  "resource/plus-one-2.gif";
	public static final String kMinusIcon = "resource/minus-one-2.gif";
	
	/* New names */
	public static final String kNewDisbaledIcon = "resource/book_add.png";
	/**
	 * All three New constants name the same file, so the disabled, normal and roll-over states
	 * look identical; each must be changed separately if distinct images are added.
	 */
	public static final String kNewIcon = "resource/book_add.png";
	public static final String kNewRollOverIcon = "resource/book_add.png";

	/* Save names */
	public static final String kSaveDisbaledIcon = "resource/save_dis.png";
	/**
	 * The normal save icon is nsave.png, not save.png, so this pair does not follow the _dis
	 * naming.
	 */
	public static final String kSaveIcon = "resource/nsave.png";
	
	/* Print names */
	public static final String kPrintIcon = "resource/printer.png";
	public static final String kPrintDisableIcon = "resource/printer_dis.png";

	/* Open names */
	public static final String kOpenDisbaledIcon = "resource/book_edit.png";
	/**
	 * Both Open constants name one file, as with New.
	 */
	public static final String kOpenIcon = "resource/book_edit.png";

	/* Undo names */
	public static final String kUndoDisbaledIcon = "resource/arrow_undo_dis.png";
	public static final String kUndoIcon = "resource/arrow_undo.png";
	
	public static final String kCursorIcon  = "resource/cursor.png";
	public static final String kTextIcon    = "resource/caption_add.png";
	public static final String kPictureIcon = "resource/picture_add.png";
	public static final String kGraphicsIcon= "resource/frame_add.png";
	public static final String kFrameIcon   = "resource/frame_color.png";
	public static final String kFillcon     = "resource/frame_fill.png";
	
	/**
	 * GIF alignment icons; a separate PNG alignment set with similar names follows further down.
	 */
	public static final String kAlightLeft   = "resource/AlignLeft.gif";
	public static final String kAlightCenter = "resource/AlignCenter.gif";
	public static final String kAlightRight  = "resource/AlignRight.gif";

	/**
	 * Thumbnails live under Data/thumbnails rather than resource, and kCalPageThumbnail and
	 * kLargeSingleThumbnail name the same image.
	 */
	public static final String kCalPageThumbnail = "Data/thumbnails/clean-12x18.jpg";
	public static final String kCardsPageThumbnail = "Data/thumbnails/card.jpg";
	public static final String kLargeSingleThumbnail = "Data/thumbnails/clean-12x18.jpg";
	public static final String kSmallSingleThumbnail = "Data/thumbnails/plain-2.jpg";
	public static final String kDoubleThumbnail  	 = "Data/thumbnails/dp-clean.jpg";
	
	/**
	 * kRotateReset uses rotateCancel.png.
	 */
	public static final String kRotateCCW = "resource/rotateCCW.png";
	public static final String kRotateCW = "resource/rotateCW.png";
	public static final String kRotateReset = "resource/rotateCancel.png";
	
	public static final String kInfo = "resource/about_24.gif";
	public static final String kPlayingCards = "resource/cards_deck.png";
	public static final String kSinglePlayingCards = "resource/queen_spades.jpg";
	
	public static final String kSendToBrideVik = "resource/bullet_go.png";
	public static final String kFastTrack = "resource/wand.png";
	public static final String kFillPage = "resource/enlarge.png";

	/**
	 * kLock and kUnLock here are GIFs, while kLock1 and kUnlock further down are different PNGs.
	 * kUnLock and kUnlock differ only by letter case, so check which one a caller needs.
	 */
	public static final String kLock = "resource/lock_24.gif";
	public static final String kUnLock = "resource/ulock_24.gif";
		
	public static final String kGreenCheckmark = "resource/checkmark.gif";
	public static final String kAsterisk = "resource/asterisk.png";
	
	public static final String kCorner = "resource/corner.png";
	
	public static final String kRotate = "resource/rotate.png";
	public static final String kFade = "resource/fade.png";
	public static final String kLock1 = "resource/grid_lock.png";
	public static final String kUnlock = "resource/grid_unlock.png";
	
	/**
	 * The paging arrows come in enabled and _dis disabled pairs.
	 */
	public static final String kPrevPage = "resource/goPrevious.png";
	public static final String kNextPage = "resource/goNext.png";
	public static final String kPrevPageDis = "resource/goPrevious_dis.png";
	public static final String kNextPageDis = "resource/goNext_dis.png";
	
	public static final String kLoading = "resource/loading.jpg";
	
	/**
	 * Preview images, one for each card format.
	 */
	public static final String kPortraitPostcard		= "resource/nonfolding-card-portrait.png";
	public static final String kLandscapePostcard		= "resource/nonfolding-card-landscape.png";
	public static final String kPortraitGreetingCard 	= "resource/folding-card-portrait.png";
	public static final String kLandscapeGreetingCard 	= "resource/folding-card-landscape.png";
	public static final String kBuisnessCard 			= "resource/business-card.png";
	public static final String kPlayingCard 			= "resource/deck-of-card.png";
	public static final String kTraderCard 				= "resource/trader-cards.png";
	
	/**
	 * Icons for shape alignment and for moving shapes forward or back.
	 */
	public static final String kAlignLeft = "resource/shape_align_left.png";
	public static final String kAlignRight = "resource/shape_align_right.png";
	public static final String kAligHorizontalCenter = "resource/shape_align_vert_center.png";
	public static final String kAlignTop = "resource/shape_align_top.png";
	public static final String kAlignBottom = "resource/shape_align_bottom.png";
	public static final String kAlignVerticalCenter = "resource/shape_align_hor_center.png";
	public static final String kMoveBackwards = "resource/shape_move_backwards.png";
	public static final String kMoveBack = "resource/shape_move_back.png";
	public static final String kMoveFrowatrd = "resource/shape_move_forwards.png";
	public static final String kMoveFront = "resource/shape_move_front.png";
	
	public static final String kEnhanceImage = "resource/pfc.png";
	
	/**
	 * kImageResizeToFitIcon has a _dis twin; the browser and pan icons have none.
	 */
	public static final String kImageBrowser = "resource/imageBrowser.png";
	public static final String kImagePanIcon = "resource/move_32.gif";
	public static final String kImageResizeToFitIcon = "resource/fitFrame.png";
	public static final String kImageResizeToFitDisabledIcon = "resource/fitFrame_dis.png";
	
    /*
     * Return resource folder
     */
	public static File getResourceDir()
	{
		// Returns the shared File held in the static field, not a new instance.
		return resourceDir;
	}
}
