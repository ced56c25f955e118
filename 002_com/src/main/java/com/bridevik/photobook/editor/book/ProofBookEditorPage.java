package com.bridevik.photobook.editor.book;


/**
 * TODO
 */
public class ProofBookEditorPage extends EditorPage {
}
