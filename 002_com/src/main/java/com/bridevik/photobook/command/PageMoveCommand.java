package com.bridevik.photobook.command;


/**
 * TODO
 */
public class PageMoveCommand extends SimpleCommand {
}
