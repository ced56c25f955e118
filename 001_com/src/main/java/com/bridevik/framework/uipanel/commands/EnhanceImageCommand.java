package com.bridevik.framework.uipanel.commands;

import com.bridevik.framework.commands.BaseCommand;
import com.bridevik.framework.commands.CommandHandler;
import com.bridevik.framework.uipanel.SupportsColorOps;
import com.bridevik.utils.imaging.ImageOps.ImageColorOpsVector;
import com.bridevik.utils.imaging.ImageOps.PerfectlyClearImageColorOp;
import com.bridevik.utils.imaging.ImageOps.perfectlyclear.PerfectlyClearParamBlock;

import java.awt.Component;

/**
 * Turns image enhancement on or off for a set of pictures, with live preview: feedback applies
 * the enhancement with the given settings at once, doIt keeps the pictures as they now are (or
 * applies the requested state when no preview was made) and registers for undo. Undo puts back
 * the colour operations the pictures had when the command was made.
 */
public class EnhanceImageCommand extends BaseCommand {

	SupportsColorOps[] fPictures;
	Component[] fParents;
	boolean fStatus;
	boolean fPreviewed = false;
	PerfectlyClearParamBlock fParams = null;
	ImageColorOpsVector[] fOldOps;
	ImageColorOpsVector[] fNewOps;

	public EnhanceImageCommand(CommandHandler commandHandler, SupportsColorOps[] pictures, Component[] parents,
			boolean status) {
		super(commandHandler);
		fCommandName = "Enhance Image";
		fStatus = status;
		reset(pictures, parents);
	}

	/**
	 * Retargets the command to another selection; the new pictures' current operations become
	 * the undo state.
	 */
	public void reset(SupportsColorOps[] pictures, Component[] parents) {
		fPictures = (pictures == null) ? new SupportsColorOps[0] : pictures;
		fParents = (parents == null) ? new Component[0] : parents;
		fOldOps = copyOps();
		fPreviewed = false;
	}

	/** Live preview: enhancement on, with the settings given. */
	public void feedback(PerfectlyClearParamBlock params) {
		fParams = params;
		fPreviewed = true;
		for (int i = 0; i < fPictures.length; i++) {
			if (fPictures[i] != null)
				fPictures[i].setColorOps(ImageColorOpsVector.setImageEnhancment(PerfectlyClearImageColorOp.kEnhanceOn,
						copy(fPictures[i].getColorOps()), params));
		}
		repaintParents();
	}

	public void doIt() {
		if (!fPreviewed) {
			for (int i = 0; i < fPictures.length; i++) {
				if (fPictures[i] != null)
					fPictures[i].setColorOps(ImageColorOpsVector.setImageEnhancment(fStatus ? PerfectlyClearImageColorOp.kEnhanceOn : 0,
							copy(fPictures[i].getColorOps()), fParams));
			}
		}
		fNewOps = copyOps();
		repaintParents();
		super.doIt();
	}

	public void undoIt() {
		setOps(fOldOps);
		super.undoIt();
	}

	public void redoIt() {
		setOps(fNewOps);
		super.redoIt();
	}

	public void commit() {
		super.commit();
		fPictures = null;
		fParents = null;
		fOldOps = null;
		fNewOps = null;
	}

	private ImageColorOpsVector[] copyOps() {
		ImageColorOpsVector[] result = new ImageColorOpsVector[fPictures.length];
		for (int i = 0; i < fPictures.length; i++)
			result[i] = (fPictures[i] == null) ? null : copy(fPictures[i].getColorOps());
		return result;
	}

	private static ImageColorOpsVector copy(ImageColorOpsVector ops) {
		return (ops == null) ? null : (ImageColorOpsVector) ops.clone();
	}

	private void setOps(ImageColorOpsVector[] ops) {
		if (fPictures == null || ops == null)
			return;
		for (int i = 0; i < fPictures.length && i < ops.length; i++) {
			if (fPictures[i] != null)
				fPictures[i].setColorOps(copy(ops[i]));
		}
		repaintParents();
	}

	private void repaintParents() {
		for (int i = 0; i < fParents.length; i++) {
			if (fParents[i] != null)
				fParents[i].repaint();
		}
	}
}
