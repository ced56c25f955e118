package com.bridevik.photobook.editor.book;


/**
 * TODO
 */
public class ProofBookEditor extends BookEditor {
}
