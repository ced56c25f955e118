package com.bridevik.photobook;


/**
 * TODO
 */
public class PhotoAlbumMPCPlugin {
}
