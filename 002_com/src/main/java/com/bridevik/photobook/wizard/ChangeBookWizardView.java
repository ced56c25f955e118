package com.bridevik.photobook.wizard;


/**
 * TODO
 */
public class ChangeBookWizardView {
}
