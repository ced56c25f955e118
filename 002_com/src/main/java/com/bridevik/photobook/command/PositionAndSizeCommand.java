package com.bridevik.photobook.command;


/**
 * TODO
 */
public class PositionAndSizeCommand extends SimpleCommand {
}
