package com.bridevik.photobook.command;

import javax.swing.AbstractAction;
import com.bridevik.framework.commands.CommandUndoRedo;

/**
 * TODO
 */
public class SimpleCommand extends AbstractAction implements CommandUndoRedo {
}
