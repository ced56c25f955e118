package com.bridevik.photobook.command;

import com.bridevik.photobook.domain.PagePicture;
import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.impl.PictureImage;

import java.awt.Rectangle;
import java.io.File;
import java.util.Objects;

/**
 * Puts what was dropped on a picture frame of a page in it: a photo, which fills the frame, or a
 * picture border. Undo gives the frame its earlier photo and border back.
 */
public class PictureDropCommand extends SimpleCommand
{
	private static final long serialVersionUID = 1L;

	private PictureImage picture;
	private File image, oldImage;
	private String border, oldBorder;
	private Rectangle oldLocation;

	/** The frame takes the image and the border (the border's name, or null for none). */
	public PictureDropCommand(MainWindow window, PictureImage picture, File image, String border)
	{
		super("Drop", window);
		this.picture = picture;
		this.image = image;
		this.border = border;
	}

	public PictureDropCommand(PictureDropCommand command)
	{
		super(command);
		picture = command.picture;
		image = command.image;
		oldImage = command.oldImage;
		border = command.border;
		oldBorder = command.oldBorder;
		oldLocation = command.oldLocation;
	}

	public void doIt()
	{
		logStart();
		PagePicture p = picture.getPagePicture();
		oldImage = p.getImage();
		oldBorder = p.getBorder();
		oldLocation = p.getImageLocation();
		apply(image, null, border);
		window.registerCommand(this);
		logEnd();
	}

	private void apply(File image, Rectangle location, String border)
	{
		PagePicture p = picture.getPagePicture();
		p.setBorder(border);
		if (!Objects.equals(image, p.getImage()))
		{
			p.setImageLocation(location);
			// Undo on a frame whose image was null sets null again; setImagePath cannot take null.
			if (image != null)
				picture.setImagePath(image);
			else
			{
				p.setImagePath(null);
				picture.invalidateCache();
			}
			picture.resetImageDrawer();
		}
		picture.repaint();
		if (picture.getParent() != null && picture.getParent().getParent() instanceof EditorPage)
			((EditorPage)picture.getParent().getParent()).fireStateChanged();
		if (window.getUIContext().getBookImagesPanel() != null)
			window.getUIContext().getBookImagesPanel().addActiveList(window.getUIContext().getBookEditor().getBookPictures(true));
	}

	public boolean canUndo()
	{
		return true;
	}

	public void undoIt()
	{
		logUndo();
		apply(oldImage, oldLocation, oldBorder);
	}

	public void redoIt()
	{
		logRedo();
		apply(image, null, border);
	}

	public SimpleCommand copy()
	{
		return new PictureDropCommand(this);
	}
}
