package com.bridevik.photobook;


/**
 * TODO
 */
public class ProofBookMPCPlugin {
}
