/*
 * A text item on a book page, backed by a Caption that supplies its starting bounds, its locking
 * and whether it can be edited. The data handler set in the constructor sends double clicks and
 * edit requests to one input dialog. After a change it repaints and, when the item sits on an
 * EditorPage, fires a change validation for that page.
 */
package com.bridevik.photobook.ui.impl;

import com.bridevik.framework.uipanel.TextDataHandler;
import com.bridevik.photobook.domain.Caption;
import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.photobook.validation.PageValidationEvent;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

/**
 * A caption (text box) on a book page, shown from its Caption data. A double click (or the edit
 * request) asks for its text.
 */
public class CaptionText extends com.bridevik.framework.uipanel.BaseText
{
	private static final long serialVersionUID = 1L;

	private Caption caption;

	public CaptionText(Caption caption)
	{
		super(caption);
		this.caption = caption;
		setBounds(new Rectangle(caption.getBounds()));
		setDataHandler(new TextDataHandler() {
			public boolean doDoubleClick(MouseEvent e)
			{
				return doEdit();
			}

			public boolean doEdit()
			{
				// Locked or non-editable captions return false without opening the dialog.
				if (isLocked() || !canEdit())
					return false;
				Object text = JOptionPane.showInputDialog(CaptionText.this, "Text:", "Edit Text",
						JOptionPane.PLAIN_MESSAGE, null, null, getCaption().getText());
				// Cancelling the dialog gives null; the text is left as it was and the edit
				// reports false.
				if (text == null)
					return false;
				setText(text.toString());
				repaint();
				if (getDrawingPanel() instanceof EditorPage)
					((EditorPage)getDrawingPanel()).fireValidation(PageValidationEvent.CHANGE);
				return true;
			}

			public JPopupMenu getPopupMenu()
			{
				return null;
			}
		});
	}

	public Caption getCaption()
	{
		return caption;
	}

	/** A caption that belongs to no picture. */
	public boolean isFree()
	{
		return !caption.hasPictureID();
	}

	public boolean isLocked()
	{
		return caption.isLocked();
	}

	public boolean canEdit()
	{
		return caption.isEditable() && super.canEdit();
	}
}
