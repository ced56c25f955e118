package com.bridevik.framework.utils;

/**
 * TODO
 */
public class BaseClipboard  {
}
