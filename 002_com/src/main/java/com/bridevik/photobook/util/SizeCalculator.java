package com.bridevik.photobook.util;


/**
 * TODO
 */
public class SizeCalculator {
}
