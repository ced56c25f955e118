package com.bridevik.photobook;


/**
 * TODO
 */
public class PhotoBookMPCPlugin {
}
