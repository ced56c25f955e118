package com.bridevik.framework.dialogs;

/**
 * TODO
 */
public abstract class BaseWizard  {
}
