/*
 * Handles drag and drop onto a calendar window. dragEnter reads the dragged object, as a JVM-local
 * reference or a file list, and picks a file to preview in a glass pane. dragOver moves the
 * preview and asks the window for a marquee. drop hides both and routes the stored object by its
 * type: files go to the command handler, frame and layout infos go to the drawing canvas, and clip
 * art goes to the drawing pane. draggedObject and glassPane are set during the drag and read again
 * in drop, so drop relies on dragEnter having run for the same drag.
 */
package com.bridevik.calendar.misc;

import com.bridevik.calendar.cards.FrameInfo;
import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.CardsCanvas;
import com.bridevik.calendar.main.MonthCanvas;
import com.bridevik.calendar.main.WindowFrame;
import com.bridevik.calendar.template.LayoutInfo;
import com.bridevik.calendar.template.TemplateCommands;
import com.bridevik.calendar.ui.Drawabale;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.swing.JImageListPanel;
import com.bridevik.swing.glassPanes.GlassPaneManager;
import com.bridevik.swing.glassPanes.PictureGlassPane;
import com.bridevik.swing.imagebrowse.ClipArt;
import com.bridevik.utils.imaging.BaseImageTransforms;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;

public class DragListner  implements DropTargetListener {
	TemplateCommands fTemplate;
	BaseWindow fCalFrame;
	/**
	 * Set on every dragEnter and read by drop, since the drop event itself is not queried for
	 * data.
	 */
	Object draggedObject = null;
	/**
	 * Null means no preview was found, and dragOver then skips the glass pane and the marquee.
	 */
	File displayDragObject = null;
	Drawabale dropTarget = null;

	
	public DragListner(TemplateCommands theTemplate,BaseWindow theFrame)
	{
		fTemplate = theTemplate;
		fCalFrame = theFrame;
	}
	
	public void dragEnter(final DropTargetDragEvent evt) {
		dropTarget = null;
		displayDragObject = null;
		draggedObject = getDragObject(evt);
		// Only the first file of a non-empty list is previewed.
		if ((draggedObject instanceof List)
				&& (((List) draggedObject).size() > 0)
				&& (((List) draggedObject).get(0) instanceof File)) {
			displayDragObject = (File) (((List) draggedObject).get(0));
		} else if (draggedObject instanceof File) {
			displayDragObject = (File) draggedObject;
		} else if (draggedObject instanceof FrameInfo) {
			displayDragObject = ((FrameInfo) draggedObject).getThumbnail();
		} else if (draggedObject instanceof LayoutInfo) {
			displayDragObject = ((LayoutInfo) draggedObject).getThumbnail();
		} else if (draggedObject instanceof ClipArt) {
			displayDragObject = ((ClipArt) draggedObject).getCaFile();
		}
		if (displayDragObject != null) {
			showPictureGlassPane(displayDragObject);
		}
	}

	public void dragOver(final DropTargetDragEvent evt) {
		if (displayDragObject != null) {
			updatePictureGlassPane(evt.getLocation());
			dropTarget = fCalFrame.showMarquee(draggedObject, evt.getLocation());
		}
		// Accepts a copy on every move, even when no preview is shown.
		evt.acceptDrag(DnDConstants.ACTION_COPY);
	}

	public void dragExit(final DropTargetEvent evt) {
		hidePictureGlassPane();
		fCalFrame.hideMarquee();
		dropTarget = null;
	}

	public void dropActionChanged(final DropTargetDragEvent evt) {
	}

	  private Object getDragObject(final DropTargetDragEvent event) {
		  Object result = null;
		  Transferable trans = event.getTransferable();
		  try {
		    // The local object flavor is tried first, so objects dragged within the application
		    // arrive as themselves rather than as files.
		    if (trans.isDataFlavorSupported(new DataFlavor(
		        "application/x-java-jvm-local-objectref"))) {
		      result = trans
		          .getTransferData(new DataFlavor(
		              "application/x-java-jvm-local-objectref"));
		    } else if (trans
		        .isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
		      result = trans.getTransferData(DataFlavor.javaFileListFlavor);
		      // File lists are kept only when non-empty or when the data is a single File.
		      // Anything else, or a failure, gives null.
		      if (!(((result instanceof List) && (((List)result).size() > 0)) || (result instanceof File))) {
		        result = null;
		      }
		    }
		  } catch (Exception e) {
		    com.dordefen.shared.util.Debug.debug(e);
		  }
		  return result;
		}
	  
	public void drop(final DropTargetDropEvent evt) {
		List fileList = null;
		hidePictureGlassPane();
		fCalFrame.hideMarquee();
		// The drop is always accepted and completed as a copy, even when the dragged object
		// matches no branch.
		evt.acceptDrop(DnDConstants.ACTION_COPY);

		if (draggedObject != null) {
			if (draggedObject instanceof File) {
				fileList = new Vector();
				fileList.add(draggedObject);
			} else if (draggedObject instanceof List) {
				fileList = (List) draggedObject;
			} else if (draggedObject instanceof FrameInfo) {
				((CardsCanvas) (((WindowFrame)(fCalFrame)).getDrawingPane()))
						.TemplateChanged((FrameInfo) draggedObject);
			} else if (draggedObject instanceof LayoutInfo) {
				// Converts the point from frame to template canvas coordinates. It is then shifted
				// by the preview's grab offset, less 32 units scaled to the canvas, so a grab
				// offset of (10, 20) with a scaled offset of 40 translates by (10, -20).
				Point p = SwingUtilities.convertPoint(fCalFrame.GetFrame(),
						evt.getLocation().x, evt.getLocation().y, fTemplate
								.GetCanvas());
				Point offset = ((WindowFrame)(fCalFrame)).getDrawingPane().ScalePoint(new Point(0, 32));
				if (glassPane != null) {
					p
							.translate(glassPane.getMouseOffset().x, glassPane
									.getMouseOffset().y
									- offset.y);
				}
				 ((MonthCanvas) (((WindowFrame)(fCalFrame)).getDrawingPane())).LayoutDropped(
						(LayoutInfo) draggedObject, p);
			} else if (draggedObject instanceof ClipArt) {
				Point p = SwingUtilities.convertPoint(fCalFrame.GetFrame(),
						evt.getLocation().x, evt.getLocation().y, fTemplate
								.GetCanvas());
				Point offset = ((WindowFrame)(fCalFrame)).getDrawingPane().ScalePoint(new Point(0, 32));
				if (glassPane != null) {
					p
							.translate(glassPane.getMouseOffset().x, glassPane
									.getMouseOffset().y
									- offset.y);
				}
				((WindowFrame)(fCalFrame)).getDrawingPane().clipArtDropped(
						(ClipArt) draggedObject, p);
			}
			// Files are added only when a command handler exists, otherwise the drop does nothing
			// with them.
			if ((fileList != null) && (fCalFrame.getCommandHandler() != null)) {
				Point p = SwingUtilities.convertPoint(fCalFrame.GetFrame(),
						evt.getLocation().x, evt.getLocation().y, fTemplate
								.GetCanvas());
				((WindowFrame)(fCalFrame)).getDrawingPane().ScalePoint(new Point(0, 32));
				(fCalFrame.getCommandHandler()).AddImageListActionPerformed(
						fileList, p);
			}

		}

		evt.dropComplete(true);
	}
	/**
	 * Not cleared by hidePictureGlassPane, so drop can still read the grab offset after the pane
	 * is hidden.
	 */
	PictureGlassPane glassPane = null;

	protected void showPictureGlassPane(final Object o) {
		BufferedImage image = null;
		if (o instanceof File) {
			JImageListPanel imagePanel = fCalFrame.getImageListPanel();
			// The preview is a 72x72 thumbnail from the image list's cache, rotated by the file's
			// own rotation or by the metadata cache.
			image = imagePanel.getImageCache().loadImage((File) o,
					new Dimension(72, 72));
			int rotattion = 0;
			if (o instanceof RotatedFile) {
				rotattion = ((RotatedFile) o).getRotation();
			} else {
				rotattion = imagePanel.getMetadataCache().getRotation(
						(File) o);
			}
			image = BaseImageTransforms.RotateImage(image, rotattion);
		}
		// No pane is shown when no image was loaded.
		if (image != null) {
			glassPane = new PictureGlassPane(image);
			GlassPaneManager.showGlassPane(fCalFrame.GetFrame(), glassPane);
		}
	}

	protected void updatePictureGlassPane(final Point location) {
		if (glassPane != null) {
			// Converts the drag location from frame coordinates to the pane's coordinates.
			glassPane.update(SwingUtilities.convertPoint(fCalFrame.GetFrame(),
					location.x, location.y, glassPane));
		}
	}

	protected void hidePictureGlassPane() {
		GlassPaneManager.hideGlassPane(fCalFrame.GetFrame());
	}

}
