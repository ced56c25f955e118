package com.bridevik.photobook;

import com.bridevik.photobook.editor.book.BookEditor;
import com.bridevik.photobook.editor.book.ProofBookEditor;
import com.bridevik.photobook.ui.MainWindow;

/**
 * The proof book plug-in: books whose pages set the user's pictures in a grid with their file
 * names, edited with the proof book editor.
 */
public class ProofBookMPCPlugin extends PhotoBookMPCPlugin
{
	public ProofBookMPCPlugin()
	{
		super("ProofBook", "My Proof Books", "ProofBooks");
	}

	protected BookEditor makeEditor(MainWindow window)
	{
		ProofBookEditor editor = new ProofBookEditor(window);
		window.getUIContext().registerBookEditor(editor);
		editor.getView().addPropertyChangeListener(window);
		window.getModeController().switchTo("com.bridevik.photobook.ui.mode.BookEditorMode");
		return editor;
	}
}
