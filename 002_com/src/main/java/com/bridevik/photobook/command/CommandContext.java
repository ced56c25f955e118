package com.bridevik.photobook.command;


/**
 * TODO
 */
public class CommandContext {
}
