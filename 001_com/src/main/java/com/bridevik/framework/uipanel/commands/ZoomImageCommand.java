/*
 * Zooms images by resizing their image-location rectangles as an undoable command. Constructors
 * compute the old and new rectangles up front. doIt and redoIt apply the new rectangles and undoIt
 * applies the old ones, each then repainting the panels recorded per image. The two- and
 * three-image forms treat the parts as one spread sized by the left image and may recenter it on
 * the bleed-enlarged frame. The single and array forms zoom each image about its own centre.
 */
package com.bridevik.framework.uipanel.commands;

import com.bridevik.Messages;
import com.bridevik.framework.commands.BaseCommand;
import com.bridevik.framework.commands.CommandHandler;
import com.bridevik.framework.uipanel.BaseDrawingPanel;
import com.bridevik.framework.uipanel.BaseImage;
import com.bridevik.framework.utils.GeometricTransforms;
import com.bridevik.framework.utils.PrivateLabelManager;

import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;

public class ZoomImageCommand extends BaseCommand
{
	Rectangle[] fOldLocations;
	Rectangle[] fNewLocations;
	BaseImage[] imagePanels;
	Container[] fDrawingPanels;


	private ZoomImageCommand(CommandHandler commandHandler)
	{
		super(commandHandler);
		fCommandName = Messages.getString("ZoomImageCommand.ZomImage");
	}

	public ZoomImageCommand(
			CommandHandler commandHandler,
			BaseImage leftImage,
			BaseImage rightImage,
			int step,
			int gutterAdjustment)
	{
		this(commandHandler, new BaseImage[]{leftImage, rightImage}, step, gutterAdjustment);
	}

	/**
	 * A spread of three images: the spine sits between the covers and moves with them.
	 */
	public ZoomImageCommand(
			CommandHandler commandHandler,
			BaseImage leftImage,
			BaseImage spineImage,
			BaseImage rightImage,
			int step,
			int gutterAdjustment)
	{
		this(commandHandler, new BaseImage[]{leftImage, spineImage, rightImage}, step, gutterAdjustment);
	}

	private ZoomImageCommand(
			CommandHandler commandHandler,
			BaseImage[] spread,
			int step,
			int gutterAdjustment)
	{
		this(commandHandler);
		imagePanels = spread;
		int n = spread.length;
		BaseImage leftImage = spread[0];

		fOldLocations = new Rectangle[n];
		for (int i = 0; i < n; i++)
			fOldLocations[i] = spread[i].getImageLocation();

		fNewLocations = new Rectangle[n];
		// factor is step/200 and grow adds it on each side, so step is a percentage of the whole
		// size. Step 20 on a 400-wide left image gives growthH 40 and a width of 480. Every part
		// uses the left image's amounts.
		float factor = step / 200f;

		Rectangle newLoc = new Rectangle(fOldLocations[0]);

		// grow makes the rectangle twice as big as grow parameter.
		int growthH = (int)(factor * newLoc.width);
		int growthV = (int)(factor * newLoc.height);

		newLoc.grow(growthH, growthV);

		// The frame spans the summed widths of all parts and the first part's height, then grows
		// by the bleed on every side.
		Rectangle imageSize = new Rectangle(imagePanels[0].getSize()); // Half of smart image
		for (int i = 1; i < n; i++)
			imageSize.width += imagePanels[i].getSize().width; // Other parts of smart image

		//  Growing the image size by the blead size.
		int bleed = PrivateLabelManager.getBleedValue();
		Rectangle frameSize = new Rectangle(imageSize);
		frameSize.grow(bleed, bleed);

		//  Try to center the new (maximum) size rectangle on the frame.
		if (growthH <= 0 && !newLoc.contains(frameSize))
		{
			//  Move the left image to the origin of the frame.
			newLoc.translate(-newLoc.x - bleed, -newLoc.y - bleed);

			// This branch runs only when a zero or negative step leaves the frame uncovered, and
			// the left rectangle has been moved to (-bleed, -bleed). If the moved rectangle covers
			// the frame, the growth becomes the larger of the requested amount and a frame-derived
			// bound. The vertical growth is scaled by the left image's height/width ratio: growth
			// 30 on a 400x600 rectangle gives 45 vertically.
			if (newLoc.contains(new Rectangle(frameSize)))
			{
				int maxGroeth = Math.max(Math.min(growthH, growthV),
						Math.min(frameSize.width - (newLoc.width - 2 * bleed),
								frameSize.height - (newLoc.height - 2 * bleed)));


				int maxGroethH = maxGroeth;
				int maxGroethV = (int)((float)maxGroeth * fOldLocations[0].height / fOldLocations[0].width);

				fNewLocations[0] = new Rectangle(fOldLocations[0]);
				fNewLocations[0].grow(maxGroethH, maxGroethV);

				// The position before centering is kept so that every other part can be shifted by
				// the same offset, which keeps the spread aligned.
				Point fx = fNewLocations[0].getLocation();
				//  Center the left image on the frame.
				fNewLocations[0] = GeometricTransforms.centerRectOnRect(fNewLocations[0], new Rectangle(frameSize));

				for (int i = 1; i < n; i++)
				{
				//  Right image
				fNewLocations[i] = new Rectangle(fOldLocations[i]);
				fNewLocations[i].grow(maxGroethH, maxGroethV);

				//  Translate the right image by the same amount the left image was translated.
				fNewLocations[i].translate(-(fx.x - fNewLocations[0].x), -(fx.y - fNewLocations[0].y));
				}
			}
			else //  Algorithm failed, just drop back.
			{
				// If even the moved rectangle cannot cover the frame, the zoom does nothing: the
				// new rectangles are copies of the old ones.
				for (int i = 0; i < n; i++)
					fNewLocations[i] = new Rectangle(fOldLocations[i]);
			}
		}
		else  // No centering; grow both images by the same amounts.
		{
			// Here every part grows by the left image's growth, and grow keeps each rectangle's
			// centre in place.
			for (int i = 0; i < n; i++)
			{
				fNewLocations[i] = new Rectangle(fOldLocations[i]);
				fNewLocations[i].grow(growthH, growthV);
			}
		}


		// Used to re-paint the canvases after the command is
		// executed.
		fDrawingPanels = new Container[n];
		// The repaint target is the parent, or the owner when there is no parent. A
		// BaseDrawingPanel is swapped for its drawing panel, which also becomes the undo notifier.
		for (int i = 0; i < n; i++)
		{
		fDrawingPanels[i] = spread[i].getParent();
		if (fDrawingPanels[i] == null)
			fDrawingPanels[i] = spread[i].getOwner();

		if ( fDrawingPanels[i] instanceof BaseDrawingPanel)
		{
			fDrawingPanels[i] = ((BaseDrawingPanel)fDrawingPanels[i]).getDrawingPanel();
			setUndoNotifier(((BaseDrawingPanel)fDrawingPanels[i]).getDrawingPanel());
		}
		}
	}


	public ZoomImageCommand(
			CommandHandler commandHandler,
			BaseImage[] image,
			int step)
	{
		this(commandHandler);

		int size = image.length;
		imagePanels = new BaseImage[size];

		fOldLocations = new Rectangle[size];
		fNewLocations = new Rectangle[size];
		fDrawingPanels = new Container[size];

		for(int i = 0; i < size; i++) {
			imagePanels[i] = image[i];
			fOldLocations[i]=image[i].getImageLocation();
			fNewLocations[i]=fOldLocations[i];
			fDrawingPanels[i] = image[i].getParent();
		}
		xZoomImageCommand(step);

	}



	public ZoomImageCommand(
			CommandHandler commandHandler,
			BaseImage image,
			int step)
	{
		this(commandHandler);
		imagePanels = new BaseImage[1];
		imagePanels[0] = image;
		fOldLocations = new Rectangle[1];
		fOldLocations[0] = image.getImageLocation();
		fNewLocations = new Rectangle[1];
		fNewLocations[0] = fOldLocations[0];
		fDrawingPanels = new Container[1];
		fDrawingPanels[0] = image.getParent();
		xZoomImageCommand(step);
	}

	/**
	 * Each image grows about its own centre. The result is kept only if it still covers a
	 * rectangle at (0,0) with the panel's size. For example, step -40 shrinks a 500-wide image to
	 * 300, which cannot cover a 400-wide panel, so the old rectangle is kept.
	 */
	public void xZoomImageCommand( int step)
	{
		float factor = step / 200f;

		for(int i = 0; i < imagePanels.length; i++)
		{
			//  Make the new location centered on the old position.
			Rectangle newLoc = new Rectangle(fOldLocations[i]);
			newLoc.grow((int)(factor * fOldLocations[i].width), (int)(factor * fOldLocations[i].height));

			if ( newLoc.contains(new Rectangle(imagePanels[i].getSize())) )
				fNewLocations[i]= newLoc;
			else
				fNewLocations[i] = new Rectangle(fOldLocations[i]);



			// Used to re-paint the canvases after the command is
			// executed.
			fDrawingPanels[i]=imagePanels[i].getParent();
			if (fDrawingPanels[i] == null)
				fDrawingPanels[i] = imagePanels[i].getOwner();

			if (fDrawingPanels[i] instanceof BaseDrawingPanel)
			{
				fDrawingPanels[i] = ((BaseDrawingPanel)fDrawingPanels[i]).getDrawingPanel();
				setUndoNotifier(((BaseDrawingPanel)fDrawingPanels[i]).getDrawingPanel());
			}
		}

	}

	/**
	 * Clears every array, so doIt, undoIt and redoIt must not run after commit.
	 */
	public void commit()
	{
		super.commit();
		fOldLocations= null;
		fNewLocations= null;
		imagePanels= null;
		fDrawingPanels=null;
	}


	private void setImageLocation(Rectangle[] rects)
	{

		for(int i = 0; i < imagePanels.length; i++)
		{
			imagePanels[i].setImageLocation(rects[i]);
		}
	}

	private void repaint()
	{
		for(int i = 0; i < fDrawingPanels.length; i++)
		{
			fDrawingPanels[i].repaint();
		}

	}

	/**
	 * Locations are set before the base command is notified, and repainting comes last so the
	 * panels draw the new rectangles.
	 */
	public void doIt()
	{
		setImageLocation(fNewLocations);
		super.doIt();
		repaint();
	}

	public void undoIt()
	{
		setImageLocation(fOldLocations);
		super.undoIt();
		repaint();
	}

	public void redoIt()
	{
		setImageLocation(fNewLocations);
		super.redoIt();
		repaint();
	}

}
